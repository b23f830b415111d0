/*
 * Data holder for a truck and a trailer: their numbers, espec ids, last statuses and mechanic ids,
 * plus certification status and signature, driver, company id, creation time and espec type.
 * Separate lists hold truck_defect and trailer_defect entries. All string fields start as empty
 * strings and both lists start empty rather than null, so readers need no null checks unless a
 * setter passes null. The string fields are public as well as having accessors, so they can be
 * changed without the setters.
 */
package com.jalrito.espec;

import java.util.ArrayList;

public class  defect_section {

	public 	defect_section() {
		
		
	}
	
	/**
	 * One mechanic id per vehicle, so the truck and the trailer can go to different mechanics.
	 */
	public String truck_mechanicid = "";
	public String trailer_mechanicid = "";
	
	
	
	public String getTruck_mechanicid() {
		return truck_mechanicid;
	}

	public void setTruck_mechanicid(String truck_mechanicid) {
		this.truck_mechanicid = truck_mechanicid;
	}

	public String getTrailer_mechanicid() {
		return trailer_mechanicid;
	}

	public void setTrailer_mechanicid(String trailer_mechanicid) {
		this.trailer_mechanicid = trailer_mechanicid;
	}

	/**
	 * Each starts as "" and is set independently; nothing here checks that a trailer number comes
	 * with a trailer espec.
	 */
	public String truck_number = "";
	public String truck_espec = "";
	public String trailer_number = "";
	public String trailer_espec = "";
	public String truck_last_status = "";
	public String especfor = "";
	public String certify_status = "";
	public String certify_sign = "";
	public String driver = "";
	public String creationdatetime = "";
	public String companyid = "";
	public String espectype = "";
	public String trailer_last_status = "";
	
	
	public String getTruck_number() {
		return truck_number;
	}

	public void setTruck_number(String truck_number) {
		this.truck_number = truck_number;
	}

	public String getTruck_espec() {
		return truck_espec;
	}

	public void setTruck_espec(String truck_espec) {
		this.truck_espec = truck_espec;
	}

	public String getTrailer_number() {
		return trailer_number;
	}

	public void setTrailer_number(String trailer_number) {
		this.trailer_number = trailer_number;
	}

	public String getTrailer_espec() {
		return trailer_espec;
	}

	public void setTrailer_espec(String trailer_espec) {
		this.trailer_espec = trailer_espec;
	}

	public String getTruck_last_status() {
		return truck_last_status;
	}

	public void setTruck_last_status(String truck_last_status) {
		this.truck_last_status = truck_last_status;
	}

	public String getEspecfor() {
		return especfor;
	}

	public void setEspecfor(String especfor) {
		this.especfor = especfor;
	}

	public String getCertify_status() {
		return certify_status;
	}

	public void setCertify_status(String certify_status) {
		this.certify_status = certify_status;
	}

	public String getCertify_sign() {
		return certify_sign;
	}

	public void setCertify_sign(String certify_sign) {
		this.certify_sign = certify_sign;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getCreationdatetime() {
		return creationdatetime;
	}

	public void setCreationdatetime(String creationdatetime) {
		this.creationdatetime = creationdatetime;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getEspectype() {
		return espectype;
	}

	public void setEspectype(String espectype) {
		this.espectype = espectype;
	}

	public String getTrailer_last_status() {
		return trailer_last_status;
	}

	public void setTrailer_last_status(String trailer_last_status) {
		this.trailer_last_status = trailer_last_status;
	}

	/**
	 * Package-private, unlike the string fields, so code outside the package reaches the lists
	 * only through the getters and setters.
	 */
	ArrayList<truck_defect> truck_defect = new ArrayList<truck_defect>();
	ArrayList<trailer_defect> trailer_defect = new ArrayList<trailer_defect>();

	

	/**
	 * Returns the stored list itself, so adding to it changes this object.
	 */
	public ArrayList<truck_defect> getTruck_defect() {
		return truck_defect;
	}

	/**
	 * Stores the given list as is, with no copy; passing null replaces the empty default.
	 */
	public void setTruck_defect(ArrayList<truck_defect> truck_defect) {
		this.truck_defect = truck_defect;
	}

	public ArrayList<trailer_defect> getTrailer_defect() {
		return trailer_defect;
	}

	public void setTrailer_defect(ArrayList<trailer_defect> trailer_defect) {
		this.trailer_defect = trailer_defect;
	}




}
