package com.veltevan.tespec;

/**
 * One row of the trip, section, truck/trailer search and subsection lists. image is a 1-based
 * index into image_array_class.imgId (the adapters read imgId[getImage()-1]), status_espec the
 * percentage of answered questions (0 to 100) and red_or_green 1 when an answer is RED, else 0.
 */
public class ListitemDetail {

	private String name = "";
	private int image;
	private int status_espec;
	private int red_or_green;
	private String section_id = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getStatus_espec() {
		return status_espec;
	}

	public void setStatus_espec(int status_espec) {
		this.status_espec = status_espec;
	}

	public int getRed_or_green() {
		return red_or_green;
	}

	public void setRed_or_green(int red_or_green) {
		this.red_or_green = red_or_green;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}
}
