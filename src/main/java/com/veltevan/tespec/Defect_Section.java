/*
 * Shows the defects already recorded for the selected truck and trailer, asks the driver to sign
 * and certify them, and then sends the certification. onCreate reads login data and service dates
 * from preferences and the intent, and builds the signature pad. onResume reads the selected
 * vehicle numbers and posts a request; a non-null reply fills the expandable list, enables
 * certifying and may raise service-due alerts. Certifying saves the signature as a PNG, posts a
 * JSON built from the fetched reply, stores the returned id, then uploads the PNG to S3 before
 * opening the odometer screen. The certify button's clickable flag, progress_dialog, parameters
 * and defectsection are shared across these steps.
 */
package com.veltevan.tespec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.adapter.tespec.truck_defect_expandableview;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dialog.espec.custom_Diloag;
import com.evlebex.espec.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.defect_section;
import com.jalrito.espec.espec_crosshair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the click listener for the panel toggles, clear, yes-certify and no-certify buttons, so
 * onClick dispatches on the view id.
 */
public class Defect_Section extends BaseActivity implements View.OnClickListener {
LinearLayout hidden_panel=null;
RelativeLayout main_parent=null,signature_viewgroup=null;
ImageButton hidden_panel_down=null, hidden_panel_up=null;
/**
 * Created when the driver taps yes-certify and dismissed after a successful upload or by the
 * network alert's OK button; the error listener checks whether it is showing to tell a
 * certification failure from a list-load failure.
 */
custom_Diloag progress_dialog=null;

/**
 * Drawing view whose user-filled flag decides whether certification may start.
 */
sign signature=null;

private RequestQueue requestqueue;
/**
 * Replaced by startRequest, then cleared and refilled with the single json entry by
 * sendSignServer, so the certify path needs a list request to have been built first.
 */
HashMap<String, String> parameters;
String trucknumber="",trailernumber="";
ExpandableListView truck_defect_expandableview=null,trailer_defect_expandableview=null;
truck_defect_expandableview truck_expandable_adapter=null;
/**
 * Holds truck defects followed by trailer defects in one list; the adapter gets both counts to
 * know where the truck part ends.
 */
ArrayList<Object> merge_alldata=null;
private Button clear_sign=null,noCertify=null,yesCertify=null;
/**
 * Last non-null server reply; setValueToJson writes the certification fields into it and
 * serializes it. It stays null until the first successful load.
 */
private defect_section defectsection=null;
/**
 * Set to "Both", "Trailer" or "Truck" in onResume; when both numbers are empty it keeps its
 * earlier value.
 */
String especfor;
private String driverid="";
 /**
  * Pair set from the Select_Trip extra: "PR"/"Pre" for a pre-trip, "PS"/"Post" otherwise; the
  * short code goes into the certification JSON and the long one into the saved main JSON.
  */
 private  String especTypeMainJson,espectype;
 private TransferManager mTransferManager;
 private Upload mUpload;
 GsonBuilder gsonbuilder;
private String companyid="0";
private ProgressBar increment_progress=null;
 /**
  * Service dates arrive as "yyyy-MM-dd" strings from the intent; "0000-00-00" means no date is
  * set.
  */
 private String mechanicname_truck,mechanicname_trailer,truckservicedueon,trailerservicedueon,truckserviceodometer;

private String final_json;

private String servicealertstartdate_trailer,servicealertstartdate_truck;
private String truck_service_notes="",trailer_service_notes="";
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.actionbar_actionitem, menu);
    return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
    // The info item opens InformationAct; every path still returns the superclass result.
    case R.id.action_info:
        Intent it=new Intent(Defect_Section.this,InformationAct.class);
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
    setContentView(R.layout.activity_defect__section);
	getSupportActionBar().setTitle("Previous Defects");   
    
	/*************initialize view*************/
	hidden_panel=(LinearLayout)findViewById(R.id.hidden_panel);
	
	hidden_panel_up=(ImageButton)findViewById(R.id.button_sign_upview);
	hidden_panel_down=(ImageButton)findViewById(R.id.button_sign_downview);
	signature_viewgroup=(RelativeLayout)findViewById(R.id.signature_view_hiddenpanel);
	
	truck_defect_expandableview=(ExpandableListView)findViewById(R.id.truck_defect_expandableview);
	
	clear_sign=(Button)findViewById(R.id.clear_signature_button);
	clear_sign.setOnClickListener(this);
	
	
	noCertify=(Button)findViewById(R.id.no_certify);
	noCertify.setOnClickListener(this);
	
	yesCertify=(Button)findViewById(R.id.yes_certify);
	yesCertify.setOnClickListener(this);
	
	merge_alldata=new ArrayList<Object>();
	
	hidden_panel_up.setOnClickListener(this);
	hidden_panel_down.setOnClickListener(this);
	
	increment_progress=(ProgressBar)findViewById(R.id.progress_for_defectsection);
	  
	// companyid is stored as an int and turned into a string for the request parameters, giving
	// "0" when absent; userid names the signature file and fills the JSON driver field.
	SharedPreferences sp1=getSharedPreferences("LoginInfo", MODE_PRIVATE);
	/***************get driver id**************/
	driverid=sp1.getString("userid", "");
	companyid=String.valueOf(sp1.getInt("companyid", 0));
	/***********************************read service information passed with the intent*************************************/
	
	if (getIntent().getExtras()!=null) {
		
		truck_service_notes=getIntent().getExtras().getString("truck_service_notes");
		trailer_service_notes=getIntent().getExtras().getString("trailer_service_notes");
		
		trailerservicedueon=getIntent().getExtras().getString("trailer_service_dueon");
		truckservicedueon=getIntent().getExtras().getString("truck_service_dueon");
		truckserviceodometer=getIntent().getExtras().getString("truck_service_odometer");
		servicealertstartdate_trailer=getIntent().getExtras().getString("servicealertstartdate_trailer");
		servicealertstartdate_truck=getIntent().getExtras().getString("servicealertstartdate_truck");
		
		Log.e("seraltstrtdate_trailer", "startalert"+servicealertstartdate_trailer+" ");
		Log.e("seralertstartdate_truck", "startalert"+servicealertstartdate_truck+" ");
		Log.e("truckservicedueon",truckservicedueon+" ");
		Log.e("trailerservicedueon",trailerservicedueon+" ");
		
		// Any Select_Trip value other than "Pre-Trip" is treated as a post-trip inspection.
		if (getIntent().getExtras().getString("Select_Trip").equals("Pre-Trip")) {
			espectype="PR";
			especTypeMainJson="Pre";
		}
		
		else {
			espectype="PS";
			especTypeMainJson="Post";
		}
	}
	
	// Built in code and added to fill its container; the fill flag starts false so the driver must
	// draw before certifying.
	signature=new sign(getApplicationContext(),null);
	    signature.setIsFillbyuser(false);
		signature.setBackgroundColor(Color.WHITE);
		signature_viewgroup.addView(signature,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
}

