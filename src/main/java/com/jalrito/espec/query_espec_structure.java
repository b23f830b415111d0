/*
 * Holds one query entry's espec id, type, date and truckWithTrailer text. All four start as empty
 * strings and are package-private, so code outside the package uses the getters and setters.
 */
package com.jalrito.espec;

//structure of a query espec entry
public class  query_espec_structure {
	
	public  query_espec_structure() {
		
		
	}
	
	String specId = "";
	String especType = "";
	String date = "";
	String truckWithTrailer = "";
	
	
	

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
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTruckWithTrailer() {
		return truckWithTrailer;
	}
	public void setTruckWithTrailer(String truckWithTrailer) {
		this.truckWithTrailer = truckWithTrailer;
	}
	
	
	
}
