/*
 * This activity is the final summary screen of an e-spec. It shows a note field and a signature
 * panel, both filled from the JSON stored under "especmain" in the "espec_main" preferences. On
 * submit it writes the signature PNG, note, location, end time and satisfactory status back into
 * that JSON, uploads every image the JSON references through PhotoUploadManager, then uploads the
 * JSON itself and reports the result in an alert. Each step rereads and rewrites the stored JSON
 * with Gson, so call order matters: store_image sets sign_name and Sign_Full_Path, which
 * store_note_and_signature and get_Image_sd_card then use. When the shared history flag is set,
 * the screen is read-only and a signature missing on disk is fetched from S3.
 */
package com.veltevan.tespec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amazonaws.HttpMethod;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.dialog.espec.custom_Diloag;
import com.evlebex.espec.Create_Espec_Template;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_Array_Class;
import com.jalrito.espec.espec_crosshair;
import com.location.espec.GPS_Location;
import com.scaleImage.espec.scaleImage;
import com.zallario.espec.PhotoUploadManager;
import com.zallario.espec.UploadJson;
import com.utility.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Receives two asynchronous callbacks: PhotoCompletionTotalStatus once the photo tasks finish, and
 * updateStatus once the JSON upload finishes; both hand their UI work to the main thread with
 * runOnUiThread.
 */
public class Note_Signature_activity extends ActionBarActivity implements View.OnClickListener,PhotoUploadManager.CallBackCompleteAllImage ,UploadJson.UploadJsonCallBack
{
	/**
	 * Drawing view whose bitmap is both saved as the PNG and compared against a blank bitmap to
	 * decide whether a signature exists.
	 */
	sign signature=null;
	Button clear_sign=null;
	/**
	 * File name of the signature PNG, assigned by store_image and written into the JSON as
	 * Driver_Signature; it stays null until store_image has run.
	 */
	private String sign_name;
	Button espec_final_submit_button=null;
	private String company_name=null;
	private String user_id=null;
	/**
	 * Progress dialog shared by submit, the download task and the alerts; null means none has been
	 * created.
	 */
	private custom_Diloag pb=null;
	/**
	 * Absolute path of the signature PNG, assigned by store_image only when creating the file does
	 * not throw; get_Image_sd_card adds it to the upload list.
	 */
	private String Sign_Full_Path=null;
	/**
	 * Deduplicated image paths to upload; entries are only ever appended, so they accumulate
	 * across repeated submit taps.
	 */
	private ArrayList<String> userClickImage=null;
	private TransferManager mTransferManager;
	private custom_EditText note_textview=null;
	private Button keyboard_button=null;
	/**
	 * Snapshot of the final JSON taken at submit, uploaded only after every photo has been
	 * uploaded.
	 */
	private String mEspec_json;
	LinearLayout signature_layout;

