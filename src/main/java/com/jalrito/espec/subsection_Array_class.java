package com.jalrito.espec;

import java.util.ArrayList;

/**
 * Gson model of one question of a section's subsection_Array. The field names are the JSON keys.
 * status is "" until answered (the answer screens store "RED" for a defect), description holds
 * the comment and image the names of the photos taken for the question.
 */
public class subsection_Array_class {

	public subsection_Array_class() {
		
		
	}

	String Sub_ID = "";
	String Sub_Title = "";
	String status = "";
	String description = "";
	/**
	 * Starts empty. A JSON null would leave it null, so getImage replaces that with an empty list
	 * and callers can always add to it.
	 */
	ArrayList<String> image = new ArrayList<String>();

	public String getSub_ID() {
		return Sub_ID;
	}

	public String getSub_Title() {
		return Sub_Title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<String> getImage() {
		if (image == null) {
			image = new ArrayList<String>();
		}
		return image;
	}
}
