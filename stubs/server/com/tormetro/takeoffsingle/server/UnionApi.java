// Stands in for the backend's User group's union calls: singles near me, likes, popularity, rank, and the ambassador application.
package com.tormetro.takeoffsingle.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * User/nearSingleList, User/likeUser, User/removeNearUser, User/toplist, User/rank, Sys/AbApply, Sys/Ablist.
 * A user's popularity (user_pop) is the number of users who like that user in the union.
 */
public class UnionApi {
	static void register() {
		Backend.route("User/nearSingleList", UnionApi::nearSingles);
		Backend.route("User/likeUser", UnionApi::like);
		Backend.route("User/removeNearUser", UnionApi::pass);
		Backend.route("User/toplist", UnionApi::toplist);
		Backend.route("User/rank", UnionApi::rank);
		Backend.route("Sys/AbApply", UnionApi::abApply);
		Backend.route("Sys/Ablist", UnionApi::abList);
	}

	/**
	 * {user_id, p, num, lon, lat}: keeps the asker's location and lists the located union members (a union
	 * picture, user_photo) who are not in love ("2") and whom the asker has neither liked nor passed, nearest first.
	 */
	static Map<String, Object> nearSingles(Backend.Request r, Store s) {
		Map<String, String> me = s.users.get(r.get("user_id"));
		if (me == null) {
			return Backend.fail("用户不存在");
		}
		if (!ProfileApi.located(r) || !Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		String myId = me.get("user_id");
		return ProfileApi.nearest(r, s, me, u -> !u.get("user_photo").isEmpty() && !"2".equals(u.get("love_state"))
				&& !s.members(s.likes, myId).contains(u.get("user_id"))
				&& !s.members(s.passes, myId).contains(u.get("user_id")));
	}

	/** {user_id, f_user_id}: I like him (once); a pass on him is undone. */
	static Map<String, Object> like(Backend.Request r, Store s) {
		String me = r.get("user_id");
		String him = r.get("f_user_id");
		if (!s.users.containsKey(me) || !s.users.containsKey(him)) {
			return Backend.fail("用户不存在");
		}
		if (me.equals(him)) {
			return Backend.fail("不能喜欢自己");
		}
		if (!s.members(s.likes, me).add(him)) {
			return Backend.fail("你已经喜欢过ta了");
		}
		s.members(s.passes, me).remove(him);
		popularity(s, him);
		return Backend.ok("喜欢成功", "");
	}

	/** {user_id, f_user_id}: I pass him: no longer a card or a liker of mine for me; my like of him, if any, ends. */
	static Map<String, Object> pass(Backend.Request r, Store s) {
		String me = r.get("user_id");
		String him = r.get("f_user_id");
		if (!s.users.containsKey(me) || !s.users.containsKey(him)) {
			return Backend.fail("用户不存在");
		}
		if (me.equals(him)) {
			return Backend.fail("不能跳过自己");
		}
		s.members(s.passes, me).add(him);
		if (s.members(s.likes, me).remove(him)) {
			popularity(s, him);
		}
		return Backend.ok("操作成功", "");
	}

	/** {user_id, p, num, type}: the popularity chart, most liked first: "1" boys, "2" girls, "3" my school. */
	static Map<String, Object> toplist(Backend.Request r, Store s) {
		Map<String, String> me = s.users.get(r.get("user_id"));
		if (me == null) {
			return Backend.fail("用户不存在");
		}
		if (!r.get("type").matches("[123]") || !Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> u : Backend.page(chart(s, me, r.get("type")), r)) {
			list.add(s.userView(u.get("user_id")));
		}
		return Backend.ok("获取成功", list);
	}

	/** {user_id} → my place on the whole chart, on my sex's and on my school's; "0" where I am not on it. */
	static Map<String, Object> rank(Backend.Request r, Store s) {
		Map<String, String> me = s.users.get(r.get("user_id"));
		if (me == null) {
			return Backend.fail("用户不存在");
		}
		String sex = me.get("user_sex");
		Map<String, String> ranks = new LinkedHashMap<String, String>();
		ranks.put("all_rank", String.valueOf(chart(s, me, "0").indexOf(me) + 1));
		ranks.put("sex_rank", String.valueOf(sex.matches("[12]") ? chart(s, me, sex).indexOf(me) + 1 : 0));
		ranks.put("school_rank", String.valueOf(chart(s, me, "3").indexOf(me) + 1));
		return Backend.ok("获取成功", ranks);
	}

	/** {user_id, name} + file user_img: a user applies, once, to be a campus ambassador. */
	static Map<String, Object> abApply(Backend.Request r, Store s) {
		String me = r.get("user_id");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (r.get("name").trim().isEmpty()) {
			return Backend.fail("真实姓名不能为空");
		}
		if (!r.files.containsKey("user_img")) {
			return Backend.fail("请上传图片");
		}
		if (s.abApplies.containsKey(me)) {
			return Backend.fail("你已经报名了");
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("user_id", me);
		a.put("user_name", r.get("name"));
		a.put("user_pic", s.save(r.files.get("user_img")));
		a.put("add_time", Store.now());
		s.abApplies.put(me, a);
		return Backend.ok("申请成功", new ArrayList<Object>());
	}

	/** {user_id, p, num} → the applicants in the order they applied: user_id, user_name (real name), user_pic, school_name. */
	static Map<String, Object> abList(Backend.Request r, Store s) {
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		if (!Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> a : Backend.page(new ArrayList<Map<String, String>>(s.abApplies.values()), r)) {
			Map<String, Object> v = new LinkedHashMap<String, Object>(a);
			v.put("school_name", s.users.get(a.get("user_id")).get("school_name"));
			list.add(v);
		}
		return Backend.ok("获取成功", list);
	}

	/** The user's popularity: how many users like that user. */
	private static void popularity(Store s, String userId) {
		int n = 0;
		for (String id : s.users.keySet()) {
			n += s.members(s.likes, id).contains(userId) ? 1 : 0;
		}
		s.users.get(userId).put("user_pop", String.valueOf(n));
	}

	/** Users liked at least once, most liked first (earlier users first among equals): "0" all, "1"/"2" that sex, "3" my school. */
	private static List<Map<String, String>> chart(Store s, Map<String, String> me, String type) {
		List<Map<String, String>> on = new ArrayList<Map<String, String>>();
		for (Map<String, String> u : s.users.values()) {
			if (!"0".equals(u.get("user_pop")) && ("0".equals(type) || "3".equals(type) && u.get("school_id").equals(me.get("school_id"))
					|| type.equals(u.get("user_sex")))) {
				on.add(u);
			}
		}
		Collections.sort(on, Comparator.comparingInt((Map<String, String> u) -> -Integer.parseInt(u.get("user_pop"))));
		return on;
	}
}
