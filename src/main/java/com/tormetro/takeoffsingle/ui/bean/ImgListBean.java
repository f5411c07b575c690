package com.tormetro.takeoffsingle.ui.bean;

import java.io.Serializable;

/**
 * One picture of a user's photo wall. Kept in its own DbUtils table for the signed-in user, and
 * Serializable since UserBean holds a list of these.
 */
public class ImgListBean implements Serializable {
	private int id; // 本地行id
	private String img_id; // 服务器图片id
	/**
	 * The picture address as sent. The local row id and the server img_id above are separate
	 * values and never stand in for each other.
	 */
	private String img_url;

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

}
