/*
 * Shows one inspection section at a time as a list of subsection rows, reading the whole
 * inspection record as JSON from the "espec_main" preferences and writing edited statuses back
 * into it. The index `position` selects both the title in the "trucksection" extra and the
 * matching entry of the record's section array, except for the "Company Specific" title, which
 * merges the subsections of two fleet-specific trucks into one list. Pressing the footer's next
 * button saves the adapter's status map into the record, advances `position`, and then either
 * reloads the list for the next section or opens the signature or preview screen, depending on the
 * application's history flag. store_current_status performs the same save without advancing.
 */
package com.veltevan.tespec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.adapter.tespec.Detail_sec_activity_adapter;
import com.evlebex.espec.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_Array_Class;
import com.jalrito.espec.espec_crosshair;
import com.jalrito.espec.fleet_Specific_Truck_class;
import com.jalrito.espec.subsection_Array_class;

import java.util.ArrayList;
import java.util.HashMap;

public class Detail_sec_activity extends BaseActivity {

	/**
	 * Has a header and a footer added in onCreate; the footer holds the next button.
	 */
	ListView lv;
	/**
	 * Section titles from the intent's "trucksection" extra, indexed by position; its size is the
	 * past-the-end value that triggers the end screens.
	 */
	ArrayList<String> getdata;
	Gson gson;
	/**
	 * Index of the current section in both getdata and the record's section array; it equals
	 * getdata.size() once the last section has been saved.
	 */
	int position;
	Detail_sec_activity_adapter dsa;
	Button next_preview_button;
	String history = "";
	/**
	 * Set to false by the next handler when both fleet trucks have null subsection arrays; nothing
	 * shown sets it back to true, so from then on that handler finishes one section earlier.
	 */
	boolean company_specific_avalibility = true;
	/**
	 * Application object whose history flag chooses between the signature and preview screens; the
	 * flag is saved and restored with the instance state.
	 */
	private GlobalApplicationHistory historyApps;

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
		// Opens the information screen, then still passes the item on to the superclass.
		case R.id.action_info:
			Intent it = new Intent(Detail_sec_activity.this,
					InformationAct.class);
			startActivity(it);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate so a recreated activity resumes on the same section with the same
		// history flag.
		outState.putInt("position", position);
		outState.putBoolean("history", historyApps.getHistory());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The click handler disables the button on each tap; without this, returning from another
		// screen would leave it disabled.
		next_preview_button.setClickable(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		next_preview_button.setClickable(true);
		Log.d("restart", "restart");

		// Step back from past-the-end after returning from the preview
		if (getdata.size() == position) {
			// Example: with 5 titles, saving the last section sets position to 5; stepping back to
			// 4 keeps getdata.get(position) in range for later calls.
			position--;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_sec_activity);
		// The cast throws ClassCastException unless the application object is a
		// GlobalApplicationHistory.
		historyApps = (GlobalApplicationHistory) getApplicationContext();
		lv = (ListView) findViewById(R.id.detail_sec_activity_listview);
		View header = getLayoutInflater().inflate(
				R.layout.detail_sec_activity_header_lv, null);
		lv.addHeaderView(header);
		View footer = getLayoutInflater().inflate(
				R.layout.detail_sec_activity_footer_lv, null);
		lv.addFooterView(footer);

		next_preview_button = (Button) footer
				.findViewById(R.id.detail_sec_activity_next);
		// A single Gson instance serves all reads and writes of the record; pretty printing only
		// changes the formatting of the stored JSON.
		gson = new GsonBuilder().setPrettyPrinting().create();

		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
			// Past the last section (saved while the end screen was on top): step back as onRestart does
			if (getIntent().getExtras().getStringArrayList("trucksection").size() == position) {
				position--;
			}
			historyApps.setHistory(savedInstanceState.getBoolean("history"));
		} else {
			// On a fresh start, the "Truck Id" extra gives the starting section index.
			position = getIntent().getExtras().getInt("Truck Id");
		}
		Log.d("position", position + "");

		SharedPreferences sp_trucksectipon = getSharedPreferences(
				"trcuk_seciton_position", MODE_PRIVATE);

