/*
 * Data holder for one espec record: its type and id, driver, truck and trailer numbers, odometer,
 * location, terminal, status, note, signature, modified date, start and end times and device
 * token. It also holds a list of espec sections and a list of fleet-specific truck sections. Gson
 * keys come from the field names except where @SerializedName gives keys with spaces, or
 * fleet_Specific. All strings start empty; espec_Array starts null while fleet_Specific_Truck
 * starts as an empty list.
 */
package com.jalrito.espec;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class espec_crosshair {

	public espec_crosshair() {
		
		
	}
	/**
	 * These public fields use their own names as JSON keys, for example trailor_Number and
	 * setisfectory_Status, so renaming one changes the key.
	 */
	public String espec_Type="", driver_Id="", longitude="", latitude="", truck_Number="", trailor_Number="";
	public String odometer="", espec_Id="", terminal_Id="", setisfectory_Status="", Note="", driver_Signature="";
	/**
	 * Package-private, unlike the fields above, so outside code uses getModified_Date and
	 * setModified_Date.
	 */
	String modified_Date="";
	/**
	 * Gson maps the keys "start time", "end time" and "device token" to these fields.
	 */
	@SerializedName("start time")
	String start_time="";
	@SerializedName("end time")
	String end_time="";
	@SerializedName("device token")
	String device_token="";

	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	/**
	 * Has no initializer, so it is null until set or read from JSON.
	 */
	ArrayList<espec_Array_Class> espec_Array;
	public String getTerminal_Id() {
		return terminal_Id;
	}
	public void setTerminal_Id(String terminal_Id) {
		this.terminal_Id = terminal_Id;
	}
	public String getEspec_Id() {
		return espec_Id;
	}
	public void setEspec_Id(String espec_Id) {
		this.espec_Id = espec_Id;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getDevice_token() {
		return device_token;
	}
	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}
	public String getEspec_Type() {
		return espec_Type;
	}
	public void setEspec_Type(String espec_Type) {
		this.espec_Type = espec_Type;
	}
	public String getDriver_Id() {
		return driver_Id;
	}
	public void setDriver_Id(String driver_Id) {
		this.driver_Id = driver_Id;
	}
	public String getTruck_Number() {
		return truck_Number;
	}
	public void setTruck_Number(String truck_Number) {
		this.truck_Number = truck_Number;
	}
	public String getTrailor_Number() {
		return trailor_Number;
	}
	public void setTrailor_Number(String trailor_Number) {
		this.trailor_Number = trailor_Number;
	}
	public String getOdometer() {
		return odometer;
	}
	public void setOdometer(String odometer) {
		this.odometer = odometer;
	}
	public String getSetisfectory_Status() {
		return setisfectory_Status;
	}
	public void setSetisfectory_Status(String setisfectory_Status) {
		this.setisfectory_Status = setisfectory_Status;
	}
	public String getDriver_Signature() {
		return driver_Signature;
	}
	public void setDriver_Signature(String driver_Signature) {
		this.driver_Signature = driver_Signature;
	}
	public ArrayList<espec_Array_Class> getEspec_Array() {
		return espec_Array;
	}
	public void setEspec_Array(ArrayList<espec_Array_Class> espec_Array) {
		this.espec_Array = espec_Array;
	}
	

	/**
	 * Read and written under the key "fleet_Specific", not the field name; because the field is
	 * public, the accessors are optional.
	 */
	@SerializedName("fleet_Specific")
	public
	ArrayList<fleet_Specific_Truck_class> fleet_Specific_Truck = new ArrayList<fleet_Specific_Truck_class>();
	
	
	public ArrayList<fleet_Specific_Truck_class> getFleet_Specific_Truck() {
		return fleet_Specific_Truck;
	}
	public void setFleet_Specific_Truck(
			ArrayList<fleet_Specific_Truck_class> fleet_Specific_Truck) {
		this.fleet_Specific_Truck = fleet_Specific_Truck;
	}
	
	
	public String getModified_Date() {
		return modified_Date;
	}
	public void setModified_Date(String modified_Date) {
		this.modified_Date = modified_Date;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	
	
	
}