	// application-wide flag telling whether this e-spec is opened from history
	private GlobalApplicationHistory history=null;
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saves the flag and whether the progress dialog was visible, so onCreate can reopen the
		// dialog after recreation; history is assigned in onCreate.
		outState.putBoolean("history", history.getHistory());
		outState.putBoolean("progress", pb!=null && pb.isShowing());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the recreated screen's onCreate used whatever value the
		// application object already held.
		history.setHistory(savedInstanceState.getBoolean("history"));
		
	}
	
	/**
	 * Any response other than 200 is shown as a connection time-out; callers pass -1 for every
	 * failure. On 200, OK resets the stored e-spec and returns to the trip selection screen.
	 */
	void generateAlert(int response)
	{   
		if(response != HttpStatus.SC_OK)
		{
			AlertDialog alert = new AlertDialog.Builder(Note_Signature_activity.this).create();
			// Setting Dialog Title
			alert.setTitle("Connection Time Out");
			// Setting Dialog Message
			alert.setCancelable(false);
			alert.setMessage("Connection Time Out Please Check Your Internet Connection");

			// Setting Icon to Dialog
			alert.setIcon(android.R.drawable.ic_dialog_info);

			alert.setButton(DialogInterface.BUTTON_NEGATIVE,
					"OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Re-enables submit so the user can retry, and nulls pb so the next submit
					// creates a new dialog.
					espec_final_submit_button.setClickable(true);
					if(pb!=null)
					{
						pb.dismiss();
						pb=null;
					}

				}
			});
			alert.show();
		}
		else 
		{
			espec_final_submit_button.setClickable(true);
			
			AlertDialog alert = new AlertDialog.Builder(Note_Signature_activity.this).create();
			// Setting Dialog Title
			alert.setTitle("Success");
			// Setting Dialog Message
			alert.setCancelable(false);
			alert.setMessage("Congratulations E-Spec Successfully Submitted!");

			// Setting Icon to Dialog
			alert.setIcon(android.R.drawable.ic_dialog_info);

			alert.setButton(DialogInterface.BUTTON_NEGATIVE,
					"OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Keeps submit disabled while the screen is being left.
					espec_final_submit_button.setClickable(false);

					if(pb!=null)
						pb.dismiss();
					
					// Replaces the stored e-spec with the company template before the next trip
					// starts.
					clear_espec_main_history();

					Intent select_trip_section=new Intent(Note_Signature_activity.this,SelectTripActivity.class);
					// CLEAR_TOP removes the activities stacked above an existing
					// SelectTripActivity instead of adding a new copy on top.
					select_trip_section.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(select_trip_section);
				}
			});

			alert.show();
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.d("onResume", "onResume");
		// Undoes the block set by a submit tap whenever the activity comes back to the foreground.
		espec_final_submit_button.setClickable(true);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		Log.d("onPause", "onPause");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Saves only when the screen is editable; in history mode the stored e-spec is left
		// untouched. store_image runs first because it sets sign_name for the next call.
		if(!history.getHistory())
		{
			store_image();
			store_note_and_signature();
		}

	}

	/**
	 * Expects "especmain" to hold a JSON object with a note; the note is copied into the edit
	 * field for auto-fill.
	 */
	public void setNote_editText()
	{


		SharedPreferences sp = getSharedPreferences("espec_main",
				MODE_PRIVATE);

		String espec_main = sp.getString("especmain", "");


		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(espec_main,
				espec_crosshair.class);

		note_textview.setText(ec.getNote());

		
	}

	//update latitude an longitude
	public void set_logitute_and_latitute_json(Double latitute,Double logitute)
	{
		// Rewrites only the latitude and longitude of the stored e-spec and commits synchronously,
		// so later reads in the submit handler see the values.
		SharedPreferences sp = getSharedPreferences("espec_main",
				MODE_PRIVATE);

		String espec_main = sp.getString("especmain", "");


		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(espec_main,
				espec_crosshair.class);

		if((latitute!=null)&&(logitute!=null))
		{
			// Narrowing to float keeps only about seven significant digits before the value is
			// turned into a string.
			ec.setLatitude(""+latitute.floatValue());
			ec.setLongitude(""+logitute.floatValue());
		}
		else 
		{
			// Reached only when either value is null; the submit handler passes 0.0 when no fix is
			// available, so it stores "0.0" instead.
			ec.setLatitude("");
			ec.setLongitude("");
		}




		String espec_json = gson.toJson(ec);


		sp.edit().putString("especmain", espec_json).commit();
	}

	public void setSignature_customView()
	{
		SharedPreferences sp = getSharedPreferences("espec_main",
				MODE_PRIVATE);

		String espec_main = sp.getString("especmain", "");


		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(espec_main,
				espec_crosshair.class);

		// An empty Driver_Signature means no signature has been saved for this e-spec, so the
		// panel stays blank.
		if(!ec.getDriver_Signature().equals(""))
		{
			SharedPreferences logininfo=getSharedPreferences("LoginInfo", MODE_PRIVATE);
			company_name=logininfo.getString("companyname", "");
			user_id=logininfo.getString("userid", "");
			
			// Same directory layout that store_image writes to: <company>/Driver/<userid>/<name>
			// under the app's internal files directory. Trimming and removing newlines keeps stray
			// whitespace in the stored name from breaking the lookup.
			String data=company_name+File.separator+"Driver"+File.separator+user_id+"/"+ec.getDriver_Signature().trim().replace("\n","");
			File f=new File(this.getFilesDir(),data);
			
			if(f.exists())
			{
				Log.e("File Exist", "signature File Exist");
				
				//create BitMap factory for reduce image size 
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = false;

				// scale the image to the signature panel size
				if(scaleImage.calculateInSampleSize(bmOptions, signature_layout.getWidth(),signature_layout.getHeight())>0)
					bmOptions.inSampleSize=scaleImage.calculateInSampleSize(bmOptions, signature_layout.getWidth(),signature_layout.getHeight());
				else
					// default when no sample size could be calculated
					bmOptions.inSampleSize=8;

				//stop bitmap optimize according to user need
				bmOptions.inPurgeable = true;
				bmOptions.inScaled = false;
				bmOptions.inDither = false;
				bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

				//recreate bitmap object
				Bitmap bmp =  BitmapFactory.decodeFile(f.getAbsolutePath(),bmOptions);

				Log.d("signature stored", "sign stored");

				// Hands the decoded bitmap to the view together with the panel size so it is drawn
				// to fit.
				signature.setImage(bmp, signature_layout.getWidth(),signature_layout.getHeight());

			}
			else 
			{
				//If the signature is not stored locally, download it from the Amazon S3 bucket
				
				if(history.getHistory())
				{
					// The download runs only in history mode; in editable mode a missing file
					// simply leaves the panel empty.
					getImageServer gis=new getImageServer();
					gis.execute(ec.getDriver_Signature().trim().replace("\n",""));
				}
			}

		}

	}
	/**
	 * Builds a fully transparent ARGB bitmap the size of the panel and compares it pixel by pixel
	 * with the view's bitmap using sameAs; identical contents return true. Bitmaps of different
	 * sizes never compare equal.
	 */
	@SuppressLint("NewApi")
	Boolean check_sign_empty()
	{
		int maxHeight = signature_layout.getHeight();
		int maxWidth = signature_layout.getWidth();
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;

		// createBitmap rejects a zero width or height, so this must only run after the panel has
		// been laid out, as it is when the submit button is tapped.
		Bitmap bmp = Bitmap.createBitmap( maxWidth,maxHeight, conf);

		// an untouched signature equals a blank bitmap of the same size
		if(signature.getImage().sameAs(bmp))
		{
			Log.d("signature", "signature not found");
			return true;
		}
		else 
		{
			Log.d("signature", "signature found");
			return false;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_actionitem, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.

		boolean result=true;

		switch (item.getItemId())
		{
		case android.R.id.home:

			// Up navigation saves the same way Back does.
			if(!history.getHistory())
			{
				store_image();
				store_note_and_signature();
			}

			// The parent comes from the manifest declaration; without one, getParentActivityIntent
			// returns null.
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.create(this)
				// Add all of this activity's parents to the back stack
				.addNextIntentWithParentStack(upIntent)
				// Navigate up to the closest parent
				.startActivities();
			} else {
				// This activity is part of this app's task, so simply
				// navigate up to the logical parent activity.
				NavUtils.navigateUpTo(this, upIntent);
			}
			break;
		// Opens the information screen without saving anything.
		case R.id.action_info:
			Intent it=new Intent(Note_Signature_activity.this,InformationAct.class);
			this.startActivity(it);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}


		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note__signature_activity);

		// The transfer manager is used for the photo uploads and also supplies the S3 client for
		// the signature download.
		mTransferManager=new TransferManager(utility.getCredProvider(Note_Signature_activity.this));

		//Enable Up Navigation
		ActionBar bar=this.getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowCustomEnabled(true);
		bar.setTitle("Summary");

		userClickImage=new ArrayList<String>();

		signature_layout=(LinearLayout)findViewById(R.id.signature_view);
		clear_sign=(Button)findViewById(R.id.clear_sign);
		note_textview=(custom_EditText)findViewById(R.id.notes_textview);

		clear_sign.setOnClickListener(this);

		// The signature view is created in code and only becomes visible once it is added to
		// signature_layout.
		signature =new sign(this, null);

		// set background color of signatuer
		signature.setBackgroundColor(Color.WHITE);


		espec_final_submit_button=(Button)findViewById(R.id.espec_final_Submit_Button_with_signature);

		espec_final_submit_button.setClickable(true);

		espec_final_submit_button.setEnabled(true);

		keyboard_button=(Button)findViewById(R.id.KeyBoardIconNotes);

