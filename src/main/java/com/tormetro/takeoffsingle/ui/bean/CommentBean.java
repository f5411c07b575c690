/*
 * Carries one comment as plain Strings: the comment id, the author's id and name, the id and name
 * of the user it answers, the text and the add time, each moved through setters and getters.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.io.Serializable;

/**
 * One comment under a post. Serializable because DynamicBean keeps a list of these and goes
 * into Intent extras.
 */
public class CommentBean implements Serializable {
	/**
	 * Ids and the time are Strings too, so compare them with equals, never ==, and parse them
	 * before any numeric or time arithmetic.
	 */
	private String comm_id;
	private String user_id;
	private String user_name;
	private String re_user_id;
	private String re_user_name;
	private String content;
	private String add_time;

	public String getComm_id() {
		return comm_id;
	}

	public void setComm_id(String comm_id) {
		this.comm_id = comm_id;
	}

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

	public void setRe_user_id(String re_user_id) {
		this.re_user_id = re_user_id;
	}

	public String getRe_user_name() {
		return re_user_name;
	}

	public void setRe_user_name(String re_user_name) {
		this.re_user_name = re_user_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
