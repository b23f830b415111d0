package com.jalrito.espec;

import java.util.ArrayList;

/**
 * Gson model of one truck section of defect_section.truck_defect: the section's name and id (its
 * 1-based icon number in image_array_class) and the open defects found in it. Absent keys read as
 * "" and as an empty list.
 */
public class truck_defect {

	public truck_defect() {
		
		
	}

	String section_name = "";
	String section_id = "";
	ArrayList<subsection_array> subsection_array = new ArrayList<subsection_array>();

	public String getSection_name() {
		return section_name;
	}

	public String getSection_id() {
		return section_id;
	}

	public ArrayList<subsection_array> getSubsection_array() {
		return subsection_array;
	}

	/**
	 * One defect of a section: the area it was found in and its repair status ("Open", "WIP" or
	 * another value the server gives). trailer_defect uses this class too.
	 */
	public static class subsection_array {

		public subsection_array() {
			
			
		}

		String area = "";
		String repair_status = "";

		public String getArea() {
			return area;
		}

		public String getRepair_status() {
			return repair_status;
		}
	}
}
