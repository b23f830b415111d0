/*
 * Wraps a list of fleet_json section entries that starts empty; the setter replaces the whole
 * list.
 */
package com.jalrito.espec;

import java.util.ArrayList;

public class Fleet_Json_Class {


	ArrayList<fleet_json> fleet_Array = new ArrayList<fleet_json>();

	public ArrayList<fleet_json> getFleet_Array() {
		return fleet_Array;
	}
	public void setFleet_Array(ArrayList<fleet_json> fleet_Array) {
		this.fleet_Array = fleet_Array;
	}
	
}
