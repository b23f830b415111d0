/*
 * Shows a list of history records, highlights the tapped row and posts that row's id to a server
 * on a background task, then acts on the reply. getView draws each row from all_data and the
 * stored selection index. onClick stores the index and the id in adapter fields, then starts
 * get_espec_json_server. Its background step reads user_selected_especid and writes espec_main,
 * which onPostExecute later saves to preferences. The progress field is set in onPreExecute and
 * dismissed by whichever branch of onPostExecute runs, so a second task started before the first
 * ends overwrites it.
 */
package com.adapter.tespec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.tespec.GlobalApplicationHistory;
import com.veltevan.tespec.R;
import com.veltevan.tespec.SelecttruckSectionActivity;
import com.dialog.espec.custom_Diloag;
import com.jalrito.espec.history_espec_structure;
import com.lorremex.espec.JasonParsing;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

/**
 * The adapter is itself the click listener, so one instance serves every row, and each tap is
 * mapped to an item through the holder kept in the row's tag.
 */
public class History_ListView_Adapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Caches a row's child views plus the list position that row currently shows; it is stored as
	 * the row view's tag so onClick can recover the item behind a tapped view.
	 */
	static class ViewHolder {

		TextView								espec_id;
		TextView								start_date_time;
		/**
		 * Rewritten on every getView call because a recycled row may now show a different item.
		 */
		Integer									position;
		ImageView								truck_section;
		ImageView								history_arrow;

	}

	LayoutInflater							inflater				= null;
	/**
	 * -1 means no row is selected; any other value is an index into all_data, compared against
	 * each row's position when it is drawn.
	 */
	private int								user_selected_value		= -1;
	/**
	 * Assigned in onClick before the task runs, and read by doInBackground as the only form field
	 * posted.
	 */
	String									user_selected_especid;
	/**
	 * Filled from the response body in doInBackground and saved to preferences in onPostExecute;
	 * it keeps its last value between taps.
	 */
	String											 espec_main;
	com.dialog.espec.custom_Diloag			progress;
	ArrayList<history_espec_structure>		all_data;
	Context									context;

	/**
	 * Keeps the given list as is and reads it on every call, so later changes to that list show
	 * only after notifyDataSetChanged.
	 */
	public History_ListView_Adapter(ArrayList<history_espec_structure> adapter, Context context) {
		all_data = adapter;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return all_data.size();
	}

	@Override
	public Object getItem(int position) {
		return all_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Redraws the visible rows so both the old and the new selection restyle; for example
	 * setSelectedValue(3) highlights index 3 and resets every other row to the plain style.
	 */
	public void setSelectedValue(int pst) {
		user_selected_value = pst;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Only a freshly inflated row gets a holder and the click listener; a recycled row reuses
		// both through its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_cell_history, null);
			holder = new ViewHolder();
			holder.espec_id = (TextView) convertView.findViewById(R.id.history_espec_id_textview);
			holder.start_date_time = (TextView) convertView.findViewById(R.id.history_start_date_textview);
			holder.truck_section = (ImageView) convertView.findViewById(R.id.history_espec_section);
			holder.history_arrow = (ImageView) convertView.findViewById(R.id.history_arrow);
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.espec_id.setText("E-spec# " + all_data.get(position).getSpecId());
		holder.start_date_time.setText(all_data.get(position).getStarttime());
		holder.position = position;
		// The icon depends on the type ("PRE" or not) and on getEspecfor; if getEspecfor is none
		// of "Both", "Truck" or "Trailer", the image keeps whatever it showed before, which for a
		// recycled row is an earlier item's icon.
		if (!all_data.get(position).getEspecType().equals("PRE")) {
			if (all_data.get(position).getEspecfor().equals("Both")) {
				holder.truck_section.setImageResource(R.drawable.icon_truck_trailor_right_d);
			}
			else if (all_data.get(position).getEspecfor().equals("Truck")) {
				holder.truck_section.setImageResource(R.drawable.icon_rightsidetruck);
			}
			else if (all_data.get(position).getEspecfor().equals("Trailer")) {
				holder.truck_section.setImageResource(R.drawable.icon_rightsidetrailer_normal);
			}
		}
		else {
			if (all_data.get(position).getEspecfor().equals("Both")) {
				holder.truck_section.setImageResource(R.drawable.icon_truck_trailer_d);
			}
			else if (all_data.get(position).getEspecfor().equals("Truck")) {
				holder.truck_section.setImageResource(R.drawable.icon_leftsidetruck_normal);
			}
			else if (all_data.get(position).getEspecfor().equals("Trailer")) {
				holder.truck_section.setImageResource(R.drawable.icon_leftsidetrailer_normal);
			}
		}
		holder.history_arrow.setImageResource(R.drawable.crosshair_ui_table_cell_arrow_uh);
		// Every branch below sets the icon, background, text colours and arrow again, because a
		// recycled view keeps the look of the row it showed last.
		if (user_selected_value != -1) {
			// The selected row gets the highlighted set; the background is applied to the first
			// child of the row root, so the row layout's root and that first child must both be
			// LinearLayouts or the casts throw.
			if (user_selected_value == holder.position) {
				if (!all_data.get(holder.position).getEspecType().equals("PRE")) {
					if (all_data.get(holder.position).getEspecfor().equals("Both")) {

						holder.truck_section.setImageResource(R.drawable.icon_truck_trailor_right_a);
					}

					else if (all_data.get(position).getEspecfor().equals("Truck")) {
						holder.truck_section.setImageResource(R.drawable.icon_rightsidetruck_a);
					}
					else if (all_data.get(position).getEspecfor().equals("Trailer")) {

						holder.truck_section.setImageResource(R.drawable.icon_rightsidetrailer_h);
					}
				}
				else {
					if (all_data.get(holder.position).getEspecfor().equals("Both")) {
						holder.truck_section.setImageResource(R.drawable.icon_truck_trailer_a);
					}
					else if (all_data.get(position).getEspecfor().equals("Truck")) {
						holder.truck_section.setImageResource(R.drawable.icon_leftsidetruck_h);
					}
					else if (all_data.get(position).getEspecfor().equals("Trailer")) {
						holder.truck_section.setImageResource(R.drawable.icon_leftsidetrailer_h);
					}
				}

				((LinearLayout) ((LinearLayout) convertView).getChildAt(0)).setBackgroundResource(R.drawable.crosshair_ui_table_cell_a);
				// The highlight text colour; the two other branches use the grey value instead.
				holder.start_date_time.setTextColor(Color.parseColor("#2a9bc8"));
				holder.espec_id.setTextColor(Color.parseColor("#2a9bc8"));
				holder.history_arrow.setImageResource(R.drawable.crosshair_ui_table_cell_arrow_h);
			}
			else {

				// A row that is not the selected one gets the same plain set as when nothing is
				// selected.
				if (!all_data.get(holder.position).getEspecType().equals("PRE")) {
					if (all_data.get(holder.position).getEspecfor().equals("Both")) {
						holder.truck_section.setImageResource(R.drawable.icon_truck_trailor_right_d);
					}

					else if (all_data.get(position).getEspecfor().equals("Truck")) {
						holder.truck_section.setImageResource(R.drawable.icon_rightsidetruck);
					}
					else if (all_data.get(position).getEspecfor().equals("Trailer")) {
						holder.truck_section.setImageResource(R.drawable.icon_rightsidetrailer_normal);
					}
				}
				else {
					if (all_data.get(holder.position).getEspecfor().equals("Both")) {
						holder.truck_section.setImageResource(R.drawable.icon_truck_trailer_d);
					}
					else if (all_data.get(position).getEspecfor().equals("Truck")) {
						holder.truck_section.setImageResource(R.drawable.icon_leftsidetruck_normal);
					}
					else if (all_data.get(position).getEspecfor().equals("Trailer")) {
						holder.truck_section.setImageResource(R.drawable.icon_leftsidetrailer_normal);
					}
				}
				((LinearLayout) ((LinearLayout) convertView).getChildAt(0)).setBackgroundResource(R.drawable.crosshair_ui_table_cell);
				holder.start_date_time.setTextColor(Color.parseColor("#9d9fa2"));
				holder.espec_id.setTextColor(Color.parseColor("#9d9fa2"));
				holder.history_arrow.setImageResource(R.drawable.crosshair_ui_table_cell_arrow_uh);
			}
		}
		else {
			// With no selection every row is drawn in the plain style.
			if (!all_data.get(holder.position).getEspecType().equals("PRE")) {
				if (all_data.get(holder.position).getEspecfor().equals("Both")) {
					holder.truck_section.setImageResource(R.drawable.icon_truck_trailor_right_d);
				}

				else if (all_data.get(position).getEspecfor().equals("Truck")) {
					holder.truck_section.setImageResource(R.drawable.icon_rightsidetruck);
				}
				else if (all_data.get(position).getEspecfor().equals("Trailer")) {
					holder.truck_section.setImageResource(R.drawable.icon_rightsidetrailer_normal);
				}
			}
			else {
				if (all_data.get(holder.position).getEspecfor().equals("Both")) {
					holder.truck_section.setImageResource(R.drawable.icon_truck_trailer_d);
				}
				else if (all_data.get(position).getEspecfor().equals("Truck")) {
					holder.truck_section.setImageResource(R.drawable.icon_leftsidetruck_normal);
				}
				else if (all_data.get(position).getEspecfor().equals("Trailer")) {
					holder.truck_section.setImageResource(R.drawable.icon_leftsidetrailer_normal);
				}
			}
			((LinearLayout) ((LinearLayout) convertView).getChildAt(0)).setBackgroundResource(R.drawable.crosshair_ui_table_cell);
			holder.start_date_time.setTextColor(Color.parseColor("#9d9fa2"));
			holder.espec_id.setTextColor(Color.parseColor("#9d9fa2"));
			holder.history_arrow.setImageResource(R.drawable.crosshair_ui_table_cell_arrow_uh);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The holder comes from the tapped row's tag; its position was last set by getView, so it
		// matches the item the row shows.
		ViewHolder holder = (ViewHolder) v.getTag();
		setSelectedValue(holder.position);
		user_selected_especid = all_data.get(holder.position).getSpecId();
		// Sets the history flag on the application object before the request starts; nothing in
		// this adapter clears it afterwards.
		GlobalApplicationHistory history = (GlobalApplicationHistory) (context.getApplicationContext());
		history.setHistory(true);
		get_espec_json_server gejs = new get_espec_json_server();
		// The URL comes from a string resource and reaches doInBackground as params[0].
		gejs.execute(context.getResources().getString(R.string.espec_json_history));
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground off it; the task
	 * reads and writes the adapter's fields rather than passing values through its parameters.
	 */
	public class get_espec_json_server extends AsyncTask<String, Void, HttpResponse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request; onPostExecute dismisses it at once only on the navigation
			// branch, and in the two alert branches only when the user taps a button.
			progress = custom_Diloag.show(context, "", "", true,
					false, null);
		}
		
		protected HttpResponse doInBackground(String... params) {
			HttpResponse response = null;
			HttpParams httpParameters = new BasicHttpParams();
			// //////timeout code////
			int timeoutConnection = 600000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 600000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(params[0]);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
			// The one form field is especid with the tapped row's id; if encoding fails the
			// exception is only printed and the post is sent without a body.
			nameValuePair.add(new BasicNameValuePair("especid", user_selected_especid));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Any exception caught below ends with null returned, because response is assigned
			// only after the status checks pass, so onPostExecute shows the retry dialog.
			try {
				HttpResponse response1 = client.execute(httpPost);
				// The body is parsed only on 200. 204 is still returned so onPostExecute can branch
				// on it; any other status, or a body that could not be read, returns null.
				if (response1.getStatusLine().getStatusCode() == 200) {
					
					JasonParsing jp = new JasonParsing();
					espec_main = jp.getJSON(response1);
					// An empty parsed body counts as a failure and returns null, but espec_main
					// has already been overwritten with the empty string.
					if (espec_main.equals(""))
						return response;
				} else if (response1.getStatusLine().getStatusCode() != 204)
					return response;
				// Reached only for 200 with a non-empty body, or for 204.
				response = response1;

			} catch (ClientProtocolException e) {

			} catch (SocketException e) {
				response = null;
			}
			catch (ConnectTimeoutException e) {
				response = null;
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			return response;
		}
		

	
		@Override
		protected void onPostExecute(final HttpResponse result) {

			super.onPostExecute(result);
			// A null result covers every failure in doInBackground: a status other than 200 or
			// 204, an empty body, or an exception.
			if (result != null) {
				// 204 shows an alert and goes nowhere; the progress dialog stays up until "ok" is
				// tapped.
				if (result.getStatusLine().getStatusCode() == 204) {
					final AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle("No Content");
					alert.setMessage("No Content For This Espec");
					alert.setCancelable(false);
					alert.setIcon(android.R.drawable.ic_dialog_alert);
					alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							progress.dismiss();
						}
					});

					alert.show();

				}
				else {

					// In the remaining case, 200 with a body, the editor first clears the
					// "espec_main" file and then stores the JSON under "especmain", so that is the
					// only key left; commit finishes writing before startActivity is called.
					SharedPreferences sp = context.getSharedPreferences("espec_main", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.clear();
					editor.putString("especmain", espec_main).commit();
					progress.dismiss();
					Intent intent = new Intent(context, SelecttruckSectionActivity.class);
					// NEW_TASK lets startActivity work even when context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}

			}
			else {
				// On failure the user can retry or give up. "No" casts context to Activity and
				// finishes it, so the adapter must have been built with an Activity context.
				final AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle("Connection Time Out");
				alert.setMessage("Connection Time Out Would You like to retry?");
				alert.setCancelable(false);
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						progress.dismiss();
						// A fresh task is needed because an AsyncTask instance can execute only
						// once; it posts the same user_selected_especid to the same URL.
						get_espec_json_server gejs = new get_espec_json_server();
						gejs.execute(context.getResources().getString(R.string.espec_json_history));
					}

				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						progress.dismiss();
						((Activity) context).finish();

					}

				});
				alert.show();
			}
		}
	}
}
