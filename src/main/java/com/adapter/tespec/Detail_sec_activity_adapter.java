/*
 * Binds the inspection items of one section to list rows, each with a status circle and a camera
 * button, and keeps each circle's status in step with a JSON inspection record held in shared
 * preferences. Tapping a circle cycles it gray, GREEN, RED and back to gray. Each step updates the
 * in-memory position-to-status map, the row's drawables and tags, and the stored record through
 * set_status_espec_json. Leaving RED also deletes the item's image files and clears its
 * description through remove_image_from_json. Tapping the camera builds ids with getsubid_mainid
 * and opens Camera_Comment_Activity, and the section name in getdata decides whether a row maps to
 * the regular section array or to the two fleet-specific sections.
 */
package com.adapter.tespec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevan.tespec.Camera_Comment_Activity;
import com.veltevan.tespec.GlobalApplicationHistory;
import com.veltevan.tespec.ListitemDetail;
import com.veltevan.tespec.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrito.espec.espec_Array_Class;
import com.jalrito.espec.espec_crosshair;
import com.jalrito.espec.fleet_Specific_Truck_class;
import com.jalrito.espec.subsection_Array_class;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The adapter is the click listener for both buttons of every row; onClick tells them apart by
 * view id and by the status tag that only the circle carries.
 */
