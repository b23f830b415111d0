/*
 * Holds the state for one photo upload: the photo path, the server URL, the manager, the
 * TransferManager and the bucket. It owns one PhotoUploadRunnable, built in the constructor, which
 * reads this state back through the interface getters and reports results through updateStatus to
 * the manager.
 */
package com.zallario.espec;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;

public class PhotoUploadTask  implements PhotoUploadRunnable.photoUploadImplementation {

    String mPhotoUrl;
    String mUploadServerUrl;
    PhotoUploadManager mphotoManager;
    PhotoUploadRunnable mphotorunnable;
    private TransferManager mTransferManager;
    private String mBucketName = "";


    PhotoUploadTask(String mPhotoUrl,String mUploadServerUrl,PhotoUploadManager mphotoManager,TransferManager mTransferManager,String bucketName)
    {
        PhotoUploadRunnable photorunnable = new PhotoUploadRunnable(this);
        this.mPhotoUrl = mPhotoUrl;
        this.mUploadServerUrl = mUploadServerUrl;
        this.mphotorunnable = photorunnable;
        this.mphotoManager = mphotoManager;
        this.mTransferManager = mTransferManager;
        this.mBucketName = bucketName;
    }

    /**
     * Only the two paths change on reuse; the runnable, manager, TransferManager and bucket stay
     * as first built.
     */
    void initializeUploadTask(String mPhotoUrl,String mUploadServerUrl)
    {
        this.mPhotoUrl = mPhotoUrl;
        this.mUploadServerUrl = mUploadServerUrl;
    }

    PhotoUploadRunnable getPhotoUploadRunnable()
    {
        return mphotorunnable;
    }
/*
 * Interface methods
 */
    @Override
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    @Override
    public String getUploadServerUrl() {
        return mUploadServerUrl;
    }

    @Override
    public void setCurrentThread(Thread thread) {
    }

    @Override
    public void updateStatus(int sucess) {
        mphotoManager.updatePhotoStatus(sucess,this);
    }

    TransferManager getTranferManager(){
        return mTransferManager;
    }

    String getBucketName(){
        return mBucketName;
    }

    /**
     * Blanks the paths before the manager queues this task for reuse, until initializeUploadTask
     * fills them in again.
     */
    public void recycle(){
        mPhotoUrl = "";
        mUploadServerUrl = "";
    }
}
