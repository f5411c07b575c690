/*
 * Holds one tribe record, plus status and info strings, as plain String fields, each with a getter
 * and setter and no logic. Three id/name/picture triples, prefixed chief_, superior_ and active_,
 * are stored flat rather than as nested objects. The class is Serializable, and RequestReturnBean
 * carries a list of these in listTribeBean.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Changing
 * the field set makes instances that were serialized earlier unreadable.
 */
public class TribeBean implements Serializable{
	/**
	 * status and info sit beside the tribe fields, so one object can carry both a response outcome
	 * and the record itself. Either part stays null when only the other is set.
	 */
	private String status;
	private String info;
	
	private String tribe_id;
	private String tribe_name;
	private String tribe_pic;
	private String tribe_desc;
	/**
	 * hot and member_num hold numbers as text. Sorting tribes by them as strings ranks "100" below
	 * "99", so parse them before comparing.
	 */
	private String hot;
	private String member_num;
	private String chief_id;
	private String chief_name;
	private String chief_pic;
	private String superior_id;
	private String superior_name;
	private String superior_pic;
	private String active_id;
	private String active_name;
	private String active_pic;
	private String is_join;
	private String auth;
	
	
	
	public String getStatus() {
		return status;
	}
	
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	public String getInfo() {
		return info;
	}
	
	
	public void setInfo(String info) {
		this.info = info;
	}
	
	
	public String getTribe_id() {
		return tribe_id;
	}
	
	
	public void setTribe_id(String tribe_id) {
		this.tribe_id = tribe_id;
	}
	
	
	public String getTribe_name() {
		return tribe_name;
	}
	
	
	public void setTribe_name(String tribe_name) {
		this.tribe_name = tribe_name;
	}
	
	
	public String getTribe_pic() {
		return tribe_pic;
	}
	
	
	public void setTribe_pic(String tribe_pic) {
		this.tribe_pic = tribe_pic;
	}
	
	
	public String getTribe_desc() {
		return tribe_desc;
	}
	
	
	public void setTribe_desc(String tribe_desc) {
		this.tribe_desc = tribe_desc;
	}
	
	
	public String getHot() {
		return hot;
	}
	
	
	public void setHot(String hot) {
		this.hot = hot;
	}
	
	
	public String getMember_num() {
		return member_num;
	}
	
	
	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}
	
	
	public String getChief_id() {
		return chief_id;
	}
	
	
	public void setChief_id(String chief_id) {
		this.chief_id = chief_id;
	}
	
	
	public String getChief_name() {
		return chief_name;
	}
	
	
	public void setChief_name(String chief_name) {
		this.chief_name = chief_name;
	}
	
	
	public String getChief_pic() {
		return chief_pic;
	}
	
	
	public void setChief_pic(String chief_pic) {
		this.chief_pic = chief_pic;
	}
	
	
	public String getSuperior_id() {
		return superior_id;
	}
	
	
	public void setSuperior_id(String superior_id) {
		this.superior_id = superior_id;
	}
	
	
	public String getSuperior_name() {
		return superior_name;
	}
	
	
	public void setSuperior_name(String superior_name) {
		this.superior_name = superior_name;
	}
	
	
	public String getSuperior_pic() {
		return superior_pic;
	}
	
	
	public void setSuperior_pic(String superior_pic) {
		this.superior_pic = superior_pic;
	}
	
	
	public String getActive_id() {
		return active_id;
	}
	
	
	public void setActive_id(String active_id) {
		this.active_id = active_id;
	}
	
	
	public String getActive_name() {
		return active_name;
	}
	
	
	public void setActive_name(String active_name) {
		this.active_name = active_name;
	}
	
	
	public String getActive_pic() {
		return active_pic;
	}
	
	
	public void setActive_pic(String active_pic) {
		this.active_pic = active_pic;
	}
	
	
	public String getIs_join() {
		return is_join;
	}
	
	
	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}
	
	
	public String getAuth() {
		return auth;
	}
	
	
	public void setAuth(String auth) {
		this.auth = auth;
	}

}
