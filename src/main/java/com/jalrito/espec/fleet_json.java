/*
 * One entry of Fleet_Json_Class's list, shaped like fleet_Specific_Truck_class: section id,
 * "Section Name", ID and subsections. Unlike that class every field here is public, and getId and
 * setId read and write the ID field.
 */
package com.jalrito.espec;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class fleet_json {
	
	 public String SectionID;
	 
	 @SerializedName("Section Name")
	 public String Section_name;
	 public String ID;

	 /**
	  * Null until set or read from JSON.
	  */
	 public ArrayList<subsection_Array_class> subsection_Array = null;
	 
	public String getSectionID() {
		return SectionID;
	}
	public void setSectionID(String sectionID) {
		SectionID = sectionID;
	}
	public String getSection_name() {
		return Section_name;
	}
	public void setSection_name(String section_name) {
		Section_name = section_name;
	}
	public String getId() {
		return ID;
	}
	public void setId(String iD) {
		ID = iD;
	}
	public ArrayList<subsection_Array_class> getSubsection_Array() {
		return subsection_Array;
	}
	public void setSubsection_Array(ArrayList<subsection_Array_class> subsection_Array) {
		this.subsection_Array = subsection_Array;
	}
	 
	 
	
}
