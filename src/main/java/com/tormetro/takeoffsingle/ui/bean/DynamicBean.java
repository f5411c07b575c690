/*
 * Holds one blog record as flat string fields: the author's profile, a second f_-prefixed copy of
 * the same profile fields, picture, user and comment lists, counters and two like/support flags.
 * It is filled and read only through getters and setters that do no checks or conversions, so
 * every field is null until set and numeric values stay as text. The xUtils annotation ties the
 * class to a database table, and Serializable means all of its state, lists included, is written
 * out together when the object is serialized.
 */
package com.tormetro.takeoffsingle.ui.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * The table name is fixed by this annotation and not taken from the class name, so renaming the
 * class does not change which table the data lives in.
 */
@Table(name = "dynamic")
public class DynamicBean implements Serializable {
    /**
     * status and info sit on the same object as the record fields, so one instance can carry both
     * an outcome and the data; no method here reads or checks them.
     */
    private String status;
    private String info;
    private String blog_id;
    private String add_time;
    /**
     * user_id through wx_auth describe the record's own user, and the f_ fields below repeat the
     * same eighteen names one for one, so a new profile field has to be added to both groups and
     * both sets of accessors to stay symmetric.
     */
    private String user_id;
    private String user_pic;
    private String user_name;
    private String school_name;
    private String user_sex;
    private String is_ab;
    private String class_id;
    private String auth_state;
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
     * pic_list stays null, not empty, until setPic_list is called, so callers should check it
     * before iterating.
     */
    private List<String> pic_list;
    private String blog_content;
    private String blog_range;
    private String region_id;
    /**
     * lat and lng are text, so callers must parse them, for example Double.parseDouble("30.5"),
     * before any distance math; a null or malformed value throws at that parse, not in this class.
     */
    private String lat;
    private String lng;
    /**
     * The counters are strings too: "10".compareTo("9") is negative because '1' sorts before '9',
     * so compare them only after Integer.parseInt, which also throws on null or empty input.
     */
    private String comm_num;
    private String like_num;
    /**
     * pk_state, pk_time and pk_result are stored exactly as given; they are linked only by their
     * names, and no rule between them is applied here.
     */
    private String pk_state;
    private String pk_time;
    private String pk_result;
    /**
     * The capital S breaks the naming pattern: the accessors are getSupport_num2 and
     * setSupport_num2, so code that maps by field name sees Support_num2, while code that maps by
     * bean property sees support_num2.
     */
    private String Support_num2;

	/**
	 * listUserBean sits among the f_ fields but is a separate list of UserBean objects and is not
	 * tied to any single f_ value.
	 */
	private String f_user_id;
    private List<UserBean> listUserBean;
    private String f_user_pic;
    private String f_user_name;
    private String f_school_name;
    private String f_user_sex;
    private String f_is_ab;
    private String f_class_id;
    private String f_auth_state;
    private String f_user_sign;
    private String f_chief;
    private String f_department_type;
    private String f_love_state;
    private String f_user_hobby;
    private String f_game_pic;
    private String f_game_name;
    private String f_rr_auth;
    private String f_qq_auth;
    private String f_wx_auth;
    /**
     * support_num1 pairs by name with Support_num2; the two are set independently and are never
     * summed or checked against each other here.
     */
    private String support_num1;
    /**
     * comm_list is independent of comm_num, so the count can differ from the list size, and
     * changing one never updates the other.
     */
    private List<CommentBean> comm_list;
    /** 是否由自己点赞 */
    private String is_like;
    /**
     * is_support, like is_like, is a string flag, so test it with equals rather than ==, which
     * compares references.
     */
    private String is_support;

	/**
	 * Every accessor below is a direct read or write of one field, with no validation, copying or
	 * side effects.
	 */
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

