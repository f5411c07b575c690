/*
 * Turns JSON response strings into bean objects, with one static method for each kind of response.
 * Each method passes the raw text to LogUtils.e, parses it with org.json, copies the top-level
 * status and info into its result bean and, in most methods, reads the data payload only when
 * status equals "1". A JSONException anywhere is caught and printed. The bean is still returned
 * with whatever had been set before the failure, so callers must judge the outcome by status
 * rather than by an exception.
 */
package com.tormetro.takeoffsingle.util;

import com.alibaba.fastjson.JSON;
import com.tormetro.takeoffsingle.ui.bean.AddressBean;
import com.tormetro.takeoffsingle.ui.bean.AreaBean;
import com.tormetro.takeoffsingle.ui.bean.CityBean;
import com.tormetro.takeoffsingle.ui.bean.CommentBean;
import com.tormetro.takeoffsingle.ui.bean.DepartmentBean;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.GameBean;
import com.tormetro.takeoffsingle.ui.bean.HugTeamBean;
import com.tormetro.takeoffsingle.ui.bean.HugTeamUserListBean;
import com.tormetro.takeoffsingle.ui.bean.ImgListBean;
import com.tormetro.takeoffsingle.ui.bean.LableBean;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;
import com.tormetro.takeoffsingle.ui.bean.ReplyBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.SchoolBean;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
import com.tormetro.takeoffsingle.ui.bean.UpdateVersionInfoBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields. Every call builds its own JSONObject and result bean, so
 * calls share nothing and can run in any order.
 */
