/*
 * Lists truck numbers and lets the user pick at most one, keeping the choice as a highlighted row
 * and in the "Truck_number" preferences under "truck_number". The constructor clears that stored
 * value. getView colours each row from the remembered position no. onClick switches the tapped row
 * between selected and cleared, and also gives the surrounding header its active look. onClick
 * walks up from the row to the ListView and then to a RelativeLayout, so the list must sit
 * directly in that layout with the header views beside it.
 */
package com.adapter.tespec;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevan.tespec.ListitemDetail;
import com.veltevan.tespec.R;

import java.util.ArrayList;

public class Search_Truck_Number_adapter extends BaseAdapter implements View.OnClickListener {

	static class ViewHolder {
		Integer position;
		Integer Select_Position;
		TextView txt_itemName;

	}

	private Integer no = null;

	/**
	 * Static, so constructing another adapter replaces the list read by every instance.
	 */
	private static ArrayList<ListitemDetail> itemDetailarraylist;
	Context context;

	LayoutInflater inflater;

	public Search_Truck_Number_adapter(ArrayList<ListitemDetail> result, Context c) {

		itemDetailarraylist = result;

		inflater = LayoutInflater.from(c);

		SharedPreferences sp = c.getSharedPreferences("Truck_number", Context.MODE_PRIVATE);
		// Each new adapter starts with no truck chosen in the stored preference.
		sp.edit().putString("truck_number", "").commit();
		
		context=c;
	}

	@Override
	public int getCount() {
		return itemDetailarraylist.size();
	}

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

			convertView = inflater.inflate(R.layout.search_act_cell, null,false);

			holder = new ViewHolder();

			holder.txt_itemName = (TextView) convertView.findViewById(R.id.TruckNumber);

			holder.position = position;
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row may last have shown another position; onClick
		// reads the position from this tag.
		holder.position = position;

		holder.txt_itemName.setText(itemDetailarraylist.get(position).getName());

		// highlight only the last selected truck number
		if (no != null) {
			if (no != position) {
				holder.txt_itemName.setTextColor(Color.LTGRAY);

			} else {
				holder.txt_itemName.setTextColor(Color.parseColor("#2a9bc8"));

			}
		} else {
			holder.txt_itemName.setTextColor(Color.LTGRAY);

		}

		return convertView;

	}

	/**
	 * The header icon depends on the "Select_Trip" extra of the hosting Activity's intent:
	 * "Pre-Trip" picks the front truck icon and any other value the right-side one. An intent
	 * without that extra makes this throw.
	 */
	@Override
	public void onClick(View v) {

		ListView lv = (ListView) v.getParent();
		RelativeLayout rl = (RelativeLayout) lv.getParent();
		LinearLayout header_pretrip = (LinearLayout) rl
				.findViewById(R.id.pre_trp_header_layout);
		ImageView truck_image = (ImageView) rl.findViewById(R.id.pre_trip_heading);
		TextView truck_heading = (TextView) rl.findViewById(R.id.Truck_Heading);
		truck_heading.setTextColor(Color.parseColor("#2a9bc8"));

		String pretrip  =((Activity)context).getIntent().getExtras().getString("Select_Trip");

		if(pretrip.equals("Pre-Trip")){
			truck_image.setImageResource(R.drawable.icon_truck_a);	

		}

		else{
			truck_image.setImageResource(R.drawable.icon_rightsidetruck_a);
		}

		header_pretrip.setBackgroundResource(R.drawable.crosshair_ui_table_cell_a);

		LinearLayout serach_ll1 = (LinearLayout)rl.findViewById(R.id.serach_ll1);
		serach_ll1.setBackgroundResource(R.drawable.crosshair_ui_table_cell_search1_s);

		// Recorded before the branch so that getView highlights this position when rows scroll
		// back; the else branch sets it back to null.
		no = ((ViewHolder) v.getTag()).position;

		// Grey text marks an unselected row, so tapping it selects it, while tapping the row that
		// is already blue deselects it.
		if (((ViewHolder) v.getTag()).txt_itemName.getCurrentTextColor() == Color.LTGRAY) {

			// Only rows currently attached are greyed here; rows off screen get their colour from
			// no when getView binds them again.
			for (int i = 0; i < lv.getChildCount(); i++) {

				View v1 = lv.getChildAt(i);

				TextView txt_itemName = (TextView) v1.findViewById(R.id.TruckNumber);

				txt_itemName.setTextColor(Color.LTGRAY);
			}

			

			((ViewHolder) v.getTag()).txt_itemName.setTextColor(Color.parseColor("#2a9bc8"));

			SharedPreferences sp = context.getSharedPreferences("Truck_number", Context.MODE_PRIVATE);
			// Stores the trimmed row text as the chosen truck number, replacing any earlier
			// choice.
			sp.edit().putString("truck_number", ((ViewHolder) v.getTag()).txt_itemName.getText().toString().trim()).commit();

		} else {
			for (int i = 0; i < lv.getChildCount(); i++) {

				View v1 = lv.getChildAt(i);

				TextView txt_itemName = (TextView) v1.findViewById(R.id.TruckNumber);

				txt_itemName.setTextColor(Color.LTGRAY);

			}
			
			SharedPreferences sp = context.getSharedPreferences("Truck_number", Context.MODE_PRIVATE);
			// Deselecting leaves the header in the active look set above; only the row colours,
			// the stored number and no are cleared.
			sp.edit().putString("truck_number","").commit();
			no = null;
			
		}

	}
}
