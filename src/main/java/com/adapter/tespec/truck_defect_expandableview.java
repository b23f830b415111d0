/*
 * Feeds an Android ExpandableListView with a vehicle's defects, where each group is either a fixed
 * title or info row or a defect section whose children are its subsections. A mode is chosen from
 * which of the truck and trailer ids are non-empty: truck and trailer, truck only, or trailer
 * only. Each mode maps group positions onto the shared list truck_defect_data, which holds the
 * truck_size truck sections first and any trailer sections after them. getGroupView inflates the
 * group layout into the field v and then picks a per-mode builder, and the section builders fill
 * that same field through a ViewHolder, so they must only be reached through getGroupView.
 * getChildrenCount gives each section one extra child, the header row drawn at child 0, and the
 * section row's count label takes it back off.
 */
package com.adapter.tespec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.espec.image_array_class;
import com.veltevan.tespec.R;
import com.jalrito.espec.trailer_defect;
import com.jalrito.espec.truck_defect;

import java.util.ArrayList;

public class truck_defect_expandableview extends BaseExpandableListAdapter
{

	Context context;
	/**
	 * Group row inflated by getGroupView and read by addTruckAndTrailerDefect, addTrailerView and
	 * addDefectSection; it is overwritten on every getGroupView call.
	 */
	View v;
	LayoutInflater layoutInflater = null;
	/**
	 * Mixed list cast per position: truck_defect entries at indices 0 to truck_size - 1,
	 * trailer_defect entries after them.
	 */
	ArrayList<Object> truck_defect_data = null;
	String truck_maintancestatus = "";
	String trailer_maintancestatus = "";
	/**
	 * Number of leading truck sections in truck_defect_data; every truck/trailer split and the
	 * status, mechanic and trailer title positions are computed from it.
	 */
	int truck_size;
	int trailer_size;
	/**
	 * An empty truck_number or trailer_number switches the adapter into trailer-only or truck-only
	 * mode; when both are set, both blocks are shown.
	 */
	String truck_number = "";
	String trailer_number = "";
	private String truck_mechanic = "";
	private String trailer_mechanic = "";

