/*
 * Lists query records and opens ChatActivity for a tapped row, sending the row's id, its date text
 * and an icon resource id. getView draws each row from lid and user_selected_value, and stores a
 * plain icon's drawable id as the section image's tag. onClick reads that tag back as the "image"
 * extra. Every branch of getView sets the tag, so it always holds an Integer by the time a row can
 * be tapped.
 */
package com.adapter.tespec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.tespec.ChatActivity;
import com.veltevan.tespec.R;
import com.jalrito.espec.query_espec_structure;

import java.util.ArrayList;

public class Query_Espec_adapter extends BaseAdapter implements View.OnClickListener {

	ArrayList<query_espec_structure>	lid					= null;
	LayoutInflater						inflater			= null;
	/**
	 * -1 means no row is selected; otherwise it is an index into lid, compared with each row's
	 * position while drawing.
	 */
	private int							user_selected_value	= -1;
	Context								c;
	private String						user_selected_especid;

	/**
	 * Holds a row's views and the position it currently shows; it is kept as the row's tag and
	 * read back in onClick.
	 */
	public static class ViewHolder {
		public TextView	especid;
		public TextView	date_time;
		public int		position;
		public ImageView	section_name;
		public ImageView	query_status;
	}

	public Query_Espec_adapter(ArrayList<query_espec_structure> alldata, Context context) {
		lid = alldata;
		c = context;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return lid.size();
	}

