/*
 * Holds an int ID and a list of espec_Array_Class sections that Gson maps to the key
 * subsection_Array.
 */
package com.jalrito.espec;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class fleet_Specific_Trailor_class {

	public fleet_Specific_Trailor_class() {
		
		
	}
	
	int ID;
	

	@SerializedName("subsection_Array")
	ArrayList<espec_Array_Class> espec_Array = null;
	
}