public class Detail_sec_activity_adapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Static, so all instances of this adapter share one list; constructing or updating any
     * instance replaces it for every other.
     */
    private static ArrayList<ListitemDetail> itemDetailarraylist;
    /**
     * Written only as a side effect of getsubid_mainid: the record's trailer number, trimmed and
     * with newlines removed.
     */
    private Object user_click_trailorNumber;
    /**
     * Row position to status string ("GREEN", "RED", "gray" or empty). Keys are list positions,
     * not item ids.
     */
    private HashMap<Integer, String> click_value_hm = new HashMap<Integer, String>();
    private Context context = null;
    /**
     * Section names indexed by section position; the entry "Company Specific" switches every
     * lookup to the fleet-specific sections.
     */
    private ArrayList<String> getdata;
    private GlobalApplicationHistory history;
    /**
     * Index of the section on screen, read from preferences; -1 when nothing has been stored yet.
     */
    private int truckSectionPosition;


    LayoutInflater inflater;

    public Detail_sec_activity_adapter(ArrayList<ListitemDetail> result, Context c, ArrayList<String> getData) {
        itemDetailarraylist = result;
        this.getdata = getData;
        inflater = LayoutInflater.from(c);
        context = c;
        // The cast requires the application object to be a GlobalApplicationHistory; otherwise
        // construction throws ClassCastException.
        history = (GlobalApplicationHistory) context.getApplicationContext();

        truckSectionPosition = context.getSharedPreferences("trcuk_seciton_position", context.MODE_PRIVATE).getInt("truckSectionPosition", -1);

    }

    /**
     * Stored as the tag of each row's root view so onClick can reach the row's buttons and
     * position from a clicked child.
     */
    static class ViewHolder {
        TextView txt_itemName;
        ImageButton circule_image, camera_image;
        Integer position;
    }

    /**
     * Loads the whole record, changes one item's status and writes the whole record back with
     * commit, so the next read of the preferences sees the change. The status "gray" is stored as
     * an empty string, the same value the RED-to-gray click passes in directly.
     */
    private void set_status_espec_json(int section_position, int position, String status) {
        SharedPreferences sp = context.getSharedPreferences("espec_main", context.MODE_PRIVATE);
        String espec_main = sp.getString("especmain", "");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        espec_crosshair ec = gson.fromJson(espec_main, espec_crosshair.class);
        if (!getdata.get(section_position).equals("Company Specific")) {
            if (!status.equals("gray")) {
                ec.getEspec_Array().get(section_position).getSubsection_Array().get(position).setStatus(status);
            } else {
                ec.getEspec_Array().get(section_position).getSubsection_Array().get(position).setStatus("");
            }
        } else {

            // "Company Specific" rows are the items of both fleet-specific sections, listed one after the other
            if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null && ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {
                // Example: fleet section 0 has 3 items and fleet section 1 has 2; positions 0 to 2
                // go to section 0, and position 4 goes to section 1 at index 4 - 3 = 1.
                if (position < ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()) {
                    if (!status.equals("gray")) {
                        ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).setStatus(status);
                    } else {
                        ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).setStatus("");
                    }
                } else {
                    if (!status.equals("gray")) {
                        ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position - ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).setStatus(status);
                    } else {
                        ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position - ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).setStatus("");
                    }
                }
            } else if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {
                if (!status.equals("gray")) {
                    ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position).setStatus(status);
                } else {
                    ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position).setStatus("");
                }
            } else if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {
                if (!status.equals("gray")) {
                    ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).setStatus(status);
                } else {
                    ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).setStatus("");
                }
            }

        }
        // The record is written back even when no branch matched, such as when neither fleet
        // section has items.
        espec_main = gson.toJson(ec);
        sp.edit().putString("especmain", espec_main).commit();


    }

    /**
     * Deletes the item's image files from disk and empties its image list and description, then
     * saves the record. When the item has neither images nor a description, nothing is written.
     */
    private void remove_image_from_json(int position, int section_position) {

        SharedPreferences sp = context.getSharedPreferences("espec_main", context.MODE_PRIVATE);
        String espec_main = sp.getString("especmain", "");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        espec_crosshair ec = gson.fromJson(espec_main, espec_crosshair.class);
        if (!getdata.get(section_position).equals("Company Specific")) {
            if (ec.getEspec_Array().get(section_position).getSubsection_Array().get(position).getImage().size() != 0 || !ec.getEspec_Array().get(section_position).getSubsection_Array().get(position).getDescription().equals("")) {
                ArrayList<String> image = ec.getEspec_Array().get(section_position).getSubsection_Array().get(position).getImage();
                // f.delete() returns false for a path that is already gone; the result is only
                // logged, and the list is cleared either way.
                for (String remove_image_name : image) {
                    File f = new File(remove_image_name);
                    Log.d("image delete", f.delete() + "");
                }
                ec.getEspec_Array().get(section_position).getSubsection_Array().get(position).getImage().clear();
                ec.getEspec_Array().get(section_position).getSubsection_Array().get(position).setDescription("");
                sp.edit().putString("especmain", gson.toJson(ec)).commit();
            }
        } else {
            // Uses the same position split across the two fleet sections as set_status_espec_json,
            // so both methods always address the same item.
            if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null && ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {
                if (position < ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()) {
                    if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getImage().size() != 0 || !ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getDescription().
                            equals("")) {
                        ArrayList<String> image = ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getImage();
                        for (String remove_image_name : image) {
                            File f = new File(remove_image_name);
                            Log.d("image delete in fleet", f.delete() + "");
                        }
                        ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getImage().clear();
                        ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).setDescription("");
                        sp.edit().putString("especmain", gson.toJson(ec)).commit();
                    }
                } else {
                    // The offset is the size of fleet section 0, exactly as in the status update.
                    if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null && (ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position - ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).getImage().size() != 0 || !ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position - ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).
                            getDescription().equals(""))) {
                        ArrayList<String> image = ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position - ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).getImage();
                        for (String remove_image_name : image) {
                            File f = new File(remove_image_name);
                            Log.d("image delete in fleet", f.delete() + "");
                        }
                        ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position - ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).getImage().clear();
                        ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position - ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).setDescription("");
                        sp.edit().putString("especmain", gson.toJson(ec)).commit();
                    }
                }
            } else if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {
                if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getImage().size() != 0 || !ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getDescription().
                        equals("")) {
                    ArrayList<String> image = ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getImage();
                    for (String remove_image_name : image) {
                        File f = new File(remove_image_name);
                        Log.d("image delete in fleet", f.delete() + "");
                    }
                    ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getImage().clear();
                    ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).setDescription("");
                    sp.edit().putString("especmain", gson.toJson(ec)).commit();
                }
            } else if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null && (ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position).getImage().size() != 0 || !ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position).
                    getDescription().equals(""))) {
                ArrayList<String> image = ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position).getImage();
                for (String remove_image_name : image) {
                    File f = new File(remove_image_name);
                    Log.d("image delete in fleet", f.delete() + "");
                }
                ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position).getImage().clear();
                ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position).setDescription("");
                sp.edit().putString("especmain", gson.toJson(ec)).apply();
            }
        }
    }

    /**
     * Returns four strings: [0] section number, [1] the item's sub id, [2] the row position, [3]
     * the fleet section id or "" for regular sections. If neither fleet section has items, [1] and
     * [3] stay null.
     */
    public String[] getsubid_mainid(int position, int section_position) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String espec_main_josn = context.getSharedPreferences("espec_main", context.MODE_PRIVATE).getString("especmain", "");
        espec_crosshair ec = gson.fromJson(espec_main_josn, espec_crosshair.class);

        String[] id = new String[4];
        // getTrailor_Number must not be null here, or this line throws before any id is built.
        user_click_trailorNumber = ec.getTrailor_Number().trim().replace("\n", "");

        if (!getdata.get(section_position).equals("Company Specific")) {
            // Regular sections are numbered from 1, so section position 2 gives "3".
            id[0] = (section_position + 1) + "";
            id[1] = "" + ec.getEspec_Array().get(section_position).getSubsection_Array().get(position).getSub_ID();
            id[2] = position + "";
            id[3] = "";
        } else {
            // Company-specific rows get the count of section names, not section_position + 1.
            id[0] = getdata.size() + "";
            if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null && ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {
                if (position < ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()) {
                    id[1] = "" + ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getSub_ID();
                    // The fleet section id goes in [3] so the camera screen can tell which of the
                    // two fleet sections the item belongs to.
                    id[3] = ec.getFleet_Specific_Truck().get(0).getSectionID();
                } else {
                    id[1] = "" + ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position - ec.getFleet_Specific_Truck().get(0).getSubsection_Array().size()).getSub_ID();
                    id[3] = ec.getFleet_Specific_Truck().get(1).getSectionID();
                }
            } else if (ec.getFleet_Specific_Truck().get(1).getSubsection_Array() != null) {
                id[1] = "" + ec.getFleet_Specific_Truck().get(1).getSubsection_Array().get(position).getSub_ID();
                id[3] = ec.getFleet_Specific_Truck().get(1).getSectionID();
            } else if (ec.getFleet_Specific_Truck().get(0).getSubsection_Array() != null) {
                id[1] = "" + ec.getFleet_Specific_Truck().get(0).getSubsection_Array().get(position).getSub_ID();
                id[3] = ec.getFleet_Specific_Truck().get(0).getSectionID();
            }

            // [2] is the raw row position even for rows in fleet section 1, not the offset index.
            id[2] = position + "";

        }
        return id;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so getView can show the no-data message.
        return itemDetailarraylist.size() == 0 ? 1 : itemDetailarraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return itemDetailarraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live map, not a copy, so the caller's changes show on the next bind.
     */
    public HashMap<Integer, String> getStatusHashMap() {
        return click_value_hm;
    }

    /**
     * Replaces the map without notifying the list, so the rows keep their old drawables until the
     * caller refreshes the list.
     */
    public void setStatusHashMap(HashMap<Integer, String> click_value_hm_previous) {
        click_value_hm = click_value_hm_previous;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The no-data view is built fresh on each call and has no tag, which the reuse check below
        // depends on.
        if (itemDetailarraylist.size() == 0) {
            final TextView message = new TextView(context);
            final LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            message.setText("No Data Found on This Section");
            message.setTextSize(20);
            message.setLayoutParams(lParams);
            // The root of nodatafound_message must be a LinearLayout for the casts below to
            // succeed.
            convertView = inflater.inflate(R.layout.nodatafound_message, null, false);
            ((LinearLayout) convertView).setGravity(Gravity.CENTER);
            ((LinearLayout) convertView).addView(message);
            return convertView;

        }
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls ... to findViewById() on each row.
        else {
            // The no-data view has no ViewHolder tag, so it is not reused for a row
            if (convertView == null || convertView.getTag() == null) {

                convertView = inflater.inflate(R.layout.detail_sec_activity_listview_cell, null, false);
                holder = new ViewHolder();

                holder.txt_itemName = (TextView) convertView.findViewById(R.id.detail_sec_area_insepected_textview);
                holder.circule_image = (ImageButton) convertView.findViewById(R.id.circuleforlistview);
                holder.camera_image = (ImageButton) convertView.findViewById(R.id.camera_icon);

                // The same adapter listens on both buttons; the camera starts non-clickable and
                // becomes clickable only for a RED row.
                holder.circule_image.setOnClickListener(this);
                holder.camera_image.setOnClickListener(this);
                holder.camera_image.setClickable(false);
                holder.position = position;

                // onClick reads this tag from the clicked button's parent, so both buttons must be
                // direct children of this root view, and that root must be a RelativeLayout.
                convertView.setTag(holder);
            } else {
                // the getTag returns the viewHolder object set as a tag to the
                // view
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txt_itemName.setText(itemDetailarraylist.get(position).getName());

            // Turns off clicks on both buttons when the history flag is set; this runs before the
            // status branches, and the RED branch below sets the camera clickable again.
            if (history.getHistory()) {
                holder.camera_image.setClickable(false);
                holder.circule_image.setClickable(false);
            }
            // A missing or empty entry means gray. Map keys are row positions, so the map must be replaced
            // whenever the list changes.
            if (click_value_hm.get(position) != null && !click_value_hm.get(position).equals("")) {
                // The circle's circuleimage tag mirrors its drawable so onClick can read the
                // current status from the view alone.
                if (click_value_hm.get(position).equals("GREEN")) {
                    holder.circule_image.setBackgroundResource(R.drawable.circule_green);
                    holder.circule_image.setTag(R.id.circuleimage, "GREEN");
                    holder.camera_image.setVisibility(View.INVISIBLE);
                    holder.camera_image.setClickable(false);


                } else if (click_value_hm.get(position).equals("RED")) {
                    holder.circule_image.setBackgroundResource(R.drawable.circule_red);
                    holder.circule_image.setTag(R.id.circuleimage, "RED");
                    holder.camera_image.setVisibility(View.VISIBLE);
                    holder.camera_image.setClickable(true);
                } else if (click_value_hm.get(position).equals("gray")) {
                    holder.circule_image.setBackgroundResource(R.drawable.circule_gray);
                    holder.circule_image.setTag(R.id.circuleimage, "gray");
                    holder.camera_image.setVisibility(View.INVISIBLE);
                    holder.camera_image.setClickable(false);

                }
            } else {
                // A missing or empty map entry is drawn and tagged exactly like "gray".
                holder.circule_image.setBackgroundResource(R.drawable.circule_gray);
                holder.camera_image.setVisibility(View.INVISIBLE);
                holder.camera_image.setClickable(false);
                holder.circule_image.setTag(R.id.circuleimage, "gray");
            }
            holder.camera_image.setImageResource(R.drawable.camera);
            // Gives the circle a reference to its own row's camera button, which onClick uses when
            // it shows or hides the camera.
            holder.circule_image.setTag(R.id.camera_image, holder.camera_image);
            // Set on every bind because a recycled row may now show a different position than the
            // one it was created for.
            holder.position = position;
        }

        return convertView;
    }

    /**
     * Replaces the list and the status map together, since the map's keys are positions in that
     * list.
     */
    public void update(ArrayList<ListitemDetail> tmp, HashMap<Integer, String> next) {
        itemDetailarraylist = tmp;
        click_value_hm = next;
        notifyDataSetChanged();
        // Re-read after a list change so later clicks use the section index stored in preferences.
        truckSectionPosition = context.getSharedPreferences("trcuk_seciton_position", context.MODE_PRIVATE).getInt("truckSectionPosition", -1);
    }


    @Override
    public void onClick(View v) {

        // Walks from the clicked button to the row's root and to the ListView; this depends on the
        // cell layout described at the setTag call.
        RelativeLayout ll = (RelativeLayout) v.getParent();
        ViewHolder vh = (ViewHolder) ll.getTag();
        ListView lv = (ListView) ll.getParent();
        for (int i = 0; i < lv.getChildCount(); i++) {
            vh.circule_image.setBackgroundResource(R.drawable.circule_gray);
            vh.camera_image.setVisibility(View.INVISIBLE);
        }
        // The camera button never carries a circuleimage tag, so for a camera click none of the
        // status branches further down run.
        if (v.getId() == R.id.camera_icon) {
            vh.camera_image.setVisibility(View.VISIBLE);
            vh.circule_image.setBackgroundResource(R.drawable.circule_red);
            // Read from preferences again at click time, not taken from the cached field, before
            // the ids are built.
            truckSectionPosition = context.getSharedPreferences("trcuk_seciton_position", context.MODE_PRIVATE).getInt("truckSectionPosition", -1);
            Log.i("vh.position","" +vh.position);
            Log.i("trucksectionposition","" +truckSectionPosition);
            // Example: a regular section at index 1, row 2 with sub id 7 gives {"2", "7", "2",
            // ""}.
            String[] position = getsubid_mainid(vh.position, truckSectionPosition);
            Intent i = new Intent(context, Camera_Comment_Activity.class);
            i.putExtra("cameraPositionSubId", position[1]);
            i.putExtra("cameraPosition", position[2]);
            i.putExtra("trucksectionposition", position[0]);
            i.putExtra("fleet_position_image", position[3]);
            i.putStringArrayListExtra("getdata", getdata);
            Log.i("Red Postion", position[0] + "     " + position[1]);
            // This flag lets startActivity work even when the context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }


        // The circle's status moves gray to GREEN, GREEN to RED, and RED back to gray; each step
        // saves the stored record before changing the view.
        if (v.getTag(R.id.circuleimage) == "gray") {
            set_status_espec_json(truckSectionPosition, vh.position, "GREEN");
            v.setBackgroundResource(R.drawable.circule_green);
            click_value_hm.put(vh.position, "GREEN");
            v.setTag(R.id.circuleimage, "GREEN");


        } else if (v.getTag(R.id.circuleimage) == "GREEN") {
            set_status_espec_json(truckSectionPosition, vh.position, "RED");
            v.setBackgroundResource(R.drawable.circule_red);
            // The camera is reached through the circle's own tag, so this works even when the row
            // holder is not used.
            ImageButton camera = (ImageButton) v.getTag(R.id.camera_image);

            camera.setVisibility(View.VISIBLE);
            camera.setClickable(true);

            click_value_hm.put(vh.position, "RED");
            v.setTag(R.id.circuleimage, "RED");
        } else if (v.getTag(R.id.circuleimage) == "RED") {

            // set_status_espec_json and remove_image_from_json each load and save the record on
            // their own; since set_status_espec_json commits, the second load already sees the
            // cleared status.
            set_status_espec_json(truckSectionPosition, vh.position, "");
            remove_image_from_json(vh.position, truckSectionPosition);
            ImageButton camera = (ImageButton) v.getTag(R.id.camera_image);
            camera.setVisibility(View.INVISIBLE);
            camera.setClickable(false);

            v.setBackgroundResource(R.drawable.circule_gray);
            // "gray" is put in the map explicitly, so a later bind draws it through the gray
            // branch rather than the missing-entry branch.
            click_value_hm.put(vh.position, "gray");
            v.setTag(R.id.circuleimage, "gray");


        }

    }
}
