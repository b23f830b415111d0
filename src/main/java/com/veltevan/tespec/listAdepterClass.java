/*
 * Backs a list of sections. Each row shows an item's name, an icon chosen by its 1-based image
 * number, and a progress bar whose colour and fill come from the item. The adapter is also every
 * row's touch listener: a press swaps in the highlighted icon and colours, move and cancel restore
 * the normal look, and a release restores it and opens Detail_sec_activity for that row. The item
 * list is static, so every instance shares whichever list was set last, while the names in
 * truck_section are copied once in the constructor.
 */
package com.veltevan.tespec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class listAdepterClass extends BaseAdapter implements View.OnTouchListener{
	// Array for Truck Section

	private static ArrayList<ListitemDetail> itemDetailarraylist;
	LayoutInflater inflater;
	// context
	Context context = null;
	Bundle bundle = null;
	ArrayList<String> truck_section = null;

	// Image ID for store the icon Image
	private Integer[] imgId ={
			R.drawable.icon_frontunderhood_normal,
			R.drawable.icon_insidecab_normal,
			R.drawable.icon_leftsidetruck_normal,
			R.drawable.icon_reartruck_normal,
			R.drawable.icon_rightsidetruck,

			//Trailer
			R.drawable.icon_fronttrailer_normal,
			R.drawable.icon_leftsidetrailer_normal,
			R.drawable.icon_reartrailer_normal,
			R.drawable.icon_rightsidetrailer_normal,

			//For Company Specific
			R.drawable.icon_cs
	};
	//Image ID When User click Cell of List
	private Integer[] HimgeID = 
	{	
			R.drawable.icon_frontunderhood_h,
			R.drawable.icon_insidecab_h,
			R.drawable.icon_leftsidetruck_h,
			R.drawable.icon_reartruck_h,
			R.drawable.icon_rightsidetruck_a,

			//Trailer
			R.drawable.icon_fronttrailer_h,
			R.drawable.icon_leftsidetrailer_h,
			R.drawable.icon_reartrailer_h,
			R.drawable.icon_rightsidetrailer_h,

			//For Company Specific
			R.drawable.icon_cs_a
	};

	public listAdepterClass(ArrayList<ListitemDetail> result,Context c) 
	{
		itemDetailarraylist  = result;
		inflater = LayoutInflater.from(c);
		this.context = c;
		// Names are copied only here; update_adapter leaves them unchanged, yet onTouch and the
		// launched activity read them by row position.
		truck_section = new ArrayList<String>();
		for(int i = 0 ;i < itemDetailarraylist.size();i++){
			truck_section.add(itemDetailarraylist.get(i).getName());
		}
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

	// static class for hold the reference.
	static class ViewHolder{
		TextView txt_itemName;
		ImageView itemImage,arrow_image;
		Integer position;
		ProgressBar espec_final_status_progressbar;
	}
	public void update_adapter(ArrayList<ListitemDetail> result){
		itemDetailarraylist = result;
		this.notifyDataSetChanged();
	}
	@Override	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
			// A fresh row is inflated on every call and convertView is not reused, so each row
			// gets its own holder, stored as its tag for onTouch.
			final View view = inflater.inflate(R.layout.section_list_layout, null);
			final ViewHolder holder = new ViewHolder();
			holder.txt_itemName = (TextView)view.findViewById(R.id.sectiontextView1);
			holder.itemImage = (ImageView)view.findViewById(R.id.sectionimageView1);
			holder.arrow_image = (ImageView)view.findViewById(R.id.arraowforlistview);
			holder.espec_final_status_progressbar = (ProgressBar)view.findViewById(R.id.status_final_progressbar);
			// With a maximum of 100, getStatus_espec reads as a percentage; for example, 40 fills
			// two fifths of the bar.
			holder.espec_final_status_progressbar.setMax(100);
			holder.position = position;
			view.setOnTouchListener(this);
			view.setTag(holder);
			final ViewHolder holder1 = (ViewHolder)view.getTag();	
			holder1.txt_itemName.setText(itemDetailarraylist.get(position).getName());
			// Image numbers start at 1: an item with image 1 gets imgId[0], while 0 or anything
			// above 10 falls outside the array.
			holder1.itemImage.setImageResource(imgId[itemDetailarraylist.get(position).getImage()-1]);
			holder1.arrow_image.setImageResource(R.drawable.crosshair_ui_table_cell_arrow_uh);
			holder1.position = position;
			changeProgressColor(holder1.espec_final_status_progressbar,itemDetailarraylist.get(position).getRed_or_green());
			holder1.espec_final_status_progressbar.setProgress(itemDetailarraylist.get(position).getStatus_espec());
		return view;
	}
	/**
	 * A value of 1 selects the red drawable; any other value, including 0, selects green.
	 */
	public void changeProgressColor(ProgressBar pb,int red_green){
		if(red_green == 1){
			Drawable draw = context.getResources().getDrawable(R.drawable.red_progressbar);
			pb.setProgressDrawable(draw);
		}else{
			Drawable draw = context.getResources().getDrawable(R.drawable.green_progressbar);
			pb.setProgressDrawable(draw);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewHolder viewHolder = (ViewHolder)v.getTag();
		// These casts require the row's root to be a LinearLayout whose first child is a
		// RelativeLayout; that child carries the cell background.
		LinearLayout view = (LinearLayout)v;
		RelativeLayout lla = (RelativeLayout)view.getChildAt(0);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(truck_section.get(viewHolder.position).equals("Company Specific")){
				viewHolder.itemImage.setImageResource(HimgeID[9]);
			}
			else{
				viewHolder.itemImage.setImageResource(HimgeID[itemDetailarraylist.get(viewHolder.position).getImage()-1]);
			}
			viewHolder.txt_itemName.setTextColor(Color.parseColor("#2a9bc8"));
			lla.setBackgroundResource(R.drawable.crosshair_ui_table_cell_a);
			viewHolder.arrow_image.setImageResource(R.drawable.crosshair_ui_table_cell_arrow_h);
			Log.i("DOWN", "Mouse Down");
			break;



		case MotionEvent.ACTION_UP:
			if(truck_section.get(viewHolder.position).equals("Company Specific")){
				viewHolder.itemImage.setImageResource(imgId[9]);

			}else{
				viewHolder.itemImage.setImageResource(imgId[itemDetailarraylist.get(viewHolder.position).getImage()-1]);

			}
			viewHolder.txt_itemName.setTextColor(Color.parseColor("#9d9fa2"));
			lla.setBackgroundResource(R.drawable.crosshair_ui_table_cell);
			viewHolder.arrow_image.setImageResource(R.drawable.crosshair_ui_table_cell_arrow_uh);
			Intent intent = new Intent(context, Detail_sec_activity.class);
			// NEW_TASK is needed because the adapter's context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Truck_Section", viewHolder.txt_itemName.getText().toString());
			intent.putStringArrayListExtra("trucksection", truck_section); // intent for pass the array list...
			// This check trims the shown text and strips its newlines, unlike the exact equals
			// used above. For "Company Specific" the id is the last index, for example 9 when
			// there are 10 names, whatever row it sits in.
			if(!viewHolder.txt_itemName.getText().toString().trim().replace("\n","").equals("Company Specific")){
				intent.putExtra("Truck Id", viewHolder.position);
			}else{
				intent.putExtra("Truck Id",truck_section.size()-1);
			}
			context.startActivity(intent);
			Log.i("UP", "Mouse UP");
			break;



		case MotionEvent.ACTION_MOVE:
			if(truck_section.get(viewHolder.position).equals("Company Specific")){
				viewHolder.itemImage.setImageResource(imgId[9]);

			}else{
				viewHolder.itemImage.setImageResource(imgId[itemDetailarraylist.get(viewHolder.position).getImage()-1]);
			}	
			viewHolder.txt_itemName.setTextColor(Color.parseColor("#9d9fa2"));
			// Passing false lets the list intercept the move and scroll; the background set on
			// press is not reset here.
			lla.getParent().requestDisallowInterceptTouchEvent(false);
			viewHolder.arrow_image.setImageResource(R.drawable.crosshair_ui_table_cell_arrow_uh);
			Log.i("MOVE", "Mouse Move");
			break;



		case MotionEvent.ACTION_CANCEL:
			if(truck_section.get(viewHolder.position).equals("Company Specific")){
				viewHolder.itemImage.setImageResource(imgId[9]);

			}else{
				viewHolder.itemImage.setImageResource(imgId[itemDetailarraylist.get(viewHolder.position).getImage()-1]);

			}
			viewHolder.txt_itemName.setTextColor(Color.parseColor("#9d9fa2"));
			lla.setBackgroundResource(R.drawable.crosshair_ui_table_cell);
			viewHolder.arrow_image.setImageResource(R.drawable.crosshair_ui_table_cell_arrow_uh);
			break;
		default:
			break;
		}

		// Returning true consumes every event, so this row receives the whole gesture, including
		// ACTION_UP.
		return true;
	}
}
