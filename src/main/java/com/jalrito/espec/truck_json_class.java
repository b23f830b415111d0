/*
 * Holds a truck and trailer service document as plain objects: a modified date string and a list
 * of terminals, each with its own lists of truck and trailer records whose values are all kept as
 * strings. Every field is public, so it can be read or written directly as well as through the
 * getters and setters, which do no checking or conversion. The three nested classes are inner, not
 * static, so Java code creating one needs an enclosing instance, as in outer.new terminal_array().
 */
package com.jalrito.espec;

import java.util.ArrayList;

public class truck_json_class
{
	/**
	 * Starts as "" rather than null, so reading it before any value is stored gives an empty
	 * string.
	 */
	public String modified_Date="";
	/**
	 * Starts as an empty list, and getTerminal_Array returns this same list object, so adding to
	 * the returned list changes this object.
	 */
	public ArrayList<terminal_array> terminal_Array=new ArrayList<truck_json_class.terminal_array>();
	/**
	 * @ get,set Methods 
	 */
	public  String  getModified_Date() {return modified_Date;}
	public ArrayList<terminal_array> getTerminal_Array() {return terminal_Array;}
	/**
	 * Stores the given list reference itself, not a copy; passing null makes getTerminal_Array
	 * return null.
	 */
	public void setTerminal_Array(ArrayList<terminal_array> terminal_Array) {this.terminal_Array = terminal_Array;}

	/*************************************************************
	 *  Class for Terminal Array Details 
	 */
	public class terminal_array
	{
		public	String	terminal_Name="";
		public	String	terminal_Id="";
		/**
		 * Each terminal keeps its trucks and trailers in two separate lists that start empty and
		 * are returned and replaced by reference, like the outer list.
		 */
		public	ArrayList<truck_Number>    	truck_Number=new ArrayList<truck_json_class.truck_Number>();
		public	ArrayList<trailer_Number>	trailer_Number=new ArrayList<truck_json_class.trailer_Number>();

		/**
		 * @ Get, Set Methods
		 */
		public String getTerminal_Name() {return terminal_Name;}
		public void setTerminal_Name(String terminal_Name) {this.terminal_Name = terminal_Name;}

		public String getTerminal_Id() {return terminal_Id;}
		public void setTerminal_Id(String terminal_Id) {this.terminal_Id = terminal_Id;}

		public ArrayList<truck_Number> getTruck_Number() {return truck_Number	;}
		public void setTruck_Number(ArrayList<truck_Number> truck_Number) {this.truck_Number = truck_Number;}

		/**
		 * These two methods read and write the trailer_Number field, even though their names spell
		 * it differently.
		 */
		public ArrayList<trailer_Number> getTrailer_numbers() {return trailer_Number;}
		public void setTrailer_numbers(ArrayList<trailer_Number> trailer_numbers) {this.trailer_Number = trailer_numbers;}

	}

	/*********************************************************
	 * Class For Truck NUmbers Json Array
	 * 
	 */
	public class truck_Number 
	{
		/**
		 * This one declaration makes all eleven String fields start as "", so an unset truck value
		 * reads as empty, never null.
		 */
		public String number=""			,
		servicealertstartdate=""		,
		especstatus=""					,
		truckserviceodometer=""			,
		Status=""						,
		truckservicenotes=""			,
		maintenancestatus=""			,
		truckservicedueon=""			,
		lastespecmechanic=""			,
		fleet_iD=""						,
		terminal_iD="";					

		/**
		 * @ Get, Set Methods
		 */
		public String getServicealertstartdate() {return servicealertstartdate;}
		public void setServicealertstartdate(String servicealertstartdate) {this.servicealertstartdate = servicealertstartdate;}

		public String getEspecstatus() {return especstatus;}
		public void setEspecstatus(String especstatus) {this.especstatus = especstatus;}

		public String getTruckserviceodometer() {return truckserviceodometer;}
		public void setTruckserviceodometer(String truckserviceodometer) {this.truckserviceodometer = truckserviceodometer;}

		public String getStatus() {return Status;}
		/**
		 * No "this." is needed here because the field Status and the parameter status differ only
		 * in case, and Java treats them as different names.
		 */
		public void setStatus(String status) {Status = status;}

		public String getTruckservicenotes() {return truckservicenotes;}
		public void setTruckservicenotes(String truckservicenotes) {this.truckservicenotes = truckservicenotes;}

		public String getMaintenancestatus() {return maintenancestatus;}
		public void setMaintenancestatus(String maintenancestatus) {this.maintenancestatus = maintenancestatus;}

		public String getTruckservicedueon() {return truckservicedueon;}
		public void setTruckservicedueon(String truckservicedueon) {this.truckservicedueon = truckservicedueon;}

		public String getLastespecmechanic() {return lastespecmechanic;}
		public void setLastespecmechanic(String lastespecmechanic) {this.lastespecmechanic = lastespecmechanic;}

		public String getFleet_iD() {return fleet_iD;}
		public void setFleet_iD(String fleet_iD) {this.fleet_iD = fleet_iD;}

		public String getTerminal_iD() {return terminal_iD;}
		public void setTerminal_iD(String terminal_iD) {this.terminal_iD = terminal_iD;}

		public String getNumber() {return number;}
		public void setNumber(String number) {this.number = number;}

	}

	/*********************************************************
	 * Class For Trailer NUmbers Json Array
	 * 
	 */
	public class trailer_Number 
	{
		/**
		 * A trailer has nine fields declared here plus number below; unlike a truck it has no
		 * odometer field, and its service notes and due date use trailer-prefixed names.
		 */
		public String Status=""			,
		servicealertstartdate=""		,
		lastespecmechanic=""			,
		trailerservicedueon=""			,
		trailerservicenotes=""			,
		fleet_iD=""						,
		terminal_iD=""					,
		maintenancestatus=""			,
		especstatus="";

		/**
		 * Declared apart from the other fields, but it also starts as "".
		 */
		public String number="";

		/**
		 * @ Get, Set Methods
		 */

		public String getEspecstatus() {return especstatus;}
		public void setEspecstatus(String especstatus) {this.especstatus = especstatus;}

		public String getTrailerservicenotes() {return trailerservicenotes;}
		public void setTrailerservicenotes(String trailerservicenotes) {this.trailerservicenotes = trailerservicenotes;}

		public String getTrailerservicedueon() {return trailerservicedueon;}
		public void setTrailerservicedueon(String trailerservicedueon) {this.trailerservicedueon = trailerservicedueon;}

		public String getServicealertstartdate() {return servicealertstartdate;}
		public void setServicealertstartdate(String servicealertstartdate) {this.servicealertstartdate = servicealertstartdate;}

		public String getStatus() {return Status;}
		public void setStatus(String status) {Status = status;}

		public String getLastespecmechanic() {return lastespecmechanic;}
		public void setLastespecmechanic(String lastespecmechanic) {this.lastespecmechanic = lastespecmechanic;}

		public String getMaintenancestatus() {return maintenancestatus;}
		public void setMaintenancestatus(String maintenancestatus) {this.maintenancestatus = maintenancestatus;}

		public String getFleet_iD() {return fleet_iD;}
		/**
		 * The parameter name differs from the field, and "this." makes the assignment target the
		 * field explicitly.
		 */
		public void setFleet_iD(String fleet_id) {this.fleet_iD = fleet_id;}

		public String getTerminal_iD() {return terminal_iD;}
		public void setTerminal_iD(String tmnlid) {this.terminal_iD = tmnlid;}

		public String getNumber() {return number;}
		public void setNumber(String number) {this.number = number;}

	}

}
