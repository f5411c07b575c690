/*
 * Holds one team listing together with the profile of its attached user, as plain String fields,
 * each with a getter and setter. The first seventeen fields repeat ReplyBean's profile fields
 * except is_ab. The team_ fields, reay_num, is_like and is_join describe the team. Nothing is
 * validated or converted: values start as null and come back exactly as they were set.
 */
package com.tormetro.takeoffsingle.ui.bean;

/**
 * This class does not implement Serializable, unlike NearUserBean and TribeBean, so it cannot go
 * through Java object serialization as it stands.
 */
public class TeamBean {
	private String user_id;
	private String user_pic;
	private String user_name;
	private String school_name;
	private String user_sex;
	private String class_id; // 班级id
	private String auth_state; // 认证信息
	private String user_sign;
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
	 * The blank line separates the user fields above from the team fields below. The class keeps
	 * no link between the two halves, so a caller that fills only one half leaves the other null.
	 */
	private String team_id;
	private String team_theme;
	private String team_pic;
	private String team_type;
	/**
	 * team_time is free text here, so any date handling or ordering has to parse it outside this
	 * class.
	 */
	private String team_time;
	private String team_addr;
	private String team_desc;
	/**
	 * team_num and reay_num are both Strings, so comparing them needs parsing first. As text,
	 * "9".compareTo("10") is positive, so a string comparison would call 9 greater than 10.
	 */
	private String team_num;
	private String reay_num;
	/**
	 * is_like and is_join are flags kept as text, and this class gives them no true/false meaning.
	 * Readers must match them against the values the producer sends.
	 */
	private String is_like;
	private String is_join;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_pic() {
		return user_pic;
	}

	public void setUser_pic(String user_pic) {
		this.user_pic = user_pic;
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

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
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

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getTeam_theme() {
		return team_theme;
	}

	public void setTeam_theme(String team_theme) {
		this.team_theme = team_theme;
	}

	public String getTeam_pic() {
		return team_pic;
	}

	public void setTeam_pic(String team_pic) {
		this.team_pic = team_pic;
	}

	public String getTeam_type() {
		return team_type;
	}

	public void setTeam_type(String team_type) {
		this.team_type = team_type;
	}

	public String getTeam_time() {
		return team_time;
	}

	public void setTeam_time(String team_time) {
		this.team_time = team_time;
	}

	public String getTeam_addr() {
		return team_addr;
	}

	public void setTeam_addr(String team_addr) {
		this.team_addr = team_addr;
	}

	public String getTeam_desc() {
		return team_desc;
	}

	public void setTeam_desc(String team_desc) {
		this.team_desc = team_desc;
	}

	public String getTeam_num() {
		return team_num;
	}

	public void setTeam_num(String team_num) {
		this.team_num = team_num;
	}

	public String getReay_num() {
		return reay_num;
	}

	public void setReay_num(String reay_num) {
		this.reay_num = reay_num;
	}

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public String getIs_join() {
		return is_join;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

}