@Override
protected void onDestroy() {
	super.onDestroy();
	if (requestqueue != null) {
		requestqueue.stop();
	}
}

@Override
public void onBackPressed() {

	// The filter accepts every request, so all pending calls are cancelled and Volley delivers no
	// reply to this screen once it closes.
	requestqueue.cancelAll(new RequestQueue.RequestFilter() {

		@Override
		public boolean apply(Request<?> request) {
			return true;
		}
	});
	
	super.onBackPressed();
}
/***********for make a request on server****************/

   @Override
	protected void onResume() {
		super.onResume();
		
		// The bar stays visible until a non-null reply arrives; the error paths do not hide it.
		increment_progress.setVisibility(View.VISIBLE);
		
		SharedPreferences trailerno=getSharedPreferences("Trailor_number", MODE_PRIVATE);
		trailernumber=trailerno.getString("trailor_number", "");
		
	    SharedPreferences truckno=getSharedPreferences("Truck_number", MODE_PRIVATE);
		trucknumber=truckno.getString("truck_number", "");
		
		// Example: truck "T1" with an empty trailer gives especfor "Truck"; both set gives "Both";
		// both empty matches no branch.
		Log.d("selected truck trailer"," truck "+trucknumber + " trailer "+trailernumber);
		
		/***********for hit a request at server************/
		
		if(!trailernumber.equals("") && !trucknumber.equals("")) 
		 {
			 //both list
		     especfor= "Both";
		  }				
		 else if(!trailernumber.equals("") && trucknumber.equals(""))
		{ 
			//trailer
			especfor = "Trailer";
		} 		
		 else if(!trucknumber.equals("") && trailernumber.equals("")){
			 //truck only
			 especfor = "Truck";
		 }
		
		// A new request is made on every resume, so coming back to this screen reloads the defect
		// list. The queue is made once and stopped in onDestroy.
		if (requestqueue == null) {
			requestqueue = Volley.newRequestQueue(this);
		}
		startRequest(especfor,trucknumber,trailernumber);
		
	   
 }
    
	private void startRequest(final String especfor, final String trucknumber,
			final String trailernumber) {
		
       // Certifying is blocked until a non-null list reply arrives; the success listener and the
       // OK buttons of the service and network alerts turn it back on.
       yesCertify.setClickable(false);

          parameters = new HashMap<String, String>();
	    /***************add parameters********************/
		
		parameters.put("especfor",especfor);
		parameters.put("trucknumber",trucknumber);
		parameters.put("trailernumber",trailernumber);
		parameters.put("companyid",companyid);
		
		// Posts the four parameters to the defect URL and parses the reply into defect_section,
		// passing no extra headers.
		GsonRequest<defect_section> gsonrequest = new GsonRequest<defect_section>(parameters,
	                Request.Method.POST,getString(R.string.espec_defect_json_url),defect_section.class, null, createSuccessListener(),
	                createErrorListener());
		 
		 int socketTimeout = 30000;//30 seconds
	    // With one retry and a multiplier of 1, the first attempt waits 30000 ms and the retry
	    // waits 30000 + 30000 × 1 = 60000 ms before the error listener runs.
	    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
	    gsonrequest.setRetryPolicy(policy);
	    
	    // Uses the queue onResume creates before calling this method.
	    requestqueue.add(gsonrequest);
	   
	   
	}

