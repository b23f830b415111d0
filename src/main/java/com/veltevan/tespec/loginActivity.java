/*
 * Drives the login screen. A button press checks the fields, asks a server whether the installed
 * version code is outdated, and only then posts the user name and an AES-encrypted password. The
 * click handler fills the shared alldata list, which VersionCode hands to JsonBackGroundThread
 * once the server answers anything but "Y". On a 200 status the login task stores company and user
 * details in SharedPreferences, fetches the main and fleet JSON files, and on a 304 uses the
 * stored copies instead. It then writes the user id into the main JSON and opens
 * SelectTripActivity. The progress dialog and the login button's clickable state are shared across
 * these steps: the click disables the button, and each error alert's OK, or onResume, enables it
 * again.
 */
package com.veltevan.tespec;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.espec.custom_Diloag;
import com.evlebex.espec.BaseActivity;
import com.evlebex.espec.Create_Espec_Template;
import com.evlebex.espec.Espec_Folder_Struct;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_crosshair;
import com.lorremex.espec.JasonParsing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Fields are set in onCreate or the click handler and read later by the two AsyncTask inner
 * classes, so onCreate must run before either task starts.
 */
public class loginActivity extends BaseActivity{
	Button button;
	custom_Diloag progress;
	EditText txtUserName,txtPassword;
	/**
	 * Rebuilt on each click. Index 0 holds the login URL, 1 the user name and 2 the encrypted
	 * password, and JsonBackGroundThread reads those positions.
	 */
	ArrayList<String> alldata=null;
	Espec_Folder_Struct efs=null;
	Create_Espec_Template cet=null;
	Button handle_button=null;
	SlidingDrawer drawer=null;
	private CheckBox isRemember=null ;
	 /**
	  * Prepends a byte of 1 so the BigInteger is always positive and leading zero bytes still
	  * count, then prints it in base 36. For {0x00} the array becomes {1, 0}, which is 256 and
	  * prints as "74". An empty input gives "1".
	  */
	 public static String bytesToString(byte[] b) {
		    byte[] b2 = new byte[b.length + 1];
		    b2[0] = 1;
		    System.arraycopy(b, 0, b2, 1, b.length);
		    return new BigInteger(b2).toString(36);
		}
	  // AES-encrypts the input and returns it Base64-encoded without line wraps
	  public static String encrypt(String input, String key){
	    // Stays null when any cipher step throws, because the exception is only logged.
	    byte[] crypted = null;
	    try{
	    	// The key string's bytes in the platform charset become the key. AES accepts only 16,
	    	// 24 or 32 bytes; any other length makes init throw.
	    	SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
	        // No mode or padding is named, so the provider's default transformation for AES
	        // applies.
	        Cipher cipher = Cipher.getInstance("AES");
	        cipher.init(Cipher.ENCRYPT_MODE, skey);
	        crypted = cipher.doFinal(input.getBytes("UTF-8"));
	    }catch(Exception e){
	        Log.e("ERR",e.toString());
	    }
	    try {
	    	// NO_WRAP leaves out the line breaks that Base64.DEFAULT inserts every 76 characters.
	    	return new String(Base64.encode(crypted, Base64.NO_WRAP),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
	    return null;
	  }
	  
	  
	
	/**
	 * Enables the button again, which the click handler disabled, whenever this screen comes back
	 * to the front. The fields keep their text only when Remember me is checked.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		button.setClickable(true);
		 if(!isRemember.isChecked()){
		    	txtUserName.setText("");
		    	txtPassword.setText("");
		    }
		
	}
	
	/**
	 * Returns 1 and shows a non-cancelable alert when either field is empty or only whitespace,
	 * otherwise 0; the click handler starts the version check only on 0. The alert's OK clears
	 * both fields and enables the button that the click disabled.
	 */
	int checkValidation(String username,String password)
	{
	if(username.trim().equals("") || password.trim().equals(""))
	{
	AlertDialog alert = new AlertDialog.Builder(this).create();
	alert.setTitle("Error");
	alert.setCancelable(false);
	alert.setMessage("Please Enter UserName And Password");
	alert.setIcon(android.R.drawable.ic_dialog_alert);
	alert.setButton(AlertDialog.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
		txtUserName.setText("");
		txtPassword.setText("");
		button.setClickable(true);
		}});
	alert.show();
	return 1;
	}
	return 0;
	}
	
	
	
