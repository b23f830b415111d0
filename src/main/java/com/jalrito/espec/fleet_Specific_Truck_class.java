/*
 * One fleet-specific section with a string ID, a section id, a name and a subsection list.
 * espec_crosshair reads these from the JSON key fleet_Specific. @SerializedName maps Section_name
 * to "Section Name", the same key espec_Array_Class uses.
 */
package com.jalrito.espec;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class fleet_Specific_Truck_class {
	
	String ID;
	
	public String SectionID;
	
	@SerializedName("Section Name")
	public String Section_name;
	
	/**
	 * The annotation repeats the field name, so the key stays subsection_Array; the list is null
	 * until set.
	 */
	@SerializedName("subsection_Array")
	ArrayList<subsection_Array_class> subsection_Array = null;

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public ArrayList<subsection_Array_class> getSubsection_Array() {
		return subsection_Array;
	}
	public void setSubsection_Array(ArrayList<subsection_Array_class> subsection_Array) {
		this.subsection_Array = subsection_Array;
	}
	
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
	
	
}
