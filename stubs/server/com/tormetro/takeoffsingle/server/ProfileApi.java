// Stands in for the backend's profile calls: nearby people and tribes, profiles, following, visits, certification.
package com.tormetro.takeoffsingle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * User/nearUserList, Tribe/nearTribeList, User/userinfo, User/followUser, User/likelist, User/visit_log,
 * User/authuserlist, User/authentication.
 */
public class ProfileApi {
	static void register() {
		Backend.route("User/nearUserList", ProfileApi::nearUsers);
		Backend.route("Tribe/nearTribeList", ProfileApi::nearTribes);
		Backend.route("User/userinfo", ProfileApi::userinfo);
		Backend.route("User/followUser", ProfileApi::follow);
		Backend.route("User/likelist", ProfileApi::likelist);
		Backend.route("User/visit_log", ProfileApi::visitLog);
		Backend.route("User/authuserlist", ProfileApi::authUsers);
		Backend.route("User/authentication", ProfileApi::authenticate);
	}

	/**
	 * {user_id, p, num, type "0" my school / "1" boys / "2" girls, lon, lat}: keeps the asker's location, so others
	 * find them, and lists the located users nearest first with their distance.
	 */
	static Map<String, Object> nearUsers(Backend.Request r, Store s) {
		Map<String, String> me = s.users.get(r.get("user_id"));
		String type = r.get("type");
		if (me == null) {
			return Backend.fail("用户不存在");
		}
		if (!located(r) || !type.matches("[012]") || !Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		return nearest(r, s, me,
				u -> "0".equals(type) ? u.get("school_id").equals(me.get("school_id")) : type.equals(u.get("user_sex")));
	}

	/**
	 * Keeps the asker's location, so others find them, and answers the page of the other located users that pass the
	 * filter, nearest first, each with its distance and the time of its location.
	 */
	static Map<String, Object> nearest(Backend.Request r, Store s, Map<String, String> me,
			Predicate<Map<String, String>> shown) {
		me.put("lat", r.get("lat"));
		me.put("lng", r.get("lon"));
		me.put("loc_time", Store.now());
		List<Map<String, String>> near = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : s.users.values()) {
			if (u != me && !u.get("lat").isEmpty() && shown.test(u)) {
				near.add(u);
			}
		}
		Collections.sort(near, Comparator.comparingDouble(u -> km(me, u.get("lat"), u.get("lng"))));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> u : Backend.page(near, r)) {
			Map<String, Object> v = s.userView(u.get("user_id"));
			v.put("distance", String.format("%.2fkm", km(me, u.get("lat"), u.get("lng"))));
			v.put("time", u.get("loc_time"));
			list.add(v);
		}
		return Backend.ok("获取成功", list);
	}

	/** {p, num, user_id, lon, lat} → the reference tribes nearest first, with their member count and is_join. */
	static Map<String, Object> nearTribes(Backend.Request r, Store s) {
		final String userId = r.get("user_id");
		if (!s.users.containsKey(userId)) {
			return Backend.fail("用户不存在");
		}
		if (!located(r) || !Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		final Map<String, String> here = new LinkedHashMap<String, String>();
		here.put("lat", r.get("lat"));
		here.put("lng", r.get("lon"));
		List<JsonObject> tribes = new ArrayList<JsonObject>();
		for (JsonElement t : s.ref.getAsJsonArray("tribes")) {
			tribes.add(t.getAsJsonObject());
		}
		Collections.sort(tribes, Comparator.comparingDouble(t -> km(here, t.get("lat").getAsString(), t.get("lng").getAsString())));
		JsonArray list = new JsonArray();
		for (JsonObject t : Backend.page(tribes, r)) {
			Set<String> members = s.members(s.tribeMembers, t.get("tribe_id").getAsString());
			JsonObject o = t.deepCopy();
			o.addProperty("member_num", String.valueOf(members.size()));
			o.addProperty("is_join", members.contains(userId) ? "1" : "0");
			list.add(o);
		}
		return Backend.ok("获取成功", list);
	}

	/** {user_id = viewer, f_user_id = profile owner} → the owner's profile; a visit is kept when another user asks. */
	static Map<String, Object> userinfo(Backend.Request r, Store s) {
		String me = r.get("user_id");
		String him = r.get("f_user_id");
		Map<String, Object> v = s.userView(him);
		if (v == null || !s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		boolean follow = s.members(s.follows, me).contains(him);
		v.put("is_follow", follow ? "1" : "0");
		v.put("is_friend", follow && s.members(s.follows, him).contains(me) ? "1" : "0");
		v.put("img_list", s.photos.containsKey(him) ? s.photos.get(him) : new ArrayList<Object>());
		List<Map<String, String>> tags = new ArrayList<Map<String, String>>();
		List<String> ids = v.get("tag_list") == null ? new ArrayList<String>()
				: java.util.Arrays.asList(((String) v.get("tag_list")).split(","));
		for (JsonElement e : s.ref.getAsJsonArray("tags")) {
			JsonObject t = e.getAsJsonObject();
			if (ids.contains(t.get("interest_id").getAsString())) {
				Map<String, String> tag = new LinkedHashMap<String, String>();
				tag.put("tag_id", t.get("interest_id").getAsString());
				tag.put("tag_name", t.get("interest_name").getAsString());
				tags.add(tag);
			}
		}
		v.put("tag_list", tags);
		if (!me.equals(him)) {
			Map<String, String> seen = s.visits.computeIfAbsent(him, k -> new LinkedHashMap<String, String>());
			seen.remove(me);
			seen.put(me, Store.now());
		}
		return Backend.ok("获取成功", v);
	}

	/** {user_id, f_user_id}: follows, or unfollows one already followed; a follow is pushed to the one followed. */
	static Map<String, Object> follow(Backend.Request r, Store s) {
		String me = r.get("user_id");
		String him = r.get("f_user_id");
		if (!s.users.containsKey(me) || !s.users.containsKey(him)) {
			return Backend.fail("用户不存在");
		}
		if (me.equals(him)) {
			return Backend.fail("不能关注自己");
		}
		if (s.members(s.follows, me).remove(him)) {
			return Backend.ok("取消关注成功", "");
		}
		s.members(s.follows, me).add(him);
		Map<String, String> push = new LinkedHashMap<String, String>();
		push.put("l", "6");
		push.put("u", me);
		push.put("t", Store.now());
		s.push(him, Backend.GSON.toJson(push));
		return Backend.ok("关注成功", "");
	}

	/**
	 * {user_id, p, num, type, name}: 1 I like / 2 like me (but those I passed) / 3 both (likes); 4 I follow / 5 my
	 * fans / 6 friends (follows); only users whose name holds the name text.
	 */
	static Map<String, Object> likelist(Backend.Request r, Store s) {
		String me = r.get("user_id");
		String type = r.get("type");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (!type.matches("[1-6]") || !Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		Map<String, Set<String>> of = type.compareTo("4") < 0 ? s.likes : s.follows;
		int way = (Integer.parseInt(type) - 1) % 3; // 0 mine, 1 theirs, 2 both
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : s.users.values()) {
			boolean mine = s.members(of, me).contains(u.get("user_id"));
			boolean theirs = s.members(of, u.get("user_id")).contains(me)
					&& !(of == s.likes && s.members(s.passes, me).contains(u.get("user_id")));
			if ((way == 0 ? mine : way == 1 ? theirs : mine && theirs) && u.get("user_name").contains(r.get("name"))) {
				found.add(u);
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> u : Backend.page(found, r)) {
			list.add(s.userView(u.get("user_id")));
		}
		return Backend.ok("获取成功", list);
	}

	/** {user_id, p, num} → the users who opened my profile, the latest visit first, with its time. */
	static Map<String, Object> visitLog(Backend.Request r, Store s) {
		String me = r.get("user_id");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (!Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		List<Map.Entry<String, String>> seen = new ArrayList<Map.Entry<String, String>>();
		if (s.visits.containsKey(me)) {
			seen.addAll(s.visits.get(me).entrySet());
		}
		Collections.reverse(seen);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, String> e : Backend.page(seen, r)) {
			Map<String, Object> v = s.userView(e.getKey());
			v.put("time", e.getValue());
			list.add(v);
		}
		return Backend.ok("获取成功", list);
	}

	/** {user_id} → who certified that user: [{user_id, user_name, user_pic}]. */
	static Map<String, Object> authUsers(Backend.Request r, Store s) {
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String id : s.members(s.certifiers, r.get("user_id"))) {
			Map<String, String> u = new LinkedHashMap<String, String>();
			u.put("user_id", id);
			u.put("user_name", s.users.get(id).get("user_name"));
			u.put("user_pic", s.users.get(id).get("user_pic"));
			list.add(u);
		}
		return Backend.ok("获取成功", list);
	}

	/** {user_id = certifier, f_user_id}: certifies a user once; the level (auth_state) counts certifiers, up to 5. */
	static Map<String, Object> authenticate(Backend.Request r, Store s) {
		String me = r.get("user_id");
		Map<String, String> him = s.users.get(r.get("f_user_id"));
		if (!s.users.containsKey(me) || him == null) {
			return Backend.fail("用户不存在");
		}
		if (me.equals(him.get("user_id"))) {
			return Backend.fail("不能认证自己");
		}
		Set<String> by = s.members(s.certifiers, him.get("user_id"));
		if (!by.add(me)) {
			return Backend.fail("你已经认证过ta了");
		}
		him.put("auth_state", String.valueOf(Math.min(5, by.size())));
		return Backend.ok("认证成功", "");
	}

	static boolean located(Backend.Request r) {
		return r.get("lat").matches("-?\\d+(\\.\\d+)?") && r.get("lon").matches("-?\\d+(\\.\\d+)?");
	}

	/**
	 * Kilometres from the stored lat/lng to the point (haversine); Double.MAX_VALUE when a coordinate is not a number
	 * (a team created without a place).
	 */
	static double km(Map<String, String> from, String lat, String lng) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(from.get("lat")));
			double la2 = Math.toRadians(Double.parseDouble(lat));
			double dLa = la2 - la1;
			double dLo = Math.toRadians(Double.parseDouble(lng) - Double.parseDouble(from.get("lng")));
			double a = Math.sin(dLa / 2) * Math.sin(dLa / 2)
					+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
			return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}
}