	/**
	 * The first element of the returned list serves onPostExecute as a result code ("401" or
	 * "-1"). Every path adds at least one element, so get(0) there always has a value.
	 */
	public class JsonBackGroundThread extends AsyncTask<ArrayList<String>, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			
			JasonParsing jp=new JasonParsing();
			ArrayList<String> allValue=new ArrayList<String>();
			ArrayList<String> alldata=params[0];
			// The arguments are alldata positions 0, 1 and 2, in the order the click handler added
			// them.
			HttpPost tmpPost = jp.createConnection(alldata.get(0).toString(), alldata.get(1).toString(), alldata.get(2).toString());
			// posted once: a second post on the same client finds the first answer's connection in use
			int status=jp.checkUserNamePassword(tmpPost);
			if(status ==200)
			{
				// The body is read only on 200. Company name and user id also become the list's
				// first two entries.
				String json=jp.getJSON(jp.getResponse());
				String companyname=jp.getCompanyName(json);
				String userid=jp.getUserId(json);
				int companyid=jp.getCompanyId(json);
				allValue.add(companyname);
				allValue.add(userid);
				// The LoginInfo preferences keep the company name, user id and company id for
				// later screens.
				SharedPreferences sp=getSharedPreferences("LoginInfo", MODE_PRIVATE);
				sp.edit().putString("companyname", companyname).commit();
				sp.edit().putString("userid", userid).commit();
				sp.edit().putInt("companyid", companyid).commit();
				
				
				// doInBackground runs off the UI thread, so the toast is posted through
				// runOnUiThread. A -1 from writeToInternal does not stop the login.
				if(cet.writeToInternal(companyname,userid,getBaseContext())==-1)
				{
					runOnUiThread(new Runnable(){
						public void run() {
						Toast.makeText(getBaseContext(), "SD Card Not Avaliable or not Mounted",Toast.LENGTH_SHORT).show();
						}});
				}
				//for espec Json
				HttpResponse response=jp.createConnection_json(getResources().getString(R.string.espec_getespecjson),companyname,userid,"espec_main.json",loginActivity.this);
				// an error status is no template: handled like no answer
				if(response==null||response.getStatusLine().getStatusCode()>=400){
					// Inserted at index 0, ahead of the company name, so onPostExecute sees "-1"
					// and shows the connection alert. The fleet file is then not fetched and no
					// screen opens.
					allValue.add(0,"-1");
				}
				else
				{
					// 304 means not modified: reuse the stored copy
					if(response.getStatusLine().getStatusCode()!=304){
						// The fresh body goes both to the template file and to the especmain
						// preference, which is read back further down.
						SharedPreferences sp_main;
						String espec_main_json = jp.getJSON(response);
						new Create_Espec_Template(loginActivity.this, companyname).Writing_json_to_template_file("espec_main.json", espec_main_json);
						 sp_main=getSharedPreferences("espec_main", MODE_PRIVATE);
						sp_main.edit().putString("especmain", espec_main_json).commit();
					}
					else{
						SharedPreferences sp_main;
						// This local cet shadows the field of the same name. It is built with the
						// company name so it can read the stored espec_main.json.
						Create_Espec_Template cet=new Create_Espec_Template(loginActivity.this, companyname);
						
						 String especjson = cet.get_J_Json(companyname,"espec_main.json",userid,loginActivity.this);
						 sp_main=getSharedPreferences("espec_main", MODE_PRIVATE);
							sp_main.edit().putString("especmain", especjson).commit();
					}
					
					//for Fleet Json
					HttpResponse response_fleet=jp.createConnection_json(getResources().getString(R.string.espec_getfleetjson),companyname,userid,"fleet.json",loginActivity.this);
					if(response_fleet==null||response_fleet.getStatusLine().getStatusCode()>=400){
						// Same index-0 marker as above. The main JSON saved a moment ago stays in
						// the preferences.
						allValue.add(0,"-1");
					}
					else
					{
						if(response_fleet.getStatusLine().getStatusCode()!=304){
							Log.d("fleet ok", "fleet ok");
							
						String fleet_json=jp.getJSON(response_fleet);
					

						new Create_Espec_Template(loginActivity.this, companyname).Writing_json_to_template_file("fleet.json", fleet_json);
						getSharedPreferences("fleet_json", MODE_PRIVATE).edit().putString("fleetjson", fleet_json).commit();
						
					}
					else
					{
						Log.d("Not Modified", "Not Modified");
						Create_Espec_Template cet=new Create_Espec_Template(loginActivity.this, companyname);
						
						String fleetjson = cet.get_J_Json(companyname,"fleet.json",userid,loginActivity.this);
						
						Log.d("company specific question", fleetjson);
						
						
						getSharedPreferences("fleet_json", MODE_PRIVATE).edit().putString("fleetjson", fleetjson).commit();
					}
					
					
					 // Both branches above wrote especmain, so this reads either the fresh or the
					 // stored main JSON. addUserIdToJson then overwrites it.
					 SharedPreferences sp_main=getSharedPreferences("espec_main", MODE_PRIVATE);
					 String espec_json=sp_main.getString("especmain", "");
						addUserIdToJson(userid,espec_json);
						Intent intent=new Intent(loginActivity.this,SelectTripActivity.class);
						// Started from the background thread, before onPostExecute runs. On this
						// path index 0 holds the company name, so no alert follows.
						startActivity(intent);
					
				}
				}
				
			}
			else if(status ==401){
				allValue.add("401");
			}
				else{
				allValue.add("-1");
			
		}
			