	/**
	 * The parameter named size is stored as trailer_size, and the inflater is taken from the
	 * activity rather than from context.
	 */
	public truck_defect_expandableview(String truck_maintance_status, String trailer_maintance_status, Context context, Activity activity, ArrayList<Object> truck_defect, int truck_size, int size, String truck_id, String trailer_id, String truck_mechanic, String trailer_mechanic)
	{
		this.context = context;
		this.truck_maintancestatus = truck_maintance_status;
		this.trailer_maintancestatus = trailer_maintance_status;
		this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.truck_defect_data = truck_defect;
		this.truck_size = truck_size;
		this.trailer_size = size;
		this.truck_number = truck_id;
		this.trailer_number = trailer_id;
		this.truck_mechanic = truck_mechanic;
		this.trailer_mechanic = trailer_mechanic;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Child 0 is the section header row, so child c reads subsection c - 1. Trailer groups
		// read data index groupPosition - 4 because four non-section rows come before them: truck
		// header, status, mechanic and trailer header. In trailer-only mode only the trailer
		// header comes before them, so they read groupPosition - 1.
		return !trailer_number.equals("") && truck_number.equals("") ? ((trailer_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().get(childPosition - 1) : groupPosition <= truck_size && truck_size != 0 ? ((truck_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().get(childPosition - 1) : ((trailer_defect) truck_defect_data.get(groupPosition - 4)).getSubsection_array().get(childPosition - 1);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are plain positions, so they stay stable only while the data list and the mode do
		// not change.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		View v = null;
		// Child 0 of every section is a disabled title row, so real subsections start at child 1.
		// A new view is inflated on each call and convertView is not reused.
		if (childPosition == 0)
		{
			v = layoutInflater.inflate(R.layout.defect_section_header_expandableview, null, false);
			v.setClickable(false);
			v.setEnabled(false);
		}
		else
		{
			v = layoutInflater.inflate(R.layout.child_layout_for_defectsection, null, false);
			//---trailer only shows trailer children, otherwise truck and trailer children----
			v = !trailer_number.equals("") && truck_number.equals("") ? addTrailerExpandableChild(groupPosition, childPosition, isLastChild, convertView, parent, v) : addBothExpandableViewchild(groupPosition, childPosition, isLastChild, convertView, parent, v);

		}
		return v;
	}

	//---------------It is used when we want to display trailer child----------------
	private View addTrailerExpandableChild(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, View v)
	{
		// Child rows use the two-argument ViewHolder. The left icon is always the red defect icon,
		// and the right icon shows the repair status: "Open" is red, "WIP" is yellow, and any
		// other value, including other casing, is green.
		ViewHolder vh = new ViewHolder(v, true);

		//---here set text of trailersection----

		vh.text.setText(((trailer_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().get(childPosition - 1).getArea());
		//-----show defect icon-----
		vh.imageview_downArraow.setImageResource(R.drawable.icon_light_red_small);

		//-----check repaire or not----------------
		if(((trailer_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().get(childPosition - 1).getRepair_status().equals("Open"))
			vh.imageview_section.setImageResource(R.drawable.icon_light_red_small);
		else if(((trailer_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().get(childPosition - 1).getRepair_status().equals("WIP"))
			vh.imageview_section.setImageResource(R.drawable.icon_yelow_smoll);
		else
			vh.imageview_section.setImageResource(R.drawable.icon_green_small);

		return v;
	}

	//------------------used to add both section of truck and trailer to the view----
	private View addBothExpandableViewchild(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, View v)
	{
		ViewHolder vh = new ViewHolder(v, true);
		// Groups 1 to truck_size are truck sections and read index groupPosition - 1; later groups
		// are trailer sections and read index groupPosition - 4. The truck_size != 0 test sends
		// every section to the trailer branch when there are no truck sections.
		if (groupPosition <= truck_size && truck_size != 0)
		{
			vh.text.setText(((truck_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().get(childPosition - 1).getArea());
			//-----show defect icon-----
			vh.imageview_downArraow.setImageResource(R.drawable.icon_light_red_small);

			//-----check repaire or not----------------
			if(((truck_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().get(childPosition - 1).getRepair_status().equals("Open"))
				vh.imageview_section.setImageResource(R.drawable.icon_light_red_small);
			else if(((truck_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().get(childPosition - 1).getRepair_status().equals("WIP"))
				vh.imageview_section.setImageResource(R.drawable.icon_yelow_smoll);
			else
				vh.imageview_section.setImageResource(R.drawable.icon_green_small);

		}
		//---here set text of trailersection----
		else
		{
			// Example: with truck_size 2, group 6 is the first trailer section. It reads index 2,
			// the first trailer entry after the two truck entries.
			vh.text.setText(((trailer_defect) truck_defect_data.get(groupPosition - 4)).getSubsection_array().get(childPosition - 1).getArea());
			//-----show defect icon-----
			vh.imageview_downArraow.setImageResource(R.drawable.icon_light_red_small);
			//-----check repaire or not----------------
			if(((trailer_defect) truck_defect_data.get(groupPosition - 4)).getSubsection_array().get(childPosition - 1).getRepair_status().equals("Open"))
				vh.imageview_section.setImageResource(R.drawable.icon_light_red_small);
			else if(((trailer_defect) truck_defect_data.get(groupPosition - 4)).getSubsection_array().get(childPosition - 1).getRepair_status().equals("WIP"))
				vh.imageview_section.setImageResource(R.drawable.icon_yelow_smoll);
			else
				vh.imageview_section.setImageResource(R.drawable.icon_green_small);
		}
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Title, status and mechanic rows return 0 and sections return subsections + 1. Example in
		// both-mode with truck_size 2 and three trailer sections: groups 0, 3, 4, 5, 9 and 10
		// return 0, and group 6 returns the size of data[2]'s subsection list + 1. In trailer-only
		// mode, group 0 and the last two groups return 0.
		return !trailer_number.equals("") && truck_number.equals("") ? (groupPosition == 0 || groupPosition + 1 == getGroupCount() || groupPosition + 2 == getGroupCount() ? 0 : ((trailer_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().size() + 1) :
		groupPosition <= truck_size && groupPosition != 0 ? ((truck_defect) truck_defect_data.get(groupPosition - 1)).getSubsection_array().size() + 1 :
		groupPosition == 0 || groupPosition == truck_size + 1 || groupPosition == truck_size + 2 || groupPosition + 1 == getGroupCount() || groupPosition == truck_size + 3 || groupPosition + 2 == getGroupCount() ? 0 :
		((trailer_defect) truck_defect_data.get(groupPosition - 4)).getSubsection_array().size() + 1;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		// Header, status and mechanic groups have no children and no section. Sections map to data
		// indices as in getChildrenCount.
		return getChildrenCount(groupPosition) == 0 ? null : !trailer_number.equals("") && truck_number.equals("") ? (trailer_defect) truck_defect_data.get(groupPosition - 1) : (groupPosition <= truck_size ? (truck_defect) truck_defect_data.get(groupPosition - 1) : (trailer_defect) truck_defect_data.get(groupPosition - 4));
	}

	@Override
	public int getGroupCount()
	{
		// Single-vehicle modes add three rows to the section count (title, status, mechanic).
		// Both-mode adds six, three for each vehicle. Example: 2 truck and 3 trailer sections give
		// 11 groups.
		return truck_number.equals("") && !trailer_number.equals("") ? (truck_defect_data.size() + 3) : trailer_number.equals("") && !truck_number.equals("") ? (truck_defect_data.size() + 3) : truck_defect_data.size() + 6;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Group ids equal positions; hasStableIds relies on this.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		v = convertView;
		// The inflated parent layout must be stored in v before any section builder runs, because
		// those builders read v instead of taking the view as a parameter. If both ids are empty,
		// this bare layout is returned unfilled.
		v = layoutInflater.inflate(R.layout.custom_expandable_parent_view, null);

		return !truck_number.equals("")&&!trailer_number.equals("") ? addTwoExpandableView(groupPosition,isExpanded,convertView)
		: !truck_number.equals("") && trailer_number.equals("") ? addTruckExpandableView(groupPosition,isExpanded,convertView) 
		: truck_number.equals("") && !trailer_number.equals("") ? addTrailerExpandableView(groupPosition,isExpanded,convertView) 
		: v;
	}

	//-----make a section title not clickable----
	private View disableHeader(View view)
	{
		// Returns the same view so it can be used inline in the conditional chains of the layout
		// builders.
		view.setClickable(false);
		view.setEnabled(false);
		return view;
	}

	//-----cell for maintenance status and mechanic name, not clickable----
	private View createInfoCell(String label)
	{
		// The label is drawn in the shared header layout with a table-cell background, and the
		// cell is disabled so it cannot be clicked.
		TextView textview = createTextView(layoutInflater, label, false);
		textview.setBackgroundResource(R.drawable.crosshair_ui_table_cell);
		textview.setEnabled(false);
		textview.setClickable(false);
		return textview;
	}

	//----------- display all the header item for trailer section only-------
	private View addTrailerExpandableView(int groupPosition, boolean isExpanded, View convertView)
	{
		// Trailer-only layout: group 0 is the title, the last two groups are status and mechanic,
		// and everything between is a trailer section read at groupPosition - 1.
		return groupPosition == 0 ? disableHeader(createTextView(layoutInflater, "Trailer Defect", false)) 
			:
			(getGroupCount()-2 == groupPosition ? createInfoCell("Maintenance Status: " + trailer_maintancestatus)
				:
				getGroupCount() == groupPosition + 1 ? createInfoCell("Mechanic Name: " + trailer_mechanic) 
				:
				addTrailerView(groupPosition,isExpanded,convertView));
	}

	//---------Display all the header item for truck section only------
	private View addTruckExpandableView(int groupPosition, boolean isExpanded, View convertView)
	{
		// Truck-only layout: group 0 is the title, truck_size + 1 is status, truck_size + 2 is
		// mechanic, and groups 1 to truck_size are sections.
		return groupPosition == 0 ? disableHeader(createTextView(layoutInflater, "Truck Defect", false)) 
			:
			(groupPosition == truck_size + 1 ? createInfoCell("Maintenance Status: " + truck_maintancestatus)
				:
				groupPosition == truck_size + 2 ? createInfoCell("Mechanic Name: " + truck_mechanic)
				:
				addDefectSection(groupPosition,isExpanded,convertView));//default for truck

	}

	//-----------display all header for both truck and trailer section----
	private View addTwoExpandableView(int groupPosition, boolean isExpanded, View convertView)
	{
		// Both-mode layout: truck title at 0, truck sections 1 to truck_size, truck status and
		// mechanic just after, trailer title at truck_size + 3, trailer sections next, and the
		// trailer status and mechanic in the last two groups. Example with truck_size 2 and 11
		// groups: 3 status, 4 mechanic, 5 trailer title, 9 and 10 trailer info.
		return groupPosition == 0 ? disableHeader(createTextView(layoutInflater, "Truck Defect", false)) 
			:
			(groupPosition == truck_size + 2 ? createInfoCell("Mechanic Name: " + truck_mechanic)
				:
				groupPosition == truck_size + 1 ? createInfoCell("Maintenance Status: " + truck_maintancestatus)
				:
				getGroupCount() == groupPosition + 1 ? createInfoCell("Mechanic Name: " + trailer_mechanic) 
				:
				getGroupCount() - 2 == groupPosition ? createInfoCell("Maintenance Status: " + trailer_maintancestatus)
				:
				groupPosition == truck_size + 3 ? disableHeader(createTextView(layoutInflater, "Trailer Defect", false))
				:
				addTruckAndTrailerDefect(groupPosition,isExpanded,convertView));

	}

	//----------create view in defect screen for truck and trailer view-------
	private View addTruckAndTrailerDefect(int groupPosition, boolean isExpanded, View convertView)
	{
		// The arrow drawable and the text colours both switch on isExpanded, so an expanded
		// section is highlighted.
		int img_resourse = isExpanded ? R.drawable.crosshair_ui_table_cell_downarrow_s:R.drawable.crosshair_ui_table_cell_downarrow_d;

		// Reads the group-row ids from the field v that getGroupView has just inflated.
		ViewHolder vh = new ViewHolder(v);
		//----set text color depend on the click----------
		if(isExpanded)
			{	  vh.text.setTextColor(context.getResources().getColor(R.color.item_select_color));
				  vh.total_bug.setTextColor(context.getResources().getColor(R.color.item_select_color));
			}else
				{
					vh.text.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
					vh.total_bug.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
				}
		//-----check defect belong to which section----
		Log.d("truck_size", truck_size + " ");
		//---truck defect---------
		if (groupPosition <= truck_size)
		{
			vh.text.setText(((truck_defect) truck_defect_data.get(groupPosition - 1)).getSection_name());
		}
		//---trailer defect--------
		else
		{
			vh.text.setText(((trailer_defect) truck_defect_data.get(groupPosition - 4)).getSection_name());
		}
		// Shows the number of subsections: the child count minus the title row.
		vh.total_bug.setText((getChildrenCount(groupPosition) - 1) + "");
		vh.imageview_downArraow.setImageResource(img_resourse);
		if (groupPosition <= truck_size)
		{
			// section_id is a 1-based numeric string used as an index into two parallel image
			// arrays: HimgeID when expanded, imgId when collapsed. Example: id "3" picks element
			// 2. A non-numeric id throws NumberFormatException.
			vh.imageview_section.setImageResource(isExpanded ? image_array_class.HimgeID[Integer.parseInt(((truck_defect) truck_defect_data.get(groupPosition - 1)).getSection_id()) - 1] : image_array_class.imgId[Integer.parseInt(((truck_defect) truck_defect_data.get(groupPosition - 1)).getSection_id()) - 1]);
		}
		//------set section for trailer------------
		else
		{
			vh.imageview_section.setImageResource(isExpanded ? image_array_class.HimgeID[Integer.parseInt(((trailer_defect) truck_defect_data.get(groupPosition - 4)).getSection_id()) - 1] : image_array_class.imgId[Integer.parseInt(((trailer_defect) truck_defect_data.get(groupPosition - 4)).getSection_id()) - 1]);
		}

		return v;
	}
	
	//-------------create trailer view----------------
	private View addTrailerView(int groupPosition, boolean isExpanded, View convertView)
	{
		int img_resourse = isExpanded ? R.drawable.crosshair_ui_table_cell_downarrow_s:R.drawable.crosshair_ui_table_cell_downarrow_d;

		// Trailer-only version of the section row. Every section here is a trailer_defect at
		// groupPosition - 1, so no truck/trailer split is needed.
		ViewHolder vh = new ViewHolder(v);
		//----set text color depend on the click----------
		if(isExpanded)
			{	  vh.text.setTextColor(context.getResources().getColor(R.color.item_select_color));
				  vh.total_bug.setTextColor(context.getResources().getColor(R.color.item_select_color));
			}else
				{
					vh.text.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
					vh.total_bug.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
				}
		//---trailer defect--------
		vh.text.setText(((trailer_defect) truck_defect_data.get(groupPosition - 1)).getSection_name());
	
		// Count label is the subsection count, found by removing child 0's title row from
		// getChildrenCount.
		vh.total_bug.setText((getChildrenCount(groupPosition) - 1) + "");
		vh.imageview_downArraow.setImageResource(img_resourse);
		//------set section for trailer------------
		vh.imageview_section.setImageResource(isExpanded ? image_array_class.HimgeID[Integer.parseInt(((trailer_defect) truck_defect_data.get(groupPosition - 1)).getSection_id()) - 1] : image_array_class.imgId[Integer.parseInt(((trailer_defect) truck_defect_data.get(groupPosition - 1)).getSection_id()) - 1]);
		return v;
	}

	//-----create view for defectsection for truck section only----------------
	private View addDefectSection(int groupPosition, boolean isExpanded, View convertView)
	{
			// Truck-only version of the section row. The name and image are set only for groups 1
			// to truck_size, which is where addTruckExpandableView sends it.
			int img_resourse = isExpanded ? R.drawable.crosshair_ui_table_cell_downarrow_s:R.drawable.crosshair_ui_table_cell_downarrow_d;

			ViewHolder vh = new ViewHolder(v);
			//----set text color depend on the click----------
			if(isExpanded)
				{	  vh.text.setTextColor(context.getResources().getColor(R.color.item_select_color));
					  vh.total_bug.setTextColor(context.getResources().getColor(R.color.item_select_color));
				}else
					{
						vh.text.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
						vh.total_bug.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
					}
			//---truck defect---------
			if (groupPosition <= truck_size)
			{
				vh.text.setText(((truck_defect) truck_defect_data.get(groupPosition - 1)).getSection_name());
			}
			// Subsection count for the label; the title row is excluded.
			vh.total_bug.setText((getChildrenCount(groupPosition) - 1) + "");
			vh.imageview_downArraow.setImageResource(img_resourse);
			if (groupPosition <= truck_size)
			{
				vh.imageview_section.setImageResource(isExpanded ? image_array_class.HimgeID[Integer.parseInt(((truck_defect) truck_defect_data.get(groupPosition - 1)).getSection_id()) - 1] : image_array_class.imgId[Integer.parseInt(((truck_defect) truck_defect_data.get(groupPosition - 1)).getSection_id()) - 1]);
			}
		return v;
	}

	@Override
	public boolean hasStableIds()
	{
		// Valid only because group and child ids are their positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child reports selectable here, but child 0's title view is disabled in
		// getChildView.
		return true;
	}

	public TextView createTextView(LayoutInflater inflater, String label, boolean child_header)
	{
		TextView textview;
		// When child_header is false the label goes into the shared header layout. When it is true
		// a centred dark-grey TextView is built in code with wrap-content RelativeLayout params.
		if (!child_header)
		{
			textview = (TextView) inflater.inflate(R.layout.custom_header_for_defectscreen, null, false);
			textview.setText(label);
		} else
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textview = new TextView(context);

			textview.setGravity(Gravity.CENTER);
			textview.setTextColor(Color.DKGRAY);
			// This overload of setTextAppearance expects a style resource id.
			textview.setTextAppearance(context, android.R.attr.textAppearanceLarge);
			textview.setLayoutParams(lp);
		}
		return textview;
	}

	/**
	 * Caches the widgets of one row. It is created anew on each bind rather than stored as a tag.
	 */
	public class ViewHolder
	{
		public LinearLayout parent_layout;
		public TextView text;
		public ImageView imageview_downArraow, imageview_section;
		public TextView total_bug;

		//-----holder for a group row----
		public ViewHolder(View v)
		{
			// Group-row ids from custom_expandable_parent_view. total_bug is found only here.
			text = (TextView)v.findViewById(R.id.defect_section_name);
			imageview_downArraow = (ImageView)v.findViewById(R.id.downarrow);
			imageview_section = (ImageView)v.findViewById(R.id.damage_section);
			total_bug = (TextView)v.findViewById(R.id.total_bugs);
		}

		//-----holder for a child row----
		public ViewHolder(View v, boolean child)
		{
			// Child-row ids from child_layout_for_defectsection. total_bug and parent_layout stay
			// null, so child code must not use them.
			text = (TextView)v.findViewById(R.id.child_defect_sectionname);
			imageview_downArraow = (ImageView)v.findViewById(R.id.espec_defect_icon);
			imageview_section = (ImageView)v.findViewById(R.id.repair_defect_section);
		}
	}

}
