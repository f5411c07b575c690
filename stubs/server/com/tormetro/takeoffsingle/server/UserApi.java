// Stands in for the backend's User group: SMS codes, registration, login, passwords and the profile update.
package com.tormetro.takeoffsingle.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * User/getcode, User/register, User/login, User/findpass, User/updatepass, User/updateuser, User/addUserImg,
 * User/delUserImg.
 */
public class UserApi {
	private static final Random RANDOM = new Random();
	private static final String[] LOGIN_KEYS = { "user_id", "user_sn", "user_name", "user_mail", "user_phone",
			"user_sex", "rr_key", "qq_key", "wx_key", "user_pic" };
	/** The profile every new user starts with: text fields empty, counts and flags "0". */
	private static final String[] PROFILE_TEXT = { "user_sign", "user_birthday", "user_star", "hometown", "hometown_id", "film", "music",
			"dark_lover", "team", "love_state", "department_type", "user_hobby", "user_hobbydesc", "game_name", "game_pic",
			"page_cover", "user_photo", "school_name", "department_name", "lat", "lng" };
	private static final String[] PROFILE_ZERO = { "auth_state", "user_pop", "hot", "chief", "is_ab", "rr_auth", "qq_auth",
			"wx_auth", "show_dark_lover", "read_state" };

	static void register() {
		Backend.route("User/getcode", UserApi::getcode);
		Backend.route("User/register", UserApi::register);
		Backend.route("User/login", UserApi::login);
		Backend.route("User/findpass", UserApi::findpass);
		Backend.route("User/updatepass", UserApi::updatepass);
		Backend.route("User/updateuser", UserApi::updateuser);
		Backend.route("User/addUserImg", UserApi::addUserImg);
		Backend.route("User/delUserImg", UserApi::delUserImg);
	}

	/** {user_phone, type}: "1" register (phone must be new), "2" forgot password (phone must be known). */
	static Map<String, Object> getcode(Backend.Request r, Store s) {
		String phone = r.get("user_phone");
		String type = r.get("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return Backend.fail("参数错误");
		}
		if (phone.isEmpty()) {
			return Backend.fail("手机号不能为空");
		}
		if ("1".equals(type) && s.userByPhone(phone) != null) {
			return Backend.fail("该手机号已注册");
		}
		if ("2".equals(type) && s.userByPhone(phone) == null) {
			return Backend.fail("该手机号未注册");
		}
		s.sms(phone, String.valueOf(1000 + RANDOM.nextInt(9000)));
		return Backend.ok("验证码已发送", "");
	}

	/** {user_sn, user_phone, code, school_id, department_id, class_id, user_pass (MD5)} → new user_id. */
	static Map<String, Object> register(Backend.Request r, Store s) {
		String phone = r.get("user_phone");
		if (s.userByPhone(phone) != null) {
			return Backend.fail("该手机号已注册");
		}
		if (r.get("code").isEmpty() || !r.get("code").equals(s.code(phone))) {
			return Backend.fail("验证码错误");
		}
		if (r.get("user_sn").isEmpty() || r.get("user_pass").isEmpty()) {
			return Backend.fail("脱单号和密码不能为空");
		}
		for (Map<String, String> u : s.users.values()) {
			if (u.get("user_sn").equals(r.get("user_sn"))) {
				return Backend.fail("该脱单号已被使用");
			}
		}
		Map<String, String> u = new LinkedHashMap<String, String>();
		for (String key : LOGIN_KEYS) {
			u.put(key, "");
		}
		for (String key : PROFILE_TEXT) {
			u.put(key, "");
		}
		for (String key : PROFILE_ZERO) {
			u.put(key, "0");
		}
		u.put("user_id", s.newUserId());
		u.put("user_sn", r.get("user_sn"));
		u.put("user_phone", phone);
		u.put("user_pass", r.get("user_pass"));
		u.put("school_id", r.get("school_id"));
		u.put("department_id", r.get("department_id"));
		u.put("class_id", r.get("class_id"));
		names(s, u);
		s.users.put(u.get("user_id"), u);
		s.forgetCode(phone);
		return Backend.ok("注册成功", u.get("user_id"));
	}

	/** {user_name = phone, user_pass (MD5)} → the user's account fields. */
	static Map<String, Object> login(Backend.Request r, Store s) {
		Map<String, String> u = s.userByPhone(r.get("user_name"));
		if (u == null) {
			return Backend.fail("该用户不存在");
		}
		if (!u.get("user_pass").equalsIgnoreCase(r.get("user_pass"))) {
			return Backend.fail("密码错误");
		}
		Map<String, String> data = new LinkedHashMap<String, String>();
		for (String key : LOGIN_KEYS) {
			data.put(key, u.get(key));
		}
		return Backend.ok("登录成功", data);
	}

	/** {user_phone, code, user_pass (MD5)}: a new password for a known phone, with the code sent for it. */
	static Map<String, Object> findpass(Backend.Request r, Store s) {
		Map<String, String> u = s.userByPhone(r.get("user_phone"));
		if (u == null) {
			return Backend.fail("该手机号未注册");
		}
		if (r.get("code").isEmpty() || !r.get("code").equals(s.code(r.get("user_phone")))) {
			return Backend.fail("验证码错误");
		}
		if (r.get("user_pass").isEmpty()) {
			return Backend.fail("密码不能为空");
		}
		u.put("user_pass", r.get("user_pass"));
		s.forgetCode(r.get("user_phone"));
		return Backend.ok("密码重置成功", "");
	}