		// Mirrors the current index into separate preferences; the next handler rewrites it each
		// time it moves to another section. commit writes synchronously.
		sp_trucksectipon.edit().putInt("truckSectionPosition", position)
				.commit();

		SharedPreferences sp = getSharedPreferences("espec_main", MODE_PRIVATE);
		String espec_main_josn = sp.getString("especmain", "");

		// Maps list row index to saved status; only non-empty statuses get a key, so rows without
		// a status have none.
		HashMap<Integer, String> first_lv = new HashMap<Integer, String>();
		espec_crosshair ec = gson.fromJson(espec_main_josn,
				espec_crosshair.class);

		getdata = getIntent().getExtras().getStringArrayList("trucksection");

		getSupportActionBar().setTitle(getdata.get(position));

		// Any title other than "Company Specific" is used by index into the section array, so
		// titles and sections must line up by position.
		if (!getdata.get(position).equals("Company Specific")) {

			espec_Array_Class Array_class = ec.getEspec_Array().get(position);
			for (int i = 0; i < Array_class.getSubsection_Array().size(); i++) {

				if (!Array_class.getSubsection_Array().get(i).getStatus().equals("")) {
					first_lv.put(i, Array_class.getSubsection_Array().get(i)
							.getStatus());
				}
			}

		} else {

			// Items of the second fleet truck are numbered after those of the first
			int cnt = 0;
			if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {
				// Example: with 3 items on truck 0 and 2 on truck 1, the keys are 0–2 for truck 0
				// and 3–4 for truck 1.
				cnt = ec.getFleet_Specific_Truck().get(0)
						.getSubsection_Array().size();
				for (int i = 0; i < ec.getFleet_Specific_Truck().get(0)
						.getSubsection_Array().size(); i++) {

					if (!ec.getFleet_Specific_Truck().get(0)
							.getSubsection_Array().get(i).getStatus().equals("")) {
						first_lv.put(i, ec.getFleet_Specific_Truck().get(0)
								.getSubsection_Array().get(i).getStatus());
					}
				}
			}

			if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {
				for (int i = 0; i < ec.getFleet_Specific_Truck().get(1)
						.getSubsection_Array().size(); i++) {

					if (!ec.getFleet_Specific_Truck().get(1)
							.getSubsection_Array().get(i).getStatus().equals("")) {
						first_lv.put(cnt, ec.getFleet_Specific_Truck().get(1)
								.getSubsection_Array().get(i).getStatus());
					}
					// Advances for every item, including ones with an empty status, so keys stay
					// equal to row indexes.
					cnt++;
				}
			}
		}

		// Rows come out in the same order as the keys above, truck 0 before truck 1.
		ArrayList<ListitemDetail> result = GetSearchResults();

		dsa = new Detail_sec_activity_adapter(result,
				Detail_sec_activity.this, getdata);
		dsa.update(result, first_lv);
		lv.setAdapter(dsa);

		next_preview_button.setClickable(true);
		next_preview_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Later taps are ignored until the button is re-enabled below, or by onResume or
				// onRestart after returning from an end screen.
				v.setClickable(false);

				// Keyed by row index, using the same numbering as first_lv.
				HashMap<Integer, String> hmp = dsa.getStatusHashMap();

