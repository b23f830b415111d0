package com.zallario.espec;

import android.graphics.Bitmap;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.scaleImage.espec.scaleImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;

/**
 * Scales the photo down, writes it over the original file, uploads it to S3 as a private object
 * and reports one status to the task.
 */
public class PhotoUploadRunnable implements Runnable {


    interface photoUploadImplementation {
        void setCurrentThread(Thread thread);

        void updateStatus(int sucess);

        String getPhotoUrl();

        String getUploadServerUrl();
    }

    /**
     * These values must equal the cases in PhotoUploadManager.updatePhotoStatus, which switches on
     * its own copies.
     */
    public static  int PHOTO_NOT_FOUND = 0;
    public  static int PHOTO_UPLOAD_SUCESS = 1;
    public static int PHOTO_UPLOAD_FAIL = -1;
    public static int PHOTO_NETWORK_ERROR = 2;


    String mPhotoPath;

    PhotoUploadTask mPhotoUplaodTask;

    String mUploadurl;

    private HttpResponse response_img;

    private Upload mUpload;

    private TransferManager mTransferManager;

    private String mBucketName;

    PhotoUploadRunnable(PhotoUploadTask photoUploadTask) {
        mPhotoUplaodTask = photoUploadTask;
    }

    @Override
    public void run() {
        mPhotoPath = mPhotoUplaodTask.getPhotoUrl();
        mUploadurl = mPhotoUplaodTask.getUploadServerUrl();
        mPhotoUplaodTask.setCurrentThread(Thread.currentThread());
        mBucketName = mPhotoUplaodTask.getBucketName();

        // Background priority keeps uploads from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        try {

            /*
             * Stop if the thread was interrupted before starting
             */
             if ((Thread.interrupted())) {

                  throw new InterruptedException();
             }
             FileOutputStream out = null;

             Bitmap bmp = null;

             try {
                   // A missing file here counts as a network error and lands on the failed list,
                   // unlike a null bitmap below.
                   bmp = scaleImage.decodeSampledBitmapFromFile(mPhotoPath, 150, 150);  //reduce the image file size
             } catch (FileNotFoundException e) {
             e.printStackTrace();
             mPhotoUplaodTask.updateStatus(PHOTO_NETWORK_ERROR);
             return;
             }


             if(bmp==null)
             {
             // means image is pointing to null and image is not exist
             mPhotoUplaodTask.updateStatus(PHOTO_NOT_FOUND);
             }
             else
             {
             try {


                  // The content becomes PNG whatever the extension, while the file name stays the
                  // same. It is compressed first, so a failed compression leaves the original file.
                  ByteArrayOutputStream png = new ByteArrayOutputStream();

                  /* 100 to keep full quality of the image */
                  if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, png))
                      throw new IOException("compress failed " + mPhotoPath);
                  out = new FileOutputStream(new File(mPhotoPath));  //overwrites the original file with the scaled image
                  out.write(png.toByteArray());
              } catch (Exception e) {
                  e.printStackTrace();
                  mPhotoUplaodTask.updateStatus(PHOTO_NETWORK_ERROR);
                  return;
              }
              finally {
                  try {

                     if (out != null) {
                         out.close();
                     }
                  } catch (IOException e) {
                      e.printStackTrace();
                      mPhotoUplaodTask.updateStatus(PHOTO_NETWORK_ERROR);
                      return;
                 }
              }

             mTransferManager = mPhotoUplaodTask.getTranferManager();

             File mFile = new File(mPhotoPath);

             // Locale.US keeps the lower-casing independent of the device locale. The key is only
             // the file name, so photos with the same name in different folders share one key.
             PutObjectRequest mPutObjectRequest = new PutObjectRequest(mBucketName.toLowerCase(Locale.US),mFile.getName(),
                                      mFile).withCannedAcl(CannedAccessControlList.Private);

             // Holds one of the eight pool threads for the whole transfer. An interrupt while
             // waiting, or right after, is reported as a network error rather than success, and
             // so is the client's unchecked exception for a network, bucket or access failure.
             try {
                  mUpload = mTransferManager.upload(mPutObjectRequest);
                  mUpload.waitForUploadResult();
             } catch (RuntimeException e) {
                  e.printStackTrace();
                  mPhotoUplaodTask.updateStatus(PHOTO_NETWORK_ERROR);
                  return;
             }

                  /*
                   * Do not continue if the thread is interrupted.
                   */
             if ((Thread.interrupted())){
                throw new InterruptedException();
             }


              mPhotoUplaodTask.updateStatus(PHOTO_UPLOAD_SUCESS);
        }

        } catch (InterruptedException e) {

            e.printStackTrace();
            android.util.Log.d("PhotoUploadRunnable", "" + e.getMessage());

            mPhotoUplaodTask.updateStatus(PHOTO_NETWORK_ERROR);

            response_img = null;

        }

    }

}
