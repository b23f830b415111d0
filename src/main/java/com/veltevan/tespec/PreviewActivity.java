/*
 * Shows the espec for review before final submission: an expandable list of sections that have
 * subsections marked RED, a Satisfactory/Unsatisfactory toggle, and a submit button. All data is
 * read from the espec JSON under "especmain" in the "espec_main" preferences. Sections come from
 * the espec array, and the Company Specific group comes from fleet-specific slots 0 and 1. Submit
 * runs check_validataion_final_espec and opens Note_Signature_activity with the toggle text only
 * when no subsection has an empty status. The toggle text is saved in onPause and restored in
 * onResume when it reads Unsatisfactory.
 */
package com.veltevan.tespec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.adapter.tespec.expandable_listview_adapter;
import com.bean.espec.Defect_Bean_For_Espec_Section;
import com.evlebex.espec.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_Array_Class;
import com.jalrito.espec.espec_crosshair;
import com.jalrito.espec.fleet_Specific_Truck_class;
import com.jalrito.espec.subsection_Array_class;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {
	private ExpandableListView elv=null;
	/**
	 * Section names from the getData extra; entry i must line up with entry i of the espec array
	 * for validation to check the right section.
	 */
	private ArrayList<String> alldata=null;
	private Button preview_status_button=null;
	private Button espec_final_submit_button=null;
	/**
	 * Set to true by validation when at least one subsection still has an empty status.
	 */
	private Boolean total_espec_check=false;
	
    // sets total_espec_check when any subsection still has no status, clears it otherwise
    public void check_validataion_final_espec(){
    	// Reset first so that an earlier failed check does not block a later one.
    	total_espec_check=false;
    	SharedPreferences sp=getSharedPreferences("espec_main", MODE_PRIVATE);
    	String espec_main=sp.getString("especmain", "");
    	Gson gson=new GsonBuilder().setPrettyPrinting().create();
    	espec_crosshair ec=gson.fromJson(espec_main, espec_crosshair.class);
    	// The loop walks alldata, not the espec array, so the espec array must have an entry at
    	// every index whose name is not Company Specific.
    	for(int i=0;i<alldata.size();i++){
    		if(!alldata.get(i).equals("Company Specific")){
	    		for(int j=0;j<ec.getEspec_Array().get(i).getSubsection_Array().size();j++){
	    			// Only an empty status counts as incomplete; any other value, RED included,
	    			// passes.
	    			if(ec.getEspec_Array().get(i).getSubsection_Array().get(j).getStatus().equals("")){
	    				total_espec_check=true;
	    				Log.d("remaining status", ec.getEspec_Array().get(i).getSubsection_Array().get(j).getSub_Title());
	    			}
	    		}
    		}
    		else{
    			// A null subsection list marks an unused company-specific slot, which is skipped;
    			// slots 0 and 1 must both exist.
    			if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null){
    			for(int k=0;k<ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size();k++){
    				
    				if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(k).getStatus().equals("")){
    					total_espec_check=true;
    					Log.d("remaining status", ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(k).getSub_Title());
    				}
    			}
    		}
    			if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null){
    			for(int k=0;k<ec.getFleet_Specific_Truck().get(1).getSubsection_Array().size();k++){
    				
    				if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(k).getStatus().equals("")){
    					total_espec_check=true;
    					Log.d("remaining status", ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(k).getSub_Title());
    				}
    			}
    	  }
    	}
    }
    
 }
	/**
	 * Normal icons, looked up by sectionID minus 1: sectionID 1 gives index 0, and sectionID 10
	 * gives the last entry, icon_cs.
	 */
	private Integer[] imgId = {
			R.drawable.icon_frontunderhood_normal,
			R.drawable.icon_insidecab_normal,
			R.drawable.icon_leftsidetruck_normal,
			R.drawable.icon_reartruck_normal,
			R.drawable.icon_rightsidetruck,
			R.drawable.icon_fronttrailer_normal,
			R.drawable.icon_leftsidetrailer_normal,
			R.drawable.icon_reartrailer_normal,
			R.drawable.icon_rightsidetrailer_normal, 
			R.drawable.icon_cs, };

	/**
	 * Active icons in the same order as imgId, so one index picks the matching pair.
	 */
	private Integer[] HimgeID = {
			R.drawable.icon_frontunderhood_h, R.drawable.icon_insidecab_h,
			R.drawable.icon_leftsidetruck_h, R.drawable.icon_reartruck_h,
			R.drawable.icon_rightsidetruck_a, R.drawable.icon_fronttrailer_h,
			R.drawable.icon_leftsidetrailer_h, R.drawable.icon_reartrailer_h,
			R.drawable.icon_rightsidetrailer_h, R.drawable.icon_cs_a };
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
		default:
			break;
		}
		// The info item starts its activity and still returns the superclass result.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the toggle text so the chosen result survives leaving the screen, for example
		// going to the signature screen and back.
		SharedPreferences sp=getSharedPreferences("espec_status_button_state", MODE_PRIVATE);
		sp.edit().putString("espec_status_state", preview_status_button.getText().toString()).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp=getSharedPreferences("espec_status_button_state", MODE_PRIVATE);
	       espec_final_submit_button.setClickable(true);
	       // Only Unsatisfactory is restored; any other saved value leaves the text and the green
	       // colour set up in onCreate.
	       if(sp.getString("espec_status_state", "").equals("Unsatisfactory")){
	    	   preview_status_button.setText("Unsatisfactory");
	    	   preview_status_button.setTextColor(Color.parseColor("#E37A7A"));
	       }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_screen_layout);
		// getExtras must not be null here; the list sets the order in which validation checks the
		// sections.
		alldata=getIntent().getExtras().getStringArrayList("getData");
		getSupportActionBar().setTitle("Review");
		preview_status_button=(Button)findViewById(R.id.Status_button);
		preview_status_button.setTextColor(Color.parseColor("#59E96B"));
		espec_final_submit_button=(Button)findViewById(R.id.espec_final_Submit_Button);
		elv=(ExpandableListView)findViewById(R.id.expandableListView1);
		 // The defect groups are built once, so later status changes show only when the activity
		 // is created again.
		 ArrayList<Defect_Bean_For_Espec_Section> all_data=getTotalView();
		 elv.setAdapter(new expandable_listview_adapter(this, this, all_data));
		 espec_final_submit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				check_validataion_final_espec();
				if(!total_espec_check){
				Intent it=new Intent(PreviewActivity.this,Note_Signature_activity.class);
				// The toggle's current text is passed on as the overall result of the espec.
				it.putExtra("statisfactory_status", preview_status_button.getText().toString());
				startActivity(it);
				
				}
				else{
					AlertDialog alert=new AlertDialog.Builder(PreviewActivity.this).create();
					alert.setTitle("Incomplete Espec");
					alert.setCancelable(false);
					alert.setMessage("Complete All Sections Before Continuing");
					alert.setIcon(android.R.drawable.ic_dialog_alert);
				
					alert.setButton(DialogInterface.BUTTON_NEGATIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									espec_final_submit_button.setClickable(true);
									
								}
							});
					alert.show();
				}
				
			}
		});
				preview_status_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap flips between the two labels and their colours; any text other
						// than Satisfactory switches to Satisfactory.
						if (preview_status_button.getText().equals("Satisfactory")) {
							preview_status_button.setText("Unsatisfactory");
							preview_status_button.setTextColor(Color.parseColor("#E37A7A"));
						} else {
							preview_status_button.setText("Satisfactory");
							preview_status_button.setTextColor(Color.parseColor("#59E96B"));
						}
					}
				});
	}

	// collects the subsections marked RED, grouped by section
	public ArrayList<Defect_Bean_For_Espec_Section> getTotalView(){
		// Counts the RED subsections of the current section; it is zeroed after a group is added,
		// and a section without defects leaves it at zero.
		int count=0;
		SharedPreferences sp=getSharedPreferences("espec_main", MODE_PRIVATE);
		String espec_main=sp.getString("especmain", "");
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		Defect_Bean_For_Espec_Section tmp = null;
		ArrayList<Defect_Bean_For_Espec_Section> bean=new ArrayList<Defect_Bean_For_Espec_Section>();
		espec_crosshair ec=gson.fromJson(espec_main, espec_crosshair.class);
		for(int i=0;i<ec.getEspec_Array().size();i++){
			ArrayList<String> defect_child_string=new ArrayList<String>();
			for(int j=0;j<ec.getEspec_Array().get(i).getSubsection_Array().size();j++){
				// Only the exact status RED counts as a defect.
				if(ec.getEspec_Array().get(i).getSubsection_Array().get(j).getStatus().equals("RED")){
					count++;
					defect_child_string.add(ec.getEspec_Array().get(i).getSubsection_Array().get(j).getSub_Title());
				}
			}
			// Sections with no RED subsection get no group, so the list is empty when nothing is
			// defective.
			if(count!=0){
				tmp=new Defect_Bean_For_Espec_Section();
				tmp.setDefect_sectionName(ec.getEspec_Array().get(i).getSection_Name());
				// The sectionID is trimmed and stripped of newlines before parsing; for example,
				// sectionID 3 picks imgId[2]. A non-numeric id throws NumberFormatException, and
				// an id outside 1 to 10 is out of bounds.
				tmp.setDefect_iconDrawable(imgId[Integer.parseInt(ec.getEspec_Array().get(i).getSectionID().trim().replace("\n", ""))-1]);
				tmp.setDefect_iconDrawable_Active(HimgeID[Integer.parseInt(ec.getEspec_Array().get(i).getSectionID().trim().replace("\n", ""))-1]);
				tmp.setTotalChild(count);
				tmp.setChild_defetc_section(defect_child_string);
				bean.add(tmp);
			    count=0;
			}
		}
		// Both company-specific slots merge into one Company Specific group with a fixed icon
		// pair.
		ArrayList<String> defect_child_string=new ArrayList<String>();
		count=0;
		// A null subsection list marks an unused slot; slots 0 and 1 must both exist in the list.
		if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array()!=null){
			for(int k=0;k<ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size();k++){
				
				if(ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(k).getStatus().equals("RED")){
					count++;
					defect_child_string.add(ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(k).getSub_Title());
				}
			}
		}
		if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array()!=null){
			for(int k=0;k<ec.getFleet_Specific_Truck().get(1).getSubsection_Array().size();k++){
				
				if(ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(k).getStatus().equals("RED")){
					count++;
					defect_child_string.add(ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(k).getSub_Title());
				}
			}
		}
		// For example, two RED items in slot 0 and one in slot 1 give a group with TotalChild 3,
		// with the children listed in slot order.
		if(count!=0){
			tmp=new Defect_Bean_For_Espec_Section();
			tmp.setDefect_sectionName("Company Specific");
			tmp.setDefect_iconDrawable(R.drawable.icon_cs);
			tmp.setDefect_iconDrawable_Active(R.drawable.icon_cs_a);
			tmp.setTotalChild(count);
			tmp.setChild_defetc_section(defect_child_string);
			bean.add(tmp);
		}	
		return bean;
	}
}