				SharedPreferences sp_main = getSharedPreferences("espec_main",
						MODE_PRIVATE);
				String espec_main_josn = sp_main.getString("especmain", "");
				// Re-read from preferences so that statuses saved by earlier taps or by
				// store_current_status are included.
				espec_crosshair ec = gson.fromJson(espec_main_josn,
						espec_crosshair.class);
				if (!getdata.get(position).equals("Company Specific")) {
					espec_Array_Class Array_class = ec.getEspec_Array().get(
							position);

					for (int i = 0; i < Array_class.getSubsection_Array()
							.size(); i++) {
						// A null status leaves the stored one unchanged, and "gray" clears it to
						// "". "RED" keeps the item's images; any other status clears the image
						// list before it is stored.
						if ((hmp.get(i) != null) && !hmp.get(i).equals("gray")) {

							if (!hmp.get(i).equals("RED"))
								Array_class.getSubsection_Array().get(i)
										.getImage().clear();
							Array_class.getSubsection_Array().get(i)
									.setStatus(hmp.get(i));

						} else if ((hmp.get(i) != null)
								&& hmp.get(i).equals("gray")) {
							Array_class.getSubsection_Array().get(i)
									.setStatus("");
						}
					}
				} else {

					int cnt = 0;
					if (ec.getFleet_Specific_Truck().get(0)
							.getSubsection_Array() == null
							&& ec.getFleet_Specific_Truck().get(1)
									.getSubsection_Array() == null) {

						// With no fleet subsections at all, nothing is written, and the flag
						// changes the end test below.
						company_specific_avalibility = false;
					} else {

						if (ec.getFleet_Specific_Truck().get(0)
								.getSubsection_Array() != null) {
							cnt = ec.getFleet_Specific_Truck().get(0)
									.getSubsection_Array().size();
							for (int i = 0; i < ec.getFleet_Specific_Truck()
									.get(0).getSubsection_Array().size(); i++) {
								if ((hmp.get(i) != null)
										&& !hmp.get(i).equals("gray")) {

									if (!hmp.get(i).equals("RED"))
										ec.getFleet_Specific_Truck().get(0)
												.getSubsection_Array().get(i)
												.getImage().clear();
									ec.getFleet_Specific_Truck().get(0)
											.getSubsection_Array().get(i)
											.setStatus(hmp.get(i));
								} else if ((hmp.get(i) != null)
										&& hmp.get(i).equals("gray")) {
									ec.getFleet_Specific_Truck().get(0)
											.getSubsection_Array().get(i)
											.setStatus("");
								}
							}
						}

						if (ec.getFleet_Specific_Truck().get(1)
								.getSubsection_Array() != null) {
							for (int i = 0; i < ec.getFleet_Specific_Truck()
									.get(1).getSubsection_Array().size(); i++) {
								// Truck 1 items are looked up by the running cnt, not by i,
								// matching the row numbering.
								if ((hmp.get(cnt) != null)
										&& !hmp.get(cnt).equals("gray")) {

									if (!hmp.get(cnt).equals("RED"))
										ec.getFleet_Specific_Truck().get(1)
												.getSubsection_Array().get(i)
												.getImage().clear();
									ec.getFleet_Specific_Truck().get(1)
											.getSubsection_Array().get(i)
											.setStatus(hmp.get(cnt));
								} else if ((hmp.get(cnt) != null)
										&& hmp.get(cnt).equals("gray")) {
									ec.getFleet_Specific_Truck().get(1)
											.getSubsection_Array().get(i)
											.setStatus("");
								}
								cnt++;
							}
						}
					}
				}
				// The whole record is committed before position moves, so the next section's
				// reload reads the updated JSON.
				String update_json = gson.toJson(ec);
				sp_main.edit().putString("especmain", update_json).commit();
				// Example: with 4 titles, saving index 3 gives 4, which equals getdata.size() and
				// leads to an end screen.
				position = position + 1;
				// With the flag false, the end comes one step earlier: with 4 titles, moving from
				// index 2 to 3 already finishes, so the last section is never shown.
				if (company_specific_avalibility == false
						&& (getdata.size() - 1) == position) {

					// The signature screen starts with no extras; the preview screen receives the
					// titles as "getData".
					if (historyApps.getHistory()) {
						Intent it = new Intent(Detail_sec_activity.this,
								Note_Signature_activity.class);
						startActivity(it);
					} else {
						Intent it = new Intent(Detail_sec_activity.this,
								PreviewActivity.class);
						it.putStringArrayListExtra("getData", getdata);
						startActivity(it);
					}
				} else if (getdata.size() == position) {

					if (historyApps.getHistory()) {
						Intent it = new Intent(Detail_sec_activity.this,
								Note_Signature_activity.class);
						startActivity(it);
					} else {
						Intent it = new Intent(Detail_sec_activity.this,
								PreviewActivity.class);
						it.putStringArrayListExtra("getData", getdata);
						startActivity(it);
					}
				} else {

					// Staying on this screen: the new index is persisted, the title is updated and
					// the list is rebuilt in place.
					SharedPreferences sp_trucksectipon = getSharedPreferences(
							"trcuk_seciton_position", MODE_PRIVATE);

					sp_trucksectipon.edit()
							.putInt("truckSectionPosition", position).commit();

					change_title_bar_heading(position);

					ArrayList<ListitemDetail> result = GetSearchResults();
					// Built from the record just saved. On the fleet path, cnt starts at 0 and
					// counts every item of both trucks, which gives the same keys as onCreate.
					HashMap<Integer, String> next_status = new HashMap<Integer, String>();

					String espec_main_json = sp_main.getString("especmain", "");
					espec_crosshair ec1 = gson.fromJson(espec_main_json,
							espec_crosshair.class);

					if (!getdata.get(position).equals("Company Specific")) {

						espec_Array_Class Array_class1 = ec1.getEspec_Array()
								.get(position);
						for (int i = 0; i < Array_class1.getSubsection_Array()
								.size(); i++) {

							if (!Array_class1.getSubsection_Array().get(i)
									.getStatus().equals("")) {

								next_status.put(i, Array_class1
										.getSubsection_Array().get(i)
										.getStatus());
							}
						}
					} else {

						int cnt = 0;
						if (ec1.getFleet_Specific_Truck().get(0)
								.getSubsection_Array() != null) {
							for (int i = 0; i < ec1.getFleet_Specific_Truck()
									.get(0).getSubsection_Array().size(); i++) {

								if (!ec1.getFleet_Specific_Truck().get(0)
										.getSubsection_Array().get(i)
										.getStatus().equals("")) {

									next_status
											.put(cnt,
													ec1.getFleet_Specific_Truck()
															.get(0)
															.getSubsection_Array()
															.get(i).getStatus());
								}
								cnt++;
							}
						}

						if (ec1.getFleet_Specific_Truck().get(1)
								.getSubsection_Array() != null) {
							for (int i = 0; i < ec1.getFleet_Specific_Truck()
									.get(1).getSubsection_Array().size(); i++) {

								if (!ec1.getFleet_Specific_Truck().get(1)
										.getSubsection_Array().get(i)
										.getStatus().equals("")) {

									next_status
											.put(cnt,
													ec1.getFleet_Specific_Truck()
															.get(1)
															.getSubsection_Array()
															.get(i).getStatus());
								}
								cnt++;
							}
						}
					}
					// Reuses the same adapter, and setting it again rebinds the list to the new
					// rows.
					dsa.update(result, next_status);

					lv.setAdapter(dsa);

					next_preview_button.setClickable(true);
				}
			}
		});

	}

	/**
	 * Replaces getdata with a fresh read of the intent's title list before looking up the title.
	 */
	void change_title_bar_heading(int position_value) {
		getdata = getIntent().getExtras().getStringArrayList("trucksection");
		getSupportActionBar().setTitle(getdata.get(position_value));
	}

	/**
	 * Writes the adapter's statuses for the current section into the stored record without moving
	 * position or changing screens. Unlike the next handler, a row whose map entry is null has its
	 * status cleared to "" rather than left alone.
	 */
	public void store_current_status() {

		HashMap<Integer, String> hmp = dsa.getStatusHashMap();

		SharedPreferences sp_main = getSharedPreferences("espec_main",
				MODE_PRIVATE);
		String espec_main_josn = sp_main.getString("especmain", "");
		espec_crosshair ec = gson.fromJson(espec_main_josn,
				espec_crosshair.class);

		// At the past-the-end position there is no section to index, so nothing is written.
		if (getdata.size() != position) {
			if (!getdata.get(position).equals("Company Specific")) {

				espec_Array_Class Array_class = ec.getEspec_Array().get(
						position);

				for (int i = 0; i < Array_class.getSubsection_Array().size(); i++) {

					if ((hmp.get(i) != null) && !hmp.get(i).equals("gray")) {

						if (!hmp.get(i).equals("RED"))
							Array_class.getSubsection_Array().get(i)
									.getImage().clear();
						Array_class.getSubsection_Array().get(i)
								.setStatus(hmp.get(i));

					} else {
						// Reached for both null and "gray" entries; the image list is left
						// untouched.
						Array_class.getSubsection_Array().get(i).setStatus("");
					}
				}
			} else {
				// Items of the second fleet truck are numbered after those of the first
				int cnt = 0;
				if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {
					// Truck 1 rows are keyed from truck 0's size, e.g. 3 and 2 items give keys 3–4
					// for truck 1.
					cnt = ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size();

					for (int i = 0; i < ec.getFleet_Specific_Truck().get(0)
							.getSubsection_Array().size(); i++) {

						if ((hmp.get(i) != null) && !hmp.get(i).equals("gray")) {

							if (!hmp.get(i).equals("RED"))
								ec.getFleet_Specific_Truck().get(0)
										.getSubsection_Array().get(i).getImage()
										.clear();
							ec.getFleet_Specific_Truck().get(0)
									.getSubsection_Array().get(i)
									.setStatus(hmp.get(i));

						} else {
							ec.getFleet_Specific_Truck().get(0)
									.getSubsection_Array().get(i).setStatus("");
						}

					}

				}

				if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {
					for (int i = 0; i < ec.getFleet_Specific_Truck().get(1)
							.getSubsection_Array().size(); i++) {

						if ((hmp.get(cnt) != null) && !hmp.get(cnt).equals("gray")) {

							if (!hmp.get(cnt).equals("RED"))
								ec.getFleet_Specific_Truck().get(1)
										.getSubsection_Array().get(i).getImage()
										.clear();
							ec.getFleet_Specific_Truck().get(1)
									.getSubsection_Array().get(i)
									.setStatus(hmp.get(cnt));

						} else {
							ec.getFleet_Specific_Truck().get(1)
									.getSubsection_Array().get(i).setStatus("");
						}
						// Incremented for every item so each key matches its row index.
						cnt++;
					}
				}
			}

			String update_json = gson.toJson(ec);
			sp_main.edit().putString("especmain", update_json).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds one row per subsection of the current section, named by its sub-title, in the order
	 * the status maps use for their keys. On the fleet path, truck 0 rows come before truck 1
	 * rows.
	 */
	private ArrayList<ListitemDetail> GetSearchResults() {

		ArrayList<ListitemDetail> result = new ArrayList<ListitemDetail>();

		SharedPreferences sp = getSharedPreferences("espec_main", MODE_PRIVATE);
		String espec_main_josn = sp.getString("especmain", "");
		espec_crosshair ec = gson.fromJson(espec_main_josn,
				espec_crosshair.class);
		Log.i("position getserarch result", position + "");

		if (!getdata.get(position).equals("Company Specific")) {

			espec_Array_Class Array_class = ec.getEspec_Array().get(position);

			for (int i = 0; i < Array_class.getSubsection_Array().size(); i++) {
				ListitemDetail item_details = new ListitemDetail();
				item_details.setName(Array_class.getSubsection_Array().get(i)
						.getSub_Title());

				result.add(item_details);
			}
		} else {
			// When both fleet trucks have no subsections, the list is returned empty and only a
			// log line is written.
			if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() == null
					&& ec.getFleet_Specific_Truck().get(1)
							.getSubsection_Array() == null) {
				Log.d("fleet question", "Fleet Question not found");
			} else {

				if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {
					for (int i = 0; i < ec.getFleet_Specific_Truck().get(0)
							.getSubsection_Array().size(); i++) {

						ListitemDetail item_details = new ListitemDetail();

						Log.d("sub_title",
								ec.getFleet_Specific_Truck().get(0)
										.getSubsection_Array().get(i)
										.getSub_Title());
						item_details.setName(ec
								.getFleet_Specific_Truck().get(0)
								.getSubsection_Array().get(i).getSub_Title());
						result.add(item_details);
					}
				}

				if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {

					for (int i = 0; i < ec.getFleet_Specific_Truck().get(1)
							.getSubsection_Array().size(); i++) {

						ListitemDetail item_details = new ListitemDetail();

						Log.d("sub_title",
								ec.getFleet_Specific_Truck().get(1)
										.getSubsection_Array().get(i)
										.getSub_Title());

						item_details.setName(ec
								.getFleet_Specific_Truck().get(1)
								.getSubsection_Array().get(i).getSub_Title());
						result.add(item_details);

					}
				}
			}
		}

		return result;
	}

}
