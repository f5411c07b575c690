/*
 * Holds one tribe's id, name, picture and description as Serializable strings, with a full
 * constructor, a no-arg constructor and a toString that prints all four fields.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.io.Serializable;

public class NearTribalBean implements Serializable{

	private String tribe_id;												
	private String tribe_name;											
	private String tribe_pic;											
	private String tribe_desc;										
	
	public String getTribe_id() {
		return tribe_id;
	}

	public void setTribe_id(String tribe_id) {
		this.tribe_id = tribe_id;
	}

	public String getTribe_name() {
		return tribe_name;
	}

	public void setTribe_name(String tribe_name) {
		this.tribe_name = tribe_name;
	}

	public String getTribe_pic() {
		return tribe_pic;
	}

	public void setTribe_pic(String tribe_pic) {
		this.tribe_pic = tribe_pic;
	}

	public String getTribe_desc() {
		return tribe_desc;
	}

	public void setTribe_desc(String tribe_desc) {
		this.tribe_desc = tribe_desc;
	}

	
	@Override
	public String toString() {
		return "NearTribalBean [tribe_id=" + tribe_id + ", tribe_name="
				+ tribe_name + ", tribe_pic=" + tribe_pic + ", tribe_desc="
				+ tribe_desc + "]";
	}

	/**
	 * The arguments go in field order; swapping two of them still compiles because all four are
	 * Strings, but each value then lands in the wrong field.
	 */
	public NearTribalBean(String tribe_id, String tribe_name,
			String tribe_pic, String tribe_desc) {
		super();
		this.tribe_id = tribe_id;
		this.tribe_name = tribe_name;
		this.tribe_pic = tribe_pic;
		this.tribe_desc = tribe_desc;
	}

	/**
	 * This constructor is needed because declaring the four-argument one removes the implicit
	 * default constructor; it leaves every field null.
	 */
	public NearTribalBean() {
		super();
	}
	
	
	
}