public class DataAnalysisUtil {
	/** 结果解析 */
	public static RequestReturnBean analysis(String result) {
		// The raw text goes to LogUtils.e under the tag DataAnalysisUtil before any parsing, so it
		// is handed over even when the parse below fails.
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		// 返回的类
		RequestReturnBean requestReturnBean = new RequestReturnBean();
		try {
			// The JSONObject constructor throws JSONException for text that is not a single JSON
			// object. The catch then returns the bean with neither status nor info set by this
			// method.
			jsonObject = new JSONObject(result);
			// getString throws when "status" is absent, and then info is not read either. The
			// value is stored without checking it, so callers receive "1" or any failure code
			// alike and must test it themselves.
			requestReturnBean.setStatus(jsonObject.getString("status"));
			requestReturnBean.setInfo(jsonObject.getString("info"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned on both paths. With unparseable input it is a new RequestReturnBean that this
		// method has left untouched.
		return requestReturnBean;
	}

	/** 结果解析 */
	public static RequestReturnBean analysisString(String result) {
		// Same envelope handling as analysis, plus the data field taken as a string.
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		// 返回的类
		RequestReturnBean requestReturnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			requestReturnBean.setStatus(jsonObject.getString("status"));
			requestReturnBean.setInfo(jsonObject.getString("info"));
			// There is no status check before this read. A response that lacks "data" throws here
			// after status and info are already stored, so the caller sees the status with no
			// data.
			requestReturnBean.setData(jsonObject.getString("data"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestReturnBean;
	}

	public static RequestReturnBean analysisTopiclist(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		JSONObject jsonObject;
		JSONArray jsonArray;
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			// Only a status of exactly the text "1" leads to reading data. Any other value, such
			// as "0" or "2", returns the bean holding just status and info.
			if ("1".equals(status)) {
				jsonArray = jsonObject.getJSONArray("data");
				JSONObject jsonTopic;
				// Each topic becomes a map with exactly two keys, topic_id and topic_name. For
				// example, data [{"topic_id":"5","topic_name":"x"}] gives a one-element list
				// holding {topic_id=5, topic_name=x}.
				List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonTopic = jsonArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// Both keys are read without has(), so every element must carry both. One
					// element missing topic_name aborts the loop.
					map.put("topic_id", jsonTopic.getString("topic_id"));
					map.put("topic_name", jsonTopic.getString("topic_name"));
					listMap.add(map);
				}
				// The list is attached only after every element has parsed. If one element fails,
				// the exception jumps past this line and no list is set, not even a partial one.
				returnBean.setListMap(listMap);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 结果解析 */
	public static UserBean analysisUserInfo(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;

		// 返回的类
		UserBean userBean = new UserBean();
		try {
			jsonObject = new JSONObject(result);
			// The status is kept in a local so it is read once and used for both the bean and the
			// success check.
			String status = jsonObject.getString("status");
			userBean.setStatus(status);
			userBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				// The local reference is replaced by the data object, so from here on every has()
				// and getString() reads fields of data, not of the envelope.
				jsonObject = jsonObject.getJSONObject("data");
				// Each field is guarded by has(). An absent key leaves that property unset instead
				// of raising JSONException and abandoning every field that follows.
				if (jsonObject.has("user_id"))
					userBean.setUser_id(jsonObject.getString("user_id"));
				if (jsonObject.has("user_sn"))
					userBean.setUser_num(jsonObject.getString("user_sn"));
				if (jsonObject.has("user_name"))
					userBean.setUser_name(jsonObject.getString("user_name"));
				if (jsonObject.has("page_cover"))
					userBean.setPage_cover(jsonObject.getString("page_cover"));
				if (jsonObject.has("user_photo"))
					userBean.setUser_photo(jsonObject.getString("user_photo"));
				if (jsonObject.has("user_pop"))
					userBean.setPop(jsonObject.getString("user_pop"));
				if (jsonObject.has("new_mblog_img"))
					userBean.setNew_mblog_img(jsonObject
							.getString("new_mblog_img"));
				if (jsonObject.has("read_state"))
					userBean.setRead_state(jsonObject.getString("read_state"));

				if (jsonObject.has("user_birthday"))
					userBean.setUser_birthday(jsonObject
							.getString("user_birthday"));
				if (jsonObject.has("user_star"))
					userBean.setUser_star(jsonObject.getString("user_star"));
				if (jsonObject.has("show_dark_lover"))
					userBean.setShow_dark_lover(jsonObject
							.getString("show_dark_lover"));
				if (jsonObject.has("dark_lover"))
					userBean.setDark_lover(jsonObject.getString("dark_lover"));
				if (jsonObject.has("film"))
					userBean.setFilm(jsonObject.getString("film"));
				if (jsonObject.has("music"))
					userBean.setMusic(jsonObject.getString("music"));
				if (jsonObject.has("hometown"))
					userBean.setHometown(jsonObject.getString("hometown"));
				if (jsonObject.has("team"))
					userBean.setTeam(jsonObject.getString("team"));

				if (jsonObject.has("school_id"))
					userBean.setSchool_id(jsonObject.getString("school_id"));
				if (jsonObject.has("school_name"))
					userBean.setSchool_name(jsonObject.getString("school_name"));
				if (jsonObject.has("department_id"))
					userBean.setDepartment_id(jsonObject
							.getString("department_id"));
				if (jsonObject.has("department_name"))
					userBean.setDepartment_name(jsonObject
							.getString("department_name"));
				if (jsonObject.has("is_friend"))
					userBean.setIs_friend(jsonObject.getString("is_friend"));

				if (jsonObject.has("user_pic"))
					userBean.setUser_pic(jsonObject.getString("user_pic"));
				if (jsonObject.has("user_sex"))
					userBean.setUser_sex(jsonObject.getString("user_sex"));
				if (jsonObject.has("class_id")) {
					// A class_id of "0" is stored as an empty string and any other value is copied
					// unchanged. For example, "0" becomes "" and "12" stays "12". The comparison
					// is on the text, so "00" would be kept as "00".
					if ("0".equals(jsonObject.getString("class_id"))) {
						userBean.setClass_id("");
					} else {
						userBean.setClass_id(jsonObject.getString("class_id"));
					}
				}
				if (jsonObject.has("auth_state"))
					userBean.setAuth_state(jsonObject.getString("auth_state"));
				if (jsonObject.has("user_sign"))
					userBean.setUser_sign(jsonObject.getString("user_sign"));
				if (jsonObject.has("chief"))
					userBean.setChief(jsonObject.getString("chief"));
				if (jsonObject.has("department_type")) {
					// The same "0"-to-empty rule as class_id applies to department_type: "0" gives
					// "" and any other text passes through.
					if ("0".equals(jsonObject.getString("department_type"))) {
						userBean.setDepartment_type("");
					} else {
						userBean.setDepartment_type(jsonObject
								.getString("department_type"));
					}
				}

				if (jsonObject.has("love_state"))
					userBean.setLove_state(jsonObject.getString("love_state"));
				if (jsonObject.has("user_hobby")) {
					// user_hobby follows the same rule, so a hobby of "0" reaches the bean as an
					// empty string.
					if ("0".equals(jsonObject.getString("user_hobby"))) {
						userBean.setUser_hobby("");
					} else {
						userBean.setUser_hobby(jsonObject
								.getString("user_hobby"));
					}
				}
				if (jsonObject.has("user_hobbydesc"))
					userBean.setUser_hobbydesc((jsonObject
							.getString("user_hobbydesc")));

				if (jsonObject.has("game_name"))
					userBean.setGame_name(jsonObject.getString("game_name"));
				if (jsonObject.has("game_pic"))
					userBean.setGame_pic(jsonObject.getString("game_pic"));
				if (jsonObject.has("rr_auth"))
					userBean.setRr_auth(jsonObject.getString("rr_auth"));
				if (jsonObject.has("qq_auth"))
					userBean.setQq_auth(jsonObject.getString("qq_auth"));
				if (jsonObject.has("wx_auth"))
					userBean.setWx_auth(jsonObject.getString("wx_auth"));

				if (jsonObject.has("is_follow"))
					userBean.setIs_follow(jsonObject.getString("is_follow"));
				if (jsonObject.has("is_ab"))
					userBean.setIs_ab(jsonObject.getString("is_ab"));

				// Inside img_list every element must carry both id and url. One missing key
				// throws, and because the catch is outside the method body, tag_list below is then
				// never read.
				if (jsonObject.has("img_list")) {
					JSONArray img_list = jsonObject.getJSONArray("img_list");
					ImgListBean imgListBean;
					JSONObject objImg;
					List<ImgListBean> listImgListBean = new ArrayList<ImgListBean>();
					for (int i = 0; i < img_list.length(); i++) {
						objImg = img_list.getJSONObject(i);
						imgListBean = new ImgListBean();
						// The response keys id and url are renamed to img_id and img_url on the
						// bean.
						imgListBean.setImg_id(objImg.getString("id"));
						imgListBean.setImg_url(objImg.getString("url"));
						listImgListBean.add(imgListBean);
					}
					// The image list is set only after all elements parsed. When img_list is
					// absent the property stays unset rather than becoming an empty list.
					userBean.setImg_list(listImgListBean);
				}

				// tag_list reuses LableBean, putting tag_id and tag_name into interest_id and
				// interest_name. interest_icon stays unset for these entries.
				if (jsonObject.has("tag_list")) {
					JSONArray tag_list = jsonObject.getJSONArray("tag_list");
					LableBean lableBean;
					JSONObject objLable;
					List<LableBean> listLableBean = new ArrayList<LableBean>();
					for (int i = 0; i < tag_list.length(); i++) {
						objLable = tag_list.getJSONObject(i);
						lableBean = new LableBean();
						lableBean.setInterest_id(objLable.getString("tag_id"));
						lableBean.setInterest_name(objLable
								.getString("tag_name"));
						listLableBean.add(lableBean);
					}
					userBean.setTag_list(listLableBean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned in every case. A failure part-way leaves status "1" with only the fields read
		// so far, so a caller cannot tell a complete user from a truncated one by status alone.
		return userBean;
	}

	/** 获取游戏列表 */
	public static RequestReturnBean analysisGameList(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		JSONArray jsonArray;
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));

			// Only a status of "1" leads into the data array. Other statuses leave listGameBean
			// unset.
			if ("1".equals(status)) {
				jsonArray = jsonObject.getJSONArray("data");
				JSONObject jsonGame;
				List<GameBean> listGameBean = new ArrayList<GameBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonGame = jsonArray.getJSONObject(i);
					GameBean gameBean = new GameBean();
					// Unlike the user parser, each game field is read without has(). All four
					// keys, including sort_letter, are required on every element, and one missing
					// key drops the whole list.
					gameBean.setGame_id(jsonGame.getString("game_id"));
					gameBean.setGame_name(jsonGame.getString("game_name"));
					gameBean.setGame_pic(jsonGame.getString("game_pic"));
					gameBean.setSort_letter(jsonGame.getString("sort_letter"));

					listGameBean.add(gameBean);
				}
				// The game list is attached once, after the loop, keeping the response order of
				// the data array.
				returnBean.setListGameBean(listGameBean);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 获取兴趣列表 */
	public static RequestReturnBean analysisTagList(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		JSONArray jsonArray;
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			// As with the other list parsers, the data array is read only when status is "1".
			if ("1".equals(status)) {
				jsonArray = jsonObject.getJSONArray("data");
				JSONObject jsonLable;
				List<LableBean> listLableBean = new ArrayList<LableBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonLable = jsonArray.getJSONObject(i);
					LableBean lableBean = new LableBean();
					// interest_id, interest_name and interest_icon are all required per element.
					// interest_icon is filled here but not by the tag_list path of
					// analysisUserInfo, which also uses LableBean.
					lableBean.setInterest_id(jsonLable
							.getString("interest_id"));
					lableBean.setInterest_name(jsonLable
							.getString("interest_name"));
					lableBean.setInterest_icon(jsonLable
							.getString("interest_icon"));
					listLableBean.add(lableBean);
				}
				// The list is set only on full success, so a single malformed entry leaves
				// listLableBean unset.
				returnBean.setListLableBean(listLableBean);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 获取授权列表 */
	public static RequestReturnBean analysisAuthuserlist(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		JSONArray jsonArray;
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				jsonArray = jsonObject.getJSONArray("data");
				JSONObject jsonUser;
				List<UserBean> listUserBean = new ArrayList<UserBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonUser = jsonArray.getJSONObject(i);
					UserBean userBean = new UserBean();
					// Only the id, name and picture are filled, and all three keys are required.
					// Every other UserBean property stays unset for these entries.
					userBean.setUser_id(jsonUser.getString("user_id"));
					userBean.setUser_name(jsonUser.getString("user_name"));
					userBean.setUser_pic(jsonUser.getString("user_pic"));
					listUserBean.add(userBean);
				}
				// Attached after the loop, so the list is either complete or absent.
				returnBean.setListUserBean(listUserBean);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 获取使用类型的好友列表 */
	public static RequestReturnBean analysisLikeList(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		JSONArray jsonArray;
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				jsonArray = jsonObject.getJSONArray("data");
				JSONObject jsonUser;
				List<UserBean> listUserBean = new ArrayList<UserBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonUser = jsonArray.getJSONObject(i);
					UserBean userBean = new UserBean();

					// Every field of each user is optional through has(), so a sparse entry still
					// yields one UserBean carrying only the fields present.
					if (jsonUser.has("user_id"))
						userBean.setUser_id(jsonUser.getString("user_id"));
					if (jsonUser.has("user_name"))
						userBean.setUser_name(jsonUser.getString("user_name"));
					if (jsonUser.has("user_pic"))
						userBean.setUser_pic(jsonUser.getString("user_pic"));
					if (jsonUser.has("school_name"))
						userBean.setSchool_name(jsonUser
								.getString("school_name"));
					if (jsonUser.has("is_friend"))
						userBean.setIs_friend(jsonUser.getString("is_friend"));

					if (jsonUser.has("user_sex"))
						userBean.setUser_sex(jsonUser.getString("user_sex"));
					if (jsonUser.has("class_id")) {
						// class_id "0" is turned into an empty string, matching the rule in
						// analysisUserInfo. Any other value is kept.
						if ("0".equals(jsonUser.getString("class_id"))) {
							userBean.setClass_id("");
						} else {
							userBean.setClass_id(jsonUser
									.getString("class_id"));
						}
					}
					if (jsonUser.has("auth_state"))
						userBean.setAuth_state(jsonUser
								.getString("auth_state"));
					if (jsonUser.has("user_sign"))
						userBean.setUser_sign(jsonUser.getString("user_sign"));
					if (jsonUser.has("chief"))
						userBean.setChief(jsonUser.getString("chief"));
					if (jsonUser.has("department_type")) {
						// department_type "0" is stored as an empty string and any other text as
						// given.
						if ("0".equals(jsonUser.getString("department_type"))) {
							userBean.setDepartment_type("");
						} else {
							userBean.setDepartment_type(jsonUser
									.getString("department_type"));
						}
					}

					if (jsonUser.has("love_state"))
						userBean.setLove_state(jsonUser
								.getString("love_state"));
					if (jsonUser.has("user_hobby")) {
						// user_hobby "0" becomes an empty string and any other value passes
						// through.
						if ("0".equals(jsonUser.getString("user_hobby"))) {
							userBean.setUser_hobby("");
						} else {
							userBean.setUser_hobby(jsonUser
									.getString("user_hobby"));
						}
					}
					if (jsonUser.has("game_name"))
						userBean.setGame_name(jsonUser.getString("game_name"));
					if (jsonUser.has("game_pic"))
						userBean.setGame_pic(jsonUser.getString("game_pic"));
					if (jsonUser.has("rr_auth"))
						userBean.setRr_auth(jsonUser.getString("rr_auth"));
					if (jsonUser.has("qq_auth"))
						userBean.setQq_auth(jsonUser.getString("qq_auth"));
					if (jsonUser.has("wx_auth"))
						userBean.setWx_auth(jsonUser.getString("wx_auth"));

					// 距离为0时按最小距离显示
					if (jsonUser.has("distance")) {
						// The match is on the exact text "0", so "0.0" or "0.00" pass through
						// unchanged. For example, "0" becomes "0.01" and "1.5" stays "1.5".
						if ("0".equals(jsonUser.getString("distance"))) {
							userBean.setDistance("0.01");
						} else {
							userBean.setDistance(jsonUser.getString("distance"));
						}
					}
					if (jsonUser.has("user_photo"))
						userBean.setUser_photo(jsonUser
								.getString("user_photo"));
					if (jsonUser.has("time"))
						userBean.setTime(jsonUser.getString("time"));
					// user_pop is stored through setPop, as in analysisUserInfo.
					if (jsonUser.has("user_pop"))
						userBean.setPop(jsonUser.getString("user_pop"));

					if (jsonUser.has("hot"))
						userBean.setHot(jsonUser.getString("hot"));
					if (jsonUser.has("auth"))
						userBean.setAuth(jsonUser.getString("auth"));
					if (jsonUser.has("is_ab"))
						userBean.setIs_ab(jsonUser.getString("is_ab"));

					// Added after all the optional fields, so each element contributes exactly one
					// bean, in response order.
					listUserBean.add(userBean);
				}
				// The list is set only when the loop has finished without an exception.
				returnBean.setListUserBean(listUserBean);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 部落列表 */
	public static RequestReturnBean analysisTribeList(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		JSONArray jsonArray;
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				jsonArray = jsonObject.getJSONArray("data");
				JSONObject jsonTribe;
				List<TribeBean> listTribeBean = new ArrayList<TribeBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonTribe = jsonArray.getJSONObject(i);
					TribeBean tribeBean = new TribeBean();
					// tribe_id, tribe_name, tribe_pic and tribe_desc are read without has() and
					// are required on every element. The fields below are optional.
					tribeBean.setTribe_id(jsonTribe.getString("tribe_id"));
					tribeBean.setTribe_name(jsonTribe.getString("tribe_name"));
					tribeBean.setTribe_pic(jsonTribe.getString("tribe_pic"));
					tribeBean.setTribe_desc(jsonTribe.getString("tribe_desc"));

					// From here on each tribe field is guarded by has(), so an absent key leaves
					// that property unset.
					if (jsonTribe.has("hot"))
						tribeBean.setHot(jsonTribe.getString("hot"));
					if (jsonTribe.has("member_num"))
						tribeBean.setMember_num(jsonTribe
								.getString("member_num"));
					if (jsonTribe.has("chief_id"))
						tribeBean.setChief_id(jsonTribe.getString("chief_id"));
					if (jsonTribe.has("chief_name"))
						tribeBean.setChief_name(jsonTribe
								.getString("chief_name"));
					if (jsonTribe.has("chief_pic"))
						tribeBean
								.setChief_pic(jsonTribe.getString("chief_pic"));
					if (jsonTribe.has("superior_id"))
						tribeBean.setSuperior_id(jsonTribe
								.getString("superior_id"));
					if (jsonTribe.has("superior_name"))
						tribeBean.setSuperior_name(jsonTribe
								.getString("superior_name"));
					if (jsonTribe.has("superior_pic"))
						tribeBean.setSuperior_pic(jsonTribe
								.getString("superior_pic"));
					if (jsonTribe.has("active_id"))
						tribeBean.setActive_id(jsonTribe.getString("active_id"));
					if (jsonTribe.has("active_name"))
						tribeBean.setActive_name(jsonTribe
								.getString("active_name"));
					if (jsonTribe.has("active_pic"))
						tribeBean.setActive_pic(jsonTribe
								.getString("active_pic"));
					if (jsonTribe.has("is_join"))
						tribeBean.setIs_join(jsonTribe.getString("is_join"));

					listTribeBean.add(tribeBean);
				}
				// The tribe list is attached only when every element carried the four required
				// keys.
				returnBean.setListTribeBean(listTribeBean);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 部落详情 */
	public static TribeBean analysisTribeDetail(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		// 返回的类
		TribeBean tribeBean = new TribeBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			// Status and info are stored on the TribeBean itself, so the caller reads success from
			// the same object that carries the tribe fields.
			tribeBean.setStatus(status);
			tribeBean.setInfo(jsonObject.getString("info"));

			if ("1".equals(status)) {
				// data is a single object here, not an array as in analysisTribeList. The same
				// four core keys are required, and a missing one leaves the bean with status "1"
				// but only the fields set before it.
				JSONObject jsonTribe = jsonObject.getJSONObject("data");
				tribeBean.setTribe_id(jsonTribe.getString("tribe_id"));
				tribeBean.setTribe_name(jsonTribe.getString("tribe_name"));
				tribeBean.setTribe_pic(jsonTribe.getString("tribe_pic"));
				tribeBean.setTribe_desc(jsonTribe.getString("tribe_desc"));
				if (jsonTribe.has("hot"))
					tribeBean.setHot(jsonTribe.getString("hot"));
				if (jsonTribe.has("member_num"))
					tribeBean.setMember_num(jsonTribe.getString("member_num"));
				if (jsonTribe.has("chief_id"))
					tribeBean.setChief_id(jsonTribe.getString("chief_id"));
				if (jsonTribe.has("chief_name"))
					tribeBean.setChief_name(jsonTribe.getString("chief_name"));
				if (jsonTribe.has("chief_pic"))
					tribeBean.setChief_pic(jsonTribe.getString("chief_pic"));
				if (jsonTribe.has("superior_id"))
					tribeBean.setSuperior_id(jsonTribe.getString("superior_id"));
				if (jsonTribe.has("superior_name"))
					tribeBean.setSuperior_name(jsonTribe
							.getString("superior_name"));
				if (jsonTribe.has("superior_pic"))
					tribeBean.setSuperior_pic(jsonTribe
							.getString("superior_pic"));
				if (jsonTribe.has("active_id"))
					tribeBean.setActive_id(jsonTribe.getString("active_id"));
				if (jsonTribe.has("active_name"))
					tribeBean.setActive_name(jsonTribe.getString("active_name"));
				if (jsonTribe.has("active_pic"))
					tribeBean.setActive_pic(jsonTribe.getString("active_pic"));
				if (jsonTribe.has("is_join"))
					tribeBean.setIs_join(jsonTribe.getString("is_join"));
				// auth is read by this detail parser but not by analysisTribeList.
				if (jsonTribe.has("auth"))
					tribeBean.setAuth(jsonTribe.getString("auth"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tribeBean;
	}

	/** 解析获取排名 */
	public static RequestReturnBean analysisRank(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				// The envelope reference is swapped for the data object, whose three rank keys are
				// read next.
				jsonObject = jsonObject.getJSONObject("data");
				// The three rank values are returned under the fixed keys all_rank, sex_rank and
				// school_rank. All three must be present, or no map is set.
				Map<String, String> map = new HashMap<String, String>();
				map.put("all_rank", jsonObject.getString("all_rank"));
				map.put("sex_rank", jsonObject.getString("sex_rank"));
				map.put("school_rank", jsonObject.getString("school_rank"));
				// The map is set only after all three reads succeed. On a non-"1" status the map
				// property stays unset.
				returnBean.setMap(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 解析获取系统消息详细信息 */
	public static MsgBean analysisMsg(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		// 返回的类
		MsgBean msgBean = new MsgBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			// Status and info live on the MsgBean itself, so the caller checks the same object for
			// success.
			msgBean.setStatus(status);
			msgBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				JSONObject msgLog = jsonObject.getJSONObject("data");

				// Every message key is read without has(). Any missing key aborts after the
				// setters before it have run, leaving a partly filled MsgBean whose status is
				// still "1".
				msgBean.setUser_id(msgLog.getString("user_id"));
				msgBean.setUser_name(msgLog.getString("user_name"));
				msgBean.setUser_pic(msgLog.getString("user_pic"));
				msgBean.setContent(msgLog.getString("content"));
				msgBean.setContent_time(msgLog.getString("content_time"));
				msgBean.setT_type(msgLog.getString("t_type"));
				msgBean.setT_id(msgLog.getString("t_id"));

				msgBean.setT_type(msgLog.getString("t_type"));
				msgBean.setAdd_time(msgLog.getString("add_time"));
				msgBean.setType(msgLog.getString("type"));
				// msg_id is the one key in a message read with getInt rather than getString. A
				// value that cannot be read as an int throws just as a missing key would.
				msgBean.setMsg_id(msgLog.getInt("msg_id"));
				msgBean.setTpl_id(msgLog.getString("tpl_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msgBean;
	}

	/** 解析获取系统消息列表 */
	public static RequestReturnBean analysisMsgLog(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		JSONArray jsonArray;
		JSONObject jsonObject;
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				jsonArray = jsonObject.getJSONArray("data");
				// The message list is built only on a status of "1", and one MsgBean is created
				// per data element.
				List<MsgBean> listMsgBean = new ArrayList<MsgBean>();
				JSONObject msgLog;
				MsgBean msgBean;
				for (int i = 0; i < jsonArray.length(); i++) {
					msgLog = jsonArray.getJSONObject(i);
					msgBean = new MsgBean();

					// As in analysisMsg, all message keys are required. A single incomplete
					// element aborts the loop and no list is attached.
					msgBean.setUser_id(msgLog.getString("user_id"));
					msgBean.setUser_name(msgLog.getString("user_name"));
					msgBean.setUser_pic(msgLog.getString("user_pic"));
					msgBean.setContent(msgLog.getString("content"));
					msgBean.setContent_time(msgLog.getString("content_time"));
					msgBean.setT_type(msgLog.getString("t_type"));
					msgBean.setT_id(msgLog.getString("t_id"));

					msgBean.setT_type(msgLog.getString("t_type"));
					msgBean.setAdd_time(msgLog.getString("add_time"));
					msgBean.setType(msgLog.getString("type"));
					// msg_id is read as an int here as well.
					msgBean.setMsg_id(msgLog.getInt("msg_id"));
					msgBean.setTpl_id(msgLog.getString("tpl_id"));
					listMsgBean.add(msgBean);
				}
				// Attached only after the loop completes, so callers get either every message or
				// no list.
				returnBean.setListMsgBean(listMsgBean);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 获取授权列表 */
	public static RequestReturnBean analysisTribleAuthuserlist(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				jsonObject = jsonObject.getJSONObject("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 获取学校列表 */
	public static RequestReturnBean analysisSchoolList(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject;
		// 返回的类
		RequestReturnBean requestReturnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			requestReturnBean.setStatus(jsonObject.getString("status"));
			requestReturnBean.setInfo(jsonObject.getString("info"));
			// listSchool and listSchoolName are filled in step, so index i of the name list is the
			// name of the SchoolBean at index i.
			List<SchoolBean> listSchool = new ArrayList<SchoolBean>();
			List<String> listSchoolName = new ArrayList<String>();

			// data is read whatever the status is. A response without a data array throws here
			// after status and info are set, and neither list is attached.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			JSONObject object;
			SchoolBean schoolBean;
			for (int i = 0; i < jsonArray.length(); i++) {
				schoolBean = new SchoolBean();
				object = jsonArray.getJSONObject(i);
				// The response keys id and name are stored as school_id and school_name.
				schoolBean.setSchool_id(object.getString("id"));
				schoolBean.setSchool_name(object.getString("name"));
				listSchool.add(schoolBean);
				listSchoolName.add(object.getString("name"));
			}
			// Both lists are attached together only when the whole array parsed. Afterwards the
			// method returns at once instead of falling through to the final return.
			requestReturnBean.setListSchool(listSchool);
			requestReturnBean.setListSchoolName(listSchoolName);
			return requestReturnBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestReturnBean;
	}

	/** 地址解析 */
	public static RequestReturnBean analysisAddrList(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		JSONArray jsonArray, chirdrenArray, areaArray;
		JSONObject jsonObject;
		// addrList is declared before the try but attached only on full success. It collects just
		// the top-level region names.
		List<String> addrList = new ArrayList<String>();
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				jsonArray = jsonObject.getJSONArray("data");
				JSONObject object, chirdrenObject, areaObject;
				AddressBean addressBean;
				List<AddressBean> addressList = new ArrayList<AddressBean>();
				CityBean cityBean;
				List<CityBean> cityList;
				AreaBean areaBean;
				List<AreaBean> areaList;
				// Walks a three-level tree. Each data element becomes an AddressBean, its children
				// array becomes CityBeans, and each city's children array becomes AreaBeans. Every
				// node at every level needs region_id and region_name.
				for (int i = 0; i < jsonArray.length(); i++) {
					addressBean = new AddressBean();
					object = jsonArray.getJSONObject(i);
					addressBean.setRegion_id(object.getString("region_id"));
					addressBean.setRegion_name(object.getString("region_name"));
					// The children array is required on each top-level region, even when empty. A
					// missing key aborts the whole parse.
					chirdrenArray = object.getJSONArray("children");
					// Added in the same loop as addressList, so addrList index i names addressList
					// index i. For example, data [A, B] gives addrList [name of A, name of B].
					addrList.add(object.getString("region_name"));
					// A new city list for each top-level region keeps cities from mixing between
					// regions. areaList is likewise recreated for each city.
					cityList = new ArrayList<CityBean>();
					for (int j = 0; j < chirdrenArray.length(); j++) {
						cityBean = new CityBean();
						chirdrenObject = chirdrenArray.getJSONObject(j);
						cityBean.setRegion_id(chirdrenObject
								.getString("region_id"));
						cityBean.setRegion_name(chirdrenObject
								.getString("region_name"));
						// Every city needs its own children array of areas, even an empty one.
						areaArray = chirdrenObject.getJSONArray("children");
						areaList = new ArrayList<AreaBean>();
						for (int k = 0; k < areaArray.length(); k++) {
							areaBean = new AreaBean();
							areaObject = areaArray.getJSONObject(k);
							areaBean.setRegion_id(areaObject
									.getString("region_id"));
							areaBean.setRegion_name(areaObject
									.getString("region_name"));
							areaList.add(areaBean);
						}
						// The area list is attached only after all areas of this city parsed. The
						// city is then appended, preserving response order.
						cityBean.setLisAreaBean(areaList);
						cityList.add(cityBean);
					}
					addressBean.setLisCityBean(cityList);
					addressList.add(addressBean);
				}
				// Both address lists are attached together, and only after the entire tree parsed.
				returnBean.setAddrList(addrList);
				returnBean.setListAddressBean(addressList);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 获取动态列表 */
	public static RequestReturnBean analysisDynamicList(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();

		// 返回的json对象
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				// One DynamicBean is built per data element. The list is attached only after every
				// element has parsed.
				List<DynamicBean> dynamicList = new ArrayList<DynamicBean>();
				DynamicBean dynamicBean;
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// 动态相关
				JSONObject object;

				// 评论列表
				CommentBean commentBean;
				List<CommentBean> commList;
				JSONArray commJsonArray;
				JSONObject commJsonObject;
				JSONArray commChirdjsonArray;
				JSONObject commChirdjsonObject;

				// 点赞成员
				UserBean userBean;
				List<UserBean> listUserBean;
				JSONArray likeListJsonArray;
				JSONObject likeListJsonObject;

				List<String> list;

				for (int i = 0; i < jsonArray.length(); i++) {
					dynamicBean = new DynamicBean();
					object = jsonArray.getJSONObject(i);
					// Most item fields are guarded by has() and are therefore optional. The
					// exceptions are pic_list and comm_list below, which every item must carry.
					if (object.has("blog_id"))
						dynamicBean.setBlog_id(object.getString("blog_id"));
					if (object.has("add_time"))
						dynamicBean.setAdd_time(object.getString("add_time"));
					if (object.has("user_id"))
						dynamicBean.setUser_id(object.getString("user_id"));
					if (object.has("user_pic"))
						dynamicBean.setUser_pic(object.getString("user_pic"));
					if (object.has("user_name"))
						dynamicBean.setUser_name(object.getString("user_name"));
					if (object.has("school_name"))
						dynamicBean.setSchool_name(object
								.getString("school_name"));
					if (object.has("user_sex"))
						dynamicBean.setUser_sex(object.getString("user_sex"));
					if (object.has("is_ab"))
						dynamicBean.setIs_ab(object.getString("is_ab"));

					// class_id "0" is stored as an empty string and other values are kept, the
					// same rule as in the user parsers.
					if (object.has("class_id")) {
						if ("0".equals(object.getString("class_id"))) {
							dynamicBean.setClass_id("");
						} else {
							dynamicBean
									.setClass_id(object.getString("class_id"));
						}
					}
					if (object.has("auth_state"))
						dynamicBean.setAuth_state(object
								.getString("auth_state"));
					if (object.has("user_sign"))
						dynamicBean.setUser_sign(object.getString("user_sign"));
					if (object.has("chief"))
						dynamicBean.setChief(object.getString("chief"));
					if (object.has("department_type")) {
						// department_type "0" is stored as an empty string and any other text is
						// kept.
						if ("0".equals(object.getString("department_type"))) {
							dynamicBean.setDepartment_type("");
						} else {
							dynamicBean.setDepartment_type(object
									.getString("department_type"));
						}
					}
					if (object.has("love_state"))
						dynamicBean.setLove_state(object
								.getString("love_state"));

					if (object.has("user_hobby")) {
						// user_hobby "0" becomes an empty string, and any other value is stored as
						// given.
						if ("0".equals(object.getString("user_hobby"))) {
							dynamicBean.setUser_hobby("");
						} else {
							dynamicBean.setUser_hobby(object
									.getString("user_hobby"));
						}
					}

					if (object.has("game_pic"))
						dynamicBean.setGame_pic(object.getString("game_pic"));
					if (object.has("game_name"))
						dynamicBean.setGame_name(object.getString("game_name"));
					if (object.has("rr_auth"))
						dynamicBean.setRr_auth(object.getString("rr_auth"));
					if (object.has("qq_auth"))
						dynamicBean.setQq_auth(object.getString("qq_auth"));
					if (object.has("wx_auth"))
						dynamicBean.setWx_auth(object.getString("wx_auth"));

					// pic_list is required on every item. Its JSONArray is reserialised and passed
					// to fastjson's JSON.parseArray to get a List<String>, so ["a","b"] becomes a
					// two-element list. A missing pic_list aborts the whole list.
					JSONArray array = object.getJSONArray("pic_list");
					list = JSON.parseArray(array.toString(), String.class);
					dynamicBean.setPic_list(list);
					if (object.has("blog_content"))
						dynamicBean.setBlog_content(object
								.getString("blog_content"));
					if (object.has("blog_range"))
						dynamicBean.setBlog_range(object
								.getString("blog_range"));
					if (object.has("lat"))
						dynamicBean.setLat(object.getString("lat"));
					if (object.has("lng"))
						dynamicBean.setLng(object.getString("lng"));
					if (object.has("comm_num"))
						dynamicBean.setComm_num(object.getString("comm_num"));
					if (object.has("like_num"))
						dynamicBean.setLike_num(object.getString("like_num"));
					if (object.has("is_like"))
						dynamicBean.setIs_like(object.getString("is_like"));
					if (object.has("pk_state"))
						dynamicBean.setPk_state(object.getString("pk_state"));

					/** 获取点赞 */
					if (object.has("like_list")) {
						// like_list is optional. When it is absent the item's like-user list stays
						// unset rather than empty, while each present entry needs user_id,
						// user_name and user_pic.
						likeListJsonArray = object.getJSONArray("like_list");
						listUserBean = new ArrayList<UserBean>();
						for (int j = 0; j < likeListJsonArray.length(); j++) {
							userBean = new UserBean();
							likeListJsonObject = likeListJsonArray
									.getJSONObject(j);
							userBean.setUser_id(likeListJsonObject
									.getString("user_id"));
							userBean.setUser_name(likeListJsonObject
									.getString("user_name"));
							userBean.setUser_pic(likeListJsonObject
									.getString("user_pic"));
							listUserBean.add(userBean);
						}
						dynamicBean.setListUserBean(listUserBean);
					}

					/** 获取评论 */
					commJsonArray = object.getJSONArray("comm_list");
					// Top-level comments and their replies are flattened into this one list. Each
					// parent is added, then its replies from the chirdren array, so parents A
					// (replies a1, a2) and B give [A, a1, a2, B].
					commList = new ArrayList<CommentBean>();
					for (int j = 0; j < commJsonArray.length(); j++) {
						commentBean = new CommentBean();
						commJsonObject = commJsonArray.getJSONObject(j);

						if (commJsonObject.has("comm_id"))
							commentBean.setComm_id(commJsonObject
									.getString("comm_id"));

						if (commJsonObject.has("content"))
							commentBean.setContent(commJsonObject
									.getString("content"));

						if (commJsonObject.has("add_time"))
							commentBean.setAdd_time(commJsonObject
									.getString("add_time"));
						if (commJsonObject.has("user_id"))
							commentBean.setUser_id(commJsonObject
									.getString("user_id"));
						if (commJsonObject.has("user_name"))
							commentBean.setUser_name(commJsonObject
									.getString("user_name"));

						// The parent is appended before its replies are read, which keeps each
						// parent directly ahead of its own replies in the flat list.
						commList.add(commentBean);
						// Every top-level comment must have a chirdren array, even an empty one.
						// comm_list itself is also required, unlike like_list.
						commChirdjsonArray = commJsonObject
								.getJSONArray("chirdren");
						for (int k = 0; k < commChirdjsonArray.length(); k++) {
							commentBean = new CommentBean();
							commChirdjsonObject = commChirdjsonArray
									.getJSONObject(k);
							if (commChirdjsonObject.has("comm_id"))
								commentBean.setComm_id(commChirdjsonObject
										.getString("comm_id"));
							if (commChirdjsonObject.has("content"))
								commentBean.setContent(commChirdjsonObject
										.getString("content"));
							if (commChirdjsonObject.has("add_time"))
								commentBean.setAdd_time(commChirdjsonObject
										.getString("add_time"));
							if (commChirdjsonObject.has("user_id"))
								commentBean.setUser_id(commChirdjsonObject
										.getString("user_id"));
							if (commChirdjsonObject.has("user_name"))
								commentBean.setUser_name(commChirdjsonObject
										.getString("user_name"));
							// Only the reply branch reads re_user_id and re_user_name, so
							// top-level comments never get these properties from this method.
							if (commChirdjsonObject.has("re_user_id"))
								commentBean.setRe_user_id(commChirdjsonObject
										.getString("re_user_id"));
							if (commChirdjsonObject.has("re_user_name"))
								commentBean.setRe_user_name(commChirdjsonObject
										.getString("re_user_name"));

							commList.add(commentBean);
						}
					}
					// comm_list is always set for an item that reaches this line, possibly as an
					// empty list when comm_list is an empty array.
					dynamicBean.setComm_list(commList);

					// The f_-prefixed keys repeat the unprefixed user fields above. The same
					// "0"-to-empty rule applies to f_class_id, f_department_type and f_user_hobby.
					if (object.has("f_user_id"))
						dynamicBean.setF_user_id(object.getString("f_user_id"));
					if (object.has("f_user_pic"))
						dynamicBean.setF_user_pic(object
								.getString("f_user_pic"));
					if (object.has("f_user_name"))
						dynamicBean.setF_user_name(object
								.getString("f_user_name"));
					if (object.has("f_school_name"))
						dynamicBean.setF_school_name(object
								.getString("f_school_name"));
					if (object.has("f_user_sex"))
						dynamicBean.setF_user_sex(object
								.getString("f_user_sex"));
					if (object.has("f_is_ab"))
						dynamicBean.setF_is_ab(object.getString("f_is_ab"));

					if (object.has("f_class_id")) {
						// An f_class_id of "0" becomes an empty string and any other value is
						// kept.
						if ("0".equals(object.getString("f_class_id"))) {
							dynamicBean.setF_class_id("");
						} else {
							dynamicBean.setF_class_id(object
									.getString("f_class_id"));
						}
					}
					if (object.has("f_auth_state"))
						dynamicBean.setF_auth_state(object
								.getString("f_auth_state"));
					if (object.has("f_user_sign"))
						dynamicBean.setF_user_sign(object
								.getString("f_user_sign"));
					if (object.has("f_chief"))
						dynamicBean
								.setF_chief(object.getString("f_chief"));
					if (object.has("f_department_type")) {
						if ("0".equals(object
								.getString("f_department_type"))) {
							dynamicBean.setF_department_type("");
						} else {
							dynamicBean.setF_department_type(object
									.getString("f_department_type"));
						}
					}
					if (object.has("f_love_state"))
						dynamicBean.setF_love_state(object
								.getString("f_love_state"));

					if (object.has("f_user_hobby")) {
						if ("0".equals(object.getString("f_user_hobby"))) {
							dynamicBean.setF_user_hobby("");
						} else {
							dynamicBean.setF_user_hobby(object
									.getString("f_user_hobby"));
						}
					}

					if (object.has("f_game_pic"))
						dynamicBean.setF_game_pic(object
								.getString("f_game_pic"));
					if (object.has("f_game_name"))
						dynamicBean.setF_game_name(object
								.getString("f_game_name"));
					if (object.has("f_rr_auth"))
						dynamicBean.setF_rr_auth(object
								.getString("f_rr_auth"));
					if (object.has("f_qq_auth"))
						dynamicBean.setF_qq_auth(object
								.getString("f_qq_auth"));
					if (object.has("f_wx_auth"))
						dynamicBean.setF_wx_auth(object
								.getString("f_wx_auth"));

					// is_support, support_num1 and support_num2 are optional and are copied as
					// text.
					if (object.has("is_support"))
						dynamicBean.setIs_support(object
								.getString("is_support"));
					if (object.has("support_num1"))
						dynamicBean.setSupport_num1(object
								.getString("support_num1"));
					if (object.has("support_num2"))
						dynamicBean.setSupport_num2(object
								.getString("support_num2"));

					// The item is appended only after all of its fields, likes and comments
					// parsed, so each list entry is a complete item.
					dynamicList.add(dynamicBean);
				}
				// One bad item anywhere leaves listDynamic unset, while status and info remain on
				// the returned bean.
				returnBean.setListDynamic(dynamicList);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 单个动态的详情解析 */
	public static DynamicBean analysisDynamicDetail(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		DynamicBean dynamicBean = new DynamicBean();
		// 返回的json对象
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			// Status and info are stored on the DynamicBean itself, so the caller checks success
			// on the object that carries the post.
			dynamicBean.setStatus(status);
			dynamicBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				// data is a single object with the same layout as one element of
				// analysisDynamicList's array, and the same keys are optional or required.
				JSONObject object = jsonObject.getJSONObject("data");
				if (object.has("blog_id"))
					dynamicBean.setBlog_id(object.getString("blog_id"));
				if (object.has("add_time"))
					dynamicBean.setAdd_time(object.getString("add_time"));
				if (object.has("user_id"))
					dynamicBean.setUser_id(object.getString("user_id"));
				if (object.has("user_pic"))
					dynamicBean.setUser_pic(object.getString("user_pic"));
				if (object.has("user_name"))
					dynamicBean.setUser_name(object.getString("user_name"));
				if (object.has("school_name"))
					dynamicBean.setSchool_name(object.getString("school_name"));
				if (object.has("user_sex"))
					dynamicBean.setUser_sex(object.getString("user_sex"));
				if (object.has("is_ab"))
					dynamicBean.setIs_ab(object.getString("is_ab"));

				if (object.has("class_id")) {
					if ("0".equals(object.getString("class_id"))) {
						dynamicBean.setClass_id("");
					} else {
						dynamicBean.setClass_id(object.getString("class_id"));
					}
				}
				if (object.has("auth_state"))
					dynamicBean.setAuth_state(object.getString("auth_state"));
				if (object.has("user_sign"))
					dynamicBean.setUser_sign(object.getString("user_sign"));
				if (object.has("chief"))
					dynamicBean.setChief(object.getString("chief"));
				if (object.has("department_type")) {
					if ("0".equals(object.getString("department_type"))) {
						dynamicBean.setDepartment_type("");
					} else {
						dynamicBean.setDepartment_type(object
								.getString("department_type"));
					}
				}
				if (object.has("love_state"))
					dynamicBean.setLove_state(object.getString("love_state"));

				if (object.has("user_hobby")) {
					if ("0".equals(object.getString("user_hobby"))) {
						dynamicBean.setUser_hobby("");
					} else {
						dynamicBean.setUser_hobby(object
								.getString("user_hobby"));
					}
				}
				if (object.has("game_pic"))
					dynamicBean.setGame_pic(object.getString("game_pic"));
				if (object.has("game_name"))
					dynamicBean.setGame_name(object.getString("game_name"));
				if (object.has("rr_auth"))
					dynamicBean.setRr_auth(object.getString("rr_auth"));
				if (object.has("qq_auth"))
					dynamicBean.setQq_auth(object.getString("qq_auth"));
				if (object.has("wx_auth"))
					dynamicBean.setWx_auth(object.getString("wx_auth"));

				// pic_list is required here too. fastjson turns the reserialised array into a
				// List<String>, and a missing key stops the parse after the fields above.
				JSONArray array = object.getJSONArray("pic_list");
				List<String> list = JSON.parseArray(array.toString(),
						String.class);
				dynamicBean.setPic_list(list);
				if (object.has("blog_content"))
					dynamicBean
							.setBlog_content(object.getString("blog_content"));
				if (object.has("blog_range"))
					dynamicBean.setBlog_range(object.getString("blog_range"));
				if (object.has("lat"))
					dynamicBean.setLat(object.getString("lat"));
				if (object.has("lng"))
					dynamicBean.setLng(object.getString("lng"));
				if (object.has("comm_num"))
					dynamicBean.setComm_num(object.getString("comm_num"));
				if (object.has("like_num"))
					dynamicBean.setLike_num(object.getString("like_num"));
				if (object.has("is_like"))
					dynamicBean.setIs_like(object.getString("is_like"));
				if (object.has("pk_state"))
					dynamicBean.setPk_state(object.getString("pk_state"));

				JSONArray likeListJsonArray;
				JSONArray commJsonArray;
				JSONObject likeListJsonObject;
				JSONObject commJsonObject;
				UserBean userBean;
				List<UserBean> listUserBean;

				/** 获取点赞列表 */
				if (object.has("like_list")) {
					// When like_list is present, each liker needs user_id, user_name and user_pic.
					// When it is absent the like-user list stays unset.
					likeListJsonArray = object.getJSONArray("like_list");
					listUserBean = new ArrayList<UserBean>();
					for (int j = 0; j < likeListJsonArray.length(); j++) {
						userBean = new UserBean();
						likeListJsonObject = likeListJsonArray.getJSONObject(j);
						userBean.setUser_id(likeListJsonObject
								.getString("user_id"));
						userBean.setUser_name(likeListJsonObject
								.getString("user_name"));
						userBean.setUser_pic(likeListJsonObject
								.getString("user_pic"));
						listUserBean.add(userBean);
					}
					dynamicBean.setListUserBean(listUserBean);
				}

				/** 获取评论列表 */
				commJsonArray = object.getJSONArray("comm_list");
				// Comments and replies are flattened as in analysisDynamicList: each parent, then
				// its chirdren replies, in response order.
				List<CommentBean> commList = new ArrayList<CommentBean>();
				CommentBean commentBean;
				JSONArray commChirdjsonArray;
				JSONObject commChirdjsonObject;
				for (int j = 0; j < commJsonArray.length(); j++) {
					commentBean = new CommentBean();
					commJsonObject = commJsonArray.getJSONObject(j);
					if (commJsonObject.has("comm_id"))
						commentBean.setComm_id(commJsonObject
								.getString("comm_id"));
					if (commJsonObject.has("content"))
						commentBean.setContent(commJsonObject
								.getString("content"));
					if (commJsonObject.has("add_time"))
						commentBean.setAdd_time(commJsonObject
								.getString("add_time"));
					if (commJsonObject.has("user_id"))
						commentBean.setUser_id(commJsonObject
								.getString("user_id"));
					if (commJsonObject.has("user_name"))
						commentBean.setUser_name(commJsonObject
								.getString("user_name"));
					commList.add(commentBean);
					// The chirdren array is required on every top-level comment. A missing one
					// aborts the parse, and the f_ fields below are then never read.
					commChirdjsonArray = commJsonObject
							.getJSONArray("chirdren");
					for (int k = 0; k < commChirdjsonArray.length(); k++) {
						commentBean = new CommentBean();
						commChirdjsonObject = commChirdjsonArray
								.getJSONObject(k);
						if (commChirdjsonObject.has("comm_id"))
							commentBean.setComm_id(commChirdjsonObject
									.getString("comm_id"));
						if (commChirdjsonObject.has("content"))
							commentBean.setContent(commChirdjsonObject
									.getString("content"));
						if (commChirdjsonObject.has("add_time"))
							commentBean.setAdd_time(commChirdjsonObject
									.getString("add_time"));
						if (commChirdjsonObject.has("user_id"))
							commentBean.setUser_id(commChirdjsonObject
									.getString("user_id"));
						if (commChirdjsonObject.has("user_name"))
							commentBean.setUser_name(commChirdjsonObject
									.getString("user_name"));
						if (commChirdjsonObject.has("re_user_id"))
							commentBean.setRe_user_id(commChirdjsonObject
									.getString("re_user_id"));
						if (commChirdjsonObject.has("re_user_name"))
							commentBean.setRe_user_name(commChirdjsonObject
									.getString("re_user_name"));
						commList.add(commentBean);
					}
				}
				// Set only when every comment parsed. Afterwards the optional f_ and support
				// fields are read.
				dynamicBean.setComm_list(commList);

				if (object.has("f_user_id"))
					dynamicBean.setF_user_id(object.getString("f_user_id"));
				if (object.has("f_user_pic"))
					dynamicBean.setF_user_pic(object
							.getString("f_user_pic"));
				if (object.has("f_user_name"))
					dynamicBean.setF_user_name(object
							.getString("f_user_name"));
				if (object.has("f_school_name"))
					dynamicBean.setF_school_name(object
							.getString("f_school_name"));
				if (object.has("f_user_sex"))
					dynamicBean.setF_user_sex(object
							.getString("f_user_sex"));
				if (object.has("f_is_ab"))
					dynamicBean.setF_is_ab(object.getString("f_is_ab"));
				if (object.has("f_class_id")) {
					// f_class_id "0" is stored as an empty string and other values are kept.
					if ("0".equals(object.getString("f_class_id"))) {
						dynamicBean.setF_class_id("");
					} else {
						dynamicBean.setF_class_id(object
								.getString("f_class_id"));
					}
				}
				if (object.has("f_auth_state"))
					dynamicBean.setF_auth_state(object
							.getString("f_auth_state"));
				if (object.has("f_user_sign"))
					dynamicBean.setF_user_sign(object
							.getString("f_user_sign"));
				if (object.has("f_chief"))
					dynamicBean.setF_chief(object.getString("f_chief"));
				if (object.has("f_department_type")) {
					if ("0".equals(object.getString("f_department_type"))) {
						dynamicBean.setF_department_type("");
					} else {
						dynamicBean.setF_department_type(object
								.getString("f_department_type"));
					}
				}
				if (object.has("f_love_state"))
					dynamicBean.setF_love_state(object
							.getString("f_love_state"));
				if (object.has("f_user_hobby")) {
					if ("0".equals(object.getString("f_user_hobby"))) {
						dynamicBean.setF_user_hobby("");
					} else {
						dynamicBean.setF_user_hobby(object
								.getString("f_user_hobby"));
					}
				}
				if (object.has("f_game_pic"))
					dynamicBean.setF_game_pic(object
							.getString("f_game_pic"));
				if (object.has("f_game_name"))
					dynamicBean.setF_game_name(object
							.getString("f_game_name"));
				if (object.has("f_rr_auth"))
					dynamicBean.setF_rr_auth(object.getString("f_rr_auth"));
				if (object.has("f_qq_auth"))
					dynamicBean.setF_qq_auth(object.getString("f_qq_auth"));
				if (object.has("f_wx_auth"))
					dynamicBean.setF_wx_auth(object.getString("f_wx_auth"));
				if (object.has("is_support"))
					dynamicBean.setIs_support(object.getString("is_support"));
				if (object.has("support_num1"))
					dynamicBean.setSupport_num1(object
							.getString("support_num1"));
				if (object.has("support_num2"))
					dynamicBean.setSupport_num2(object
							.getString("support_num2"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned in every case. With status "1" the bean may still be partial if a required key
		// was missing.
		return dynamicBean;
	}

	/** 添加学校解析 */
	public static RequestReturnBean analysisAddSchool(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		// 返回的json对象
		JSONObject jsonObjectList;
		try {
			jsonObjectList = new JSONObject(result);
			returnBean.setStatus(jsonObjectList.getString("status"));
			returnBean.setInfo(jsonObjectList.getString("info"));
			List<SchoolBean> listSchool = new ArrayList<SchoolBean>();
			List<String> listSchoolName = new ArrayList<String>();
			// status is read a second time for this check. It is the same value already stored on
			// the bean above.
			if ("1".equals(jsonObjectList.getString("status"))) {
				JSONArray jsonArrayList = jsonObjectList.getJSONArray("data");
				JSONObject jsonObjectSchool;
				JSONArray jsonArrayDepartments;
				JSONObject jsonObjectDepartments;
				for (int i = 0; i < jsonArrayList.length(); i++) {
					jsonObjectSchool = jsonArrayList.getJSONObject(i);
					// Each school gets its own one-entry map from school name to school id, for
					// example {"X":"7"}. Because a new map is made for each school, two schools
					// with the same name do not overwrite each other.
					Map<String, String> mapSchool = new HashMap<String, String>();
					SchoolBean schoolBean = new SchoolBean();
					mapSchool.put(jsonObjectSchool.getString("school_name"),
							jsonObjectSchool.getString("school_id"));
					schoolBean.setMapSchoolBean(mapSchool);
					schoolBean.setSchool_id(jsonObjectSchool
							.getString("school_id"));
					schoolBean.setSchool_name(jsonObjectSchool
							.getString("school_name"));
					// School names are collected at the same index as the SchoolBean appended to
					// listSchool below.
					listSchoolName.add(jsonObjectSchool
							.getString("school_name"));
					List<String> listDepartmentName = new ArrayList<String>();
					List<DepartmentBean> lisDepartment = new ArrayList<DepartmentBean>();

					// Every school needs a departments array. Each department is stored three
					// ways: as a one-entry name-to-id map, as id and name on the bean, and as its
					// name in listDepartmentName at the same index as the bean in lisDepartment.
					jsonArrayDepartments = jsonObjectSchool
							.getJSONArray("departments");

					for (int j = 0; j < jsonArrayDepartments.length(); j++) {
						jsonObjectDepartments = jsonArrayDepartments
								.getJSONObject(j);
						DepartmentBean departmentBean = new DepartmentBean();
						Map<String, String> mapDepartment = new HashMap<String, String>();
						mapDepartment.put(
								jsonObjectDepartments
										.getString("department_name"),
								jsonObjectDepartments
										.getString("department_id"));
						departmentBean.setMapDepartmentBean(mapDepartment);
						departmentBean.setDepartment_id(jsonObjectDepartments
								.getString("department_id"));
						departmentBean
								.setDepartment_name(jsonObjectDepartments
										.getString("department_name"));
						listDepartmentName.add(jsonObjectDepartments
								.getString("department_name"));
						lisDepartment.add(departmentBean);
					}
					schoolBean.setListDepartmentName(listDepartmentName);
					schoolBean.setDepartment(lisDepartment);
					listSchool.add(schoolBean);
				}
				// Both school lists are attached only when every school and department parsed.
				returnBean.setListSchoolName(listSchoolName);
				returnBean.setListSchool(listSchool);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 拼团列表解析 */
	public static RequestReturnBean analysisTeamList(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		// 返回的json对象
		JSONObject jsonObject;
		JSONArray jsonArray;
		JSONObject jsonObject2;
		HugTeamBean hugTeamBean;
		List<HugTeamBean> listHugTeamBean;
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			// Only a status of "1" leads into the team array, and other statuses leave the list
			// unset.
			if ("1".equals(status)) {
				jsonArray = jsonObject.getJSONArray("data");
				listHugTeamBean = new ArrayList<HugTeamBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject2 = jsonArray.getJSONObject(i);
					hugTeamBean = new HugTeamBean();
					// Every team-list field is optional through has(), so an element with missing
					// keys still yields a HugTeamBean with just the fields present.
					if (jsonObject2.has("user_id"))
						hugTeamBean.setUser_id(jsonObject2.getString("user_id"));
					if (jsonObject2.has("user_name"))
						hugTeamBean.setUser_name(jsonObject2
								.getString("user_name"));
					if (jsonObject2.has("user_pic"))
						hugTeamBean.setUser_pic(jsonObject2
								.getString("user_pic"));
					if (jsonObject2.has("school_name"))
						hugTeamBean.setSchool_name(jsonObject2
								.getString("school_name"));
					if (jsonObject2.has("user_sex"))
						hugTeamBean.setUser_sex(jsonObject2
								.getString("user_sex"));
					if (jsonObject2.has("class_id")) {
						// class_id "0" becomes an empty string and other values are kept, as in
						// the user parsers.
						if ("0".equals(jsonObject2.getString("class_id"))) {
							hugTeamBean.setClass_id("");
						} else {
							hugTeamBean.setClass_id(jsonObject2
									.getString("class_id"));
						}
					}

					if (jsonObject2.has("auth_state"))
						hugTeamBean.setAuth_state(jsonObject2
								.getString("auth_state"));
					if (jsonObject2.has("user_sign"))
						hugTeamBean.setUser_sign(jsonObject2
								.getString("user_sign"));
					if (jsonObject2.has("chief"))
						hugTeamBean.setChief(jsonObject2.getString("chief"));
					if (jsonObject2.has("is_ab"))
						hugTeamBean.setIs_ab(jsonObject2.getString("is_ab"));
					if (jsonObject2.has("department_type")) {
						// department_type "0" is stored as an empty string and any other text as
						// given.
						if ("0".equals(jsonObject2.getString("department_type"))) {
							hugTeamBean.setDepartment_type("");
						} else {
							hugTeamBean.setDepartment_type(jsonObject2
									.getString("department_type"));
						}
					}
					if (jsonObject2.has("love_state"))
						hugTeamBean.setLove_state(jsonObject2
								.getString("love_state"));
					if (jsonObject2.has("user_hobby")) {
						// user_hobby "0" becomes an empty string and other values pass through.
						if ("0".equals(jsonObject2.getString("user_hobby"))) {
							hugTeamBean.setUser_hobby("");
						} else {
							hugTeamBean.setUser_hobby(jsonObject2
									.getString("user_hobby"));
						}
					}
					if (jsonObject2.has("game_name"))
						hugTeamBean.setGame_name(jsonObject2
								.getString("game_name"));
					if (jsonObject2.has("game_pic"))
						hugTeamBean.setGame_pic(jsonObject2
								.getString("game_pic"));
					if (jsonObject2.has("rr_auth"))
						hugTeamBean.setRr_auth(jsonObject2
								.getString("rr_auth"));
					if (jsonObject2.has("qq_auth"))
						hugTeamBean.setQq_auth(jsonObject2
								.getString("qq_auth"));
					if (jsonObject2.has("wx_auth"))
						hugTeamBean.setWx_auth(jsonObject2
								.getString("wx_auth"));
					if (jsonObject2.has("team_id"))
						hugTeamBean.setTeam_id(jsonObject2
								.getString("team_id"));
					if (jsonObject2.has("team_theme"))
						hugTeamBean.setTeam_theme(jsonObject2
								.getString("team_theme"));
					if (jsonObject2.has("team_type"))
						hugTeamBean.setTeam_type(jsonObject2
								.getString("team_type"));
					if (jsonObject2.has("team_pic"))
						hugTeamBean.setTeam_pic(jsonObject2
								.getString("team_pic"));
					if (jsonObject2.has("team_time"))
						hugTeamBean.setTeam_time(jsonObject2
								.getString("team_time"));
					if (jsonObject2.has("end_time"))
						hugTeamBean.setEnd_time(jsonObject2
								.getString("end_time"));
					if (jsonObject2.has("team_addr"))
						hugTeamBean.setTeam_addr(jsonObject2
								.getString("team_addr"));
					if (jsonObject2.has("team_desc"))
						hugTeamBean.setTeam_desc(jsonObject2
								.getString("team_desc"));
					if (jsonObject2.has("team_num"))
						hugTeamBean.setTeam_num(jsonObject2
								.getString("team_num"));
					// The response key is reay_num, and it is stored through setReay_num under the
					// same spelling.
					if (jsonObject2.has("reay_num"))
						hugTeamBean.setReay_num(jsonObject2
								.getString("reay_num"));
					if (jsonObject2.has("is_like"))
						hugTeamBean.setIs_like(jsonObject2
								.getString("is_like"));
					if (jsonObject2.has("is_join"))
						hugTeamBean.setIs_join(jsonObject2
								.getString("is_join"));
					listHugTeamBean.add(hugTeamBean);
				}
				// The team list is attached after the loop. Because all fields are optional, only
				// a malformed element or non-object entry can prevent it.
				returnBean.setListHugTeamBeans(listHugTeamBean);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	/** 拼团详情解析 */
	public static HugTeamBean analysisHugTeamDetail(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的json对象
		JSONObject jsonObject, jsonObject2;
		// 返回的类
		HugTeamBean hugTeamBean = new HugTeamBean();

		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			// Status and info sit on the HugTeamBean itself, so success and team data come back in
			// one object.
			hugTeamBean.setStatus(status);
			hugTeamBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				// data is a single object here, with the same optional keys and "0"-to-empty rules
				// as each element of analysisTeamList.
				jsonObject2 = jsonObject.getJSONObject("data");
				if (jsonObject2.has("user_id"))
					hugTeamBean.setUser_id(jsonObject2.getString("user_id"));
				if (jsonObject2.has("user_name"))
					hugTeamBean.setUser_name(jsonObject2.getString("user_name"));
				if (jsonObject2.has("user_pic"))
					hugTeamBean.setUser_pic(jsonObject2.getString("user_pic"));
				if (jsonObject2.has("school_name"))
					hugTeamBean.setSchool_name(jsonObject2
							.getString("school_name"));
				if (jsonObject2.has("user_sex"))
					hugTeamBean.setUser_sex(jsonObject2.getString("user_sex"));
				if (jsonObject2.has("class_id")) {
					// A class_id of "0" is stored as an empty string.
					if ("0".equals(jsonObject2.getString("class_id"))) {
						hugTeamBean.setClass_id("");
					} else {
						hugTeamBean.setClass_id(jsonObject2
								.getString("class_id"));
					}
				}

				if (jsonObject2.has("auth_state"))
					hugTeamBean.setAuth_state(jsonObject2
							.getString("auth_state"));
				if (jsonObject2.has("user_sign"))
					hugTeamBean.setUser_sign(jsonObject2.getString("user_sign"));
				if (jsonObject2.has("chief"))
					hugTeamBean.setChief(jsonObject2.getString("chief"));
				if (jsonObject2.has("is_ab"))
					hugTeamBean.setIs_ab(jsonObject2.getString("is_ab"));
				if (jsonObject2.has("department_type")) {
					if ("0".equals(jsonObject2.getString("department_type"))) {
						hugTeamBean.setDepartment_type("");
					} else {
						hugTeamBean.setDepartment_type(jsonObject2
								.getString("department_type"));
					}
				}
				if (jsonObject2.has("love_state"))
					hugTeamBean.setLove_state(jsonObject2
							.getString("love_state"));
				if (jsonObject2.has("user_hobby")) {
					if ("0".equals(jsonObject2.getString("user_hobby"))) {
						hugTeamBean.setUser_hobby("");
					} else {
						hugTeamBean.setUser_hobby(jsonObject2
								.getString("user_hobby"));
					}
				}
				if (jsonObject2.has("game_name"))
					hugTeamBean.setGame_name(jsonObject2.getString("game_name"));
				if (jsonObject2.has("game_pic"))
					hugTeamBean.setGame_pic(jsonObject2.getString("game_pic"));
				if (jsonObject2.has("rr_auth"))
					hugTeamBean.setRr_auth(jsonObject2.getString("rr_auth"));
				if (jsonObject2.has("qq_auth"))
					hugTeamBean.setQq_auth(jsonObject2.getString("qq_auth"));
				if (jsonObject2.has("wx_auth"))
					hugTeamBean.setWx_auth(jsonObject2.getString("wx_auth"));
				if (jsonObject2.has("team_id"))
					hugTeamBean.setTeam_id(jsonObject2.getString("team_id"));
				if (jsonObject2.has("team_theme"))
					hugTeamBean.setTeam_theme(jsonObject2
							.getString("team_theme"));
				if (jsonObject2.has("team_type"))
					hugTeamBean.setTeam_type(jsonObject2.getString("team_type"));
				if (jsonObject2.has("team_pic"))
					hugTeamBean.setTeam_pic(jsonObject2.getString("team_pic"));
				if (jsonObject2.has("team_time"))
					hugTeamBean.setTeam_time(jsonObject2.getString("team_time"));
				if (jsonObject2.has("end_time"))
					hugTeamBean.setEnd_time(jsonObject2.getString("end_time"));
				if (jsonObject2.has("team_addr"))
					hugTeamBean.setTeam_addr(jsonObject2.getString("team_addr"));
				if (jsonObject2.has("team_desc"))
					hugTeamBean.setTeam_desc(jsonObject2.getString("team_desc"));
				if (jsonObject2.has("team_num"))
					hugTeamBean.setTeam_num(jsonObject2.getString("team_num"));
				if (jsonObject2.has("reay_num"))
					hugTeamBean.setReay_num(jsonObject2.getString("reay_num"));
				if (jsonObject2.has("is_like"))
					hugTeamBean.setIs_like(jsonObject2.getString("is_like"));
				if (jsonObject2.has("is_join"))
					hugTeamBean.setIs_join(jsonObject2.getString("is_join"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hugTeamBean;
	}

	/** 拼团人员列表解析 */
	public static RequestReturnBean analysisHugTeamPerson(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		// 返回的json对象
		JSONObject jsonObject, object;
		JSONArray jsonArray;
		try {
			// The list is created before parsing but attached only on a status of "1", after all
			// elements have parsed.
			List<HugTeamUserListBean> teamUserLists = new ArrayList<HugTeamUserListBean>();
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));

			if ("1".equals(status)) {
				HugTeamUserListBean userListBean;
				jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					userListBean = new HugTeamUserListBean();
					object = jsonArray.getJSONObject(i);
					// All six member fields are optional, so each element yields one
					// HugTeamUserListBean.
					if (object.has("user_id"))
						userListBean.setUser_id(object.getString("user_id"));
					if (object.has("user_name"))
						userListBean.setUser_name(object.getString("user_name"));
					if (object.has("user_pic"))
						userListBean.setUser_pic(object.getString("user_pic"));
					if (object.has("school_name"))
						userListBean.setSchool_name(object
								.getString("school_name"));
					if (object.has("user_sign"))
						userListBean.setUser_sign(object.getString("user_sign"));
					if (object.has("auth_state"))
						userListBean.setAuth_state(object
								.getString("auth_state"));
					teamUserLists.add(userListBean);
				}
				// Attached only on full success. Any other status leaves listHugTeamUserList
				// unset.
				returnBean.setListHugTeamUserList(teamUserLists);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;

	}

	/** 获取目标用户信息 */
	public static UserBean getTargetInfo(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的类
		UserBean userBean = new UserBean();
		// 返回的json对象
		JSONObject jsonObject, object;
		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			// Status and info are stored on the UserBean, so the caller checks success on the
			// returned user.
			userBean.setStatus(status);
			userBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				object = jsonObject.getJSONObject("data");
				// This response uses the short keys id, name and pic, which are stored on the
				// user_id, user_name and user_pic properties.
				if (object.has("id"))
					userBean.setUser_id(object.getString("id"));
				if (object.has("name"))
					userBean.setUser_name(object.getString("name"));
				if (object.has("pic"))
					userBean.setUser_pic(object.getString("pic"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the three identity fields can be set by this method. Every other UserBean property
		// stays unset.
		return userBean;

	}

	/** 动态提醒 */
	public static RequestReturnBean analysisReplyDynamicList(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		// 返回的类
		RequestReturnBean returnBean = new RequestReturnBean();
		// 返回的json对象
		JSONObject jsonObject;
		JSONArray jsonArray;
		try {

			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			returnBean.setStatus(status);
			returnBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				List<ReplyBean> listReplyBean = new ArrayList<ReplyBean>();
				JSONObject object;
				ReplyBean replyBean;

				// data must be an array when status is "1", and one ReplyBean is built per
				// element.
				jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					replyBean = new ReplyBean();
					object = jsonArray.getJSONObject(i);
					// Every reply field is optional through has(), so sparse elements still
					// produce a ReplyBean.
					if (object.has("type"))
						replyBean.setType(object.getString("type"));
					if (object.has("content"))
						replyBean.setContent(object.getString("content"));
					if (object.has("blog_id"))
						replyBean.setBlog_id(object.getString("blog_id"));
					if (object.has("add_time"))
						replyBean.setAdd_time(object.getString("add_time"));
					if (object.has("user_id"))
						replyBean.setUser_id(object.getString("user_id"));
					if (object.has("user_pic"))
						replyBean.setUser_pic(object.getString("user_pic"));
					if (object.has("user_name"))
						replyBean.setUser_name(object.getString("user_name"));
					if (object.has("school_name"))
						replyBean.setSchool_name(object
								.getString("school_name"));
					if (object.has("user_sex"))
						replyBean.setUser_sex(object.getString("user_sex"));
					if (object.has("is_ab"))
						replyBean.setIs_ab(object.getString("is_ab"));

					if (object.has("class_id")) {
						// class_id "0" is stored as an empty string and other values are kept.
						if ("0".equals(object.getString("class_id"))) {
							replyBean.setClass_id("");
						} else {
							replyBean
									.setClass_id(object.getString("class_id"));
						}
					}
					if (object.has("auth_state"))
						replyBean.setAuth_state(object
								.getString("auth_state"));
					if (object.has("user_sign"))
						replyBean.setUser_sign(object.getString("user_sign"));
					if (object.has("chief"))
						replyBean.setChief(object.getString("chief"));
					if (object.has("department_type")) {
						// department_type "0" becomes an empty string and other values pass
						// through.
						if ("0".equals(object.getString("department_type"))) {
							replyBean.setDepartment_type("");
						} else {
							replyBean.setDepartment_type(object
									.getString("department_type"));
						}
					}
					if (object.has("love_state"))
						replyBean.setLove_state(object
								.getString("love_state"));
					if (object.has("user_hobby")) {
						// user_hobby "0" is stored as an empty string.
						if ("0".equals(object.getString("user_hobby"))) {
							replyBean.setUser_hobby("");
						} else {
							replyBean.setUser_hobby(object
									.getString("user_hobby"));
						}
					}
					if (object.has("game_pic"))
						replyBean.setGame_pic(object.getString("game_pic"));
					if (object.has("game_name"))
						replyBean.setGame_name(object.getString("game_name"));
					if (object.has("rr_auth"))
						replyBean.setRr_auth(object.getString("rr_auth"));
					if (object.has("qq_auth"))
						replyBean.setQq_auth(object.getString("qq_auth"));
					if (object.has("wx_auth"))
						replyBean.setWx_auth(object.getString("wx_auth"));
					listReplyBean.add(replyBean);
				}
				// The reply list is set only after every element parsed, in response order.
				returnBean.setListReplyBean(listReplyBean);
				return returnBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnBean;

	}

	// 获得最新版本信息
	public static UpdateVersionInfoBean versionData(String result) {
		LogUtils.e("DataAnalysisUtil", result);
		UpdateVersionInfoBean versionInfoBean = new UpdateVersionInfoBean();
		// 返回的json对象
		JSONObject jsonObject, object;

		try {
			jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			// Status and info are stored on the UpdateVersionInfoBean, so callers test success on
			// the returned object.
			versionInfoBean.setStatus(status);
			versionInfoBean.setInfo(jsonObject.getString("info"));
			if ("1".equals(status)) {
				// 获取data的信息
				object = jsonObject.getJSONObject("data");
				// version, appsize, url and isforceupdata are all required. appsize and
				// isforceupdata are stored through setAppSize and setIsForceUpdata, whose
				// spellings differ from the keys.
				versionInfoBean.setVersion(object.getString("version"));
				versionInfoBean.setAppSize(object.getString("appsize"));
				versionInfoBean.setUrl(object.getString("url"));
				versionInfoBean.setIsForceUpdata(object
						.getString("isforceupdata"));
				// The update array is copied into a String[] of the same length and in the same
				// order. An empty array gives a zero-length array.
				JSONArray jsonArray = object.getJSONArray("update");
				String[] arrStr = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					arrStr[i] = jsonArray.getString(i);
				}
				// The string array is set only after every entry was read. A missing update key
				// leaves it unset while the earlier fields are kept.
				versionInfoBean.setInfos(arrStr);
				return versionInfoBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return versionInfoBean;
	}

}
