/*
 * Drives the trip-type menu, where each row has a label and an icon, one row may be highlighted,
 * and tapping a row opens the screen for its position. setSelectedValue stores the tapped position
 * and refreshes. getView then draws that row with the highlighted icon, blue text and selected
 * background, and gives every other row the normal look. Position 0 or 1 opens SearchActivity with
 * the row label as the "Select_Trip" extra, 2 opens QueryEspec and 3 opens Histroy. If the
 * application object's history flag is set, the stored espec_main preference is first rebuilt from
 * the company's espec_main.json, with the logged-in user id as driver.
 */
package com.adapter.tespec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevan.tespec.GlobalApplicationHistory;
import com.veltevan.tespec.Histroy;
import com.veltevan.tespec.ListitemDetail;
import com.veltevan.tespec.QueryEspec;
import com.veltevan.tespec.R;
import com.veltevan.tespec.SearchActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_crosshair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Select_trip_listview_adapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * -1 means no row has been chosen yet, so every row is drawn unselected.
	 */
	private int previous_value_selectedbyuser = -1;

	/**
	 * Static, so a new adapter replaces the list seen by all instances.
	 */
	private static ArrayList<ListitemDetail> itemDetailarraylist;

	private Context context = null;

	static class ViewHolder {
		Integer position;
		TextView txt_itemName;
		ImageView itemImage;
	}

	LayoutInflater inflater;

	
	public Select_trip_listview_adapter(ArrayList<ListitemDetail> result, Context c) {
		itemDetailarraylist = result;
		inflater = LayoutInflater.from(c);
		context = c;
		}

	public void setSelectedValue(int pst) {
		previous_value_selectedbyuser = pst;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemDetailarraylist.size();
	}

	/**
	 * Parallel tables of normal and highlighted icons, indexed by row position 0 to 3, so the list
	 * may hold at most four rows.
	 */
	private Integer[] imgId = { R.drawable.truck_icon_normal,R.drawable.truck_icon_rearnormal,R.drawable.icon_query_d,R.drawable.icon_history_d };
	private Integer[] HimgeID = { R.drawable.truck_icon_heilighted,R.drawable.truck_icon_rearheighlighted,R.drawable.icon_query_s,R.drawable.icon_history_s };

	@Override
	public Object getItem(int arg0) {
		return itemDetailarraylist.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.select_trip_act_celllayout,
					null, false);

			holder = new ViewHolder();
			
			
			holder.txt_itemName = (TextView) convertView
					.findViewById(R.id.select_trip_sectiontextView1);

			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.select_truck_trip);

			holder.position = position;
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txt_itemName.setText(itemDetailarraylist.get(position).getName());
		// getImage() must be 1 to 4 for this lookup; every branch below then replaces the icon
		// with one chosen by row position.
		holder.itemImage.setImageResource(imgId[itemDetailarraylist.get(position).getImage()-1]);
		
		holder.position = position;
		// Example: after a tap on row 2, row 2 shows icon_query_s on cellbcksel, and rows 0, 1 and
		// 3 show their normal icons on cellbck.
		if (previous_value_selectedbyuser==-1) {
			
			holder.itemImage.setImageResource(imgId[holder.position]);
			holder.txt_itemName.setTextColor(Color.parseColor("#9d9fa2"));
			// The cast requires the root of select_trip_act_celllayout to be a RelativeLayout.
			RelativeLayout rl = (RelativeLayout)convertView;
			rl.setBackgroundResource(R.drawable.cellbck);

		}else if (holder.position == previous_value_selectedbyuser) {
			holder.itemImage.setImageResource( HimgeID[holder.position]);	
			holder.txt_itemName.setTextColor(Color.parseColor("#2a9bc8"));
			RelativeLayout rl = (RelativeLayout)convertView;
			rl.setBackgroundResource(R.drawable.cellbcksel);


		} else  {
			holder.itemImage.setImageResource(imgId[holder.position]);
			holder.txt_itemName.setTextColor(Color.parseColor("#9d9fa2"));
			RelativeLayout rl = (RelativeLayout)convertView;
			rl.setBackgroundResource(R.drawable.cellbck);
		}
		return convertView;
	}

	/**
	 * Marks the row first so it is drawn highlighted, then launches a screen by position. The
	 * truck number adapter compares the label passed as "Select_Trip" with "Pre-Trip" to choose
	 * its header icon.
	 */
	@Override
	public void onClick(View v) {

		ViewHolder viewHolder = (ViewHolder) v.getTag();
		setSelectedValue(viewHolder.position);

		Intent intent = new Intent(context,SearchActivity.class);
		intent.putExtra("Select_Trip", viewHolder.txt_itemName.getText().toString());
		
		
		
		GlobalApplicationHistory gah=(GlobalApplicationHistory)context.getApplicationContext();

		// after viewing history, reset the stored espec_main to the logged-in driver
		if(gah.getHistory())
		{
			Log.d("history called", "history is not called");
			// Runs before any screen is launched; resetting the flag makes later taps skip the
			// rebuild until the flag is set again.
			clear_espec_main_history();
			gah.setHistory(false);
			
		}

		if (viewHolder.position<2) {
			// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		if (viewHolder.position==2) {
			Intent queryintent = new Intent(context,QueryEspec.class);
			queryintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(queryintent);
			}
		
		if(viewHolder.position==3){
			Intent historyintent=new Intent(context,Histroy.class);
			historyintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(historyintent);
		}
	}
	// reads espec_main.json, sets the current driver id and stores it in the espec_main preferences
	private void clear_espec_main_history()
	{
		SharedPreferences sp=context.getSharedPreferences("espec_main", Context.MODE_PRIVATE);
		SharedPreferences sp_login=context.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		
		sp.getString("especmian", "");
		
		
		StringBuffer sb=new StringBuffer();
		
		
		String espec_main_path=sp_login.getString("companyname", "");
		// The file sits in a folder named after the stored company name under the app's files
		// directory, as in files/<companyname>/espec_main.json.
		File espec_main_file=new File(context.getFilesDir()+"/"+espec_main_path,"espec_main.json");
		try 
		{
			FileInputStream fis=new FileInputStream(espec_main_file);
			
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			
			String line="";
			while((line=bufferedReader.readLine())!=null)
			{
				// Each line is joined back with a newline; Gson ignores that whitespace when
				// parsing.
				sb.append(line).append("\n");
			}
			
			
			fis.close();
		 
 		
		} catch (FileNotFoundException e)
		{
			// On any read failure the buffer holds only what was read so far, possibly nothing,
			// and the parse below decides whether to go on.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException io) {
			io.printStackTrace();
		}

		String espec_main=sb.toString();

		Gson gson=new GsonBuilder().setPrettyPrinting().create();
		
		espec_crosshair ec=gson.fromJson(espec_main, espec_crosshair.class);
		// nothing read (file missing or empty): the stored espec is left as it is
		if(ec==null)
			return;
		
		// Only the driver id changes; the other fields go through the Gson round trip as parsed.
		ec.setDriver_Id(sp_login.getString("userid", ""));
		
		Log.d("driver id", ec.getDriver_Id());
		
		String update_json=gson.toJson(ec);
		
		// commit writes synchronously, so the new value is stored before onClick goes on to launch
		// the next activity.
		sp.edit().putString("especmain", update_json).commit();
	}
		
}
