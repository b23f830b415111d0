/*
 * Posts one JSON string to a URL as a form field and reports the outcome through
 * UploadJsonCallBack. The manager runs it on the shared upload pool, so the callback is called on
 * a worker thread. Each run builds its own HTTP client and shuts it down when done.
 */
package com.zallario.espec;

import android.util.Log;

import java.io.IOException;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class UploadJson implements Runnable {

    String mEspecJson;
    String mEspecSendUrl;

    UploadJsonCallBack mEspecCallBackJson;

    private HttpResponse response;

    public static int ESPEC_UPLOAD_SUCESS = 1;
    public static int ESPEC_UPLOAD_FAIL = -1;
    public static int ESPEC_NETWORK_ERROR = 0;

    UploadJson(String especjson, String especSendUrl, UploadJsonCallBack callback) {


        mEspecJson = especjson;
        mEspecSendUrl = especSendUrl;
        mEspecCallBackJson = callback;

    }

    @Override
    public void run() {

        BasicHttpParams httpParameters = new BasicHttpParams();
        // This allows 200 seconds to connect and 900 seconds of socket inactivity before a timeout
        // exception is raised.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 200000);
        HttpConnectionParams.setSoTimeout(httpParameters, 900000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost(mEspecSendUrl);
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
        nameValuePair.add(new BasicNameValuePair("json", mEspecJson));
        try {
            // If encoding fails, the error is only logged and the post still goes out without a
            // body.
            post.setEntity(new UrlEncodedFormEntity(nameValuePair));
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        try {
            Log.d("check", "sending json to server json " + mEspecJson);

            response = client.execute(post);

            Log.i("Final Response :-) ", response.getStatusLine().toString());

            // Only status 200 counts as success; any other status, such as 201 or 500, reports
            // ESPEC_UPLOAD_FAIL.
            if (response.getStatusLine().getStatusCode() == 200) {

                mEspecCallBackJson.updateStatus(ESPEC_UPLOAD_SUCESS);

            } else {

                mEspecCallBackJson.updateStatus(ESPEC_UPLOAD_FAIL);

            }

        } catch (ClientProtocolException e) {

            e.printStackTrace();

            // All four catches report ESPEC_NETWORK_ERROR, which is 0 here and not the photo code
            // 2. The first three exceptions are subclasses of IOException, so their catches must
            // stay above its catch.
            mEspecCallBackJson.updateStatus(ESPEC_NETWORK_ERROR);

            response = null;

        } catch (SocketException e) {

            e.printStackTrace();

            mEspecCallBackJson.updateStatus(ESPEC_NETWORK_ERROR);

            response = null;

        } catch (ConnectTimeoutException cte) {

            cte.printStackTrace();

            mEspecCallBackJson.updateStatus(ESPEC_NETWORK_ERROR);

            response = null;

        } catch (IOException e) {

            e.printStackTrace();

            mEspecCallBackJson.updateStatus(ESPEC_NETWORK_ERROR);

            response = null;
        } finally {
            // Runs on success and on each caught failure, closing the connections of this run's
            // client.
            client.getConnectionManager().shutdown();
        }

    }

    public interface UploadJsonCallBack {

        public void updateStatus(int sucess);

    }

}
