/*
 * Holds one user record as plain String fields, each with a getter and setter, and no logic or
 * validation. Every field starts as null and keeps whatever a setter last stored, so readers must
 * handle null and parse any number or flag themselves. The class is Serializable, so an instance
 * can go through Java object serialization as a whole.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.io.Serializable;

/**
 * Because it implements Serializable without declaring a serialVersionUID, the runtime derives one
 * from the class structure. Adding, removing or retyping a field therefore makes instances that
 * were serialized earlier unreadable.
 */
public class NearUserBean implements Serializable{
	private String user_id;
	private String user_name;
	private String school_name;
	/**
	 * is_friend is kept as text, not as a boolean. Nothing here maps it to true or false, so each
	 * reader must compare it against whatever values the producer sends.
	 */
	private String is_friend;

	private String user_pic;
	private String user_sex;
	private String user_sign;
	private String class_id; // 班级id
	private String auth_state; // 认证信息
	private String chief;
	private String department_type;
	private String love_state;
	private String user_hobby;
	private String game_pic;
	private String game_name;
	private String rr_auth;
	private String qq_auth;
	private String wx_auth;
	/**
	 * distance and time are Strings too, so sorting or comparing them needs parsing first: as
	 * text, "10" sorts before "9".
	 */
	private String distance;
	private String time;
	
	
	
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

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getUser_pic() {
		return user_pic;
	}

	public void setUser_pic(String user_pic) {
		this.user_pic = user_pic;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getAuth_state() {
		return auth_state;
	}

	public void setAuth_state(String auth_state) {
		this.auth_state = auth_state;
	}

	public String getChief() {
		return chief;
	}

	public void setChief(String chief) {
		this.chief = chief;
	}

	public String getDepartment_type() {
		return department_type;
	}

	public void setDepartment_type(String department_type) {
		this.department_type = department_type;
	}

	public String getLove_state() {
		return love_state;
	}

	public void setLove_state(String love_state) {
		this.love_state = love_state;
	}

	public String getUser_hobby() {
		return user_hobby;
	}

	public void setUser_hobby(String user_hobby) {
		this.user_hobby = user_hobby;
	}

	public String getGame_pic() {
		return game_pic;
	}

	public void setGame_pic(String game_pic) {
		this.game_pic = game_pic;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getRr_auth() {
		return rr_auth;
	}

	public void setRr_auth(String rr_auth) {
		this.rr_auth = rr_auth;
	}

	public String getQq_auth() {
		return qq_auth;
	}

	public void setQq_auth(String qq_auth) {
		this.qq_auth = qq_auth;
	}

	public String getWx_auth() {
		return wx_auth;
	}

	public void setWx_auth(String wx_auth) {
		this.wx_auth = wx_auth;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}
}
