/*
 * Turns one submission into network calls. onHandleIntent copies the image paths and the JSON text
 * from the intent extras, sets timeouts the two tasks share, then starts backgroundjson, which
 * posts each image as a multipart request. When every image answers 200, backgroundjson's
 * onPostExecute starts upload_EspecJson to post the JSON as a form field. Otherwise it goes
 * straight to publishBrodcast, which upload_EspecJson also calls when it finishes. The fields
 * response_img and response carry each stage's outcome to the next, and publishBrodcast reads both
 * to record and broadcast one status.
 */
package com.veltevan.tespec;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.scaleImage.espec.scaleImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class SendJsonService extends IntentService {

	private String espec_json;
	private ArrayList<String> userClickImage;
	private BasicHttpParams httpParameters;
	private HttpResponse response_img = null;
	private HttpResponse response = null;

	public SendJsonService() {
		super("sendJson");
	}
	public SendJsonService(String name) {
		super(name);
	}
	/**
	 * Shows an indeterminate progress notification with id 0, the same id publishBrodcast cancels;
	 * tapping it opens Note_Signature_activity, and SINGLE_TOP reuses an instance already on top.
	 */
	void generateNotification(){
		Intent intent = new Intent(this, Note_Signature_activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pintent = PendingIntent.getActivity(this,0,intent,0);
		NotificationCompat.Builder noti = new NotificationCompat.Builder(this)
		.setContentTitle("Espec Submition in Progress......")
		.setContentText("Espec")
		.setSmallIcon(R.drawable.ic_launcher)
		.setProgress(0, 0, true)
		.setAutoCancel(true);
		noti.setContentIntent(pintent);
		NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationmanager.notify(0,noti.build());
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		// These fields must be set before the task starts, because both tasks read them and build
		// their HTTP clients from httpParameters.
		userClickImage = intent.getExtras().getStringArrayList("userClickImage");
		espec_json = intent.getExtras().getString("especjson");
		httpParameters = new BasicHttpParams();
		// Timeouts are in milliseconds: 200000 allows 200 seconds to connect, and 900000 allows 15
		// minutes of silence on the socket.
		final int timeoutConnection = 200000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		final int timeoutSocket = 900000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// onHandleIntent returns as soon as the task is queued; the uploads run on AsyncTask's
		// background thread and the onPostExecute steps run on the main thread.
		backgroundjson.execute();
	}
	/**
	 * Second stage, started only from backgroundjson's onPostExecute; the JSON travels as one form
	 * field named "json".
	 */
	AsyncTask<Void, Void, Void> upload_EspecJson = new AsyncTask<Void, Void, Void>(){
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			publishBrodcast();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d("upload Espec","Espec Upload Successfully");
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(getString(R.string.espec_insert_record));
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
			nameValuePair.add(new BasicNameValuePair("json", espec_json));
			// Send POST data from the list  
			try{  
				post.setEntity(new UrlEncodedFormEntity(nameValuePair));
			}
			catch(UnsupportedEncodingException err){
				err.printStackTrace();
			}   
			// Execute HTTP Post Request  
			try{    
				Log.d("check","sending json to server");
				// On success response keeps whatever status the server sent, and publishBrodcast
				// checks it for 200; each failure path below resets it to null so the broadcast
				// reports failure.
				response = client.execute(post);     
				Log.i("Final Response :-) ", response.getStatusLine().toString());
			}catch (ClientProtocolException e){  
				e.printStackTrace();
				response = null;
			} catch (SocketException se){
				se.printStackTrace();
				response = null;
			} 
			catch (ConnectTimeoutException cte)
			{
				cte.printStackTrace();
				response = null;
			}
			catch (IOException e){  
				e.printStackTrace();
				response = null;
			}
			return null;
		}
	};

	/**
	 * The extra and the stored status are "200" only when both responses are non-null and the JSON
	 * post answered 200 (the image uploads were checked as they ran). Otherwise they hold the text
	 * "null", because "" + null yields "null".
	 */
	void publishBrodcast(){
		NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationmanager.cancel(0);
		Log.d("publish","Publish Broadcast");
		Intent intent = new Intent();
		intent.setAction("com.espec.sendjson");
		String response_status = "";
		if(response != null && response.getStatusLine().getStatusCode() == 200 && response_img != null){
			intent.putExtra("response", "" + 200);
			response_status = "" + 200;
		}
		else{
			intent.putExtra("response", "" + null);
			response_status = "" + null;
		}
		SharedPreferences sp = getSharedPreferences("espec_submit_status",Activity.MODE_PRIVATE);
		// Status and flag are written in two separate commits, and submit_espec becomes true on
		// success and on failure alike.
		sp.edit().putString("response", response_status).commit();	
		sp.edit().putBoolean("submit_espec", true).commit();
		sendBroadcast(intent);
	}

	AsyncTask<Void, Void, Void> backgroundjson = new AsyncTask<Void, Void, Void>(){
		// Holds the stream of the last image reply that answered 200, so the failure branch can
		// close it.
		InputStream is;
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With an empty image list the loop never runs and response_img stays null, so the
			// JSON is not posted and the broadcast carries "null".
			if(response_img != null){
				upload_EspecJson.execute();  //if image Successfully upload and  response code is 200 then execute..
			}
			else{
				publishBrodcast();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				Log.d("check","sending image");	
				HttpClient client_img = new DefaultHttpClient(httpParameters);
				// One HttpPost is reused for every image; only its entity is swapped on each pass.
				HttpPost post_image = new HttpPost(getString(R.string.espec_upload_image));
				// Each pass posts a fresh entity holding one "f1" part, the current image.
				for(String clickImage : userClickImage)
				{
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					Log.d(" clickImage:-  ",clickImage);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Creating bitmap from captured image and compressing it to bytearray
				    Bitmap bmp = scaleImage.decodeSampledBitmapFromFile(clickImage, 150, 150);
					// PNG is lossless, so the quality value 100 has no effect; the file path
					// doubles as the part's file name.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);   
					ContentBody bin = new ByteArrayBody(bos.toByteArray(),clickImage);
					reqEntity.addPart("f1", bin);
					post_image.setEntity(reqEntity);			
					response_img = client_img.execute(post_image);
					if(response_img.getStatusLine().getStatusCode() == 200)
					{
						is = response_img.getEntity().getContent();
						// Only the first line of the server's reply is logged.
						Log.d("image uploaded",new BufferedReader(new InputStreamReader(is)).readLine());
						is.close();
						bos.close();
						Log.d("image final uploaded :-) ",response_img.getStatusLine().getReasonPhrase());
					}
					else
					{ 
						// is can only hold the stream of an earlier image's reply, never this
						// one's, since it is set only in the 200 branch.
						if(is != null){
							is.close();
						}
						bos.close();
						// Clearing response_img and returning skips the remaining images and makes
						// onPostExecute skip the JSON upload.
						response_img = null;
						return null;
					}
				}
			}catch (ClientProtocolException e){  
				e.printStackTrace();
				// Any network error also clears response_img, with the same effect as a non-200
				// reply.
				response_img = null;
			} catch (SocketException se){
				se.printStackTrace();
				response_img = null;
			} 
			catch (ConnectTimeoutException cte)
			{
				cte.printStackTrace();
				response_img = null;
			}
			catch (IOException e){  
				e.printStackTrace();
				response_img = null;
			}
			return null;
		}
	};
}
