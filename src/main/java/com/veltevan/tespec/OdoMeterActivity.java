/*
 * Collects an odometer reading before an espec starts and saves it, with a start timestamp, into
 * the espec JSON held under "especmain" in the "espec_main" preferences. StartEspec checks the
 * field and updates that JSON twice: the odometer first, then the start time, which is read back
 * from the value just committed. It then starts the chronometer and opens
 * SelecttruckSectionActivity. Cancelling through the back key or the up arrow asks for
 * confirmation and runs doinBackgroundTask. That task posts the stored espec id to the roll-back
 * URL. On a 200 reply it clears the entered section data and returns to SearchActivity; otherwise
 * it shows a connection dialog. The start button's clickable flag guards against repeated taps.
 */
package com.veltevan.tespec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dialog.espec.custom_Diloag;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_Array_Class;
import com.jalrito.espec.espec_crosshair;
import com.jalrito.espec.fleet_Specific_Truck_class;
import com.jalrito.espec.subsection_Array_class;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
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

public class OdoMeterActivity extends ActionBarActivity {
	Button buttonstart;
	Chronometer mChronometer;
	/**
	 * Assigned in doinBackgroundTask.onPreExecute and dismissed in onPostExecute; it stays null
	 * until the first cancel is confirmed.
	 */
	custom_Diloag progress = null;
	EditText odometer = null;
	String odometer_value = "";
	/**
	 * Service notes and the service-due odometer from the launching intent; both stay null when
	 * there are no extras, and they are forwarded unchanged to the next screen.
	 */
	private String truck_service_notes;
	private String truckserviceodometer;
	long elapsedTime = 0L;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_actionitem, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item takes the superclass result.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_info:
			Intent it = new Intent(this, InformationAct.class);
			startActivity(it);
			break;
		// The up arrow asks the same cancel question as the back key instead of navigating up.
		case android.R.id.home:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Cancel Espec");
			alert.setMessage("Do you want To Cancel Espec?");
			alert.setCancelable(false);
			alert.setIcon(android.R.drawable.ic_dialog_alert);
					// The positive button is labelled No and only closes the dialog; the negative
					// button, labelled Yes, starts the roll back.
					alert.setPositiveButton("No", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

				}
			})
					
					.setNegativeButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
												doinBackgroundTask dib=new doinBackgroundTask();
												dib.execute();
 
										}
									});
						      alert.show();
			break;

		
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the start button that StartEspec disables, so coming back from the next
		// screen allows another start.
		buttonstart.setClickable(true);
		

	}
	//back press dialog
	@Override
	public void onBackPressed() {
		// Super is never called, so the activity leaves this way only through the roll back task's
		// success path.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Cancel Espec");
		alert.setMessage("Do you want To Cancel Espec?");
		alert.setCancelable(false);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setPositiveButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

			}
		})
				
				.setNegativeButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
											doinBackgroundTask dib=new doinBackgroundTask();
											dib.execute();

									}
								});
					      alert.show();
	}
	
	// update json file
		public String update_Json(String json, String odometer) {

			// Parses the espec JSON, sets only the odometer and re-serialises it pretty-printed;
			// the result is returned, not saved, so the caller must commit it. For an empty json
			// Gson returns null, and setOdometer then throws NullPointerException.
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			espec_crosshair ec = gson.fromJson(json, espec_crosshair.class);
			
			Log.i("Odometer_Value_check", odometer);
			ec.setOdometer(odometer);
			
			String update_json = gson.toJson(ec);
			return update_json;
		}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.odometer_activity);
		odometer = (EditText) findViewById(R.id.odometer_edittext);
		ActionBar bar=getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);	
	    bar.setDisplayShowCustomEnabled(true);
	    // The Select_Trip extra is also handed on to SearchActivity after a successful roll back.
	    getSupportActionBar().setTitle(getIntent().getStringExtra("Select_Trip"));
		if(getIntent().getExtras()!=null){
			truck_service_notes =getIntent().getExtras().getString("truck_service_notes");
			truckserviceodometer=getIntent().getExtras().getString("truck_service_odometer");
		}
		buttonstart = (Button) findViewById(R.id.buttonStartEPEC);
		mChronometer = (Chronometer) findViewById(R.id.chronometer);
		// The font file name must match the asset exactly or createFromAsset fails.
		Typeface tf=Typeface.createFromAsset(getAssets(), "ds_digi_b.TTF");
		mChronometer.setTypeface(tf);
		mChronometer.setText("00:00:00");
		showElapsedTime();
	}
	public void set_espec_start_date(String date,String json){
		// Unlike update_Json, this commits its result straight back to especmain, so it must be
		// given the latest JSON or the odometer just stored would be overwritten.
		Gson gson=new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec=gson.fromJson(json, espec_crosshair.class);
		ec.setStart_time(date);
		String update_json=gson.toJson(ec);
		SharedPreferences sp=getSharedPreferences("espec_main", MODE_PRIVATE);
		sp.edit().putString("especmain", update_json).commit();
		
		
	}



	// on click button 
	public void StartEspec(View view) {

		// Disabled at once to block double taps; it is enabled again in onResume or by the OK
		// button of the blank-reading dialog.
		view.setClickable(false);
		
		// Only the check uses the trimmed, newline-stripped text; the raw text is what gets stored
		// and forwarded.
		if (!odometer.getText().toString().trim().replace("\n", "").equals("")) {
			mChronometer.setText("00:00:00");
			mChronometer.start();
			// store the odometer reading in the saved espec json
			SharedPreferences sp = getSharedPreferences("espec_main", MODE_PRIVATE);
			String espec_json = sp.getString("especmain", "");
			String final_json = update_Json(espec_json,
					odometer.getText().toString());
			// commit writes synchronously, so the getString in the start-date step below sees this
			// updated JSON.
			sp.edit().putString("especmain", final_json).commit();
			
			//for espec start date
			CharSequence startdate=DateFormat.format("yyyy-MM-dd kk:mm:ss",new Date().getTime());
			Log.d("startdate",startdate.toString());
			set_espec_start_date(startdate.toString(),sp.getString("especmain", ""));
			
			// Only the odometer text and the service extras travel in the intent; the section data
			// stays in shared preferences.
			Intent intent = new Intent(OdoMeterActivity.this,
					SelecttruckSectionActivity.class);
			intent.putExtra("odometerservicedueon",truckserviceodometer);
			intent.putExtra("truck_service_notes",truck_service_notes);
			intent.putExtra("odometervalue",odometer.getText().toString());
			startActivity(intent);
			

		} else {

			// For a blank reading the button stays unclickable until OK is pressed.
			AlertDialog alert = new AlertDialog.Builder(OdoMeterActivity.this)
					.create();
			alert.setTitle("Odometer Reading");
			alert.setMessage("Odometer Reading Should not be blank");
			alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					buttonstart.setClickable(true);
					
				}
			});
			alert.show();
	}
	
	}
	private void showElapsedTime() {
		long l = SystemClock.elapsedRealtime() - mChronometer.getBase();
	}

	// back to search activity
	public class doinBackgroundTask extends AsyncTask<Void, Void, HttpResponse> {
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        progress =custom_Diloag.show(OdoMeterActivity.this, "","",true,false,null);
	    }
		@Override
		protected HttpResponse doInBackground(Void... params) {
			HttpResponse httpResponse = null;
			// The espec id comes from the separate EspecID preferences; an empty string is sent
			// when none is stored.
			SharedPreferences sp_especid=getSharedPreferences("EspecID", MODE_PRIVATE);
			String especid=sp_especid.getString("especid", "");
			HttpParams httpParameters = new BasicHttpParams();
			// Both timeouts are in milliseconds: 900000 ms is 15 minutes, so a stalled request can
			// keep the progress dialog up that long.
			int timeoutConnection = 900000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
			int timeoutSocket = 900000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost httppost=new HttpPost(getResources().getString(R.string.roll_back));
			
			// add data to post pram
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
			nameValuePair.add(new BasicNameValuePair("especnumber", especid));
			
			try {
				// Form-encodes the single especnumber field as the POST body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// on failure the response stays null and onPostExecute shows a time-out dialog
			try {
				httpResponse=client.execute(httppost);
			} catch (ClientProtocolException | SocketException | ConnectTimeoutException e) {
			} catch (IOException e) {
			}
			// Only the status line is read later, so the connection is released here.
			client.getConnectionManager().shutdown();
			return httpResponse;
		}
		@Override
		protected void onPostExecute(HttpResponse result) {
			super.onPostExecute(result);
			// The progress dialog stays up until OK is pressed here. An error status is a failed
			// roll back too, so the entered data is kept.
			if(result==null || result.getStatusLine().getStatusCode() != 200){
				AlertDialog alert=new AlertDialog.Builder(OdoMeterActivity.this).create();
				 alert.setTitle("Connection Time Out");
				 alert.setMessage("Please Check Your Internet Connection");
				 alert.setIcon(android.R.drawable.ic_dialog_alert);
				 alert.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progress.dismiss();
						// Re-enables start so the user can carry on with the espec after a failed
						// cancel.
						buttonstart.setClickable(true);
						
					}
				});
				 alert.show();
			}
			else{
			// reset all entered section data in the saved espec json
			SharedPreferences sp= getSharedPreferences("espec_main", MODE_PRIVATE);
			String espec_main=sp.getString("especmain", "");
			Gson gson=new GsonBuilder().setPrettyPrinting().create();
			espec_crosshair ec=gson.fromJson(espec_main, espec_crosshair.class);
			// For each subsection of each regular section, the status, image list and description
			// are cleared, while titles and structure are kept; getImage must return a mutable
			// list because clear is called on it.
			for(int i=0;i<ec.getEspec_Array().size();i++){
				for(int j=0;j<ec.getEspec_Array().get(i).getSubsection_Array().size();j++){
					ec.getEspec_Array().get(i).getSubsection_Array().get(j).setStatus("");
					ec.getEspec_Array().get(i).getSubsection_Array().get(j).getImage().clear();
					ec.getEspec_Array().get(i).getSubsection_Array().get(j).setDescription("");
				}
			}
			// Company-specific data sits in slots 0 and 1, so the list needs at least two entries.
			// A slot that has subsections is replaced by a new fleet_Specific_Truck_class.
			// Removing and adding at the same index keeps the slot order, so index 1 still refers
			// to the second slot afterwards.
			if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null){
				ec.getFleet_Specific_Truck().remove(0);
				ec.getFleet_Specific_Truck().add(0, new fleet_Specific_Truck_class());
			}
			if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null){
				ec.getFleet_Specific_Truck().remove(1);
				ec.getFleet_Specific_Truck().add(1, new fleet_Specific_Truck_class());
			}
			String update_json=gson.toJson(ec);
			sp.edit().putString("especmain", update_json).commit();
			Log.i("response", result.getStatusLine().toString());
			if (progress!=null && progress.isShowing()) {
				progress.dismiss();
			}

		    Intent search=new Intent(getBaseContext(),SearchActivity.class);
		    // CLEAR_TOP drops the activities above an existing SearchActivity, and finish also
		    // removes this screen.
		    search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			search.putExtra("Select_Trip", getIntent().getStringExtra("Select_Trip"));
			startActivity(search);
			finish();	
			}
		}
		}
}
