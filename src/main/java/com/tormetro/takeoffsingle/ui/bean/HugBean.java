/*
 * Holds one team listing together with the profile of the user behind it, all as plain strings
 * that are set and read through getters and setters with no checks. It has the same fields as
 * HugTeamBean except status, info, is_ab and end_time, but the two classes share no type, so code
 * that moves data between them has to copy it field by field. Unlike the other beans here it does
 * not implement Serializable, so passing it through Java serialization fails with
 * NotSerializableException.
 */
package com.tormetro.takeoffsingle.ui.bean;

public class HugBean {
    private String user_id;              //ID
    private String user_pic;             //头像
    private String user_name;            //昵称
    private String school_name;          //所属院校
    private String user_sex;             //性别

    private String class_id;
    private String auth_state;           //是否认证
    private String user_sign;            //个性签名
    private String chief;                //是否群主
    private String department_type;      //院系
    private String love_state;           //恋爱状态

    private String user_hobby;           //游戏
    private String game_pic;             //游戏图片
    private String game_name;            //游戏名

    /**
     * The three auth flags share one description but are independent fields, told apart only by
     * their prefixes.
     */
    private String rr_auth;              //是否认证
    private String qq_auth;              //是否认证
    private String wx_auth;              //是否认证

    private String team_id;              //团队ID
    private String team_theme;           //团队主题
    private String team_pic;             //团队封面
    /**
     * The type code is kept as text, so test it with "0".equals(team_type) instead of parsing it;
     * a null value then simply fails the test instead of throwing.
     */
    private String team_type;            //团队类目：0：寻求组队1：寻求陪玩
    /**
     * team_time is stored as raw text; no parsing or time-zone handling happens here.
     */
    private String team_time;            //组队时间
    private String team_addr;            //团队地点
    private String team_desc;            //团队简介
    /**
     * team_num and reay_num are both text: with team_num "10" and reay_num "9", a string compare
     * ranks "9" above "10" and reports the team full, so parse both with Integer.parseInt before
     * comparing.
     */
    private String team_num;             //团队容纳数量
    private String reay_num;             //已报名数量
    /**
     * is_like and is_join hold "1" or "0" as text; compare them with equals, since == tests
     * references and can fail for equal strings built at runtime.
     */
    private String is_like;             //1：喜欢   0：不喜欢
    private String is_join;             //1：参加   0：不参加(报名)

    /**
     * The accessors do not follow the order of the field declarations, and none of them validates
     * or converts its value.
     */
    public String getReay_num() {
        return reay_num;
    }

    public void setReay_num(String reay_num) {
        this.reay_num = reay_num;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getIs_join() {
        return is_join;
    }

    /**
     * Writing is_join does not touch reay_num, so a caller that flips the flag has to adjust the
     * count itself if the two are to agree.
     */
    public void setIs_join(String is_join) {
        this.is_join = is_join;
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

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_theme() {
        return team_theme;
    }

    public void setTeam_theme(String team_theme) {
        this.team_theme = team_theme;
    }

    public String getTeam_pic() {
        return team_pic;
    }

    public void setTeam_pic(String team_pic) {
        this.team_pic = team_pic;
    }

    public String getTeam_type() {
        return team_type;
    }

    public void setTeam_type(String team_type) {
        this.team_type = team_type;
    }

    public String getTeam_time() {
        return team_time;
    }

    public void setTeam_time(String team_time) {
        this.team_time = team_time;
    }

    public String getTeam_addr() {
        return team_addr;
    }

    public void setTeam_addr(String team_addr) {
        this.team_addr = team_addr;
    }

    public String getTeam_desc() {
        return team_desc;
    }

    public void setTeam_desc(String team_desc) {
        this.team_desc = team_desc;
    }

    public String getTeam_num() {
        return team_num;
    }

    public void setTeam_num(String team_num) {
        this.team_num = team_num;
    }
}
