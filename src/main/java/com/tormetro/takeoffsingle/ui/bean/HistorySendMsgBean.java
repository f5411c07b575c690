package com.tormetro.takeoffsingle.ui.bean;

/**
 * The unsent text of one conversation, saved as a draft when the chat closes.
 */
public class HistorySendMsgBean {
	private int id; // 本地行id
	/**
	 * One draft per conversation, found by t_id together with t_type, the same pair MsgBean uses.
	 */
	private String t_id;
	private String t_type;
	private String content;

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	public void setT_type(String t_type) {
		this.t_type = t_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