	@Override
	public Object getItem(int position) {
		return lid.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_cell_history, null);
			holder = new ViewHolder();
			holder.especid = (TextView) convertView.findViewById(R.id.history_espec_id_textview);
			holder.section_name = (ImageView) convertView.findViewById(R.id.history_espec_section);
			holder.query_status = (ImageView) convertView.findViewById(R.id.history_arrow);
			holder.date_time = (TextView) convertView.findViewById(R.id.history_start_date_textview);
			convertView.setTag(holder);
			// The listener is attached once per inflated row; recycled rows keep it.
			convertView.setOnClickListener(this);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set before any styling because the selection checks below compare it with
		// user_selected_value.
		holder.position = position;
		holder.especid.setText(lid.get(position).getSpecId());
		holder.date_time.setText(lid.get(position).getDate());
		if (!lid.get(position).getEspecType().equals("PRE")) {
			if (lid.get(position).getTruckWithTrailer().equals("Y")) {
				holder.section_name.setImageResource(R.drawable.icon_truck_trailor_right_d);
				holder.section_name.setTag(R.drawable.icon_truck_trailor_right_d);

			}
			else {
				holder.section_name.setImageResource(R.drawable.icon_rightsidetruck);
				holder.section_name.setTag(R.drawable.icon_rightsidetruck);
			}

		}
		else {

			if (!lid.get(position).getTruckWithTrailer().equals("Y")) {
				holder.section_name.setImageResource(R.drawable.icon_truck_trailer_d);
				holder.section_name.setTag(R.drawable.icon_truck_trailer_d);
			}
			else {
				holder.section_name.setImageResource(R.drawable.icon_leftsidetruck_normal);
				holder.section_name.setTag(R.drawable.icon_leftsidetruck_normal);
			}
		}
		// The status icon is set once per bind and, unlike the section icon, does not change with
		// selection.
		holder.query_status.setImageResource(R.drawable.crosshair_ui_icon_chat_d);
		// The blocks below decide the final icon, background and text colour. A selected row shows
		// an active drawable, but its tag keeps the plain one; for example, a non-PRE row with "Y"
		// shows icon_truck_trailor_right_a while its tag holds icon_truck_trailor_right_d.
		if (user_selected_value != -1) {
			if (user_selected_value == holder.position) {
				if (!lid.get(holder.position).getEspecType().equals("PRE")) {
					if (lid.get(holder.position).getTruckWithTrailer().equals("Y")) {
						holder.section_name.setImageResource(R.drawable.icon_truck_trailor_right_a);
						holder.section_name.setTag(R.drawable.icon_truck_trailor_right_d);

					}
					else {
						holder.section_name.setImageResource(R.drawable.icon_rightsidetruck_a);
						holder.section_name.setTag(R.drawable.icon_rightsidetruck);
					}
				}
				else {

					if (lid.get(holder.position).getTruckWithTrailer().equals("Y")) {
						holder.section_name.setImageResource(R.drawable.icon_truck_trailer_a);
						holder.section_name.setTag(R.drawable.icon_truck_trailer_d);

					}
					else {
						holder.section_name.setImageResource(R.drawable.icon_leftsidetruck_h);
						holder.section_name.setTag(R.drawable.icon_leftsidetruck_normal);
					}
				}
				((LinearLayout) ((LinearLayout) convertView).getChildAt(0)).setBackgroundResource(R.drawable.crosshair_ui_table_cell_a);
				// Highlight colour for the selected row; the background above goes on the root's
				// first child, so both must be LinearLayouts for the casts to hold.
				holder.date_time.setTextColor(Color.parseColor("#2a9bc8"));
				holder.especid.setTextColor(Color.parseColor("#2a9bc8"));

			}

			else {
				// Non-selected rows are reset in full, because a recycled view still carries the
				// highlight it may have had before.
				if (!lid.get(holder.position).getEspecType().equals("PRE")) {
					if (lid.get(holder.position).getTruckWithTrailer().equals("Y")) {
						holder.section_name.setImageResource(R.drawable.icon_truck_trailor_right_d);
						holder.section_name.setTag(R.drawable.icon_truck_trailor_right_d);

					}
					else {
						holder.section_name.setImageResource(R.drawable.icon_rightsidetruck);
						holder.section_name.setTag(R.drawable.icon_rightsidetruck);
					}
				}
				else {

					if (lid.get(holder.position).getTruckWithTrailer().equals("Y")) {
						holder.section_name.setImageResource(R.drawable.icon_truck_trailer_d);
						holder.section_name.setTag(R.drawable.icon_truck_trailer_d);

					}
					else {
						holder.section_name.setImageResource(R.drawable.icon_leftsidetruck_normal);
						holder.section_name.setTag(R.drawable.icon_leftsidetruck_normal);
					}
				}
				((LinearLayout) ((LinearLayout) convertView).getChildAt(0)).setBackgroundResource(R.drawable.crosshair_ui_table_cell);
				holder.date_time.setTextColor(Color.parseColor("#9d9fa2"));
				holder.especid.setTextColor(Color.parseColor("#9d9fa2"));

			}
		}
		else {
			// With nothing selected, every row gets the plain icon, background and grey text.
			if (!lid.get(holder.position).getEspecType().equals("PRE")) {
				if (lid.get(holder.position).getTruckWithTrailer().equals("Y")) {
					holder.section_name.setImageResource(R.drawable.icon_truck_trailor_right_d);
					holder.section_name.setTag(R.drawable.icon_truck_trailor_right_d);

				}
				else {
					holder.section_name.setImageResource(R.drawable.icon_rightsidetruck);
					holder.section_name.setTag(R.drawable.icon_rightsidetruck);
				}
			}
			else {

				if (lid.get(holder.position).getTruckWithTrailer().equals("Y")) {
					holder.section_name.setImageResource(R.drawable.icon_truck_trailer_d);
					holder.section_name.setTag(R.drawable.icon_truck_trailer_d);

				}
				else {
					holder.section_name.setImageResource(R.drawable.icon_leftsidetruck_normal);
					holder.section_name.setTag(R.drawable.icon_leftsidetruck_normal);
				}
			}
			((LinearLayout) ((LinearLayout) convertView).getChildAt(0)).setBackgroundResource(R.drawable.crosshair_ui_table_cell);
			holder.date_time.setTextColor(Color.parseColor("#9d9fa2"));
			holder.especid.setTextColor(Color.parseColor("#9d9fa2"));
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the holder in the tapped row's tag, which getView refreshed for
		// the item now shown.
		ViewHolder holder = (ViewHolder) v.getTag();
		// Redraws the list with this row highlighted before the chat screen is launched.
		setSelectedValue(holder.position);
		user_selected_especid = lid.get(holder.position).getSpecId();
		Intent intent = new Intent(c, ChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("especid", user_selected_especid);
		// The date is read from the row's text view, which getView filled from the same item.
		intent.putExtra("date_time", holder.date_time.getText().toString());
		// The tag is always a plain drawable id, even for the selected row, so the chat screen
		// never receives an active icon.
		intent.putExtra("image", (Integer)holder.section_name.getTag());
		c.startActivity(intent);
	}

	/**
	 * Private here: selection changes only through a tap, and the list is always redrawn
	 * afterwards.
	 */
	private void setSelectedValue(int position) {
		user_selected_value = position;
		notifyDataSetChanged();
	}

}
