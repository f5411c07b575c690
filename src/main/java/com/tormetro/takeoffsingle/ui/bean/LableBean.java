package com.tormetro.takeoffsingle.ui.bean;

import java.io.Serializable;

/**
 * One interest tag. Kept in its own DbUtils table for the signed-in user, and Serializable since
 * UserBean holds a list of these.
 */
public class LableBean implements Serializable {
	private int id; // 本地行id
	/**
	 * The server's id for the tag. It is distinct from the local row id above, which only numbers
	 * the DbUtils rows, so match tags by this one.
	 */
	private String interest_id;
	private String interest_name;
	private String interest_icon;

	public String getInterest_id() {
		return interest_id;
	}

	public void setInterest_id(String interest_id) {
		this.interest_id = interest_id;
	}

	public String getInterest_name() {
		return interest_name;
	}

	public void setInterest_name(String interest_name) {
		this.interest_name = interest_name;
	}

	public void setInterest_icon(String interest_icon) {
		this.interest_icon = interest_icon;
	}

}
