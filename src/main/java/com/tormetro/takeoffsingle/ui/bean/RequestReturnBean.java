/*
 * Collects the parsed parts of one response in a single object: status, info and data strings, a
 * total count, a map, and a typed list for each kind of record. Each field has a plain getter and
 * setter with no checks or copying. Any field that is never set stays null, and totalNum stays 0.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.util.List;
import java.util.Map;

/**
 * 请求返回的bean
 * 
 */
public class RequestReturnBean {

    /**
     * totalNum is a primitive int, so an unset count reads as 0 and cannot be told apart from a
     * real zero.
     */
    private int totalNum;

    /**
     * map holds one row of string pairs, and listMap holds a list of such rows. Keys are read by
     * name, so a renamed key shows up as a null lookup, not as a compile error.
     */
    private Map<String, String> map;

    private List<Map<String, String>> listMap;

    private List<GameBean> listGameBean;

    private List<LableBean> listLableBean;

    private List<UserBean> listUserBean;

    private List<TribeBean> listTribeBean;

    private List<AddressBean> listAddressBean;

    /**
     * addrList and listSchoolName carry bare strings beside listAddressBean and listSchool. Each
     * of these is set and read independently, and nothing keeps a pair the same length.
     */
    private List<String> addrList;

    private List<DynamicBean> listDynamic;

    private List<SchoolBean> listSchool;

    private List<String> listSchoolName;

    private List<MsgBean> listMsgBean;

    private List<HugTeamBean> listHugTeamBeans;

    private List<HugTeamUserListBean> listHugTeamUserList;

    private List<ReplyBean> listReplyBean;

    /**
     * data, info and status hold the response's raw text. status is a String, so checking it means
     * comparing text, not numbers.
     */
    private String data;

    private String info;

    private String status;

    public List<ReplyBean> getListReplyBean() {
	return listReplyBean;
    }

    /**
     * Setters store the list reference itself, so the caller and this bean share one list. Later
     * changes made through either reference show through the other.
     */
    public void setListReplyBean(List<ReplyBean> listReplyBean) {
	this.listReplyBean = listReplyBean;
    }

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

    public String getData() {
	return data;
    }

    public void setData(String data) {
	this.data = data;
    }

    public int getTotalNum() {
	return totalNum;
    }

    public void setTotalNum(int totalNum) {
	this.totalNum = totalNum;
    }

    public Map<String, String> getMap() {
	return map;
    }

    public void setMap(Map<String, String> map) {
	this.map = map;
    }

    public List<Map<String, String>> getListMap() {
	return listMap;
    }

    public void setListMap(List<Map<String, String>> listMap) {
	this.listMap = listMap;
    }

    public List<GameBean> getListGameBean() {
	return listGameBean;
    }

    public void setListGameBean(List<GameBean> listGameBean) {
	this.listGameBean = listGameBean;
    }

    public List<LableBean> getListLableBean() {
	return listLableBean;
    }

    public void setListLableBean(List<LableBean> listLableBean) {
	this.listLableBean = listLableBean;
    }

    public List<UserBean> getListUserBean() {
	return listUserBean;
    }

    public void setListUserBean(List<UserBean> listUserBean) {
	this.listUserBean = listUserBean;
    }

    public List<TribeBean> getListTribeBean() {
	return listTribeBean;
    }

    public void setListTribeBean(List<TribeBean> listTribeBean) {
	this.listTribeBean = listTribeBean;
    }

    public List<AddressBean> getListAddressBean() {
	return listAddressBean;
    }

    public void setListAddressBean(List<AddressBean> listAddressBean) {
	this.listAddressBean = listAddressBean;
    }

    public List<String> getAddrList() {
	return addrList;
    }

    public void setAddrList(List<String> addrList) {
	this.addrList = addrList;
    }

    public List<DynamicBean> getListDynamic() {
	return listDynamic;
    }

    public void setListDynamic(List<DynamicBean> listDynamic) {
	this.listDynamic = listDynamic;
    }

    public List<SchoolBean> getListSchool() {
	return listSchool;
    }

    public void setListSchool(List<SchoolBean> listSchool) {
	this.listSchool = listSchool;
    }

    public List<String> getListSchoolName() {
	return listSchoolName;
    }

    public void setListSchoolName(List<String> listSchoolName) {
	this.listSchoolName = listSchoolName;
    }

    public List<MsgBean> getListMsgBean() {
	return listMsgBean;
    }

    public void setListMsgBean(List<MsgBean> listMsgBean) {
	this.listMsgBean = listMsgBean;
    }

    public List<HugTeamBean> getListHugTeamBeans() {
	return listHugTeamBeans;
    }

    public void setListHugTeamBeans(List<HugTeamBean> listHugTeamBeans) {
	this.listHugTeamBeans = listHugTeamBeans;
    }

    public List<HugTeamUserListBean> getListHugTeamUserList() {
	return listHugTeamUserList;
    }

    public void setListHugTeamUserList(List<HugTeamUserListBean> listHugTeamUserList) {
	this.listHugTeamUserList = listHugTeamUserList;
    }
}
