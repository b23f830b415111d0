/*
 * Runs photo and JSON uploads on one pool of eight worker threads and keeps a list of photo paths
 * that failed. startUploadTask reuses an idle PhotoUploadTask or builds a new one, then submits
 * that task's runnable. The runnable reports back through updatePhotoStatus, which adds failed
 * paths and removes ones that later succeed. The single instance is built in the static block.
 * setUploadCompleteionListener watches the pool's counters from its own thread and calls back once
 * they match.
 */
package com.zallario.espec;

import android.os.Handler;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.lazzyLoading.espec.PhotoTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoUploadManager {

    public static final int PHOTO_NOT_FOUND = 0;
    public static final int PHOTO_NETWORK_ERROR = 2;


    static final int TASK_COMPLETE = 4;

    private static final int CORE_POOL_SIZE = 8;

    private static final int MAXIMUM_POOL_SIZE = 8;

    private static final int KEEP_ALIVE_TIME = 1;

    private static final int PHOTO_UPLOAD_SUCESS = 1;
    public static final int PHOTO_UPLOAD_FAIL = -1;

    private static final TimeUnit KEEP_ALIVE_TIME_UNIT;

    private static final int IMAGE_CACHE_SIZE = 1024 * 1024 * 4;

    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private static PhotoUploadManager sInstance = null;

    private final BlockingQueue<Runnable> mUploadWorkQueue;

    /**
     * Written from worker threads through updatePhotoStatus; holds each path whose latest reported
     * status was a failure.
     */
    List<String> mNotUploadedPhoto = new ArrayList<>();

    private final Queue<PhotoUploadTask> mPhotoUploadTaskWorkQueue;

    private final ThreadPoolExecutor mUploadThreadPool;

    private Handler mHandler;

    CallBackCompleteAllImage mCallbackImage;

    private PhotoUploadManager() {

       mUploadWorkQueue = new LinkedBlockingDeque<Runnable>();

       mPhotoUploadTaskWorkQueue = new LinkedBlockingDeque<PhotoUploadTask>();

       // Core and maximum are both 8, and the unbounded queue never rejects work, so at most eight
       // uploads run while the rest wait in mUploadWorkQueue.
       mUploadThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,KEEP_ALIVE_TIME,KEEP_ALIVE_TIME_UNIT, mUploadWorkQueue);

    }

    static {

        // This has to be set before the constructor runs, because the constructor passes this unit
        // to ThreadPoolExecutor, which rejects a null unit.
        KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

        sInstance = new PhotoUploadManager();

    }

    public static PhotoUploadManager getInstance()

    {
        return sInstance;
    }

    public static void startUploadTask(String uploadPhotoUrl,String mUploadServerUrl,TransferManager transfermanger,String mBucketName)
    {
        // A reused task keeps the TransferManager and bucket it was first built with, so the
        // transfermanger and mBucketName arguments only reach a newly built task.
        PhotoUploadTask uploadTask = sInstance.mPhotoUploadTaskWorkQueue.poll();

        if(null == uploadTask)
        {
            uploadTask = new  PhotoUploadTask(uploadPhotoUrl,mUploadServerUrl,sInstance,transfermanger,mBucketName);
        }
        else
        {
            uploadTask.initializeUploadTask(uploadPhotoUrl, mUploadServerUrl);

        }

        sInstance.mUploadThreadPool.execute(uploadTask.getPhotoUploadRunnable());
    }

    public void recycleTask(PhotoUploadTask photoUploadTask) {
        photoUploadTask.recycle();
        mPhotoUploadTaskWorkQueue.offer(photoUploadTask);
    }

    public void startUploadEspecJson(String EspecJson,String EspecURL,UploadJson.UploadJsonCallBack callBack)
    {
        sInstance.mUploadThreadPool.execute(new UploadJson(EspecJson,EspecURL,callBack));
    }

    public void cancelAll() {
        PhotoTask[] taskArray = new PhotoTask[sInstance.mPhotoUploadTaskWorkQueue.size()];
        sInstance.mPhotoUploadTaskWorkQueue.toArray(taskArray);
        int taskArraylen = taskArray.length;
        synchronized(sInstance) {
            for (int taskArrayIndex = 0; taskArrayIndex < taskArraylen; taskArrayIndex++) {
                Thread thread = taskArray[taskArrayIndex].getCurrentThread();
                if (null != thread)
                    thread.interrupt();
            }
        }
    }

    //get the paths of photos whose upload failed
    public List<String> getNotUploadedPhotoUrl()
    {
        return mNotUploadedPhoto;
    }

    /**
     * The codes come from PhotoUploadRunnable, whose constants have the same values as these: 0 is
     * not found, 1 is success, 2 is network error and -1 is failure.
     */
    public  void updatePhotoStatus(int status,PhotoUploadTask task) {
        switch (status) {

            case PHOTO_UPLOAD_SUCESS:

                Log.d("status", task.getPhotoUrl()+" PHOTO_UPLOAD_SUCESS");

                if(mNotUploadedPhoto.size()!=0)
                {
                    // A path that failed earlier and now succeeds leaves the retry list; remove
                    // does nothing if the path is absent.
                    mNotUploadedPhoto.remove(task.getPhotoUrl());
                }


            break;
            // A missing photo is only logged and never added to the failed list, so it is not
            // offered for retry.
            case PHOTO_NOT_FOUND:

                Log.d("status", task.getPhotoUrl()+" PHOTO_NOT_FOUND");

            break;
            case PHOTO_NETWORK_ERROR:

                // The contains check keeps each path listed once, however many times it fails.
                if(!mNotUploadedPhoto.contains(task.getPhotoUrl()))
               {
                    mNotUploadedPhoto.add(task.getPhotoUrl());
               }

            break;

            case PHOTO_UPLOAD_FAIL:

                if(!mNotUploadedPhoto.contains(task.getPhotoUrl()))
                {
                    mNotUploadedPhoto.add(task.getPhotoUrl());
                }

                Log.d("status", task.getPhotoUrl()+" PHOTO_UPLOAD_FAIL");

            break;

            default:

                Log.d("Task",mUploadThreadPool.getCompletedTaskCount()+ "");


                break;
        }
    }

    public void setUploadCompleteionListener(CallBackCompleteAllImage mCallback)
    {
        this.mCallbackImage = mCallback;

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Counts include JSON uploads too, since both share the pool. Example: four
                // submitted tasks give a task count of 4, and the loop sleeps five seconds at a
                // time until four have completed.
                while(mUploadThreadPool.getCompletedTaskCount()!=mUploadThreadPool.getTaskCount())
                {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if(mUploadThreadPool.getCompletedTaskCount()==mUploadThreadPool.getTaskCount())
                {
                    // This runs on the polling thread, not the caller's, so a listener that
                    // touches the UI must switch threads itself.
                    mCallbackImage.PhotoCompletionTotalStatus(mUploadThreadPool.getCompletedTaskCount());
                    Thread.currentThread().interrupt();
                }
            }
        }).start();

    }

    public interface CallBackCompleteAllImage
    {
         public void PhotoCompletionTotalStatus(long totalComplete);
    }

}