	/** {user_id, old_pass, new_pass} (both MD5). */
	static Map<String, Object> updatepass(Backend.Request r, Store s) {
		Map<String, String> u = s.users.get(r.get("user_id"));
		if (u == null) {
			return Backend.fail("用户不存在");
		}
		if (!u.get("user_pass").equalsIgnoreCase(r.get("old_pass"))) {
			return Backend.fail("原密码错误");
		}
		if (r.get("new_pass").isEmpty()) {
			return Backend.fail("新密码不能为空");
		}
		u.put("user_pass", r.get("new_pass"));
		return Backend.ok("密码修改成功", "");
	}

	/**
	 * {user_id, any profile field}: each sent value that names a field of the user is stored; each file part
	 * (user_pic, page_cover, user_photo) is kept and its URL stored under its name. A new school_id or
	 * department_id also sets school_name / department_name. What EditUserInfoUI sends under other names is
	 * translated by {@link #edits}.
	 */
	static Map<String, Object> updateuser(Backend.Request r, Store s) {
		Map<String, String> u = s.users.get(r.get("user_id"));
		if (u == null) {
			return Backend.fail("用户不存在");
		}
		Map<String, String> edits = edits(r, s);
		if (edits == null) {
			return Backend.fail("资料有误");
		}
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			if (u.containsKey(p.getKey()) && !p.getKey().equals("user_id") && !p.getKey().equals("user_pass")) {
				u.put(p.getKey(), p.getValue());
			}
		}
		for (Map.Entry<String, Backend.Upload> f : r.files.entrySet()) {
			if (u.containsKey(f.getKey())) {
				u.put(f.getKey(), s.save(f.getValue()));
			}
		}
		names(s, u);
		u.putAll(edits);
		return Backend.ok("修改成功", "");
	}

	/**
	 * EditUserInfoUI's fields that the profile keeps under other names: tag_list (interest ids "1,3", kept as sent;
	 * User/userinfo turns them into tags), game_id (→ game_name, game_pic) and hometown_id (a city's region_id →
	 * hometown, the province and city names as the app writes them). Null when a game or city is unknown.
	 */
	private static Map<String, String> edits(Backend.Request r, Store s) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (r.params.containsKey("tag_list")) {
			out.put("tag_list", r.get("tag_list"));
		}
		if (r.params.containsKey("game_id")) {
			for (JsonElement e : s.ref.getAsJsonArray("games")) {
				if (e.getAsJsonObject().get("game_id").getAsString().equals(r.get("game_id"))) {
					out.put("game_name", e.getAsJsonObject().get("game_name").getAsString());
					out.put("game_pic", e.getAsJsonObject().get("game_pic").getAsString());
				}
			}
			if (!out.containsKey("game_name")) {
				return null;
			}
		}
		if (r.params.containsKey("hometown_id")) {
			for (JsonElement p : s.ref.getAsJsonArray("regions")) {
				for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
					if (c.getAsJsonObject().get("region_id").getAsString().equals(r.get("hometown_id"))) {
						out.put("hometown", p.getAsJsonObject().get("region_name").getAsString()
								+ c.getAsJsonObject().get("region_name").getAsString());
					}
				}
			}
			if (!out.containsKey("hometown")) {
				return null;
			}
		}
		return out;
	}

	/** {user_id; file img} → a new picture on the user's photo wall; data = its id. */
	static Map<String, Object> addUserImg(Backend.Request r, Store s) {
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		if (!r.files.containsKey("img")) {
			return Backend.fail("请选择图片");
		}
		Map<String, String> img = new LinkedHashMap<String, String>();
		img.put("id", String.valueOf(++s.lastImgId));
		img.put("url", s.save(r.files.get("img")));
		s.photos.computeIfAbsent(r.get("user_id"), k -> new ArrayList<Map<String, String>>()).add(img);
		return Backend.ok("上传成功", img.get("id"));
	}

	/** {user_id, img_id}: takes the picture off the user's photo wall. */
	static Map<String, Object> delUserImg(Backend.Request r, Store s) {
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		List<Map<String, String>> wall = s.photos.get(r.get("user_id"));
		for (int i = 0; wall != null && i < wall.size(); i++) {
			if (wall.get(i).get("id").equals(r.get("img_id"))) {
				wall.remove(i);
				return Backend.ok("删除成功", "");
			}
		}
		return Backend.fail("图片不存在");
	}

	/** Sets school_name and department_name from the reference data for the user's school_id and department_id. */
	private static void names(Store s, Map<String, String> u) {
		JsonObject school = s.school(u.get("school_id"));
		if (school != null) {
			u.put("school_name", school.get("school_name").getAsString());
			for (JsonElement d : school.getAsJsonArray("departments")) {
				if (d.getAsJsonObject().get("department_id").getAsString().equals(u.get("department_id"))) {
					u.put("department_name", d.getAsJsonObject().get("department_name").getAsString());
				}
			}
		}
	}
}
