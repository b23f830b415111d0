/*
 * Shows the inspection sections of a stored vehicle record as a list, each row carrying a
 * completion percentage and a red flag, and may warn that the truck is due for service. On
 * creation the record is read as JSON from shared preferences and its section list may be replaced
 * from a template. Sections of the other vehicle type are dropped when the truck or trailer number
 * is blank, and the reduced record is written back. A background task then calls getSearchList,
 * which re-reads that stored record and so sees the filtered sections, and builds rows into the
 * shared result field; onRestart repeats this to refresh the adapter.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.dialog.espec.custom_Diloag;
import com.evlebex.espec.BaseActivity;
import com.evlebex.espec.Create_Espec_Template;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_Array_Class;
import com.jalrito.espec.espec_crosshair;
import com.jalrito.espec.fleet_Specific_Truck_class;
import com.jalrito.espec.subsection_Array_class;

import java.util.ArrayList;

/**
 * The activity is its own click listener; onClick opens the same information screen as the action
 * bar item.
 */
public class SelecttruckSectionActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Progress dialog shown while the background task builds rows; created in onPreExecute and
	 * dismissed in onPostExecute.
	 */
	custom_Diloag progressbar = null;

	ListitemDetail detail;
	ArrayList<String> section_name = null;
	/**
	 * Rows being built; getSearchList appends to this field and returns it, so a caller must
	 * assign a fresh list before each call.
	 */
	ArrayList<ListitemDetail> result = null;
	/**
	 * Sections kept when the trailer number is blank; filled once in onCreate and then set as the
	 * record's section list.
	 */
	ArrayList<espec_Array_Class> truck_only = new ArrayList();
	/**
	 * Completion percentage per section, in section order, with the pooled company-specific value
	 * appended last; rebuilt on each getSearchList call.
	 */
	ArrayList<Integer> status_per = null;

	/**
	 * Set only after the first background run finishes.
	 */
	listAdepterClass lac = null;

	ListView lv = null;

	/**
	 * Sections kept when the truck number is blank, that is every section whose type is not Truck.
	 */
	ArrayList<espec_Array_Class> trailer_only = new ArrayList();
	/**
	 * Application object whose history flag decides whether the template is loaded and whether the
	 * service alert is checked.
	 */
	private GlobalApplicationHistory history = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionbar_actionitem, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the info action is handled here; every item is still passed to the superclass
		// afterwards.
		switch (item.getItemId()) {
		case R.id.action_info:
			Intent it = new Intent(this, InformationAct.class);
			startActivity(it);
			break;
		default:
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	protected void onRestart() {

		super.onRestart();

		// Reset before the call so the rebuilt rows replace, rather than extend, the ones already
		// shown.
		result = new ArrayList();

		result = getSearchList();

		// lac is null until the first background task completes, so an earlier restart changes
		// nothing on screen.
		if (lac != null) {

			lac.update_adapter(result);

			lv.setAdapter(lac);

		}
	};

	/**
	 * Builds the list rows from the record stored under especmain, as saved by onCreate. Per
	 * section it counts answered subsections for a percentage and raises a flag when any is RED;
	 * all company-specific entries are pooled into one extra percentage and flag. Rows then pair
	 * each listed section with its values by index, followed by one or two company-specific rows.
	 * Runs on a background thread from doInBackground and on the main thread from onRestart.
	 */
	public ArrayList<ListitemDetail> getSearchList() {

		SharedPreferences sp_main = getSharedPreferences("espec_main", MODE_PRIVATE);
		String espec_main_josn = sp_main.getString("especmain", "");
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		espec_crosshair ec = gson.fromJson(espec_main_josn,
				espec_crosshair.class);

		// fetching the trailor number
		SharedPreferences sp = getBaseContext().getSharedPreferences(
				"Trailor_number", MODE_PRIVATE);
		// Trailer number with surrounding whitespace and embedded newlines removed; it is also
		// stored in the Trailor_number preferences.
		String user_click_trailorNumber = ec.getTrailor_Number().trim()
				.replace("\n", "");
		Log.e("trailor no", user_click_trailorNumber);
		sp.edit().putString("trailor_number", user_click_trailorNumber).commit();

		ArrayList<Integer> status_off_espec = new ArrayList();

		int red_or_green = -1;
		status_per = new ArrayList();
		int question_attender = 0;

		// getting total section here
		for (int i = 0; i < ec.getEspec_Array().size(); i++) {
			// getting total question here
			int total_question = ec.getEspec_Array().get(i)
					.getSubsection_Array().size();

			// A subsection counts as answered when its status is not empty; any answered RED
			// status sets this section's flag to 1.
			for (int j = 0; j < total_question; j++) {
				if (ec.getEspec_Array().get(i).getSubsection_Array().get(j)
						.getStatus().equals("")) {
				}

				else {
					if (ec.getEspec_Array().get(i).getSubsection_Array().get(j)
							.getStatus().equals("RED")) {

						red_or_green = 1;

					}

					question_attender++;
				}
			}

			// Example: 3 of 4 subsections answered gives 75.0, stored as 75; 2 of 3 gives 66.66
			// and truncates to 66. A section with no subsections gives 0/0, which is NaN as a
			// float and becomes 0 through intValue.
			Float per = ((float) (question_attender) / (float) total_question) * 100.0f;

			status_per.add(per.intValue());
			status_off_espec.add(red_or_green);

			// Counters reset so each section's flag and percentage cover only its own subsections.
			red_or_green = 0;

			question_attender = 0;

		}

		// now we looking for fleet specific array

		red_or_green = 0;
		question_attender = 0;
		int total_question = 0;

		// All company-specific entries are pooled, so one percentage and one flag cover them
		// together; an entry with a null subsection array adds nothing to the totals.
		for (fleet_Specific_Truck_class fleet_class : ec.getFleet_Specific_Truck()) {
			if (fleet_class.getSubsection_Array() != null) {
				total_question += fleet_class.getSubsection_Array().size();

				for (int j = 0; j < fleet_class.getSubsection_Array().size(); j++) {
					if (fleet_class.getSubsection_Array().get(j).getStatus()
							.equals("")) {
					}

					else {
						if (fleet_class.getSubsection_Array().get(j)
								.getStatus().equals("RED")) {

							red_or_green = 1;

						}

						question_attender++;
					}
				}
			}

		}

		// With no subsections in any entry this is the same 0/0 case and the stored percentage is
		// 0.
		Float per = ((float) (question_attender) / (float) total_question) * 100.0f;
		Log.i("percentage", per + "");

		// Appended after the per-section values, so its index equals the section count.
		status_per.add(per.intValue());
		status_off_espec.add(red_or_green);

		// i outlives the section loops; afterwards it indexes the fleet
		// specific entry of status_per and status_off_espec
		int i;

		// now if the trailor number is not blank the we will display both
		// section truck and trailer
		if (!user_click_trailorNumber.equals("")) {
			// With a trailer number every section is listed, and the loop leaves i at the section
			// count.
			for (i = 0; i < ec.getEspec_Array().size(); i++) {
				ListitemDetail item_details = new ListitemDetail();
				item_details
						.setName(ec.getEspec_Array().get(i).getSection_Name());
				// The trimmed section ID must parse as an integer; it serves as the row's image
				// value and, as a string, its section ID.
				item_details.setImage(Integer.parseInt(ec.getEspec_Array()
						.get(i).getSectionID().trim().replace("\n", "")));
				item_details.setStatus_espec(status_per.get(i));
				item_details.setRed_or_green(status_off_espec.get(i));
				String id_get = ec.getEspec_Array().get(i).getSectionID()
						.trim().replace("\n", "");
				item_details.setSection_id(id_get);
				result.add(item_details);

			}
			// Needs at least two company-specific entries. When both have subsections only the
			// first gets a row; otherwise each entry that has subsections gets its own row. Every
			// such row shows the same pooled percentage and flag.
			if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null
					&& ec.getFleet_Specific_Truck().get(1)
							.getSubsection_Array() != null) {

				if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {

					ListitemDetail item_details = new ListitemDetail();
					item_details.setName("Company Specific");
					// Unlike the section IDs, this value is parsed without trimming, so it must
					// already be a bare integer.
					item_details.setImage(Integer.parseInt(ec
							.getFleet_Specific_Truck().get(0).getSectionID()));
					item_details.setStatus_espec(status_per.get(i));
					item_details.setRed_or_green(status_off_espec.get(i));
					String id_get = ec.getFleet_Specific_Truck().get(0)
							.getID();

					item_details.setSection_id(id_get);

					result.add(item_details);

				}
			} else {

				if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {

					ListitemDetail item_details = new ListitemDetail();
					item_details.setName("Company Specific");
					item_details.setImage(Integer.parseInt(ec
							.getFleet_Specific_Truck().get(0).getSectionID()));
					item_details.setStatus_espec(status_per.get(i));
					item_details.setRed_or_green(status_off_espec.get(i));
					String id_get = ec.getFleet_Specific_Truck().get(0)
							.getID();

					item_details.setSection_id(id_get);

					result.add(item_details);

				}

				if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {

					ListitemDetail item_details = new ListitemDetail();
					item_details.setName("Company Specific");
					item_details.setImage(Integer.parseInt(ec
							.getFleet_Specific_Truck().get(1).getSectionID()));
					item_details.setStatus_espec(status_per.get(i));
					item_details.setRed_or_green(status_off_espec.get(i));
					String id_get = ec.getFleet_Specific_Truck().get(1)
							.getID();

					item_details.setSection_id(id_get);

					result.add(item_details);

				}
			}

		} else {
			for (i = 0; i < ec.getEspec_Array().size(); i++) {
				// Trailer sections are skipped, but i still walks the whole section list, so
				// status_per.get(i) stays aligned with the section at i.
				if (!(ec.getEspec_Array().get(i).getSection_Type()
						.equals("Trailer"))) {
					// this will execute only truck specific
					ListitemDetail item_details = new ListitemDetail();
					item_details.setName(ec.getEspec_Array().get(i)
							.getSection_Name());
					item_details.setImage(Integer.parseInt(ec.getEspec_Array()
							.get(i).getSectionID().trim().replace("\n", "")));
					item_details.setStatus_espec(status_per.get(i));
					item_details.setRed_or_green(status_off_espec.get(i));
					String id_get = ec.getEspec_Array().get(i).getSectionID()
							.trim().replace("\n", "");
					item_details.setSection_id(id_get);
					result.add(item_details);

				}

			}

			// Same company-specific row choice as in the trailer branch above.
			if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null
					&& ec.getFleet_Specific_Truck().get(1)
							.getSubsection_Array() != null) {

				if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {

					ListitemDetail item_details = new ListitemDetail();
					item_details.setName("Company Specific");
					item_details.setImage(Integer.parseInt(ec
							.getFleet_Specific_Truck().get(0).getSectionID()));
					item_details.setStatus_espec(status_per.get(i));
					item_details.setRed_or_green(status_off_espec.get(i));
					String id_get = ec.getFleet_Specific_Truck().get(0)
							.getID();

					item_details.setSection_id(id_get);

					result.add(item_details);

				}
			} else {

				if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {

					ListitemDetail item_details = new ListitemDetail();
					item_details.setName("Company Specific");
					item_details.setImage(Integer.parseInt(ec
							.getFleet_Specific_Truck().get(0).getSectionID()));
					item_details.setStatus_espec(status_per.get(i));
					item_details.setRed_or_green(status_off_espec.get(i));
					String id_get = ec.getFleet_Specific_Truck().get(0)
							.getID();

					item_details.setSection_id(id_get);

					result.add(item_details);

				}

				if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {

					ListitemDetail item_details = new ListitemDetail();
					item_details.setName("Company Specific");
					item_details.setImage(Integer.parseInt(ec
							.getFleet_Specific_Truck().get(1).getSectionID()));
					item_details.setStatus_espec(status_per.get(i));
					item_details.setRed_or_green(status_off_espec.get(i));
					String id_get = ec.getFleet_Specific_Truck().get(1)
							.getID();

					item_details.setSection_id(id_get);

					result.add(item_details);

				}
			}

		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_truck_act);
		lv = (ListView) findViewById(R.id.sectionlistView1);
		getSupportActionBar().setTitle("Select Truck Section");

		SharedPreferences sp_main = getSharedPreferences("espec_main", MODE_PRIVATE);
		String espec_main_josn = sp_main.getString("especmain", "");
		Log.d("espec_main_josn", espec_main_josn);
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		// Gson returns null for an empty string, so a record must already be stored under
		// especmain before this screen starts.
		espec_crosshair ec = gson.fromJson(espec_main_josn,
				espec_crosshair.class);

		// getting trailor and truck number here
		String user_click_trailorNumber = ec.getTrailor_Number().trim()
				.replace("\n", "");
		String user_click_truckNumber = ec.getTruck_Number().trim()
				.replace("\n", "");

		history = (GlobalApplicationHistory) getApplicationContext();

		// When the history flag is false the section list is taken from the template before
		// filtering.
		if (!history.getHistory()) {

			load_default_data(gson,ec,sp_main);
		}

		// A blank trailer number keeps non-Trailer sections; failing that, a blank truck number
		// keeps non-Truck sections; with both numbers set every section stays.
		if (user_click_trailorNumber.equals("")) {
			for (int i = 0; i < ec.getEspec_Array().size(); i++) {
				if (!(ec.getEspec_Array().get(i).getSection_Type()
						.equals("Trailer"))) {
					truck_only.add(ec.getEspec_Array().get(i));
				} else {
					// Removing from the live list shifts later items down, so i steps back to
					// examine the item that moved into this slot.
					ec.getEspec_Array().remove(i);
					i--;
				}
			}
			// The filtered list becomes the record's sections and is saved, so getSearchList
			// builds rows from it.
			ec.setEspec_Array(truck_only);
			String truck_only_json = gson.toJson(ec);
			Log.d("trailer only json", truck_only_json);
			sp_main.edit().putString("especmain", truck_only_json).commit();

		} else if (user_click_truckNumber.equals("")) {

			for (int i = 0; i < ec.getEspec_Array().size(); i++) {
				if (!(ec.getEspec_Array().get(i).getSection_Type()
						.equals("Truck"))) {
					trailer_only.add(ec.getEspec_Array().get(i));
				} else {
					ec.getEspec_Array().remove(i);
					i--;
				}

			}
			
			ec.setEspec_Array(trailer_only);
			String trailer_only_json = gson.toJson(ec);
			Log.d("trailer only json", trailer_only_json);
			sp_main.edit().putString("especmain", trailer_only_json).commit();

		}

		// Rows are built off the main thread; the task's callbacks show the progress dialog and
		// install the adapter.
		background_search_result bsr = new background_search_result();
		bsr.execute();

	}

	/**
	 * Asks Create_Espec_Template for the espec_main.json template for the company and user in
	 * LoginInfo (blank when absent), copies only its section list into the given record and saves
	 * the record under especmain. The caller's ec is changed in place, so its later filtering
	 * works on the template sections.
	 */
	private void load_default_data(Gson gson, espec_crosshair ec, SharedPreferences sp_main) {

		SharedPreferences sp = getSharedPreferences("LoginInfo", MODE_PRIVATE);
		String companyname = sp.getString("companyname", "");
		String userid = sp.getString("userid", "");

		// create the template here
		Create_Espec_Template create_template = new Create_Espec_Template(this,
				companyname);
		String espec_template = create_template.get_J_Json(companyname,
				"espec_main.json", userid, this);

		espec_crosshair template = gson.fromJson(espec_template,
				espec_crosshair.class);
		ec.setEspec_Array(template.getEspec_Array());

		String espec_main = gson.toJson(ec);
		sp_main.edit().putString("especmain", espec_main).commit();

	}

	/**
	 * Builds the rows in the background and, when the history flag is false, checks the intent's
	 * odometer extras for a service alert once the list is shown.
	 */
	class background_search_result extends
			AsyncTask<Void, Void, ArrayList<ListitemDetail>> {

		/**
		 * Starts blank so that a missing extras bundle leaves the service check false.
		 */
		private String truckserviceodometer = "";
		/**
		 * Entered odometer reading; parsed only after the due reading passes its blank and zero
		 * checks.
		 */
		private String user_selected_odometer_value;
		private String truck_service_notes;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressbar = custom_Diloag.show(SelecttruckSectionActivity.this,
					"", "", true, false, null);

		}

		@Override
		protected ArrayList<ListitemDetail> doInBackground(Void... params) {
			// Same reset as in onRestart, since getSearchList appends to result.
			result = new ArrayList();
			section_name = new ArrayList();
			result = getSearchList();

			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<ListitemDetail> result) {
			super.onPostExecute(result);

			// Uses the task's return value, which shadows the field of the same name, and the
			// application context.
			lac = new listAdepterClass(result,SelecttruckSectionActivity.this.getApplicationContext());
			

			lv.setAdapter(lac);

			progressbar.dismiss();

			// Runs only when the history flag is false, the same condition under which onCreate
			// loaded the template.
			if (!history.getHistory()){
			
			if (getIntent().getExtras() != null) {

				// A missing due reading defaults to blank, which skips the alert.
				truckserviceodometer = getIntent().getExtras().getString(
						"odometerservicedueon", "");
				user_selected_odometer_value = getIntent().getExtras()
						.getString("odometervalue");
			}

			// The alert fires when the due reading is non-blank, not "0", and at or below the
			// entered reading. For example, due 50000 with a reading of 50200 shows it. A missing
			// due reading counts as blank; a given one and the entered reading must parse as
			// integers.
			if (!truckserviceodometer.equals("")
					&& !truckserviceodometer.equals("0")&& Integer.parseInt(truckserviceodometer) <= Integer.parseInt(user_selected_odometer_value)) {

				// here we have to get truck notes for service
				if (getIntent().getExtras() != null) {

					// Notes for the alert; a blank value is replaced by a default message.
					truck_service_notes = getIntent().getExtras().getString(
							"truck_service_notes");

				}

				display_service_alert();
			
			
				}
			}

		

		}

		/**
		 * Shows a modal alert with the service notes; the dialog cannot be cancelled by back or an
		 * outside touch and closes only through its Ok button.
		 */
		private void display_service_alert() {

			if (truck_service_notes.equals("")) {
				truck_service_notes = "Your Truck Needs to go in maintenance";
			}
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					SelecttruckSectionActivity.this);

			// set title
			alertDialogBuilder.setTitle("Attention!!");

			// set dialog message
			alertDialogBuilder
					.setMessage(truck_service_notes)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								// No extra action; the dialog closes itself when the button is
								// pressed.
								public void onClick(DialogInterface dialog,
										int id) {

									
								}
							});


			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

		}

	}

	/**
	 * Any view using this listener opens the information screen, whichever view was clicked.
	 */
	@Override
	public void onClick(View v) {
		Intent it = new Intent(this, InformationAct.class);
		startActivity(it);

	}

}
