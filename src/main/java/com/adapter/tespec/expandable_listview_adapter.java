/*
 * Shows defect sections as expandable groups. Each group is a section with its name, icon and
 * defect count, and each child is a defect component name with a red dot. Group and child counts
 * and texts come from the Defect_Bean_For_Espec_Section list passed in, and positions serve as
 * ids. A group row changes its arrow, icon and text colour with its expanded state.
 */
package com.adapter.tespec;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.espec.Defect_Bean_For_Espec_Section;
import com.veltevan.tespec.R;

import java.util.ArrayList;

public class expandable_listview_adapter extends BaseExpandableListAdapter
{

	LayoutInflater layoutInflater=null;
	Context context=null;
	ArrayList<Defect_Bean_For_Espec_Section> all_data=null;
	/**
	 * The activity supplies the inflater and cxt the resources for colours; the list is kept by
	 * reference.
	 */
	public expandable_listview_adapter(Context cxt,Activity activity,ArrayList<Defect_Bean_For_Espec_Section> alldata) 
	{

			this.context=cxt;
		    this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.all_data=alldata;
			
	}

	@Override
	public String getChild(int groupPosition, int childPosition) 
	{
		return all_data.get(groupPosition).getChild_defetc_section().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
	{
		View v=convertView;
		String child=getChild(groupPosition, childPosition);
		// Each non-null child gets a freshly inflated row; a null child returns convertView
		// unchanged, which may itself be null.
		if(child!=null)
		{
			v=layoutInflater.inflate(R.layout.custom_expandable_child_view, null);
			TextView tv=(TextView)v.findViewById(R.id.defect_componant_name);
			tv.setText(child);
			ImageView im=(ImageView)v.findViewById(R.id.defect_round_icon);
			im.setImageResource(R.drawable.circule_red);
		}
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return all_data.get(groupPosition).getChild_defetc_section().size();
	}

	@Override
	public String getGroup(int groupPosition) 
	{
		// A label built from the position, such as "group:-2", not the section name.
		return "group:-"+groupPosition;
	}

	@Override
	public int getGroupCount()
	{
	       return all_data.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		   Log.d("group position", groupPosition+"");
	       return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
	{
		
			View v;
			int img_resourse;
				// A new view and ViewHolder are made on every call, so convertView is not reused.
				v=layoutInflater.inflate(R.layout.custom_expandable_parent_view,null);
				if(isExpanded)
					img_resourse=R.drawable.crosshair_ui_table_cell_downarrow_s;
				else
					img_resourse=R.drawable.crosshair_ui_table_cell_downarrow_d;
			
			ViewHolder vh=new ViewHolder(v);
			
			if(isExpanded)
			{
				vh.text.setTextColor(context.getResources().getColor(R.color.item_select_color));
				vh.total_bug.setTextColor(context.getResources().getColor(R.color.item_select_color));
			}
			else
			{
				vh.text.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
				vh.total_bug.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
			}
			vh.text.setText(all_data.get(groupPosition).getDefect_sectionName());
			// Shows the child list size, so a section with three defect names shows "3".
			vh.total_bug.setText(getChildrenCount(groupPosition)+"");
			vh.imageview_downArraow.setImageResource(img_resourse);
			// Expanded groups use the bean's active icon, and collapsed ones its normal icon.
			vh.imageview_section.setImageResource(isExpanded?all_data.get(groupPosition).getDefect_iconDrawable_Active():all_data.get(groupPosition).getDefect_iconDrawable());
		return v;
	}

	@Override
	public boolean hasStableIds() 
	{
		// Ids equal positions, which hold only while the section list keeps its order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	/**
	 * An inner class, not static, built for each group view; it only looks up the four views of
	 * custom_expandable_parent_view.
	 */
	public class ViewHolder
	{
		public TextView text;
		public ImageView imageview_downArraow;
		public ImageView imageview_section;
		public TextView total_bug;
		
		public ViewHolder(View v)
		{
			    text=(TextView)v.findViewById(R.id.defect_section_name);
		        imageview_downArraow=(ImageView)v.findViewById(R.id.downarrow);
		        imageview_section=(ImageView)v.findViewById(R.id.damage_section);
		        total_bug=(TextView)v.findViewById(R.id.total_bugs);
		}
	}
}
