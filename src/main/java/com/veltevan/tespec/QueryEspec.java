/*
 * Loads the signed-in user's chat list from a server and shows it in a list view. onCreate starts
 * the background task getQueryJson, which shows a progress dialog, posts the saved userid and
 * keeps the response body. Back on the UI thread, a 200 response is parsed into rows for the list
 * adapter, a 204 response shows a "No Data Found" alert that closes the screen, and anything else
 * offers a retry. After a successful load, a spec id left on the application object by a push
 * message opens the matching row automatically.
 */
package com.veltevan.tespec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.adapter.tespec.Query_Espec_adapter;
import com.dialog.espec.custom_Diloag;
import com.evlebex.espec.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalrito.espec.query_espec_structure;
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

public class QueryEspec extends BaseActivity{
	private GlobalApplicationHistory NotificationApps;
	private custom_Diloag progress;
	private ListView querylistview;
	/**
	 * Rows parsed from the latest 200 response; they back both the adapter and the lookup for the
	 * pending notification id.
	 */
	private ArrayList<query_espec_structure> enums;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_actionitem, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_info:
			Intent it = new Intent(this, InformationAct.class);
			startActivity(it);
			break;
		}
		// Even after starting the info screen the item is still passed to super, so the return
		// value is whatever the base class reports.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_espec);
		getSupportActionBar().setTitle("E-spec Chat");
		querylistview = (ListView) findViewById(R.id.query);
		getQueryJson gqj = new getQueryJson();
		// The request URL comes from a string resource; the retry button reads the same resource.
		gqj.execute(getResources().getString(R.string.push_notification_json));
	}

	public class getQueryJson extends
			AsyncTask<String, Void, HttpResponse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in an activity field, so each result path must dismiss it: the
			// 200 branch does so at once, the other branches do so from their dialog buttons.
			progress = custom_Diloag.show(QueryEspec.this, "", "", true, false,
					null);
		}

		/**
		 * The response body is held per task instance; a retry builds a new task, so a body from
		 * an earlier attempt is never reused.
		 */
		private String query_json;

		@Override
		protected HttpResponse doInBackground(String... params) {
			// If no userid was saved, an empty string is posted in its place.
			SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
			String userid=sp.getString("userid", "");
			HttpParams httpParameters = new BasicHttpParams();
			// 600000 ms is ten minutes, used for both the connect timeout and the read timeout.
			int timeoutConnection = 600000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 600000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(
					params[0]);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
			nameValuePair.add(new BasicNameValuePair("userid", userid));
			try 
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e1) 
			{
				e1.printStackTrace();
			}
			// Making HTTP Request
			HttpResponse response = null;
			try {
				JasonParsing jp = new JasonParsing();
				response = client.execute(httpPost);
				// The body is read for every status except 204, which has no content; a body that
				// came with a status other than 200 is read but then ignored by onPostExecute.
				if (response.getStatusLine().getStatusCode() != 204)
					query_json = jp.getJSON(response);
			} catch (ClientProtocolException e) {
				// Each network failure becomes a null response, which onPostExecute handles like a
				// timeout by offering a retry.
				response = null;
			} catch (SocketException e) {
				response = null;
			} catch (ConnectTimeoutException E) {
				response = null;
			} catch (IOException e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		protected void onPostExecute(HttpResponse result) {
			super.onPostExecute(result);
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			if (result != null
					&& result.getStatusLine().getStatusCode() == 200) {
				java.lang.reflect.Type collectnedType = new TypeToken<ArrayList<query_espec_structure>>() {
				}.getType();
				// The TypeToken keeps the generic element type, so Gson builds
				// query_espec_structure objects rather than generic maps.
				enums = gson.fromJson(query_json, collectnedType);
				progress.dismiss();
				Query_Espec_adapter qea = new Query_Espec_adapter(enums,
						QueryEspec.this);
				querylistview.setAdapter(qea);
				NotificationApps = ((GlobalApplicationHistory) getApplicationContext());
				// The id is set by SelectTripActivity's push receiver; once it matches a row's
				// spec id, that row is opened and the id is cleared so it is handled once.
				if (NotificationApps.getEspec_id_notification()!="") {
					for (int i = 0; i < enums.size(); i++) {
						if (enums.get(i).getSpecId()
								.equals(NotificationApps.getEspec_id_notification())) {
							// getView builds a new, detached row view for position i, and
							// performClick fires whatever click listener the adapter attached to
							// it.
							querylistview.getAdapter().getView(i, null, null).performClick();
							NotificationApps.setEspec_id_notification("");
						}
					}
				}
			} else if (result != null
					&& result.getStatusLine().getStatusCode() == 204) {
				AlertDialog alert = new AlertDialog.Builder(QueryEspec.this)
						.create();
				// Setting Dialog Title
				alert.setTitle("No Data Found");
				// Setting Dialog Message
				alert.setMessage("No Data Found");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setCancelable(false);
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The progress dialog stays up until the user answers OK,
								// which dismisses it.
								progress.dismiss();
								finish();
							}
						});
				alert.show();
			} else {
				// This branch covers a null response and any status other than 200 or 204.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						QueryEspec.this);
				alert.setTitle("Connection Time Out");
				alert.setMessage("Connection Time Out Would You like to retry?");
				alert.setCancelable(false);
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								progress.dismiss();
								// A fresh task is needed because an AsyncTask instance can run
								// only once; its onPreExecute shows a new progress dialog.
								getQueryJson gqj = new getQueryJson();
								gqj.execute(getResources().getString(
										R.string.push_notification_json));
							}
						})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										progress.dismiss();
										finish();
									}
								});
				alert.show();
			}
		}
	}
}