			return allValue;
	}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			// Saves the typed credentials whenever Remember me is checked, whatever the result, so
			// onCreate can fill them in next time.
			if(isRemember.isChecked()){
				SharedPreferences sp=getSharedPreferences("rememberme_username", MODE_PRIVATE);
				sp.edit().putString("username", txtUserName.getText().toString()).commit();
				sp.edit().putString("password", txtPassword.getText().toString()).commit();
			}
			// Index 0 is compared as a code. On success it holds the company name, so neither
			// branch matches.
			if(result.get(0).equals("401")){
				AlertDialog alert = new AlertDialog.Builder(loginActivity.this).create();
				alert.setTitle("Error");
				alert.setCancelable(false);
				alert.setMessage("Wrong UserName And Password");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setButton(AlertDialog.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					txtUserName.setText("");
					txtPassword.setText("");
					button.setClickable(true);
					progress.dismiss();
					}});
				alert.show();
			}
			else if(result.get(0).equals("-1"))
			{
				AlertDialog alert = new AlertDialog.Builder(loginActivity.this).create();
				alert.setTitle("Connection Time Out");
				alert.setCancelable(false);
				alert.setMessage("Please Check Your Internet Connection");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setButton(AlertDialog.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					txtUserName.setText("");
					txtPassword.setText("");
					button.setClickable(true);
					progress.dismiss();
					}});
				alert.show();
			}
			// Runs for every result, including success. The alerts shown above stay on screen
			// after the dialog closes.
			progress.dismiss();
			
		}
		
	}

	/**
	 * The json argument must hold a JSON object: Gson returns null for an empty string, and
	 * setDriver_Id would then have nothing to act on. The user id is trimmed and stripped of
	 * newlines, so "u12\n" is stored as "u12". The pretty-printed result replaces especmain.
	 */
	public void addUserIdToJson(String userid, String json) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(json, espec_crosshair.class);
		Log.d("userid to json method",userid);
		ec.setDriver_Id(userid.trim().replace("\n", ""));
		String update_json = gson.toJson(ec);
		SharedPreferences sp = getSharedPreferences("espec_main", MODE_PRIVATE);
		sp.edit().putString("especmain", update_json).commit();

	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		button=(Button)findViewById(R.id.loginButton);
		txtUserName=(EditText)findViewById(R.id.editText1);
		txtPassword=(EditText)findViewById(R.id.editText2);
		isRemember=(CheckBox)findViewById(R.id.rememberme);
		drawer=(SlidingDrawer)findViewById(R.id.slidingDrawer1);
		handle_button=(Button)findViewById(R.id.handle);
		// The handle image switches between the down arrow while the drawer is open and the info
		// image while it is closed.
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){

			@Override
			public void onDrawerOpened() {
				handle_button.setBackgroundResource(R.drawable.downarrowbtn);
				
			}});
		
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){

			@Override
			public void onDrawerClosed() {
				handle_button.setBackgroundResource(R.drawable.info);
				
			}
			
		});
		
		TextView versionNo=(TextView)findViewById(R.id.versionNo);
		String version = "";
		
		  try {

		      // If the lookup fails, version stays empty and the label shows only its prefix.
		      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

		      version = pInfo.versionName;

		    } catch (PackageManager.NameNotFoundException e) {

		      e.printStackTrace();

		    }

		versionNo.setText("App Version:-"+version);
		
		  // Reads the checkbox as the inflated layout sets it. If checked, the saved credentials
		  // fill the fields; if not, the saved values are overwritten with empty strings.
		  if(isRemember.isChecked()){
		    	SharedPreferences sp=getSharedPreferences("rememberme_username", MODE_PRIVATE);
		    	txtUserName.setText(sp.getString("username", ""));
		    	txtPassword.setText(sp.getString("password",""));
		    }
		    else 
		    {
		    	SharedPreferences sp=getSharedPreferences("rememberme_username", MODE_PRIVATE);
		    	sp.edit().putString("username", "").commit();
				sp.edit().putString("password","").commit();
				txtUserName.setText("");
		    	txtPassword.setText("");
		    }
		button.setOnClickListener(new View.OnClickListener() {
			
			// A field of the anonymous listener, overwritten on each click.
			String passwordencrypt;
			@Override
			public void onClick(View v) {

			     // Disabled first so a second tap cannot start another pair of tasks. Each error
			     // alert's OK enables it again, and so does onResume.
			     button.setClickable(false);
				 cet=new Create_Espec_Template();
				 efs=new Espec_Folder_Struct();
				 alldata=new ArrayList<String>();
				 // Added in the order JsonBackGroundThread reads them. This runs before
				 // validation, so alldata is rebuilt even when the fields are empty.
				 alldata.add(getResources().getString(R.string.espec_login_check));
				 alldata.add(txtUserName.getText().toString());
				
					passwordencrypt=encrypt(txtPassword.getText().toString(), "YOUR_AES_KEY_16B");
				 alldata.add(passwordencrypt);
				int status=checkValidation(txtUserName.getText().toString(),txtPassword.getText().toString());
				if(status!=1)
				{
						String versionid = null;
						
						try {
						// versionCode is sent as text. A failed lookup sends "-1".
						versionid = ""+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							versionid="-1";
							e.printStackTrace();
						}
						
						// check for a newer app version before logging in
						VersionCode vc=new VersionCode();
						// The three strings become strings[0], [1] and [2] in doInBackground:
						// update URL, app version and platform.
						vc.execute(new String[]{getResources().getString(R.string.espec_update_url),""+versionid,"Android"});
				}
				
			}
		});
		
	}
	
	
	/**
	 * Starts JsonBackGroundThread only when the server does not answer "Y". The progress dialog
	 * shown in onPreExecute stays up until a later step dismisses it.
	 */
	public  class VersionCode extends AsyncTask<String,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 progress = custom_Diloag.show(loginActivity.this,"", "", true,false,null);
		}
		@Override
		protected String doInBackground(String... strings) {
			String json=null;
			HttpParams httpParameters = new BasicHttpParams();
			// HttpConnectionParams takes milliseconds, so both timeouts are ten minutes.
			int timeoutConnection = 600000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 600000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		    HttpPost httpPost = new HttpPost(strings[0]);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
			nameValuePair.add(new BasicNameValuePair("appversion", strings[1]));
			nameValuePair.add(new BasicNameValuePair("platform", strings[2]));
			
			try {
				
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpClient.execute(httpPost);
				InputStream is = response.getEntity().getContent();
				// Read as ISO-8859-1 through an 8-character buffer. Lines are joined again with
				// newlines, which the next steps remove.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line+"\n");
				}
				is.close();
				json=sb.toString();
				// Trimming and newline removal turn a body such as "Y\n" into "Y" for the
				// comparison in onPostExecute.
				json = json.trim().replace("\n", "");
				
				
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				json=null;
			} catch (SocketException | ConnectTimeoutException e) {
				// Every failure returns null, which onPostExecute treats as no connection. Only
				// these two exceptions are not printed.
				json=null;
				
				
			} catch (IOException e) {
				e.printStackTrace();
				json=null;
			} catch (Exception e) {
				e.printStackTrace();
				json=null;
			}
			
			return json;
		}
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			
			// "Y" means a newer version is available
			if(s!=null){
				// Any reply other than "Y", an empty body included, counts as up to date. It
				// starts the login with the alldata built by the most recent click.
				if(s.equals("Y"))
				{
					VersionUpdateAlert();
				}
				else{
					JsonBackGroundThread jbgt=new JsonBackGroundThread();
					jbgt.execute(alldata);
					
				}
				
			}else{
				// A null reply means the request failed. OK dismisses the progress dialog and
				// enables the button again.
				AlertDialog alert = new AlertDialog.Builder(loginActivity.this).create();
				alert.setTitle("Connection Time Out");
				alert.setCancelable(false);
				alert.setMessage("Please Check Your Internet Connection");
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setButton(AlertDialog.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
					progress.dismiss();
					button.setClickable(true);
					}});
				alert.show();
			}
			
			
			
		}
		
		
	}
	
	/**
	 * OK dismisses the progress dialog and opens this package's store listing. The web page is
	 * used when no app handles the market scheme. It then closes this screen with finish, so the
	 * login task never starts on this path.
	 */
	void VersionUpdateAlert(){
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Update");
		alert.setCancelable(false);
		alert.setMessage("There is a new version of E-Spec available now. Please update your current version.");
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setButton(AlertDialog.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			progress.dismiss();
			String appPackageName = getPackageName();
		    try {
		        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		    } catch (ActivityNotFoundException anfe) {
		        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		    }
		    finish();
			}});
		alert.show();
	}
	
	
}
