package com.jalrito.espec;

import java.util.ArrayList;

/**
 * Gson model of one trailer section of defect_section.trailer_defect. Same keys as truck_defect,
 * and its defects are truck_defect.subsection_array items.
 */
public class trailer_defect {

	public trailer_defect() {
		
		
	}

	String section_name = "";
	String section_id = "";
	ArrayList<truck_defect.subsection_array> subsection_array = new ArrayList<truck_defect.subsection_array>();

	public String getSection_name() {
		return section_name;
	}

	public String getSection_id() {
		return section_id;
	}

	public ArrayList<truck_defect.subsection_array> getSubsection_array() {
		return subsection_array;
	}
}
