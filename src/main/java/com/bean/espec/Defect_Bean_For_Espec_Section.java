/*
 * Holds one defect section's display data: a name, two icon resource ids, a child count and an
 * ordered list of child defect names that grows through setChildDefect and is read back by
 * position.
 */
package com.bean.espec;

import java.util.ArrayList;

public class Defect_Bean_For_Espec_Section {

	private int defect_iconDrawable;
	private int defect_iconDrawable_Active;
	private String defect_sectionName;
	/**
	 * Stored on its own, so adding children through setChildDefect leaves it unchanged and callers
	 * must keep the two in step.
	 */
	private int totalChild;
	private ArrayList<String> child_defetc_section = new ArrayList<String>();

	public int getDefect_iconDrawable() {
		return defect_iconDrawable;
	}

	public void setDefect_iconDrawable(int defect_iconDrawable) {
		this.defect_iconDrawable = defect_iconDrawable;
	}

	/**
	 * Reads by zero-based position; a num outside 0..size-1 throws IndexOutOfBoundsException from
	 * ArrayList.
	 */
	public String getChildDefect(int num) {
		return child_defetc_section.get(num);
	}

	public void setChildDefect(String name) {
		child_defetc_section.add(name);
	}

	public String getDefect_sectionName() {
		return defect_sectionName;
	}

	public void setDefect_sectionName(String defect_sectionName) {
		this.defect_sectionName = defect_sectionName;
	}

	public int getTotalChild() {
		return totalChild;
	}

	public void setTotalChild(int totalChild) {
		this.totalChild = totalChild;
	}

	public ArrayList<String> getChild_defetc_section() {
		return child_defetc_section;
	}

	/**
	 * Replaces the list reference itself, so later setChildDefect calls append to the caller's
	 * list.
	 */
	public void setChild_defetc_section(ArrayList<String> child_defetc_section) {
		this.child_defetc_section = child_defetc_section;
	}

	public int getDefect_iconDrawable_Active() {
		return defect_iconDrawable_Active;
	}

	public void setDefect_iconDrawable_Active(int defect_iconDrawable_Active) {
		this.defect_iconDrawable_Active = defect_iconDrawable_Active;
	}

	
}
