/*
 * Holds one reply as plain String fields, each with a getter and setter. Four reply fields
 * (blog_id, type, content, add_time) come first, followed by the author's profile fields. Values
 * start as null and are stored and returned unchanged. RequestReturnBean carries a list of these
 * in listReplyBean.
 */
package com.tormetro.takeoffsingle.ui.bean;

/**
 * Unlike NearUserBean and TribeBean, this class does not implement Serializable, so an instance
 * inside a serialized object graph raises NotSerializableException. The profile fields from
 * user_id onward repeat those in NearUserBean and TeamBean with no shared parent class. A change
 * to that set has to be copied into each class by hand.
 */
public class ReplyBean {
	private String blog_id;
	private String type;
	private String content;
	/**
	 * add_time is held as text, with no parsing or time-zone handling here. Ordering replies by it
	 * as strings works only if every value uses one fixed-width format.
	 */
	private String add_time;
	private String user_id;
	private String user_pic;
	private String user_name;
	private String school_name;
	private String user_sex;
	/**
	 * is_ab appears only in this class among the beans shown. Like the other flags, it is kept as
	 * an unparsed String.
	 */
	private String is_ab;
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

	public String getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(String blog_id) {
		this.blog_id = blog_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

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

	public String getIs_ab() {
		return is_ab;
	}

	public void setIs_ab(String is_ab) {
		this.is_ab = is_ab;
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
}
