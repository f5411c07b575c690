package com.tormetro.takeoffsingle.ui.bean;

/**
 * One phone contact. The field names are the keys of the uploaded address list JSON, so
 * renaming them changes what the server receives.
 */
public class ContactBean {
	/**
	 * Both values are stored as given; no name or phone format is checked here.
	 */
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