// add signature in main panel (signature_layout) 
		signature_layout.addView(signature, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );

		// The application object must be a GlobalApplicationHistory, because every save and
		// download decision reads its flag.
		history=(GlobalApplicationHistory)getApplicationContext();


		// A recreated non-history screen shows the progress dialog again if it showed it. Only the
		// alert buttons or the download task dismiss it.
		if(savedInstanceState!=null)
		{
			// The dialog is reopened only in editable mode; in history mode the download task
			// shows its own.
			if(!history.getHistory()&&savedInstanceState.getBoolean("progress"))
			{
				if(pb==null)
					pb = custom_Diloag.show(Note_Signature_activity.this, "","", true, false,
							null);
			}
		}

		//if at that time user come from log history 
		if(history.getHistory())
		{
			// History mode makes the screen read-only and hides submit and clear, so none of the
			// saving paths can be triggered from the UI.
			note_textview.setEnabled(false);
			keyboard_button.setClickable(false);
			signature_layout.setEnabled(false);
			signature.setEnabled(false);
			espec_final_submit_button.setVisibility(View.GONE);
			clear_sign.setVisibility(View.GONE);

		}

		setNote_editText();  // Set NOte in Edit Text (Auto Fill)

		setSignature_customView(); // Set Signature in signature BackGround (Auto Fill)

		note_textview.getText().toString();

		SharedPreferences sp = getSharedPreferences("espec_main",
				MODE_PRIVATE);
		String especmianjson=sp.getString("especmain", "");

		Gson gson = new GsonBuilder().setPrettyPrinting().create();

		espec_crosshair ec=gson.fromJson(especmianjson, espec_crosshair.class);

		String espec_main="";
		// An empty trailer number means no trailer was entered, so the template's trailer sections
		// are added and stored before anything else reads the JSON.
		if(ec.getTrailor_Number().equals(""))
		{
			espec_main=add_blanktrailor(ec);
			sp.edit().putString("especmain", espec_main).commit();
		}
		
		keyboard_button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				InputMethodManager imm =
						(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggling with SHOW_FORCED opens the keyboard when it is hidden and closes it
				// when it is shown.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});



		espec_final_submit_button.setOnClickListener(new android.view.View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{

				// This blocks a second tap until an alert's OK or onResume enables the button
				// again.
				espec_final_submit_button.setClickable(false);// not click again

				// Both checks must pass: the panel must differ from a blank bitmap, and the view
				// must record that the user drew on it. Clearing resets that flag.
				if(!check_sign_empty()&&signature.getIsFillbyuser()==true)
				{
					// Order matters here: the PNG and its name are saved first, then the note and
					// name go into the JSON, and location, image list and end time follow.
					store_image();

					store_note_and_signature();

					GPS_Location gpslocation=new GPS_Location(Note_Signature_activity.this);

					Double latitute,logitute;

					// Without a location fix, 0.0 is stored for both coordinates.
					if(gpslocation.canGetLocation())
					{
						latitute=gpslocation.getLatitude();
						logitute=gpslocation.getLongitude();
					}
					else 
					{
						latitute=0.0;
						logitute=0.0;
					}

					//update latitude and longitude of the e-spec
					set_logitute_and_latitute_json(latitute,logitute);

					SharedPreferences logininfo=getSharedPreferences("LoginInfo", MODE_PRIVATE);
					logininfo.getString("companyname", "");
					logininfo.getString("userid", "");

					SharedPreferences sp= getSharedPreferences("espec_main", MODE_PRIVATE);

					// collect all images referenced by the e-spec
					get_Image_sd_card();

					CharSequence end_date=DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date().getTime());
					Log.d("end date", end_date.toString());

					// The launching intent must carry a "statisfactory_status" extra; it is
					// written into the JSON along with the end time.
					set_espec_end_dateAndSatisfact_status(end_date.toString(), sp.getString("especmain", ""),getIntent().getExtras().getString("statisfactory_status").toString());

					// create the file on disk
					Create_Espec_Template cet=new Create_Espec_Template(Note_Signature_activity.this,logininfo.getString("companyname", ""),logininfo.getString("userid", ""));
					// Writes the final JSON to a file for the company and user before any upload
					// starts.
					cet.Writing_json_to_template_file("espec_main_final.json",sp.getString("especmain", ""));

					mEspec_json=sp.getString("especmain", "");  //get the Final Json Content 

					// starting the dialog (Progress Dialog)
					if(pb==null)
						pb = custom_Diloag.show(Note_Signature_activity.this, "","", true, false,
								null);



					if(PhotoUploadManager.getInstance().getNotUploadedPhotoUrl().size()==0)  // nothing left over from an earlier submit: upload every image
					{

						for(String image:userClickImage)
							PhotoUploadManager.startUploadTask(image,getResources().getString(R.string.espec_upload_image),mTransferManager,getString(R.string.BUCKET_NAME)); // Start Uploading


					}
					else  // an earlier submit failed: retry only the images that were not uploaded
					{
						for(String image:PhotoUploadManager.getInstance().getNotUploadedPhotoUrl())
							PhotoUploadManager.startUploadTask(image,getResources().getString(R.string.espec_upload_image),mTransferManager,getString(R.string.BUCKET_NAME)); // Start Uploading
					}
					
					// set listener for PhotoUploadCompletionTotal Status
					PhotoUploadManager.getInstance().setUploadCompleteionListener(Note_Signature_activity.this);
				}


				else 
				{


					AlertDialog alert = new AlertDialog.Builder(Note_Signature_activity.this).create();
					// Setting Dialog Title
					alert.setTitle("Signature");
					// Setting Dialog Message
					alert.setCancelable(false);
					alert.setMessage("Signature is Required to Send E-spec");

					// Setting Icon to Dialog
					alert.setIcon(android.R.drawable.ic_dialog_info);

					alert.setButton(DialogInterface.BUTTON_NEGATIVE,
							"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The rejected tap re-enables submit so the user can sign and try
							// again.
							espec_final_submit_button.setClickable(true);
						}
					});

					alert.show();

				}

			}
		});

	}

	/**
	 * Loads the company template "espec_main.json" and appends its trailer sections to the e-spec.
	 * It returns the new JSON without storing it; the caller stores the result.
	 */
	private String add_blanktrailor(espec_crosshair ec)
	{
		SharedPreferences logininfo=getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		String userid=logininfo.getString("userid", "");
		String companyname=logininfo.getString("companyname", "");

		Create_Espec_Template cetc=new Create_Espec_Template(this,companyname);

		String json=cetc.get_J_Json(companyname, "espec_main.json" ,userid,this);

		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair temp=gson.fromJson(json,
				espec_crosshair.class);

		// copy the template's trailer sections into the e-spec, unless a screen shown before
		// (e.g. before a rotation or Up) has already added them
		boolean added=false;
		// OR over every section, so a single existing section of type "Trailer" is enough to skip
		// the copy.
		for(espec_Array_Class section : ec.getEspec_Array())
			added|=section.getSection_Type().equals("Trailer");
		// For example, a template with sections [Tractor, Trailer, Trailer] and an e-spec without
		// trailers gets both trailer sections appended in template order. If the e-spec already
		// has one trailer, nothing is added.
		for(int i=0;i<temp.getEspec_Array().size();i++)
		{
			if(temp.getEspec_Array().get(i).getSection_Type().equals("Trailer") && !added)
			{
				ec.getEspec_Array().add(temp.getEspec_Array().get(i));
			}

		}

		String espec_main = gson.toJson(ec);
		return espec_main;
	}

	@Override
	public void onClick(View v) 
	{

		// Only the clear button is wired to this listener. Resetting the user flag makes the
		// submit check fail until the user draws again.
		signature.setIsFillbyuser(false);
		signature.clearSignature(signature_layout.getWidth(),signature.getHeight());
		signature_layout.setDrawingCacheEnabled(true);

	}
	/**
	 * Reads the company template file line by line, sets the driver ID from the login preferences,
	 * and overwrites "especmain" with the result, so the next e-spec starts from the template.
	 */
	private void clear_espec_main_history()
	{
		SharedPreferences sp = getSharedPreferences("espec_main", Context.MODE_PRIVATE);

		SharedPreferences logininfo=getSharedPreferences("LoginInfo", MODE_PRIVATE);

		String espec_main_json=sp.getString("especmian", "");

		StringBuffer sb =new StringBuffer();

		String espec_main_path=logininfo.getString("companyname", "");

		File espec_main_file=new File(getFilesDir()+"/"+espec_main_path,"espec_main.json");

		// read the company's e-spec template file
		try
		{
			FileInputStream fis = new FileInputStream(espec_main_file);

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis,"UTF-8"));

			String line;

			while( ( line = bufferedReader.readLine() ) != null ) 
			{
				// readLine strips line endings, so a newline is appended again to keep the text
				// intact for Gson.
				sb.append(line).append("\n");
			}

			fis.close();

		}
		catch (FileNotFoundException e)
		{

			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{

			e.printStackTrace();
		}

		catch (IOException io)
		{
			io.printStackTrace();
		}

		espec_main_json=sb.toString();


		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(espec_main_json,
				espec_crosshair.class);
		// nothing read (file missing or empty): the stored espec is left as it is
		if(ec==null)
			return;
		ec.setDriver_Id(logininfo.getString("userid", ""));

		Log.d("driver id", ec.getDriver_Id());

		String update_json= gson.toJson(ec);
		// commit writes synchronously, so the stored e-spec is replaced before the next screen is
		// started.
		sp.edit().putString("especmain", update_json).commit();
	}

	public void store_note_and_signature()
	{

		SharedPreferences sp = getSharedPreferences("espec_main",
				MODE_PRIVATE);

		String espec_main = sp.getString("especmain", "");


		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(espec_main,
				espec_crosshair.class);
		// Uses the name set by the last store_image call, so store_image must run first.
		ec.setDriver_Signature(sign_name);

		ec.setNote(note_textview.getText().toString());




		String espec_json = gson.toJson(ec);


		// apply updates the in-memory preferences at once, so the reads that follow in the submit
		// handler already see the new note and signature name.
		sp.edit().putString("especmain", espec_json).apply();		
	}

	/**
	 * Saves the current panel bitmap as <userid>_<especid>.png; for example, user "42" with e-spec
	 * "7" gets 42_7.png under files/<company>/Driver/42/. An existing file is overwritten.
	 */
	public void store_image()
	{
		SharedPreferences logininfo=getSharedPreferences("LoginInfo", MODE_PRIVATE);
		company_name=logininfo.getString("companyname", "");
		String Especid="";

		Especid=getSharedPreferences("EspecID", MODE_PRIVATE).getString("especid", "");

		user_id=logininfo.getString("userid", "");

		String data=company_name+File.separator+"Driver"+File.separator+user_id+"/";

		String sign_name=user_id+"_"+Especid+".png";

		File full_espec_path=new File(getFilesDir()+"/"+data+sign_name);

		Bitmap signature_bitmap=signature.getImage();

		this.sign_name=sign_name;

		try 
		{
			// createNewFile throws when the parent directories do not exist; in that case
			// Sign_Full_Path keeps its previous value.
			if(!full_espec_path.exists())
				full_espec_path.createNewFile();
			Sign_Full_Path=full_espec_path.getAbsolutePath();

		} catch (IOException e1) 
		{

			e1.printStackTrace();
		}



		try {
			FileOutputStream out=new FileOutputStream(full_espec_path);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			signature_bitmap.compress(Bitmap.CompressFormat.PNG, 100,out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Walks every subsection of every section, plus the subsections of the first two
	 * fleet-specific truck entries, and adds each image path once. The signature path is added
	 * last. At least two fleet-specific entries must exist.
	 */
	public void get_Image_sd_card()
	{

		Log.d("Log.d Espec", "get Image From SDCARD");

		// collect every image referenced by the e-spec
		SharedPreferences sp = getSharedPreferences("espec_main", Context.MODE_PRIVATE);

		String espec_main_json=sp.getString("especmain", "");
		Gson gson = new GsonBuilder().setPrettyPrinting().create();

		espec_crosshair ec = gson.fromJson(espec_main_json,
				espec_crosshair.class);

		int i;
		for(i=0;i<ec.getEspec_Array().size();i++)
		{
			for(int j=0;j<ec.getEspec_Array().get(i).getSubsection_Array().size();j++)
			{
				for(String tmp:ec.getEspec_Array().get(i).getSubsection_Array().get(j).getImage())
				{

					if(!userClickImage.contains(tmp))
						userClickImage.add(tmp);
				}
			}

		}

		// A null subsection list on either fleet entry is skipped rather than walked.
		if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) 
		{
			for (int k = 0; k < ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size(); k++) 
			{
				for (String i2 : ec.getFleet_Specific_Truck().get(0).getSubsection_Array()
						.get(k).getImage()) 
				{
					if (!userClickImage.contains(i2))
						userClickImage.add(i2);

				}

			}
		}

		if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) 
		{
			for (int k = 0; k < ec.getFleet_Specific_Truck().get(1).getSubsection_Array().size(); k++)
			{
				for (String i2 : ec.getFleet_Specific_Truck().get(1).getSubsection_Array()
						.get(k).getImage()) 
				{
					if (!userClickImage.contains(i2))
						userClickImage.add(i2);

				}
			}
		}

// Add Signature to list

		if(!ec.getDriver_Signature().equals(""))
			if(!userClickImage.contains(Sign_Full_Path))
				userClickImage.add(Sign_Full_Path);


	}
	/**
	 * Parses the given JSON rather than rereading preferences, sets the end time and status, and
	 * stores the result.
	 */
	private void set_espec_end_dateAndSatisfact_status(String end_date,String json,String satisfactory_status)
	{
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(json,
				espec_crosshair.class);

		ec.setEnd_time(end_date);
		
		ec.setSetisfectory_Status(satisfactory_status);
		
		String update_json = gson.toJson(ec);

		SharedPreferences sp = getSharedPreferences("espec_main",
				MODE_PRIVATE);

		// The in-memory update from apply is what the following read at the template write picks
		// up.
		sp.edit().putString("especmain", update_json).apply();		
	}


	/**
	 * The value argument is only logged; the decision rests on whether the manager still holds any
	 * photo that failed to upload.
	 */
	@Override
	public void PhotoCompletionTotalStatus(long value) {

		Log.d("Espec", "All Image Upload Task Competed "+value);

		final PhotoUploadManager photoUploadManager=PhotoUploadManager.getInstance();

		if(photoUploadManager.getNotUploadedPhotoUrl().size()==0)
		{

			// if all images are uploaded then start Espec main Json upload task
			photoUploadManager.startUploadEspecJson(mEspec_json,getString(R.string.espec_insert_record),Note_Signature_activity.this);

			photoUploadManager.getNotUploadedPhotoUrl().clear();

		}
		else
		{

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Shows the time-out alert and keeps the failed list, so the next submit takes
					// the retry branch and resends only those photos.
					generateAlert(-1);
				}
			});
		}
	}


	@Override
	public void updateStatus(int status) 
	{
		// Only ESPEC_UPLOAD_SUCESS counts as success; every other status shows the time-out alert.
		if(status==UploadJson.ESPEC_UPLOAD_SUCESS)
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					generateAlert(HttpStatus.SC_OK);
					
				}
			});
		}
		else 
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					generateAlert(-1);
				}
			});
		}
	}

	/**
	 * Downloads a signature by its S3 key. It shows pb first, builds a presigned GET URL in the
	 * background, fetches and decodes the image, then draws it on the panel or shows an alert that
	 * closes the screen.
	 */
	class getImageServer extends AsyncTask<String, Void, InputStream>
	{
		/**
		 * Also returned to onPostExecute, where null is the failure signal.
		 */
		private InputStream stream;
		Bitmap bitmap=null;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			pb = custom_Diloag.show(Note_Signature_activity.this, "","", true, false,
					null);
		}

		private InputStream getHttpConnection(String urlString)
		{
			// This local shadows the field; doInBackground assigns the returned value to the
			// field.
			InputStream stream = null;

			HttpParams httpParameters = new BasicHttpParams();

			// Set the timeout in milliseconds until a connection is establishe
			int timeoutConnection = 600000; 
			// 600000 ms gives ten minutes to establish the connection.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 900000; 
			// 900000 ms allows fifteen minutes of waiting between incoming data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpUriRequest get = new HttpGet(urlString.toString());

			HttpResponse response;
			// Every failure ends with a null return; socket and connect time-outs are swallowed
			// without logging.
			try 
			{
				response = client.execute(get);

				HttpEntity entity = response.getEntity();
				try {
					stream=entity.getContent();
				} catch (IllegalStateException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

			} 
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (SocketException e)
			{
			} 
			catch(ConnectTimeoutException cte)
			{              
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			return stream;




		}
		@Override
		protected InputStream doInBackground(String... params)
		{
			// contain s3 client connection
			AmazonS3 s3client = mTransferManager.getAmazonS3Client();
			// The expiry is now plus 3,600,000 ms, so the URL works for one hour.
			Date expiration = new Date();
			long msec = expiration.getTime();
			msec += 1000 * 60 * 60; // 1 hour.
			expiration.setTime(msec);

			// Generate the presigned URL.  
			GeneratePresignedUrlRequest generatePresignedUrlRequest = 
                     new GeneratePresignedUrlRequest(getString(R.string.BUCKET_NAME), params[0]);
			generatePresignedUrlRequest.setMethod(HttpMethod.GET);

			generatePresignedUrlRequest.setExpiration(expiration);

			// The URL carries a signature derived from the transfer manager's credentials, so the
			// plain HTTP GET below needs no further authentication.
			URL url = s3client.generatePresignedUrl(generatePresignedUrlRequest); 

			Log.d("url into string", url.toString());

			// open the download stream for the signature
			stream=getHttpConnection(url.toString());

			// The stream only signals success; decoding happens here, so bitmap can still be null
			// for data that does not decode as an image.
			if(stream==null)
				return stream;
			else
			{
				// decode the downloaded signature
				bitmap = BitmapFactory.decodeStream(stream);
				return stream;
			}

		}

		@Override
		protected void onPostExecute(InputStream result)
		{

			super.onPostExecute(result);

			if(result != null) 
			{
				Log.d("signature", "signature downloaded");

				// A stream that fails to decode leaves the panel as it was, without an alert.
				if(bitmap!=null)
				{
					//set Signature when download task completed
					signature.setImage(bitmap, signature_layout.getWidth(),signature_layout.getHeight());
				}
			}
			else
			{

				AlertDialog alert = new AlertDialog.Builder(Note_Signature_activity.this).create();
				// Setting Dialog Title
				alert.setTitle("Connection Time Out");

				alert.setCancelable(false);
				// Setting Dialog Message
				alert.setMessage("Please Check Your Internet Connection");

				// Setting Icon to Dialog
				alert.setIcon(android.R.drawable.ic_dialog_alert);

				// Setting OK Button
				alert.setButton(DialogInterface.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener() 
				{

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						if(pb!=null)
							pb.dismiss();
						// Closes the read-only screen, since there is no signature to show.
						finish();
					}
				});

				alert.show();
			}



			// Runs in both branches, so on failure the alert remains visible while the progress
			// dialog is already gone.
			if(pb!=null)
				pb.dismiss();

		}


	}

}
