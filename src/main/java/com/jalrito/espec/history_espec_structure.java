/*
 * Holds the espec id, type, start time and especfor value of one history entry. Each value
 * defaults to an empty string rather than null and is package-private, so code outside the package
 * uses the accessors.
 */
package com.jalrito.espec;

//structure of a history espec entry
public class  history_espec_structure {
	
	String specId = "";
	String especType = "";
	String starttime = "";
	String especfor = "";

	
	public  history_espec_structure() {
		
		
	}
	
	
	
	public String getEspecfor() {
		return especfor;
	}
	public void setEspecfor(String especfor) {
		this.especfor = especfor;
	}
	public String getSpecId() {
		return specId;
	}
	public void setSpecId(String specId) {
		this.specId = specId;
	}
	public String getEspecType() {
		return especType;
	}
	public void setEspecType(String especType) {
		this.especType = especType;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	

}
