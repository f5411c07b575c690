/*
 * Holds one chat message as flat fields: the request result pair status and info, the server
 * msg_id, the owning user me_id, the target t_id and t_type, the sender's id, name and picture,
 * and the payload with its type, voice length, add time and bubble template. Only id and msg_id
 * are ints; every other value is the server's text, unparsed.
 */
package com.tormetro.takeoffsingle.ui.bean;

/**
 * One chat message, from the push or from the message log, kept in the DbUtils table keyed by
 * id. A conversation is found by t_id plus t_type.
 */
public class MsgBean {
	private int id; // 本地行id
	private String status; // 请求状态 "1"成功
	private String info;
	/**
	 * Being an int, msg_id can be compared or ordered numerically, unlike the String ids around
	 * it; it stays 0 until set.
	 */
	private int msg_id; // 服务器消息id
	private String me_id; // 所属登录用户
	private String t_id; // 目标id
	/**
	 * Example: t_id "12" with t_type "1" and t_id "12" with t_type "2" are two separate
	 * conversations, so both fields must be matched.
	 */
	private String t_type; // 目标类型
	private String user_id; // 发送者
	private String user_name;
	private String user_pic;
	private String type; // 0文字 1图片 2语音
	private String content;
	private String content_time; // 语音时长
	private String add_time;
	private String tpl_id; // 气泡模板

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public void setMe_id(String me_id) {
		this.me_id = me_id;
	}

	public String getT_id() {
		return t_id;
	}

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	public String getT_type() {
		return t_type;
	}

	public void setT_type(String t_type) {
		this.t_type = t_type;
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

	public String getUser_pic() {
		return user_pic;
	}

	public void setUser_pic(String user_pic) {
		this.user_pic = user_pic;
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

	public String getContent_time() {
		return content_time;
	}

	public void setContent_time(String content_time) {
		this.content_time = content_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getTpl_id() {
		return tpl_id;
	}

	public void setTpl_id(String tpl_id) {
		this.tpl_id = tpl_id;
	}

}