/***********************success listener for the certified json**************************************/
	private Response.Listener<String> createSuccessListenerForImage(final File image_file){
		// The plain-text reply to the certification post is taken as the new espec id.
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("response",response);
				// Merges the id, vehicle numbers and "Pre"/"Post" type into the saved main JSON
				// before the image upload starts.
				addnumber_in_json(response,trucknumber,trailernumber,especTypeMainJson);
				SharedPreferences espec_id=getSharedPreferences("EspecID",MODE_PRIVATE);
				espec_id.edit().putString("especid", response).apply();
				Log.d("Defect_Section", image_file.exists()+" full path "+image_file.getAbsolutePath());
				// The upload runs off the UI thread; its result decides between moving on and
				// showing the network alert.
				new sendSign().execute(image_file);
			}
		};
	}
	
	/***********************success listener for defect**************************************/
	private Response.Listener<defect_section> createSuccessListener() {
		return new Response.Listener<defect_section>(){
		   
			// Kept on the listener object, so each reply overwrites both values before they are
			// used.
			private String truck_maintancestatus="",trailer_maintancestatus="";
			@Override
			public void onResponse(defect_section response) {
				// A null reply leaves certifying disabled and the progress bar showing.
				if (response!=null) {
					yesCertify.setClickable(true);
					merge_alldata.clear();
					// Truck defects must be added before trailer defects, matching the counts
					// passed to the adapter.
					merge_alldata.addAll(response.getTruck_defect());
					merge_alldata.addAll(response.getTrailer_defect());
					
					defectsection=response;
					
					mechanicname_truck=response.getTruck_mechanicid();
					mechanicname_trailer=response.getTrailer_mechanicid();
					
					truck_maintancestatus=response.getTruck_last_status();
					trailer_maintancestatus=response.getTrailer_last_status();
					
					// Maps status codes to text, e.g. "NRSOP" becomes "Needs Repair, Safe to
					// Operate"; a code not listed is shown as received.
					if(truck_maintancestatus.equals("SOP")){
						truck_maintancestatus="Safe to Operate";
					}else if(truck_maintancestatus.equals("NRSOP")){
						truck_maintancestatus="Needs Repair, Safe to Operate";
					}else if(truck_maintancestatus.equals("UNOP")){
						truck_maintancestatus="Unsafe to Operate";
					}else if(truck_maintancestatus.equals("MO")){
						truck_maintancestatus="Manual Override";
					}
					
					if(trailer_maintancestatus.equals("SOP")){
						trailer_maintancestatus="Safe to Operate";
					}else if(trailer_maintancestatus.equals("NRSOP")){
						trailer_maintancestatus="Needs Repair, Safe to Operate";
					}else if(trailer_maintancestatus.equals("UNOP")){
						trailer_maintancestatus="Unsafe to Operate";
					}else if(trailer_maintancestatus.equals("MO")){
						trailer_maintancestatus="Manual Override";
					}
					
					truck_expandable_adapter=new truck_defect_expandableview(truck_maintancestatus,trailer_maintancestatus,Defect_Section.this, Defect_Section.this, merge_alldata, response.getTruck_defect().size(), response.getTrailer_defect().size(),trucknumber,trailernumber,mechanicname_truck,mechanicname_trailer);
				truck_defect_expandableview.setAdapter(truck_expandable_adapter);
				
				/*********hide progress*********/
				increment_progress.setVisibility(View.GONE);
				
				// Which due-date checks run follows the selected numbers: both set runs the
				// trailer check then the truck check; one set runs only its own.
				if (!trucknumber.equals("") && !trailernumber.equals("")) {
					
					display_two_alert(truck_service_notes,trailer_service_notes);
					
				}

				else if (!trucknumber.equals("")) {
					try {
						serviceDueForTruck(truck_service_notes);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				} else if (!trailernumber.equals("")) {
					serviceDueForTrailer(trailer_service_notes);
				}
				
				}
			}
		};
	}

	/*********************compare todate with start date and truck and trailer due date**********************/
	protected void display_two_alert(String truck_service_notes,
			String trailer_service_notes) {
		
		// The trailer dialog is created before the truck dialog, so both can be open at once.
		serviceDueForTrailer(trailer_service_notes);
		
		try {
			serviceDueForTruck(truck_service_notes);
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		
	}
	
		   
		  

	/**
	 * Shows the trailer alert when today falls inside the inclusive window from the alert start
	 * date to the due date, or, with no start date, only on the due day itself; no due date means
	 * no alert. Example: start three days before the due date alerts on each of those four days.
	 * The result is false on every path and the alert reads its text from the field.
	 */
	protected boolean serviceDueForTrailer(String trailer_service_notes) {
		
		Calendar currentdate=Calendar.getInstance();
		currentdate.setTime(new Date());
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		
		Calendar trailer_due_date=Calendar.getInstance(),trailer_start_date=Calendar.getInstance();
		
		Calendar current_date=Calendar.getInstance();
		  try {
		// Formatting and re-parsing drops the time of day, so today compares as midnight;
		// otherwise on the due day the current time would be later than the parsed due date and
		// fail the upper bound.
		current_date.setTime(sdf.parse(sdf.format(new Date())));
		} catch (ParseException e2) {
		e2.printStackTrace();
		}
		
		if (!trailerservicedueon.equals("0000-00-00")) {
			
			try {
				// On a parse failure the calendar keeps the moment it was created at, and the
				// check goes on with that value.
				trailer_due_date.setTime(sdf.parse(trailerservicedueon));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// Without a start date the date strings are compared directly, which works because
			// both use the "yyyy-MM-dd" pattern.
			if (!servicealertstartdate_trailer.equals("0000-00-00")) {
				
				try {
					trailer_start_date.setTime(sdf.parse(servicealertstartdate_trailer));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				if (current_date.getTimeInMillis()>=trailer_start_date.getTimeInMillis() && current_date.getTimeInMillis()<=trailer_due_date.getTimeInMillis()) {
					
					
					generate_alert_trailer();
					
				}
				
				
			}else {

				if (trailerservicedueon.equals(sdf.format(new Date()))){
					generate_alert_trailer();
				}
				
			}
		}
		return false;
		
		
	}

	/**
	 * Same window and due-day rules as serviceDueForTrailer, applied to the truck dates and
	 * generate_alert.
	 */
	private boolean serviceDueForTruck(String truck_service_notes) throws ParseException {
		Calendar currentdate=Calendar.getInstance();
		currentdate.setTime(new Date());
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		  
       Calendar truck_due_date=Calendar.getInstance(),truck_start_date=Calendar.getInstance();
	
		
		Calendar current_date=Calendar.getInstance();
		  try {
		current_date.setTime(sdf.parse(sdf.format(new Date())));
		} catch (ParseException e2) {
		e2.printStackTrace();
		}
		
		if (!truckservicedueon.equals("0000-00-00")) {
			
			try {
				truck_due_date.setTime(sdf.parse(truckservicedueon));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			if (!servicealertstartdate_truck.equals("0000-00-00")) {
				
				try {
					truck_start_date.setTime(sdf.parse(servicealertstartdate_truck));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				if (current_date.getTimeInMillis()>=truck_start_date.getTimeInMillis() && current_date.getTimeInMillis()<=truck_due_date.getTimeInMillis()
						) {
					
					
					
					generate_alert();
					
				}
				
				
			}else {

				if (truckservicedueon.equals(sdf.format(new Date()))){
					generate_alert();
				}
				
			}
		}
		return false;
	
			
	}

	/***********************error listener for connection***************************/
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// A response with an HTTP status is logged; when it answers the certification post,
				// the network alert closes the wait dialog and lets the user certify again. No
				// response at all (timeout or no connection) shows a dialog whose only button closes
				// the screen.
				if(error.networkResponse != null) {
	                Log.d("error",""+error.networkResponse.statusCode);
	                if (progress_dialog != null && progress_dialog.isShowing()) {
	                	creatAlerteDialog();
	                }
	            }else {
	            	
	            	cretae_retry_dialog();
	            	
	            }
			}};
	}
	
	/**
	 * The dialog cannot be cancelled, so its one button, which closes the screen, is the only way
	 * out.
	 */
	private void cretae_retry_dialog() {
		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		alert.setTitle("Connection Time Out");
		alert.setMessage("Network Problem! please Check Your Internet Connection");
		alert.setCancelable(false);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.setNegativeButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				finish();
				
			}
		});
		alert.show();
	}
	
	/**************************************************************************************/
	

	private void generate_alert_trailer() {
		
		// Non-cancelable alert whose OK re-enables certifying; empty trailer notes fall back to a
		// fixed message, otherwise the notes are shown.
		AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
	 	   	 
      
        alertDialogBuilder.setTitle("Attention for trailer !!");
        if (trailer_service_notes.equals("")) {
        	
             alertDialogBuilder.setMessage("Your trailer needs to go in maintenanace")
           .setCancelable(false)
           .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
             	  yesCertify.setClickable(true);
             	  
                 
               }
             }); 
           AlertDialog alertDialog=alertDialogBuilder.create();
           alertDialog.show();
             
       
	  
			
		}else {
			
		alertDialogBuilder.setMessage(trailer_service_notes)
        .setCancelable(false)
        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	yesCertify.setClickable(true);
                
            }
          }); 
        AlertDialog alertDialog=alertDialogBuilder.create();
        
        if(!alertDialog.isShowing()){
		alertDialog.show();
        }
		}

	}
	
	/**
	 * Truck counterpart of generate_alert_trailer, using truck_service_notes for the text.
	 */
	void generate_alert() {
		
		AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
   	 
        
	  alertDialogBuilder.setTitle("Attention for truck!!");
	  
	 if (truck_service_notes.equals("")) {
		 
          alertDialogBuilder.setMessage("Your truck needs to go in maintenanace")
         .setCancelable(false)
         .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
          	  yesCertify.setClickable(true);
          	  
             
           }
         }); 
         AlertDialog alertDialog=alertDialogBuilder.create();
           alertDialog.show();
          
       
		  
			
		}else {
			
			  alertDialogBuilder.setMessage(truck_service_notes)
             .setCancelable(false)
             .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                	 
                	 yesCertify.setClickable(true);
                     
                 }
               }); 
             AlertDialog alertDialog=alertDialogBuilder.create();
             alertDialog.show();
		}

	}
  /**
   * Toggles the signature panel from its current visibility: opening hides the up button and
   * slides the panel in, closing slides it out and shows the up button again.
   */
  public void slideUpDown() {
	if(!isPanelShown()){
		 /**
		  * "Up" control disappears,
		  * slide panel and its content is displayed.
		  */
		hidden_panel_up.setVisibility(View.GONE);
		Animation bottomUp = AnimationUtils.loadAnimation(this,
				R.anim.bottom_up);
		hidden_panel.startAnimation(bottomUp);
		hidden_panel.setVisibility(View.VISIBLE);
	}else{
		/** 
		 * slide panel and its content hidden,
		 * "Up" control displayed again.
		 * */
		Animation bottomDown = AnimationUtils.loadAnimation(this,
				R.anim.up_down);
		
		hidden_panel.startAnimation(bottomDown);
		hidden_panel.setVisibility(View.GONE);	
		hidden_panel_up.setVisibility(View.VISIBLE);
		
	}
	
   }


	private boolean isPanelShown() {
		return hidden_panel.getVisibility() == View.VISIBLE;
	}

   @Override
