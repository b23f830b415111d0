/*
 * Lets the user pick a truck, a trailer or both for a pre-trip or post-trip inspection, then opens
 * Defect_Section with that unit's service details as extras. On every resume a background task
 * loads truck_status.json. It takes the network body, or the stored copy on a 304. It then builds
 * a terminal id-to-name map, chooses a terminal and fills the two prefix-filtered lists. The
 * chosen terminal id and the fleet sections of the picked truck and trailer are written into the
 * "especmain" JSON in the "espec_main" preferences. The lookups behind onNextClick use trucknumber
 * and trailernumber, which are set only after a load has finished.
 */
package com.veltevan.tespec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.adapter.tespec.Search_Trailor_Number_adapter;
import com.adapter.tespec.Search_Truck_Number_adapter;
import com.dialog.espec.custom_Diloag;
import com.evlebex.espec.BaseActivity;
import com.evlebex.espec.Create_Espec_Template;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.Fleet_Json_Class;
import com.jalrito.espec.espec_crosshair;
import com.jalrito.espec.fleet_Specific_Truck_class;
import com.jalrito.espec.truck_json_class;
import com.jalrito.espec.truck_json_class.terminal_array;
import com.jalrito.espec.truck_json_class.trailer_Number;
import com.jalrito.espec.truck_json_class.truck_Number;
import com.lorremex.espec.JasonParsing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Implements the popup listener so that a terminal picked from showPopUp arrives in
 * onMenuItemClick.
 */
