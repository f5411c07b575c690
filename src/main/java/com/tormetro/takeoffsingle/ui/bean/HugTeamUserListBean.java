/*
 * Holds one team member's id, name, picture, signature, school name and auth state as Strings,
 * each with a getter and setter and no logic of its own.
 */
package com.tormetro.takeoffsingle.ui.bean;

/**
 * One member of a hug team.
 */
public class HugTeamUserListBean {
	private String user_id;
	private String user_name;
	private String user_pic;
	private String user_sign;
	private String school_name;
	/**
	 * auth_state is text rather than a boolean, so test it with equals called on the expected
	 * literal, which also tolerates a null field.
	 */
	private String auth_state;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_pic() {
		return user_pic;
	}

	public void setUser_pic(String user_pic) {
		this.user_pic = user_pic;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getAuth_state() {
		return auth_state;
	}

	public void setAuth_state(String auth_state) {
		this.auth_state = auth_state;
	}

}