public void onClick(View v) {
		
		// Both panel buttons call the same toggle, which decides direction from the panel's
		// visibility.
		if (v.getId() == R.id.button_sign_upview) {
		   slideUpDown();
		} else 	if(v.getId()==R.id.button_sign_downview){
			slideUpDown();
		}else
		if (v.getId() == R.id.clear_signature_button) {
			// Clearing is given the container's current size so the blank pad matches the visible
			// area.
			if(signature!=null)
					signature.clearSignature(signature_viewgroup.getWidth(),signature_viewgroup.getHeight());	
			
			     // Resetting the flag means a cleared pad blocks certification until the driver
			     // signs again.
			     signature.setIsFillbyuser(false);
		  }else
		  if (v.getId() == R.id.yes_certify) {
			  
		
			  // Order matters: the wait dialog is shown first, the file is created so its name can
			  // go into the JSON, then the image is written and the JSON posted.
			  if (signature.getIsFillbyuser()) {
				  	   			  
					progress_dialog=custom_Diloag.show(this, "", "",true,false,null);
					
					// The file name becomes certify_sign in the JSON and is also the S3 key used
					// by sendSign, linking the record to the uploaded image.
					File file=createFileForImage();
					final_json= setValueToJson(file.getName(),companyid,driverid,especfor,espectype);
					String url=getResources().getString(R.string.espec_send_image);
					String	second_url=getResources().getString(R.string.defect_json_decode);
					
					sendSignServer(file,url,final_json,second_url);
			  }else{
			      	// Without a signature only an information dialog appears; its OK just closes
			      	// it.
			      	AlertDialog alert=new AlertDialog.Builder(this).create();
			      	alert.setTitle("Signature");
			      	alert.setCancelable(false);
			      	alert.setMessage("Signature is Required to Send E-spec");
			      	alert.setIcon(android.R.drawable.ic_dialog_info);
			      	alert.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "OK",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			      	alert.show();
			  }			  
	      }else if (v.getId() == R.id.no_certify) {
			  
	    	  // Declining certification simply closes the screen.
	    	  finish();
	    	  
	    	  }
}

   /**
    * Writes the certification fields and a current timestamp into the fetched reply and returns it
    * as pretty-printed JSON; if no reply has arrived, Gson serializes null as the text "null".
    */
   public String setValueToJson(String certify_signname,String companyid,String driver,String especfor,String espectype) {
	    
	   GsonBuilder gsonbuilder=new GsonBuilder();
       gsonbuilder.setPrettyPrinting();  
       Gson gson=gsonbuilder.create();
       
       if (defectsection!=null) {

    	   defectsection.setCertify_sign(certify_signname);
    	   defectsection.setCertify_status("Certified");
    	   defectsection.setCompanyid(companyid);
    	   defectsection.setDriver(driver);
    	   defectsection.setEspecfor(especfor);
    	   defectsection.setEspectype(espectype);
      	   
      	   String currentdate = DateFormat.format("yyyy-MM-dd kk:mm:ss", Calendar.getInstance().getTimeInMillis()).toString();
      	   defectsection.setCreationdatetime(currentdate);
		   
       }
		String json=gson.toJson(defectsection);
		return json;

}