	public String getIs_like() {
		return is_like;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public String getIs_support() {
		return is_support;
	}

	public void setIs_support(String is_support) {
		this.is_support = is_support;
	}


	public String getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(String blog_id) {
        this.blog_id = blog_id;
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

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes pictures edits
     * this bean's list directly.
     */
    public List<String> getPic_list() {
        return pic_list;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through this bean.
     */
    public void setPic_list(List<String> pic_list) {
        this.pic_list = pic_list;
    }

    public String getBlog_content() {
        return blog_content;
    }

    public void setBlog_content(String blog_content) {
        this.blog_content = blog_content;
    }

    public String getBlog_range() {
        return blog_range;
    }

    public void setBlog_range(String blog_range) {
        this.blog_range = blog_range;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getComm_num() {
        return comm_num;
    }

    public void setComm_num(String comm_num) {
        this.comm_num = comm_num;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getPk_state() {
        return pk_state;
    }

    public void setPk_state(String pk_state) {
        this.pk_state = pk_state;
    }

    public String getPk_time() {
        return pk_time;
    }

    public void setPk_time(String pk_time) {
        this.pk_time = pk_time;
    }

    public String getPk_result() {
        return pk_result;
    }

    public void setPk_result(String pk_result) {
        this.pk_result = pk_result;
    }

    public String getF_user_id() {
        return f_user_id;
    }

    public void setF_user_id(String f_user_id) {
        this.f_user_id = f_user_id;
    }

    public String getF_user_pic() {
        return f_user_pic;
    }

    public void setF_user_pic(String f_user_pic) {
        this.f_user_pic = f_user_pic;
    }

    public String getF_user_name() {
        return f_user_name;
    }

    public void setF_user_name(String f_user_name) {
        this.f_user_name = f_user_name;
    }

    public String getF_school_name() {
        return f_school_name;
    }

    public void setF_school_name(String f_school_name) {
        this.f_school_name = f_school_name;
    }

    public String getF_user_sex() {
        return f_user_sex;
    }

    public void setF_user_sex(String f_user_sex) {
        this.f_user_sex = f_user_sex;
    }

    public String getF_is_ab() {
        return f_is_ab;
    }

    public void setF_is_ab(String f_is_ab) {
        this.f_is_ab = f_is_ab;
    }

    public String getF_class_id() {
        return f_class_id;
    }

    public void setF_class_id(String f_class_id) {
        this.f_class_id = f_class_id;
    }

    public String getF_auth_state() {
        return f_auth_state;
    }

    public void setF_auth_state(String f_auth_state) {
        this.f_auth_state = f_auth_state;
    }

    public String getF_user_sign() {
        return f_user_sign;
    }

    public void setF_user_sign(String f_user_sign) {
        this.f_user_sign = f_user_sign;
    }

    public String getF_chief() {
        return f_chief;
    }

    public void setF_chief(String f_chief) {
        this.f_chief = f_chief;
    }

    public String getF_department_type() {
        return f_department_type;
    }

    public void setF_department_type(String f_department_type) {
        this.f_department_type = f_department_type;
    }

    public String getF_love_state() {
        return f_love_state;
    }

    public void setF_love_state(String f_love_state) {
        this.f_love_state = f_love_state;
    }

    public String getF_user_hobby() {
        return f_user_hobby;
    }

    public void setF_user_hobby(String f_user_hobby) {
        this.f_user_hobby = f_user_hobby;
    }

    public String getF_game_pic() {
        return f_game_pic;
    }

    public void setF_game_pic(String f_game_pic) {
        this.f_game_pic = f_game_pic;
    }

    public String getF_game_name() {
        return f_game_name;
    }

    public void setF_game_name(String f_game_name) {
        this.f_game_name = f_game_name;
    }

    public String getF_rr_auth() {
        return f_rr_auth;
    }

    public void setF_rr_auth(String f_rr_auth) {
        this.f_rr_auth = f_rr_auth;
    }

    public String getF_qq_auth() {
        return f_qq_auth;
    }

    public void setF_qq_auth(String f_qq_auth) {
        this.f_qq_auth = f_qq_auth;
    }

    public String getF_wx_auth() {
        return f_wx_auth;
    }

    public void setF_wx_auth(String f_wx_auth) {
        this.f_wx_auth = f_wx_auth;
    }

    public String getSupport_num1() {
        return support_num1;
    }

    public void setSupport_num1(String support_num1) {
        this.support_num1 = support_num1;
    }

    public String getSupport_num2() {
        return Support_num2;
    }

    /**
     * The assignment needs no this. prefix because the parameter differs from the field only in
     * the case of its first letter, so the two names don't clash.
     */
    public void setSupport_num2(String support_num2) {
        Support_num2 = support_num2;
    }

	/**
	 * Returns the live list; adding a comment to it leaves comm_num unchanged.
	 */
	public List<CommentBean> getComm_list() {
		return comm_list;
	}

	public void setComm_list(List<CommentBean> comm_list) {
		this.comm_list = comm_list;
	}

	public List<UserBean> getListUserBean() {
		return listUserBean;
	}

	public void setListUserBean(List<UserBean> listUserBean) {
		this.listUserBean = listUserBean;
	}



}
