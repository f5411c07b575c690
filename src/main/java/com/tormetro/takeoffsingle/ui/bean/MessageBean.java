package com.tormetro.takeoffsingle.ui.bean;

/**
 * One row of the message list: the latest message of one conversation and its unread count.
 * Filled from the push text in MessThread and kept in the DbUtils table keyed by id.
 */
public class MessageBean {
	/**
	 * The row key of the DbUtils table; keep it when rewriting a conversation's row so that row is
	 * updated rather than added a second time.
	 */
	private int id;
	private String user_id; // 所属登录用户
	/**
	 * Message type: "1" personal, "2" tribe, "3" hug team, "4"-"8" invites and events,
	 * "9" system. A conversation is found by l plus u (personal) or l plus b (groups).
	 */
	private String l;
	private String m; // 消息id，系统消息时为内容
	private String u; // 发送者id
	private String b; // 部落或抱团id
	private String t; // 时间
	private String name;
	private String pic;
	private String content;
	/**
	 * An int, so a new bean starts at 0 unread.
	 */
	private int num; // 未读条数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
