/*
 * Holds a user as flat fields with a getter or setter for each value read or written elsewhere,
 * plus a local int row id and two child lists. Apart from id, every value is the server's text
 * kept unchanged: flags, counts, dates and distance are neither parsed nor checked here, so each
 * caller parses or compares them itself. The same class carries the request result pair status and
 * info next to the profile values, so one parsed reply fills both.
 */
package com.tormetro.takeoffsingle.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One user as the server sends it, also cached locally as the signed-in user's row (the
 * DbUtils table is keyed by id). Serializable because DynamicBean, which travels in Intent extras,
 * holds a list of these. All values except id and the two lists are Strings.
 */
public class UserBean implements Serializable {
	/**
	 * Local row id only, not the server's user id; copy it from the cached row before
	 * saveOrUpdate so the row is replaced rather than duplicated.
	 */
	private int id;
	/**
	 * No serialVersionUID is declared, so Java derives one from the class's fields and methods;
	 * adding or removing a member makes an instance serialized by one build unreadable by another.
	 */
	private String status; // 请求状态 "1"成功
	private String user_id;
	private String user_name; // 昵称
	private String user_pic; // 头像
	private String user_sex; // 性别
	private String user_num; // 用户编号
	private String user_birthday; // 生日
	private String user_star; // 星座
	private String user_sign; // 个性签名
	private String user_hobby; // 游戏
	private String user_hobbydesc; // 爱好
	private String user_photo;
	/**
	 * school_id, school_name, department_id and department_name use the same keys and String types
	 * as SchoolBean and DepartmentBean, so a choice from those beans can be copied in field by
	 * field.
	 */
	private String school_id;
	private String school_name; // 所属院校
	private String department_id;
	private String department_name;
	private String department_type; // 院系
	private String class_id; // 年级
	private String love_state; // 恋爱状态
	/**
	 * is_ab, chief, the auth flags, is_follow and is_friend are text flags, not booleans: call
	 * equals on the expected literal rather than on the field, so a field the server left out,
	 * which stays null, does not throw.
	 */
	private String is_ab; // 是否校园大使
	private String auth;
	private String auth_state; // 认证信息
	private String chief; // 是否群主
	private String game_name; // 游戏名
	private String game_pic; // 游戏图片
	private String hometown; // 家乡
	private String music; // 音乐
	private String film; // 电影
	private String info;
	private String dark_lover; // 暗恋
	private String show_dark_lover;
	private String page_cover; // 封面
	private String new_mblog_img;
	/**
	 * pop, hot and distance are numbers kept as text; sorting or arithmetic needs Integer.parseInt
	 * or Double.parseDouble, which throw on an empty or null value, so check first.
	 */
	private String pop; // 人气
	private String hot;
	private String distance; // 距离
	private String time;
	private String state;
	private String team;
	private String is_follow; // 是否关注
	private String is_friend;
	private String read_state;
	private String rr_auth; // 是否认证
	private String qq_auth; // 是否认证
	private String wx_auth; // 是否认证
	/**
	 * Photo wall and interest tags; null unless the user info carried them. Lists are not
	 * stored as columns, they have their own tables.
	 */
	private List<ImgListBean> img_list;
	/**
	 * Both lists are serialized with the bean, so they must be Serializable implementations such
	 * as ArrayList; their elements, ImgListBean and LableBean, already implement Serializable.
	 */
	private List<LableBean> tag_list;

	/**
	 * An int field starts at 0, so 0 is what a freshly parsed bean reports before setId or the
	 * database fills it.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Example: the cached row has id 3 and a fresh server reply parses with id 0; calling setId(3)
	 * on the reply before saveOrUpdate replaces row 3 instead of adding a second row for the same
	 * user.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getUser_num() {
		return user_num;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

	public String getUser_birthday() {
		return user_birthday;
	}

	public void setUser_birthday(String user_birthday) {
		this.user_birthday = user_birthday;
	}

	public void setUser_star(String user_star) {
		this.user_star = user_star;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getUser_hobby() {
		return user_hobby;
	}

	public void setUser_hobby(String user_hobby) {
		this.user_hobby = user_hobby;
	}

	public String getUser_hobbydesc() {
		return user_hobbydesc;
	}

	public void setUser_hobbydesc(String user_hobbydesc) {
		this.user_hobbydesc = user_hobbydesc;
	}

	public String getUser_photo() {
		return user_photo;
	}

	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getDepartment_type() {
		return department_type;
	}

	public void setDepartment_type(String department_type) {
		this.department_type = department_type;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getLove_state() {
		return love_state;
	}

	public void setLove_state(String love_state) {
		this.love_state = love_state;
	}

	public String getIs_ab() {
		return is_ab;
	}

	public void setIs_ab(String is_ab) {
		this.is_ab = is_ab;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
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

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_pic() {
		return game_pic;
	}

	public void setGame_pic(String game_pic) {
		this.game_pic = game_pic;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getFilm() {
		return film;
	}

	public void setFilm(String film) {
		this.film = film;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDark_lover() {
		return dark_lover;
	}

	public void setDark_lover(String dark_lover) {
		this.dark_lover = dark_lover;
	}

	public void setShow_dark_lover(String show_dark_lover) {
		this.show_dark_lover = show_dark_lover;
	}

	public String getPage_cover() {
		return page_cover;
	}

	public void setPage_cover(String page_cover) {
		this.page_cover = page_cover;
	}

	public void setNew_mblog_img(String new_mblog_img) {
		this.new_mblog_img = new_mblog_img;
	}

	public String getPop() {
		return pop;
	}

	public void setPop(String pop) {
		this.pop = pop;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public void setRead_state(String read_state) {
		this.read_state = read_state;
	}

	public void setRr_auth(String rr_auth) {
		this.rr_auth = rr_auth;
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

	/**
	 * Returns the stored list object itself, not a copy, so a caller that adds or removes photos
	 * changes this bean too.
	 */
	public List<ImgListBean> getImg_list() {
		return img_list;
	}

	/**
	 * Keeps the caller's list object; later changes to that list show through this bean and are
	 * serialized with it.
	 */
	public void setImg_list(List<ImgListBean> img_list) {
		this.img_list = img_list;
	}

	/**
	 * Same sharing as the photo list: the tag list object is returned as stored.
	 */
	public List<LableBean> getTag_list() {
		return tag_list;
	}

	public void setTag_list(List<LableBean> tag_list) {
		this.tag_list = tag_list;
	}

}