/*******
 * Create a new file for save image on device
 * *******/
private File createFileForImage(){
	
	Calendar cal=Calendar.getInstance();
	// Name is driver id, underscore, current epoch milliseconds and ".png", e.g. driver "12" gives
	// "12_<millis>.png", so repeated certifications get distinct files.
	String signname=driverid+"_"+cal.getTimeInMillis()+".png";
	// Stored in the app's private files directory.
	File file=new File(getFilesDir()+"/"+signname);

	// If creation fails the error is only logged; the FileOutputStream in sendSignServer creates
	// the file when it opens it.
	if (!file.exists()){
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	return file;
}

/************Save the signature image and send the json to server with Volley********/

private void sendSignServer(File image_file,String url, String final_json, String second_url){
	
	// The pad's bitmap is written as PNG before the post, so the file is complete when the upload
	// later reads it; PNG is lossless, so the quality argument has no effect.
	Bitmap bmp=signature.getImage();
	try {
		FileOutputStream out=new FileOutputStream(image_file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	
	RequestQueue queue=requestqueue;

	/**clear cache**/
	 queue.getCache().clear();
     parameters.clear();
		
	parameters.put("json",final_json);
	        
	// The success listener is bound to this image file so the upload that follows its reply sends
	// the same file.
	VolleySendString sendjson=new VolleySendString(parameters,second_url,createErrorListener(),createSuccessListenerForImage(image_file),final_json);
        
     queue.add(sendjson);     
	
}


  /**
   * Reads the saved main JSON from the espec_main preferences, sets the vehicle numbers, espec id
   * and type, and writes it back; commit saves synchronously, so the data is stored before the
   * upload starts.
   */
  public void addnumber_in_json(String especID,String truckno,String trailorno,String especType){
	 		SharedPreferences sp_espec_js=getSharedPreferences("espec_main",MODE_PRIVATE);
	 		String espec_json=sp_espec_js.getString("especmain", "");
	 		
	 		Gson gson = new GsonBuilder().setPrettyPrinting().create();
			espec_crosshair ec=gson.fromJson(espec_json, espec_crosshair.class);
			ec.setTruck_Number(truckno);
			ec.setTrailor_Number(trailorno);
			ec.setEspec_Id(especID);
			ec.setEspec_Type(especType);
			sp_espec_js.edit().putString("especmain", gson.toJson(ec)).commit();
  }
   
	/**********************AsyncTask class for upload images to cloud********************/

	public  class sendSign extends AsyncTask<File, Void, Boolean> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.d("onPostExecute", "onPostExecute Called");
			try {
				// On success opens OdoMeterActivity with the trip type, truck notes and odometer,
				// then closes the wait dialog; on failure the network alert lets the driver
				// certify again.
				if (result) {
					Log.d("Result", " Image Uploaded ");
					
					Intent intent=new Intent(getBaseContext(),OdoMeterActivity.class);
					
					// Reads Select_Trip from the extras this screen was started with.
					intent.putExtra("Select_Trip", getIntent().getExtras().getString("Select_Trip"));
					intent.putExtra("truck_service_notes", truck_service_notes);
					intent.putExtra("truck_service_odometer",truckserviceodometer );
					startActivity(intent);
					progress_dialog.dismiss();
					
					 
				} else {				
					creatAlerteDialog();
				}
				} catch (Exception e) {
					e.printStackTrace();
			}
		

		}

		@SuppressWarnings("deprecation")
		@Override
		protected Boolean doInBackground(File... params) {
			// A new credentials provider and TransferManager are made for each upload; the manager
			// is kept in the field.
			CognitoCachingCredentialsProvider credentialsProvider=new CognitoCachingCredentialsProvider(Defect_Section.this,"us-east-1:00000000-0000-0000-0000-000000000000",Regions.US_EAST_1);
			mTransferManager = new TransferManager(credentialsProvider);
			
			if (params[0] != null){
				Log.d("Defect_Section", "file contain bucket name is "+getString(R.string.BUCKET_NAME) + " name "+params[0].getName());
			}
			// The bucket name is lower-cased with a fixed locale since S3 bucket names are lower
			// case; the object key is the file name sent in the JSON.
			PutObjectRequest putObjectRequest = new PutObjectRequest(getString(R.string.BUCKET_NAME).toLowerCase(Locale.US), params[0].getName(), params[0]);
			try {
				Upload upload = mTransferManager.upload(putObjectRequest);
				// Blocks this background thread until the transfer finishes; shutdownNow runs on
				// both paths, and any exception makes the task return false.
				upload.waitForCompletion();				
				mTransferManager.shutdownNow();
			} catch (Exception e) {
				e.printStackTrace();
				mTransferManager.shutdownNow();
				return false;
			}
			return true;
		}

		
	}

	/**
	 * Non-cancelable alert whose OK dismisses the wait dialog and re-enables certifying; both
	 * callers reach it only after a certify tap, once progress_dialog has been created.
	 */
	public void creatAlerteDialog() {
		
		AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
	 	   	 
  
		  alertDialogBuilder.setTitle("Network Problem");
		  alertDialogBuilder.setMessage("Please Check Your Internet Connection.")
	     .setCancelable(false)
	     .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int id) {
	        	 progress_dialog.dismiss();
	        	 yesCertify.setClickable(true);
	          
	          }
	        }); 
	      AlertDialog alertDialog=alertDialogBuilder.create();
	        alertDialog.show();
		
	}	
}
