/*
 * Shows the message thread for one espec id and lets the logged-in user post to it. onCreate fills
 * the header from intent extras, then either rebuilds the list from JSON kept in the saved state
 * or starts get_chat_message, which POSTs the espec id and parses the reply into enums. The send
 * button starts send_chat_message, which POSTs the typed text and, on status 200, appends it
 * locally instead of reloading. Both tasks share the progress field and the enums list, and
 * sending expects the history to be loaded first.
 */
package com.veltevan.tespec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.tespec.chat_adapter;
import com.dialog.espec.custom_Diloag;
import com.evlebex.espec.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalrito.espec.message_structure;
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

public class ChatActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView icon_header;
	private TextView espec_textview,espec_date_time;
	private Button send_message;
	private EditText send_message_edittext;
	private String userid;
	private ListView chat_listview;
	/**
	 * Null until the history is loaded or restored; onSaveInstanceState saves it and records
	 * whether it was loaded, and a successful send appends to it.
	 */
	private ArrayList<message_structure> enums = null;
	/**
	 * Describes ArrayList<message_structure> for Gson in both directions; set in onCreate before
	 * any parse or restore uses it.
	 */
	private Type collectionType;
	/**
	 * One dialog slot shared by both tasks; each onPreExecute replaces it, so later dismiss calls
	 * act on the dialog shown last.
	 */
	private custom_Diloag progress;
	/**
	 * This flag tells onCreate that the activity is being recreated with the chat history loaded,
	 * which is kept here as JSON, so it restores the list instead of fetching it again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean("Activity Restarted", enums != null);
		outState.putString("chat_json", new Gson().toJson(enums, collectionType));
		super.onSaveInstanceState(outState);
	}

	
	
	@Override

	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
		// so Gson builds message_structure objects instead of maps.
		collectionType = new TypeToken<ArrayList<message_structure>>(){}.getType();
		getSupportActionBar().setTitle("E-Spec Chat");
		chat_listview=(ListView) findViewById(R.id.chat_listview);
		icon_header=(ImageView) findViewById(R.id.query_espec_section_header);
		espec_textview=(TextView) findViewById(R.id.query_espec_id_textview_header);
		espec_date_time=(TextView) findViewById(R.id.query_start_date_textview_header);
		send_message_edittext=(EditText) findViewById(R.id.send_message_text);
		send_message=(Button) findViewById(R.id.sendMessage);
		send_message.setOnClickListener(this);
		// Falls back to an empty string when no login is stored; this value becomes msgBy on every
		// send and the author of locally appended messages.
		userid=getSharedPreferences("LoginInfo", MODE_PRIVATE).getString("userid", "");
		// Without extras the header keeps its layout defaults.
		if(getIntent().getExtras()!=null){
			icon_header.setImageResource(getIntent().getExtras().getInt("image"));
			espec_textview.setText(getIntent().getExtras().getString("especid"));
			espec_date_time.setText(getIntent().getExtras().getString("date_time"));
			
		}
		
		// Restore the loaded chat when the activity is recreated instead of reloading it
		if (savedInstanceState!= null && savedInstanceState.getBoolean("Activity Restarted"))
		{
			Log.d(" Restart","Restart");
			// Rebuilds the list from the JSON written by onSaveInstanceState, with no network call
			// and no progress dialog.
			enums = new Gson().fromJson(savedInstanceState.getString("chat_json"), collectionType);
			chat_listview.setAdapter(new chat_adapter(ChatActivity.this, enums));
		}
		else
		{
			get_chat_message gcmsg=new get_chat_message();
			// The URL comes from a string resource and arrives as params[0].
			gcmsg.execute(getResources().getString(R.string.display_chat_message));
		}
	}



	public class get_chat_message extends AsyncTask<String, Void, HttpResponse>
	{

		/**
		 * Written on the worker thread and read in onPostExecute, which AsyncTask runs afterward
		 * on the UI thread; it stays null when the server answers 204.
		 */
		private String chat_json;
		@Override
	
		protected void onPreExecute() {
			super.onPreExecute();
			 // This dialog is dismissed at once on 200, but on 204 or failure only when the user
			 // presses a button in the follow-up alert.
			 progress=custom_Diloag.show(ChatActivity.this, "", "", true, false, null);	
		}
		
		
		@Override
		protected HttpResponse doInBackground(String... params)
		{
			HttpParams httpParameters = new BasicHttpParams();
			// 600000 ms is ten minutes, used both for connecting and for waiting on each socket
			// read.
			int timeoutConnection = 600000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 600000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost httpPost=new HttpPost(params[0]);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
			// The body is one form-encoded pair, especid, read again from the intent extras rather
			// than from the header.
			nameValuePair.add(new BasicNameValuePair("especid",getIntent().getExtras().getString("especid")));
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			HttpResponse response = null;
			try
			{
				JasonParsing parsing=new JasonParsing();
			 	response = client.execute(httpPost);
				// A 204 reply carries no body, so it is not read; any other status is read here,
				// though only a 200 body is parsed later.
				if (response.getStatusLine().getStatusCode() != 204)
				{
					chat_json=parsing.getJSON(response);
				
				}
				client.getConnectionManager().shutdown();
			}
			catch (ClientProtocolException e)
			{
				// Each network failure ends with a null response, which onPostExecute treats like
				// any non-200, non-204 status and offers a retry.
				response = null;
			}
			catch (SocketException e)
			{
				response = null;
			}
			catch (ConnectTimeoutException e)
			{
				response = null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				response = null;
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(HttpResponse result)
		{
			super.onPostExecute(result);
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			// There are three outcomes: 200 data fills the list, 204 shows a dialog that closes the
			// activity, and a null response or any other status offers a retry.
			if (result != null && result.getStatusLine().getStatusCode() == 200)
			{
			
				// chat_json holds the body read in doInBackground, and it is parsed only once the
				// status is known to be 200.
				enums = gson.fromJson(chat_json, collectionType);
				progress.dismiss();
				chat_adapter hla=new chat_adapter(ChatActivity.this, enums);
				chat_listview.setAdapter(hla);
			}
			else if (result != null && result.getStatusLine().getStatusCode() == 204)
			{
				 AlertDialog alert = new AlertDialog.Builder(ChatActivity.this).create();
		   	     alert.setTitle("No Data Found");
		   	     alert.setMessage("No Data Found");
		   	     alert.setIcon(android.R.drawable.ic_dialog_alert);
		   	     alert.setCancelable(false);
		   	     alert.setButton(DialogInterface.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener()
		   	     {
		   	            public void onClick(DialogInterface dialog, int which)
		   	            {
		   	            	progress.dismiss();
		   	            	// The progress dialog from onPreExecute stays up until this press, so
		   	            	// it is closed before the activity finishes.
		   	            	ChatActivity.this.finish();
		   	            }
		   	          });
		   	     alert.show();
			}
			else
			{
				AlertDialog.Builder   alert = new AlertDialog.Builder(ChatActivity.this);
				alert.setTitle("Connection Time Out");
				alert.setMessage("Connection Time Out Would You like to retry?");
				alert.setCancelable(false);
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								progress.dismiss();
								// A fresh task is built because an AsyncTask instance can be
								// executed only once; its onPreExecute shows a new progress
								// dialog.
								get_chat_message gcmsg=new get_chat_message();
								gcmsg.execute(getResources().getString(R.string.display_chat_message));
							}
						})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										progress.dismiss();
										ChatActivity.this.finish();
									}
								});
				alert.show();
			
			}
			}
		}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.sendMessage)
		{
			send_chat_message scm=new send_chat_message();
			// Every tap starts a new task, so repeated taps send repeated requests.
			scm.execute(getResources().getString(R.string.push_notification));
		}
	}


	
	public class send_chat_message extends AsyncTask<String, Void, HttpResponse>
	{

		
		@Override
	
		protected void onPreExecute() {
			super.onPreExecute();
			 progress=custom_Diloag.show(ChatActivity.this, "", "", true, false, null);	

		}
		
		
		@Override
		protected HttpResponse doInBackground(String... params)
		{
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 600000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 600000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost httpPost=new HttpPost(params[0]);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
			// The field is cleared only after a 200 reply, so on failure the typed text stays in
			// place to be sent again.
			nameValuePair.add(new BasicNameValuePair("msg", send_message_edittext.getText().toString()));
			// The recipient is the author of the first loaded message, so this depends on the
			// history in enums having been loaded first; an empty history names no recipient.
			nameValuePair.add(new BasicNameValuePair("msgFor", enums.isEmpty() ? "" : enums.get(0).getMessageby()));
			nameValuePair.add(new BasicNameValuePair("msgBy", userid));
			// The espec id comes from the header text, which onCreate set from the same extra the
			// history request used.
			nameValuePair.add(new BasicNameValuePair("especid", espec_textview.getText().toString()));
			
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			HttpResponse response = null;
			try
			{
			 	// If execute throws, response keeps its initial null, so every caught exception
			 	// below returns null even where the block is empty.
			 	response = client.execute(httpPost);
			 	Log.d("response", response.getStatusLine().toString());
			 	client.getConnectionManager().shutdown();
			}
			catch (ClientProtocolException e)
			{
				
			}
			catch (SocketException e)
			{
				
				
			}
			catch (ConnectTimeoutException e)
			{
				
			}
			catch (IOException e)
			{
				e.printStackTrace();
				response = null;
			}
			return response;
		}
		
	
		
		@Override
		protected void onPostExecute(HttpResponse result)
		{

			super.onPostExecute(result);
			// Unlike the history task, the dialog closes before the outcome is shown.
			progress.dismiss();
			if(result!=null && result.getStatusLine().getStatusCode() == 200)
			{
					 // The sent text is echoed into the list locally with userid as author,
					 // without fetching the thread again.
					 message_structure ms=new message_structure();
					 	 ms.setMessage(send_message_edittext.getText().toString());
					 	 send_message_edittext.setText("");
						 ms.setMessageby(userid);
						 enums.add(ms);
						 chat_adapter hla=new chat_adapter(ChatActivity.this, enums);
						 hla.update_adapter(enums);
						 chat_listview.setAdapter(hla);
						 // Scrolls to the last row; with five messages getCount() is 5, so
						 // position 4 is selected.
						 chat_listview.setSelection(chat_listview.getCount()-1);
			}
		  else
		  {

			   AlertDialog dialog = new AlertDialog.Builder(ChatActivity.this).create();
               dialog.setMessage("Check Your Internet Connection");
               dialog.setTitle("connection Time Out");
               dialog.setIcon(android.R.drawable.ic_dialog_alert);
               dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener()
               {
            	   public void onClick(DialogInterface dialog, int which)
                   {
                   // The toast appears after the alert's OK is pressed; nothing is retried.
                   Toast.makeText(getBaseContext(), "Connection Time Out", Toast.LENGTH_SHORT).show();
                   }
               });
                 dialog.show();
		  }
	 }
	}}
