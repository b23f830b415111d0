/*
 * Shows the home menu of four fixed trip entries and the saved company name, and links the device
 * to push messages. On creation it registers a broadcast receiver for incoming messages and checks
 * for a GCM registration id. If an id already exists, it is written into the saved especmain JSON.
 * The receiver pulls a spec id out of each message and leaves it on the application object, where
 * QueryEspec picks it up to open that chat.
 */
package com.veltevan.tespec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.tespec.Select_trip_listview_adapter;
import com.evlebex.espec.BaseActivity;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_crosshair;

import java.util.ArrayList;

public class SelectTripActivity extends BaseActivity implements OnClickListener  {

	LocationManager lm;
	TextView company_name;
	private Button logout;
	SharedPreferences sp;
	private String deviceToken;
	/**
	 * Registered in getRegisterationId and unregistered in onDestroy, so it only listens while
	 * this activity exists.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() 
	{
		private String espec_id;
		private GlobalApplicationHistory historyApps;

		@Override	
		public void onReceive(Context context, Intent intent) 
		{
			Bundle extras = intent.getExtras();
			String newMessage = extras != null ? extras.getString(CommonUtilities.EXTRA_MESSAGE) : null;
			if (newMessage == null) {
				return;
			}
			// The spec id is the first '|'-separated field, after a 6-character prefix
			String tmp_espec_id=newMessage.split("\\|")[0];
			// substring(6) would throw on a shorter field. For example, a field of "ABCDEF123"
			// gives "123", while "ABC" is dropped.
			if (tmp_espec_id.length() < 6) {
				return;
			}
			// Acquiring wake lock
			WakeLocker.acquire(getApplicationContext());
			espec_id=tmp_espec_id.substring(6,
					tmp_espec_id.length());
			Log.d("espec id only", espec_id);
			historyApps=((GlobalApplicationHistory)getApplicationContext());
			// The id is stored on the application object rather than in this activity, so
			// QueryEspec can read it when it next loads its list.
			historyApps.setEspec_id_notification(espec_id);
			// The wake lock is held only across extracting and storing the id.
			WakeLocker.release();
		}
	};
	ListView select_trip_listview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_trip_act);
		getSupportActionBar().setTitle("Select Trip Type");
		ArrayList<ListitemDetail> searchResults = GetSearchResults();
		select_trip_listview = (ListView) findViewById(R.id.select_trip_listview);
		logout= (Button) findViewById(R.id.logout);
		company_name=(TextView) findViewById(R.id.company_name_textview);
		sp =getSharedPreferences("LoginInfo", MODE_PRIVATE);

		getRegisterationId();
		logout.setOnClickListener(this);
		select_trip_listview.setAdapter(new Select_trip_listview_adapter(
				searchResults, getApplicationContext()));
	}

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_actionitem, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
 	
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_info:
            	Intent it = new Intent(this, InformationAct.class);
    			startActivity(it);
	            // Returning true marks the info item as handled; all other items go to the base
	            // class.
	            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	@Override
	protected void onResume() {
		super.onResume();
		// The name is read again on every resume, so a value saved while another screen was in
		// front shows up on return; the default text is used if none was saved.
		company_name.setText(sp.getString("companyname", "Company No Found"));
	}
	/**
	 * The receiver is registered before the registration check, so messages are received whether
	 * or not a token already exists.
	 */
	public void getRegisterationId() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				CommonUtilities.DISPLAY_MESSAGE_ACTION));

		// Get GCM registration id
		deviceToken = GCMRegistrar.getRegistrationId(this);
		// Check if regid already presents
		if (deviceToken.equals("")) {
			// Registration is not present, register now with GCM
			Log.d("not register", "not register");
			// The token arrives later, outside this method, so this branch does not call
			// setDeviceTokenJson.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

		} else {
			setDeviceTokenJson();

			Log.d("already register", "already register" + deviceToken);
		} 

	}

	/**
	 * The saved especmain JSON is read into an espec_crosshair, given the token and written back
	 * as a whole, so its other fields are kept. This needs a record already saved under
	 * espec_main.
	 */
	public void setDeviceTokenJson() {
		SharedPreferences sp = getSharedPreferences("espec_main", MODE_PRIVATE);
		String json = sp.getString("especmain", "");
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(json, espec_crosshair.class);
		// The stored token is the registration id with "adb" put in front of it.
		ec.setDevice_token("adb" + deviceToken);
		sp.edit().putString("especmain", gson.toJson(ec)).commit();
	}

	/**
	 * Builds the four fixed rows in display order, each with a name and an image index from 1 to
	 * 4.
	 */
	private ArrayList<ListitemDetail> GetSearchResults() {
		ArrayList<ListitemDetail> results = new ArrayList<ListitemDetail>();

		ListitemDetail sr1 = new ListitemDetail();
		sr1.setName("Pre-Trip");
		sr1.setImage(1);
		results.add(sr1);

		ListitemDetail sr2 = new ListitemDetail();
		sr2.setName("Post-Trip");
		sr2.setImage(2);
		results.add(sr2);

		ListitemDetail sr3 = new ListitemDetail();
		sr3.setName("E-Spec Chat");
		sr3.setImage(3);
		results.add(sr3);

		ListitemDetail sr4 = new ListitemDetail();
		sr4.setName("E-Spec History");
		sr4.setImage(4);
		results.add(sr4);
		return results;
	}

	public void infoButton(View v) {
		Toast.makeText(this, "INFORMATION", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Unregistering throws if the receiver is not registered; the exception is caught and
		// logged so that super.onDestroy still runs.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.logout){
			// Logging out only closes this screen; the saved login preferences are left as they
			// are.
			finish();
		}
	}
}
