/*
 * One section of an espec, holding an id, a name, a type and a list of subsections. Gson's
 * @SerializedName maps Section_Name and Section_Type to JSON keys that contain spaces.
 */
package com.jalrito.espec;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class espec_Array_Class {

	public espec_Array_Class() {
		
		
	}

	String SectionID = "";
	
	/**
	 * Gson uses the key "Section Name" here, while SectionID keeps its field name as its key.
	 */
	@SerializedName("Section Name")
	String Section_Name = "";
	@SerializedName("Section Type")
	String Section_Type = "";
	

	public String getSectionID() {
		return SectionID;
	}

	public void setSectionID(String sectionID) {
		SectionID = sectionID;
	}

	public String getSection_Name() {
		return Section_Name;
	}

	public void setSection_Name(String section_Name) {
		Section_Name = section_Name;
	}

	public String getSection_Type() {
		return Section_Type;
	}

	public void setSection_Type(String section_Type) {
		Section_Type = section_Type;
	}

	public ArrayList<subsection_Array_class> getSubsection_Array() {
		return subsection_Array;
	}

	public void setSubsection_Array(ArrayList<subsection_Array_class> subsection_Array) {
		this.subsection_Array = subsection_Array;
	}

	/**
	 * Unlike the string fields this starts null, so callers must check for null when the JSON
	 * lacked the key.
	 */
	ArrayList<subsection_Array_class> subsection_Array = null;
}