public class SearchActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener{
	private EditText et, et2;
	Button button_next;
	ListitemDetail lid = null;
	/**
	 * Shared by both text watchers; it holds the length of whichever search field changed last.
	 */
	int textlength = 0;
	String user_click_trailorNumber = "";
	HttpResponse response = null;
	String maintenancestatus_trailer = "",maintenancestatus_truck = "";
	/**
	 * Fleet ids of the selected truck and trailer: 0 when no number matches, -1 when the lookup
	 * throws. setCompanySpecificQuestion matches fleet.json sections against them, so they must be
	 * set first.
	 */
	int fleetID = 0, trailer_fleetid = 0;
	/**
	 * Shown in onPreExecute and dismissed by onPostExecute or by one of its dialog buttons.
	 */
	private custom_Diloag progress;
	private String companyName;
	private String companyid = "";
	private String companyid_name = "";
	private String especType = "";
	private String especTypeJson = "";
	private String especId = "";
	private String trailer_service_notes = "", truck_service_notes = "";
	private String trailerservicedueon = "", truckservicedueon ="";
	private String truckserviceodometer = "";
	private String userId;
	private ListView lv, lv2;
	/**
	 * results holds trailer numbers shown in lv2, and results_truck holds truck numbers shown in
	 * lv. getUpdatedFleetList rebuilds both, and the search watchers refill them in place.
	 */
	private ArrayList<ListitemDetail> results = null;
	private ArrayList<ListitemDetail> results_truck = null;
	/**
	 * Sorted trailer numbers (listview_array) and truck numbers (listview_array2); these are the
	 * source lists that the et2 and et watchers filter.
	 */
	private ArrayList<String> listview_array = null;
	private ArrayList<String> listview_array2 = null;
	/**
	 * Text of the most recent truck_status.json, whether fetched or read from the stored copy.
	 */
	private String myjsonstring ="";
	private String select_trip = "";
	private String user_click_truckNumber = "";
	private String mechanicname_truck, mechanicname_trailer, servicealertstartdate_truck, servicealertstartdate_trailer;
	private ArrayList<truck_Number> trucknumber;
	private ArrayList<trailer_Number> trailernumber;
	/**
	 * Terminal id to terminal name, rebuilt on each successful load. The popup and onMenuItemClick
	 * read it.
	 */
	private HashMap<String,String> terminal = null;
	/**
	 * Parsed feed, kept so that a terminal change from the popup can refill the lists without a
	 * new request.
	 */
	private truck_json_class truckJsonClass = null;
	private String terminalid = "";
	private TextView terminal_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_act);
		terminal_textview = (TextView) findViewById(R.id.terminal_name);
		// The "Select_Trip" extra drives the title, the icons, the list contents and the next
		// screen, so the launching intent must carry it.
		getSupportActionBar().setTitle(getIntent().getExtras().getString("Select_Trip"));



		SharedPreferences sp = getSharedPreferences("LoginInfo",MODE_PRIVATE);
		
		// An absent companyid is stored here as the string "0".
		companyid = ""+sp.getInt("companyid", 0);	
		// Only "Pre-Trip" and "Post-Trip" set these codes; any other trip value leaves both as "".
		if((getIntent().getExtras().getString("Select_Trip")).equals("Pre-Trip")){
			
			companyid_name = "PR";
			especTypeJson = "Pre";
		}
		else if((getIntent().getExtras().getString("Select_Trip")).equals("Post-Trip")){
			
			companyid_name = "PS";
			especTypeJson = "Post";
		}

		button_next = (Button) findViewById(R.id.buttonNext);
		button_next.setClickable(true);
		
		lv = (ListView) findViewById(R.id.ListView01);
		et = (EditText) findViewById(R.id.EditText01);
		lv2 = (ListView) findViewById(R.id.ListView02);
		et2 = (EditText) findViewById(R.id.EditText02);
		// Only the truck list is set to single choice; the trailer list keeps its default mode.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		select_trip = getIntent().getExtras().getString("Select_Trip");
		// Chooses the unselected header icons; changeHeader later swaps in the highlighted ones.
		change_truck_according_trip();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_actionitem, menu);
        // The terminal action is hidden by default in the menu resource and shown only on this
        // screen.
        menu.findItem(R.id.action_terminal).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true; 
		switch (item.getItemId()) {
		case R.id.action_info:
			Intent it = new Intent(this,InformationAct.class);
			startActivity(it);
			break;
			
		case R.id.action_terminal:
			// The popup is anchored at the action's own view and lists the names from the current
			// terminal map.
			showPopUp(findViewById(R.id.action_terminal), terminal);
			break;
			
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
			}
		return returnValue;
	}
	 
	@Override
	protected void onRestart() {
		super.onRestart();
		button_next.setClickable(true);
		// With watchers attached, clearing fires them with empty text; a zero-length prefix
		// matches every entry, so both lists show everything again.
		et.setText("");
		et2.setText("");
		
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// A new task is created on each resume because an AsyncTask instance can execute only
		// once; this also refreshes the data when the user returns.
		backgroundProcessing bgp = new backgroundProcessing();
		bgp.execute();
		button_next.setClickable(true);
		
	}

	/**
	 * Called from doInBackground, so userId and companyName are set before the request and the
	 * preference keys use them. Missing values default to "user" and "cmp".
	 */
	public void set_company_info(Context context){

		SharedPreferences sp = context.getSharedPreferences("LoginInfo",MODE_PRIVATE);

		userId = sp.getString("userid", "user");
		companyName =  sp.getString("companyname", "cmp");
		
	}

	/**
	 * Pre-trip uses the plain icons; every other trip value uses the right-facing ones.
	 */
	public void change_truck_according_trip(){

		ImageView truck_image = (ImageView) findViewById(R.id.pre_trip_heading);
		ImageView trailor_image = (ImageView) findViewById(R.id.post_trip_heading_img);
		if((getIntent().getExtras().getString("Select_Trip")).equals("Pre-Trip")){

			truck_image.setImageResource(R.drawable.icon_truck_d);
			trailor_image.setImageResource(R.drawable.icon_truck_trailer_d);
		}
		else{
			
			truck_image.setImageResource(R.drawable.icon_rightsidetruck);
			trailor_image.setImageResource(R.drawable.icon_truck_trailor_right_d);
		}

	}

	/**
	 * An argument of 0 highlights the truck header and search box; any other value highlights the
	 * trailer side. The touch listeners and the header click listeners call it.
	 */
	public void changeHeader(int _pre_post){

		if(_pre_post == 0){

			LinearLayout header_pretrip = (LinearLayout) findViewById(R.id.pre_trp_header_layout); 
			ImageView truck_image = (ImageView) findViewById(R.id.pre_trip_heading);
			TextView truck_heading = (TextView) findViewById(R.id.Truck_Heading);
			truck_heading.setTextColor(Color.parseColor("#2a9bc8"));

			if((getIntent().getExtras().getString("Select_Trip")).equals("Pre-Trip")){

				truck_image.setImageResource(R.drawable.icon_truck_a);
			}
			else{
				
				truck_image.setImageResource(R.drawable.icon_rightsidetruck_a);
			}


			header_pretrip.setBackgroundResource(R.drawable.crosshair_ui_table_cell_a);	
			LinearLayout s_ll1 = (LinearLayout) findViewById(R.id.serach_ll1);
			s_ll1.setBackgroundResource(R.drawable.crosshair_ui_table_cell_search1_s);	

		}
		else {

			LinearLayout header_posttrip = (LinearLayout) findViewById(R.id.post_trip_heading);
			ImageView trailor_image = (ImageView) findViewById(R.id.post_trip_heading_img);
			TextView trailor_heading = (TextView) findViewById(R.id.Trailor_Heading);
			trailor_heading.setTextColor(Color.parseColor("#2a9bc8"));


			if((getIntent().getExtras().getString("Select_Trip")).equals("Pre-Trip")){

				trailor_image.setImageResource(R.drawable.icon_truck_trailer_a);
			}
			else{
				
				trailor_image.setImageResource(R.drawable.icon_truck_trailor_right_a);
			}

			header_posttrip.setBackgroundResource(R.drawable.crosshair_ui_table_cell_a);
			LinearLayout s_ll2 = (LinearLayout) findViewById(R.id.search_ll2);
			s_ll2.setBackgroundResource(R.drawable.crosshair_ui_table_cell_search1_s);

		}
	}


	/**
	 * Scans every truck, so the last match wins. It returns 0 when nothing matches, including an
	 * empty number. It returns -1 when the list is null or the id is not a plain integer; for
	 * example " 12" makes parseInt throw, giving -1.
	 */
	public int getFleetId(String truck_number){

		int fleet_id = 0;

		try {
			
			for(truck_json_class.truck_Number tn : trucknumber){

				if(tn.getNumber().equals(truck_number)){

					fleet_id = Integer.parseInt(tn.getFleet_iD());
				}
			}
		} catch (Exception e) {
			fleet_id=-1;
		}
		
		return fleet_id;
	}

	public void onNextClick(View view){	
		
		// Blocks repeat taps; the dialog's Ok button, onRestart, onResume and the end of a load
		// make it clickable again.
		view.setClickable(false);
		// The selected numbers come from preferences rather than from the lists. A missing
		// selection reads as "".
		user_click_trailorNumber = this.getBaseContext().getSharedPreferences("Trailor_number", MODE_PRIVATE).getString("trailor_number", "");
		user_click_truckNumber = this.getBaseContext().getSharedPreferences("Truck_number", MODE_PRIVATE).getString("truck_number", "");	
		// Only the truck number has newlines removed and is trimmed; the trailer number is
		// compared exactly as stored.
		user_click_truckNumber = user_click_truckNumber.replace("\n", "");
		user_click_truckNumber = user_click_truckNumber.trim();
		
		// The dialog appears only when both numbers are empty; one of them alone is enough to
		// continue.
		if(user_click_trailorNumber.equals("")&&user_click_truckNumber.equals("")){


			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SearchActivity.this);
			// set dialog message
			alertDialogBuilder.setTitle("Truck or Trailer Must Be Selected");

			alertDialogBuilder
			.setMessage("Please select any one truck number or trailer number or both numbers which you want to espec.")
			.setCancelable(false)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					button_next.setClickable(true);	

				}
			});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
		else {

			// All the lookups must run before setCompanySpecificQuestion, which reads fleetID and
			// trailer_fleetid to choose sections.
			fleetID = getFleetId(user_click_truckNumber);
			trailer_fleetid = getFleetTrailerId(user_click_trailorNumber);
			trailer_service_notes = getTrailerServiceNotes(user_click_trailorNumber);
			truck_service_notes = getTruckServiceNotes(user_click_truckNumber);
			trailerservicedueon = getTrailerServiceDueOn(user_click_trailorNumber);
			truckservicedueon = getTruckServiceDueOn(user_click_truckNumber);
			truckserviceodometer = getTruckOdometerDueOn(user_click_truckNumber);
			maintenancestatus_trailer = getMaintenancestatus_trailer(user_click_trailorNumber);
			maintenancestatus_truck = getMaintenancestatus_truck(user_click_truckNumber);
			servicealertstartdate_truck = getServiceAlertStartDateTruck(user_click_truckNumber);
			servicealertstartdate_trailer = getServiceAlertStartDateTrailer(user_click_trailorNumber);
			mechanicname_truck = getMechanicname_Truck(user_click_truckNumber);
			mechanicname_trailer = getMechanicname_Trailer(user_click_trailorNumber);
					
			setCompanySpecificQuestion();
			
			// The lookup results travel as extras, and the selected sections travel in the stored
			// especmain JSON.
			Intent intent = new Intent(SearchActivity.this,Defect_Section.class);
			intent.putExtra("Select_Trip", getIntent().getExtras().getString("Select_Trip"));
			intent.putExtra("truck_maintenanacestatus", maintenancestatus_truck);
			intent.putExtra("trailer_maintenanacestatus", maintenancestatus_trailer);
			intent.putExtra("truck_service_notes", truck_service_notes);
			intent.putExtra("trailer_service_notes",trailer_service_notes);
			intent.putExtra("trailer_service_dueon",trailerservicedueon);
			intent.putExtra("truck_service_dueon",truckservicedueon);
			intent.putExtra("truck_service_odometer",truckserviceodometer);
			intent.putExtra("servicealertstartdate_truck", servicealertstartdate_truck);
			intent.putExtra("servicealertstartdate_trailer", servicealertstartdate_trailer);
			intent.putExtra("mechanicname_truck", mechanicname_truck);
			intent.putExtra("mechanicname_trailer", mechanicname_trailer);
			startActivity(intent);

		}	
	}

	/**
	 * Each string lookup below writes the matching field and returns it, and the last match wins.
	 * With no match the field is "". On an exception, such as a null list, it becomes "NONE"; the
	 * service notes, due dates and odometer fall back to "" instead.
	 */
	private String getMechanicname_Trailer(String user_click_trailorNumber2) {

		mechanicname_trailer = "";
		try {
			
			for(trailer_Number tn : trailernumber){

				if(tn.getNumber().equals(user_click_trailorNumber2)){

					mechanicname_trailer = tn.getLastespecmechanic();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mechanicname_trailer = "NONE";
		}

		return mechanicname_trailer;
	}

	private String getMechanicname_Truck(String user_click_truckNumber2) {
		
		mechanicname_truck = "";
		try {
			
			for(truck_Number tn : trucknumber){

				if(tn.getNumber().equals(user_click_truckNumber2)){

					mechanicname_truck = tn.getLastespecmechanic();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mechanicname_truck = "NONE";
		}
		
		return mechanicname_truck;
	}

	private String getServiceAlertStartDateTrailer(
			String user_click_trailorNumber2) {
		
		servicealertstartdate_trailer = "";
		try {

			for(trailer_Number tn : trailernumber){

				if(tn.getNumber().equals(user_click_trailorNumber2)){

					servicealertstartdate_trailer = tn.getServicealertstartdate();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			servicealertstartdate_trailer = "NONE";
		}

		return servicealertstartdate_trailer;
	}

	private String getServiceAlertStartDateTruck(String user_click_truckNumber2) {
		
		servicealertstartdate_truck = "";
		try {
			
			for(truck_Number tn : trucknumber){

				if(tn.getNumber().equals(user_click_truckNumber2)){

					servicealertstartdate_truck = tn.getServicealertstartdate();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			servicealertstartdate_truck = "NONE";
		}

		return servicealertstartdate_truck;
	}

	private String getMaintenancestatus_truck(String user_click_truckNumber2) {

		maintenancestatus_truck = "";
		try {

			for(truck_Number tn : trucknumber){

				if(tn.getNumber().equals(user_click_truckNumber2)){

					maintenancestatus_truck = tn.getMaintenancestatus();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			maintenancestatus_truck = "NONE";
		}


		return maintenancestatus_truck;
	}

	private String getMaintenancestatus_trailer(
			String user_click_trailorNumber2) {

		maintenancestatus_trailer = "";
		try {

			for(trailer_Number tn : trailernumber){

				if(tn.getNumber().equals(user_click_trailorNumber2)){

					maintenancestatus_trailer = tn.getMaintenancestatus();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			maintenancestatus_trailer = "NONE";
		}

		return maintenancestatus_trailer;
	}

	private String getTruckOdometerDueOn(String user_click_truckNumber) {

		truckserviceodometer = "";
		try {

			for(truck_Number tn : trucknumber){

				if(tn.getNumber().equals(user_click_truckNumber)){

					truckserviceodometer = tn.getTruckserviceodometer();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			truckserviceodometer ="";
		}

		return truckserviceodometer;
	}

	private String getTruckServiceDueOn(String user_click_truckNumber) {

		truckservicedueon = "";
		try {

			for(truck_Number tn : trucknumber){

				if(tn.getNumber().equals(user_click_truckNumber)){

					truckservicedueon = tn.getTruckservicedueon();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			truckservicedueon = "";
		}

		return truckservicedueon;
	}

	private String getTrailerServiceDueOn(String user_click_trailorNumber) {

		trailerservicedueon = "";
		try {

			for(trailer_Number tn : trailernumber){

				if(tn.getNumber().equals(user_click_trailorNumber)){

					trailerservicedueon = tn.getTrailerservicedueon();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			trailerservicedueon = "";
		}

		return trailerservicedueon;
	}

	private String getTruckServiceNotes(String user_click_truckNumber) {

		truck_service_notes = "";
		try {

			for(truck_Number tn : trucknumber){

				if(tn.getNumber().equals(user_click_truckNumber)){

					truck_service_notes = tn.getTruckservicenotes();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			truck_service_notes="";

		}

		return truck_service_notes;
	}

	private String getTrailerServiceNotes(String user_click_trailorNumber) {

		trailer_service_notes = "";
		try {
			
			for(trailer_Number tn : trailernumber){

				if(tn.getNumber().equals(user_click_trailorNumber)){

					trailer_service_notes = tn.getTrailerservicenotes();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			trailer_service_notes="";

		}

		return trailer_service_notes;
	}

	/**
	 * Trailer counterpart of getFleetId: the last match wins, 0 means no match and -1 means the
	 * list was null or the id was not numeric.
	 */
	private int getFleetTrailerId(String user_click_trailorNumber) {

		int trailer_fleet_id = 0;

		try {
			for(trailer_Number tn : trailernumber){

				if(tn.getNumber().equals(user_click_trailorNumber)){

					trailer_fleet_id = Integer.parseInt(tn.getFleet_iD());
				}
			}
		} catch (Exception e) {
			trailer_fleet_id=-1;

		}

		return trailer_fleet_id;
	}

	// Index 0 of the fleet specific list holds the truck section, index 1 the trailer section.
	private void setCompanySpecificQuestion(){

		// Reads fleet.json for this company and user and the stored especmain JSON. Replaces the
		// sections of an earlier tap with a truck section and a trailer section, then stores the
		// result back.
		Create_Espec_Template cet = new Create_Espec_Template(SearchActivity.this, companyName, userId);
		String fleet_json = cet.get_J_Json(companyName, "fleet.json",userId,SearchActivity.this);
		Log.d("fleet json",fleet_json);
		Gson gson = new GsonBuilder().setPrettyPrinting().create();

		SharedPreferences sp_espec_js = getSharedPreferences("espec_main", Context.MODE_PRIVATE);
		String espec_json = sp_espec_js.getString("especmain", "");

		// When get_J_Json returns "204", no fleet data is used and the else branch stores two
		// empty sections.
		if(!(fleet_json.equals("204"))){

			Fleet_Json_Class fjc = gson.fromJson(fleet_json, Fleet_Json_Class.class);
			espec_crosshair ec = gson.fromJson(espec_json, espec_crosshair.class);
			// Emptying the list first makes the add(0) and add(1) below produce a list of exactly
			// two sections.
			ec.getFleet_Specific_Truck().clear();
			boolean flag = false;
			fleet_Specific_Truck_class fst = new fleet_Specific_Truck_class();

			for(int i = 0; i < fjc.getFleet_Array().size(); i++){


				// Ids are trimmed and stripped of newlines before parsing, so "7\n" matches
				// fleetID 7. A non-numeric id throws out of this method.
				if(Integer.parseInt((fjc.getFleet_Array().get(i).getId().trim().replace("\n", ""))) == fleetID){
					flag = true;

					fst.setID(""+fleetID);
					fst.setSection_name(fjc.getFleet_Array().get(i).getSection_name());
					fst.setSectionID(fjc.getFleet_Array().get(i).getSectionID());
					fst.setSubsection_Array(fjc.getFleet_Array().get(i).getSubsection_Array());
					ec.getFleet_Specific_Truck().add(0, fst);
					break;

				}
			}
			// An empty section still takes index 0, so the trailer section always lands at index
			// 1.
			if(!flag){
				ec.getFleet_Specific_Truck().add(0, fst);			
			}

			flag = false;
			fleet_Specific_Truck_class fst1 = new fleet_Specific_Truck_class();

			for(int i = 0; i < fjc.getFleet_Array().size(); i++){

				if(Integer.parseInt((fjc.getFleet_Array().get(i).getId().trim().replace("\n", ""))) == trailer_fleetid){
					flag = true;

					fst1.setID(""+trailer_fleetid);
					fst1.setSection_name(fjc.getFleet_Array().get(i).getSection_name());
					fst1.setSectionID(fjc.getFleet_Array().get(i).getSectionID());
					fst1.setSubsection_Array(fjc.getFleet_Array().get(i).getSubsection_Array());
					// Inserted at 1 after the truck section went to 0. The list was emptied first,
					// so it holds just this pair.
					ec.getFleet_Specific_Truck().add(1, fst1);
					break;

				}

			}
			if(!flag){
				ec.getFleet_Specific_Truck().add(1, fst1);				
			}

			espec_json = gson.toJson(ec);
			// get(1) is valid here because both inserts above always run.
			Log.d("fleet_size",ec.getFleet_Specific_Truck().size()+ec.getFleet_Specific_Truck().get(1).toString());
			// commit writes synchronously, so the stored JSON is updated before onNextClick starts
			// Defect_Section.
			sp_espec_js.edit().putString("especmain", espec_json).commit();
		}
		else {

			espec_crosshair ec = gson.fromJson(espec_json, espec_crosshair.class);
			ec.getFleet_Specific_Truck().clear();
			// Two blank sections keep the truck and trailer index positions even without fleet
			// data.
			ec.getFleet_Specific_Truck().add(0,new fleet_Specific_Truck_class());
			ec.getFleet_Specific_Truck().add(1,new fleet_Specific_Truck_class());
			espec_json = gson.toJson(ec);
			sp_espec_js.edit().putString("especmain", espec_json).commit();
			
		}
	}
	
	
	/**
	 * Loads truck_status.json off the main thread, then builds the terminal map and lists on the
	 * main thread. Returns "-1" when there is no response or an error status, otherwise the JSON
	 * text.
	 */
	public class backgroundProcessing extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up until onPostExecute or one of its dialogs dismisses it.
			progress = custom_Diloag.show(SearchActivity.this, "", "", true, false, null);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			Log.i("Backgorund", "BackGround Processing");
			// Runs before the request because createConnection_json needs companyName and userId.
			set_company_info(SearchActivity.this);
			JasonParsing jp = new JasonParsing();
			String trucknumberjson = getResources().getString(R.string.get_truck_json);
			HttpResponse response = jp.createConnection_json(trucknumberjson, companyName, userId, "truck_status.json",SearchActivity.this);
			
			// A null response or any status of 400 or above becomes "-1", which leads to the retry
			// dialog.
			if(response == null || response.getStatusLine().getStatusCode() >= 400){
				
				return "-1";
			}
			else if(response.getStatusLine().getStatusCode() != 304){
				
				myjsonstring = jp.getJSON(response);
				Create_Espec_Template cet = new Create_Espec_Template(SearchActivity.this, companyName);
				cet.Writing_json_to_template_file("truck_status.json", myjsonstring);
			}
			else {
				
				Create_Espec_Template cet = new Create_Espec_Template();
		    	myjsonstring = cet.get_J_Json(companyName, "truck_status.json",userId,SearchActivity.this);
				
			}
			
			return myjsonstring;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// A new map on each run keeps terminals from an earlier load from lingering.
			terminal = new HashMap<String,String>();
			
			// An empty result skips this branch and ends in the "No Truck Found" dialog.
			if(!(result.equals("-1"))&&!(result.equals(""))){		
			
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				truckJsonClass = gson.fromJson(result, truck_json_class.class);
				
				for(terminal_array truckjson : truckJsonClass.getTerminal_Array()){
					terminal.put(truckjson.getTerminal_Id(), truckjson.getTerminal_Name());
				}
				 if(!terminal.isEmpty()){
					 
					 // The terminal preference stores the name under the user id, so a remembered
					 // terminal is found by name and then mapped back to its id.
					 if(isTerminalIdAvaliable(userId)){
						 
						String terminalname = getTerminalNameToSharedPrefrences(userId);
						terminalid = getTerminalidFromTerminalName(terminal,terminalname);
						
						// The remembered name is used only if it still appears in the fresh map.
						if(terminal.containsValue(""+terminalname)){
							
							addTerminalIdIntoJson(terminalid);
							setTerminalNameTextView(terminalname);
						}
						else {
							
							// The fallback is the first value the HashMap yields, which has no
							// defined order. It is also saved as the user's terminal for the next
							// load.
							terminalname = terminal.values().iterator().next();
							terminalid = getTerminalidFromTerminalName(terminal, terminalname);
							addTerminalIdIntoJson(terminalid);
							setTerminalNameTextView(terminalname);
							addTerminalNameToSharedPrefrences(userId, terminalname);
							
						}
					}
					else {
						
						String	terminalname = terminal.values().iterator().next();
						terminalid = getTerminalidFromTerminalName(terminal, terminalname);
						addTerminalIdIntoJson(terminalid);
						setTerminalNameTextView(terminalname);
						addTerminalNameToSharedPrefrences(userId, terminalname);
					}
					 
					// These depend on the terminalid chosen above; an id missing from the feed
					// gives null lists, which getUpdatedFleetList turns into empty ones.
					trucknumber = getTerminalForTruck(terminalid, truckJsonClass);
					trailernumber = getTerminalForTrailer(terminalid, truckJsonClass);
					getUpdatedFleetList(trucknumber,trailernumber);
					
				// Touching the search box highlights the truck header. Returning false lets the
				// EditText still take focus and the cursor.
				et.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						changeHeader(0);
						return false;
					}
				});

				et.addTextChangedListener(new TextWatcher() {					

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

						// A case-insensitive prefix filter: typing "ab" keeps "AB12" and "ab3" but
						// not "xab".
						textlength=et.getText().length();
						results_truck.clear();

						for (int i = 0 ; i< listview_array2.size(); i++) {

							// Skips entries shorter than the typed text, so subSequence never goes
							// past an entry's end.
							if(textlength <= listview_array2.get(i).toString().length() )
							{

								if(et.getText().toString().equalsIgnoreCase( (String) listview_array2.get(i).toString().subSequence(0, textlength) )){

									lid = new ListitemDetail();
									lid.setName(listview_array2.get(i).toString());
									results_truck.add(lid);

								}

							}
						}
						// lv shows trucks, so this filters listview_array2 into results_truck.
						lv.setAdapter(new Search_Truck_Number_adapter(results_truck, SearchActivity.this));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});



				et2.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						changeHeader(1);
						return false;
					}
				});


				et2.addTextChangedListener(new TextWatcher() {					

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

						textlength=et2.getText().length();
						// Mirrors the truck watcher, filtering listview_array into results for the
						// trailer list.
						results.clear();

						for (int i = 0 ; i< listview_array.size(); i++) {

							if(textlength <= listview_array.get(i).toString().length() )
							{

								if(et2.getText().toString().equalsIgnoreCase( (String) listview_array.get(i).toString().subSequence(0, textlength) )){

									lid = new ListitemDetail();
									lid.setName(listview_array.get(i).toString());
									results.add(lid);

								}

							}


						}
						lv2.setAdapter(new Search_Trailor_Number_adapter(results, SearchActivity.this));

					}

					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});



				// Tapping either header highlights it, the same as touching its search field.
				findViewById(R.id.pre_trp_header_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changeHeader(0);
					}
				});


				findViewById(R.id.post_trip_heading).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changeHeader(1);
					}
				});
				 }
				// This runs for any parsed result, even when the map is empty and no lists or
				// listeners were set up.
				button_next.setClickable(true);		
				progress.dismiss();
			}
			else if(result.equals("-1")){
				
				AlertDialog.Builder alert = new AlertDialog.Builder(SearchActivity.this);

				alert.setTitle("Connection Time Out");
				alert.setMessage("Connection Time Out Would You like to retry?");
				alert.setCancelable(false);
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Dismisses the old dialog first; the new task's onPreExecute shows a
						// fresh one.
						button_next.setClickable(true);
						progress.dismiss();
						backgroundProcessing bgp = new backgroundProcessing();
						bgp.execute();
						
					}
				}).setNegativeButton("No",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						
						button_next.setClickable(true);
						progress.dismiss();
						// Declining a retry closes the screen.
						finish();
					}
				} );
				
				alert.show();
			}
			else {
				
				// Reached only for an empty result, since "-1" and non-empty text are handled
				// above.
				AlertDialog alert1 = new AlertDialog.Builder(SearchActivity.this).create();

				alert1.setTitle("No Truck Found");
				alert1.setMessage("Truck or Trailor Are Not Allocated For This user");
				alert1.setIcon(android.R.drawable.ic_dialog_info);
				alert1.setButton(AlertDialog.BUTTON_NEGATIVE,"OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						progress.dismiss();
					}
				});

				alert1.show();
			}
		}
	}
	/**
	 * Shows a placeholder item when the map is empty. Selecting it goes through onMenuItemClick,
	 * which ignores it.
	 */
	void showPopUp(View v, HashMap<String,String> terminal_data){
		
		// Items are added in the map's value order, and each item's title is the terminal name
		// that onMenuItemClick uses.
		PopupMenu menu = new PopupMenu(this, v);
		
		
		if(terminal_data.isEmpty()){
			
			menu.getMenu().add("no terminal are allocated for this user");
			
		}
		else{
			
			for(String s : terminal_data.values()){
				
				menu.getMenu().add(s);
			}
		}
		
		menu.setOnMenuItemClickListener(this);
		menu.show();
	}
	
	/**
	 * Returns the truck list of the first terminal whose id equals terminalid. It returns null
	 * when none matches or terminalid is null, because equals(null) is false.
	 */
	ArrayList<truck_json_class.truck_Number> getTerminalForTruck(String terminalid,truck_json_class truckJsonClass){
		
		for(terminal_array terminalArray : truckJsonClass.getTerminal_Array()){
			
			if(terminalArray.getTerminal_Id().equals(terminalid)){
				
				return terminalArray.getTruck_Number();
			}
		}
		return null;
	}
	
	/**
	 * Same search as getTerminalForTruck, returning that terminal's trailer list.
	 */
	ArrayList<truck_json_class.trailer_Number> getTerminalForTrailer(String terminalid,truck_json_class truckJsonClass){
		
		for(terminal_array terminalArray : truckJsonClass.getTerminal_Array()){
			
			if(terminalArray.getTerminal_Id().equals(terminalid)){
				
				return terminalArray.getTrailer_numbers();
			}
		}
		
		return null;
	}
@Override
public boolean onMenuItemClick(MenuItem menuItem) {
	
	// The placeholder of an empty map names no terminal, so picking it changes nothing.
	if(terminal.isEmpty()){
		return false;
	}
	// The item title is a terminal name, so the id is found by a reverse map lookup.
	String terminalname = menuItem.getTitle().toString();
	setTerminalNameTextView(terminalname);
	addTerminalNameToSharedPrefrences(userId, terminalname);
	terminalid = getTerminalidFromTerminalName(terminal,terminalname);
	trucknumber = getTerminalForTruck(terminalid, truckJsonClass);
	trailernumber = getTerminalForTrailer(terminalid, truckJsonClass);
	// The new terminal is saved to the preference and to especmain before the lists are rebuilt.
	addTerminalIdIntoJson(terminalid);
	getUpdatedFleetList(trucknumber,trailernumber);
	
	// Returns false even after handling the pick.
	return false;
}

/**
 * Stores the terminal name, not its id, keyed by user id; the id is derived again from the map on
 * each load.
 */
public void addTerminalNameToSharedPrefrences(String user, String terminalname){
	
	SharedPreferences spedit = getSharedPreferences("terminalid", MODE_PRIVATE);
	spedit.edit().putString(user, terminalname).commit();
}

public String getTerminalNameToSharedPrefrences(String user){
	
	SharedPreferences spedit = getSharedPreferences("terminalid", MODE_PRIVATE);
	return spedit.getString(user, "");
}

/**
 * True whenever any name was stored for this user, even if that terminal has since left the feed;
 * onPostExecute checks that separately.
 */
public boolean isTerminalIdAvaliable(String user){
	
	SharedPreferences spedit = getSharedPreferences("terminalid", MODE_PRIVATE);
	return spedit.contains(user);
}

/**
 * Returns the id of the first entry whose name matches, or null when none does. If two terminals
 * share a name, HashMap order decides which id is returned.
 */
private String getTerminalidFromTerminalName(HashMap<String,String> map, String terminalname){
	
	for(Map.Entry<String, String> entry : map.entrySet()){
		
		if(terminalname.equals(entry.getValue())){
			
			return entry.getKey();
		}
	}
	return null;
}

/**
 * A read-modify-write of especmain that changes only the terminal id. setCompanySpecificQuestion
 * later rewrites the same object, so the id is kept.
 */
private  void addTerminalIdIntoJson(String terminalid){
	
	SharedPreferences sp_espec_js = getSharedPreferences("espec_main", Context.MODE_PRIVATE);
	String espec_json = sp_espec_js.getString("especmain", "");
	Gson gson = new GsonBuilder().setPrettyPrinting().create();
	espec_crosshair ec = gson.fromJson(espec_json, espec_crosshair.class);
	ec.setTerminal_Id(terminalid);
	sp_espec_js.edit().putString("especmain", gson.toJson(ec)).commit();
}

private void setTerminalNameTextView(String terminalname){
	
	terminal_textview.setText(terminalname);
}

private void getUpdatedFleetList(ArrayList<truck_Number> trucknumber,ArrayList<trailer_Number> trailernumber){
	
	listview_array = new ArrayList<String>();
	listview_array2 = new ArrayList<String>();

	if (trailernumber != null){


		// Pre-trip and post-trip add the same numbers; any other trip value leaves both lists
		// empty.
		if((select_trip).equals("Pre-Trip")){

			
			for(trailer_Number tn : trailernumber){

				listview_array.add(tn.getNumber());

			} 			
		}


		if((select_trip).equals("Post-Trip")){

			for(trailer_Number tn : trailernumber){

				listview_array.add(tn.getNumber());
			}
		}

	}


	if (trucknumber != null){

		if((select_trip).equals("Pre-Trip")){

			for(truck_Number tn : trucknumber){

				listview_array2.add(tn.getNumber());
			}
		} 

		if((select_trip).equals("Post-Trip")){

			
			for(truck_Number tn : trucknumber){

				listview_array2.add(tn.getNumber());

			}
		}
	} 

	// New result lists are created here, and the watchers clear and refill these same objects.
	results = new ArrayList<ListitemDetail>();

	if(listview_array!=null){
		
		// A plain String sort, so "T10" comes before "T9".
		Collections.sort(listview_array);
		
		for (String tmp : listview_array) {

			lid = new ListitemDetail();
			lid.setName(tmp);
			results.add(lid);
		}
	}

	results_truck = new ArrayList<ListitemDetail>();

	if(listview_array2!=null){
		
		Collections.sort(listview_array2);
		
		for (String tmp2 : listview_array2) {
			lid = new ListitemDetail();
			lid.setName(tmp2);
			results_truck.add(lid);
		}
	}

	// Trucks (results_truck) go to lv and trailers (results) to lv2, matching the watchers on et
	// and et2.
	lv.setAdapter(new Search_Truck_Number_adapter(results_truck, this));
	lv2.setAdapter(new Search_Trailor_Number_adapter(results, this));
}


}
