/*
 * Lists trailer names and lets the user toggle one as the current choice, saved under
 * "trailor_number" in the "Trailor_number" preferences. The value is reset to "" on construction
 * and on deselect. getView colours each row from the index in no. onClick styles header views
 * found around the list, toggles the selection based on the tapped row's current text colour, and
 * then updates no and the saved name. The list field is static, so all instances share whichever
 * list was passed last.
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

public class Search_Trailor_Number_adapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Static, so creating another adapter replaces the list every existing instance reads.
	 */
	private static ArrayList<ListitemDetail> itemDetailarraylist;
	LayoutInflater                           inflater;
	private String                           companyName;
	private String                           userId;
	/**
	 * null means no trailer is selected; otherwise it is the selected row's index, used by getView
	 * to pick the blue colour.
	 */
	private Integer                          no                = null;
	private Context                          context            = null;
	
	static class ViewHolder {
		TextView	txt_itemName;
		Integer position;
	}
	
	public Search_Trailor_Number_adapter(ArrayList<ListitemDetail> result,  Context c) {
		itemDetailarraylist = result;
		inflater = LayoutInflater.from(c);
		// Clears any stored name, so a choice made with an earlier list does not carry over to
		// this one.
		SharedPreferences sp = c.getSharedPreferences("Trailor_number",Context.MODE_PRIVATE);
		sp.edit().putString("trailor_number", "").commit();
		context = c;
	}

	@Override
	public int getCount() {
		return itemDetailarraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return itemDetailarraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_act_cell, null, false);
			holder = new ViewHolder();
			holder.txt_itemName = (TextView) convertView.findViewById(R.id.TruckNumber);
			holder.position = position;
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		holder.txt_itemName.setText(itemDetailarraylist.get(position).getName());

		// Comparing the Integer with the int position unboxes it, so the match is by value.
		if (no != null) {
			if (no != position) {
				
				holder.txt_itemName.setTextColor(Color.LTGRAY);
			}
			else {

				holder.txt_itemName.setTextColor(Color.parseColor("#2a9bc8"));
			}
		}
		else {
			holder.txt_itemName.setTextColor(Color.LTGRAY);
		}

		return convertView;
	}
	
	

	@Override
	public void onClick(View v) {
		
		    // Needs the row's parent to be a ListView inside a RelativeLayout holding the header
		    // and footer ids, and the hosting activity's intent must carry a "Select_Trip" extra,
		    // or the casts and lookups fail.
		    ListView lv = (ListView) v.getParent(); 
			RelativeLayout rl =(RelativeLayout)lv.getParent();
			// The header and footer are styled as active on every tap, including a tap that clears
			// the selection.
			LinearLayout header_posttrip = (LinearLayout) rl.findViewById(R.id.post_trip_heading);
			ImageView trailor_image =(ImageView) rl.findViewById(R.id.post_trip_heading_img);
			TextView trailor_heading=(TextView)rl.findViewById(R.id.Trailor_Heading);
			trailor_heading.setTextColor(Color.parseColor("#2a9bc8"));
			// "Pre-Trip" selects one header image; any other value selects the other.
			if((((Activity)context).getIntent().getExtras().getString("Select_Trip")).equals("Pre-Trip"))
			trailor_image.setImageResource(R.drawable.icon_truck_trailer_a);
			else
				trailor_image.setImageResource(R.drawable.icon_truck_trailor_right_a);
			header_posttrip.setBackgroundResource(R.drawable.crosshair_ui_table_cell_a);
			LinearLayout footer_posttrip = (LinearLayout) rl.findViewById(R.id.search_ll2);
			footer_posttrip.setBackgroundResource(R.drawable.crosshair_ui_table_cell_search1_s);
			// no takes the tapped position before the toggle, and the deselect branch below sets
			// it back to null.
			no = ((ViewHolder) v.getTag()).position;
			// The current colour is the toggle: a grey row becomes the only selection and its
			// trimmed name is stored, while the blue row clears both. For example, tapping row 2
			// sets no=2 and stores its name; tapping it again sets no=null and stores "".
			if (((ViewHolder) v.getTag()).txt_itemName.getCurrentTextColor() == Color.LTGRAY) {
				// Only on-screen children are recoloured here; rows scrolled off pick up their
				// colour from no when getView draws them again.
				for (int i = 0; i < lv.getChildCount(); i++) {
					TextView tv1=(TextView) lv.getChildAt(i).findViewById(R.id.TruckNumber);
					tv1.setTextColor(Color.LTGRAY);
				}			
				((ViewHolder) v.getTag()).txt_itemName.setTextColor(Color.parseColor("#2a9bc8"));
				SharedPreferences sp = context.getSharedPreferences("Trailor_number",Context.MODE_PRIVATE);
				sp.edit().putString("trailor_number", ((ViewHolder) v.getTag()).txt_itemName.getText().toString().trim()).commit();

			}
			else {
				for (int i = 0; i < lv.getChildCount(); i++) {
					TextView tv1=(TextView) lv.getChildAt(i).findViewById(R.id.TruckNumber);
					tv1.setTextColor(Color.LTGRAY);
				}	
	
				SharedPreferences sp = context.getSharedPreferences("Trailor_number",Context.MODE_PRIVATE);
				sp.edit().putString("trailor_number", "").commit();
				no = null;

			}
		
		
	}
}
