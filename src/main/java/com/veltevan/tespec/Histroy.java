/*
 * Fetches the logged-in user's history entries from a server and shows them in a list. onCreate
 * starts get_history_background with a URL from resources; the task posts the stored userid on a
 * background thread and keeps the response body in history_json. onPostExecute then chooses one of
 * three outcomes: a 200 fills the list adapter, a 204 shows a "No Data Found" alert that closes
 * the screen, and any other result, including null from network errors, offers a retry. The
 * progress dialog opened in onPreExecute is kept in the progress field so each of those outcomes
 * can dismiss it.
 */
package com.veltevan.tespec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.adapter.tespec.History_ListView_Adapter;
import com.dialog.espec.custom_Diloag;
import com.evlebex.espec.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalrito.espec.history_espec_structure;
import com.lorremex.espec.JasonParsing;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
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
import org.apache.http.params.HttpParams;

public class Histroy extends BaseActivity{
	ListView history_screen;
	String history_json;
	ArrayList<history_espec_structure> hes;
	custom_Diloag progress = null;
	/**
	 * Uses the shared action bar menu; its info item opens InformationAct.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_actionitem, menu);
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_info:
			Intent it = new Intent(Histroy.this,InformationAct.class);
			startActivity(it);
				break;
				default:
		        break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.espec_histroy_main);
		getSupportActionBar().setTitle("E-spec-History");
		history_screen = (ListView) findViewById(R.id.espec_history_listview);
		get_history_background ghb = new get_history_background();
		ghb.execute(getResources().getString(R.string.espec_history));
		
	}

	/**
	 * history_json is written in doInBackground and read in onPostExecute, which runs on the UI
	 * thread after it.
	 */
	public class get_history_background extends
			AsyncTask<String, Void, HttpResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the outer field so the alert buttons below can dismiss it.
			progress = custom_Diloag.show(Histroy.this, "",
					"", true, false, null);
		}

		@Override
		protected HttpResponse doInBackground(String... params) {
	         // userid falls back to "" when no login is stored, and that empty value is still
	         // posted.
	         SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
			String userid = sp.getString("userid", "");
			Log.d("userid", userid);
			HttpResponse response = null;
			// Connect and read timeouts are both 600000 ms, that is 10 minutes each.
			int timeoutConnection = 600000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 600000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(params[0]);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
			nameValuePair.add(new BasicNameValuePair("userid", userid));
			try {
				// Sends a form-encoded body with a single userid field.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				JasonParsing obj_of_jasonParsing = new JasonParsing();
				response = client.execute(httpPost);
				// 204 means no history, so there is no body to read
				if (response.getStatusLine().getStatusCode() != 204) {
				history_json = obj_of_jasonParsing.getJSON(response);
				}
			}  catch (ClientProtocolException | SocketException | ConnectTimeoutException e ) {
				response = null;
				
			} catch (IOException e) {
				e.printStackTrace();
				response = null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(HttpResponse result) {
			super.onPostExecute(result);

			// A null result or any status besides 200 skips the parsing and goes to the alerts
			// below.
			if (result != null &&  result.getStatusLine().getStatusCode() == 200) {
				
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				// The TypeToken keeps the element type that generic erasure would drop, so Gson
				// builds history_espec_structure objects and not plain maps.
				Type collectionType = new TypeToken<ArrayList<history_espec_structure>>()
				{}.getType();
				ArrayList<history_espec_structure> enums = gson.fromJson(history_json, collectionType);
					progress.dismiss();
					History_ListView_Adapter hla = new History_ListView_Adapter(enums, Histroy.this);
					history_screen.setAdapter(hla);
				
			}else{
				
				
				if(result != null &&  result.getStatusLine().getStatusCode() == 204){
					AlertDialog alert = new AlertDialog.Builder(Histroy.this).create();
					alert.setTitle("No Data Found");
					alert.setMessage("No Data Found");
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.setCancelable(false);
					alert.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
							new DialogInterface.OnClickListener() {
								
								public void onClick(
										DialogInterface dialog,
										int which) {
									progress.dismiss();
									Histroy.this.finish();
								}
							});
					alert.show();
				}else{
					
				
				// Reached for a null result and for any status other than 200 or 204.
				AlertDialog.Builder alert = new AlertDialog.Builder(Histroy.this);
				 		alert.setTitle("Connection Time Out");
				 		alert.setMessage("Connection Time Out Would You like to retry?");
						alert.setCancelable(false);
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											progress.dismiss();
											// A new task object is needed because an AsyncTask can
											// run only once; its onPreExecute opens a fresh
											// progress dialog.
											get_history_background ghb = new get_history_background();
											ghb.execute(getResources().getString(R.string.espec_history));
											
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {

										
										public void onClick(
												DialogInterface dialog,
												int id) {
											progress.dismiss();
											Histroy.this.finish();
										}
									});
					alert.show();
				}

			}
		}
	}
}
