// Stands in for the backend's Team group: hug teams.
package com.tormetro.takeoffsingle.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Team/create, nearTeamList, search, myteamlist, info, userlist, add, exitTeam, like, report, update,
 * removeUser; and User/invite_list (team and tribe invitations, sent as pushes). The creator is the
 * team's first member; reay_num counts the members.
 */
public class TeamApi {
	private static final String[] TEAM_KEYS = { "team_theme", "team_type", "team_num", "team_time", "end_time",
			"team_addr", "team_desc" };
	private static final String[] UPDATE_KEYS = { "team_time", "end_time", "team_addr", "team_desc", "team_num" };

	static void register() {
		Backend.route("Team/create", TeamApi::create);
		Backend.route("Team/nearTeamList", TeamApi::near);
		Backend.route("Team/search", TeamApi::search);
		Backend.route("Team/myteamlist", TeamApi::mine);
		Backend.route("Team/info", TeamApi::info);
		Backend.route("Team/userlist", TeamApi::userlist);
		Backend.route("Team/add", TeamApi::add);
		Backend.route("Team/exitTeam", TeamApi::exit);
		Backend.route("Team/like", TeamApi::like);
		Backend.route("Team/report", TeamApi::report);
		Backend.route("Team/update", TeamApi::update);
		Backend.route("Team/removeUser", TeamApi::removeUser);
		Backend.route("User/invite_list", TeamApi::invite);
	}

	/** {user_id, team_theme, team_type "1".."6", team_num, team_time, end_time, team_addr, team_desc, lon, lat; file team_pic}. */
	static Map<String, Object> create(Backend.Request r, Store s) {
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		if (r.get("team_theme").isEmpty()) {
			return Backend.fail("抱团主题不能为空");
		}
		if (!r.get("team_type").matches("[1-6]")) {
			return Backend.fail("抱团类型错误");
		}
		String wrong = check(r);
		if (wrong != null) {
			return Backend.fail(wrong);
		}
		Map<String, String> t = new LinkedHashMap<String, String>();
		t.put("team_id", String.valueOf(s.teams.size() + 1));
		t.put("user_id", r.get("user_id"));
		for (String key : TEAM_KEYS) {
			t.put(key, r.get(key));
		}
		t.put("team_pic", r.files.containsKey("team_pic") ? s.save(r.files.get("team_pic")) : "");
		t.put("lat", r.get("lat"));
		t.put("lng", r.get("lon"));
		t.put("add_time", Store.now());
		s.teams.put(t.get("team_id"), t);
		s.members(s.teamMembers, t.get("team_id")).add(r.get("user_id"));
		return Backend.ok("发布成功", t.get("team_id"));
	}

	/** The number and times among the sent fields: null when they are right, else what is wrong. */
	private static String check(Backend.Request r) {
		if (r.params.containsKey("team_num") && !r.get("team_num").matches("[1-9]\\d{0,3}")) {
			return "抱团人数错误";
		}
		for (String key : new String[] { "team_time", "end_time" }) {
			if (r.params.containsKey(key) && !r.get(key).matches("[1-9]\\d*")) {
				return "请选择抱团时间";
			}
		}
		return null;
	}

	/** {user_id, p, num, lon, lat}: every team, nearest first; a team without a place comes last. */
	static Map<String, Object> near(Backend.Request r, Store s) {
		if (!ProfileApi.located(r)) {
			return Backend.fail("获取位置失败");
		}
		final Map<String, String> here = new LinkedHashMap<String, String>();
		here.put("lat", r.get("lat"));
		here.put("lng", r.get("lon"));
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(s.teams.values());
		Collections.sort(all, Comparator.comparingDouble(t -> ProfileApi.km(here, t.get("lat"), t.get("lng"))));
		return Backend.ok("", views(s, Backend.page(all, r), r.get("user_id")));
	}

	/** {user_id, p, num, name}: the teams whose theme holds the name, newest first. */
	static Map<String, Object> search(Backend.Request r, Store s) {
		if (r.get("name").isEmpty()) {
			return Backend.fail("搜索内容不能为空");
		}
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : s.teams.values()) {
			if (t.get("team_theme").contains(r.get("name"))) {
				found.add(0, t);
			}
		}
		return Backend.ok("", views(s, Backend.page(found, r), r.get("user_id")));
	}

	/** {user_id, p, num}: the teams I launched or joined, newest first. */
	static Map<String, Object> mine(Backend.Request r, Store s) {
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : s.teams.values()) {
			if (s.members(s.teamMembers, t.get("team_id")).contains(r.get("user_id"))) {
				mine.add(0, t);
			}
		}
		return Backend.ok("", views(s, Backend.page(mine, r), r.get("user_id")));
	}

	/** {team_id, user_id}: the team with its creator. */
	static Map<String, Object> info(Backend.Request r, Store s) {
		Map<String, String> t = s.teams.get(r.get("team_id"));
		return t == null ? Backend.fail("抱团不存在") : Backend.ok("", view(s, t, r.get("user_id")));
	}

	/** {p, num, user_id, team_id}: the members, in the order they joined. */
	static Map<String, Object> userlist(Backend.Request r, Store s) {
		if (!s.teams.containsKey(r.get("team_id"))) {
			return Backend.fail("抱团不存在");
		}
		List<Object> list = new ArrayList<Object>();
		for (String id : Backend.page(new ArrayList<String>(s.members(s.teamMembers, r.get("team_id"))), r)) {
			list.add(s.userView(id));
		}
		return Backend.ok("", list);
	}

	/** {user_id, team_id}: joins the team while it has room. */
	static Map<String, Object> add(Backend.Request r, Store s) {
		Map<String, String> t = s.teams.get(r.get("team_id"));
		if (t == null) {
			return Backend.fail("抱团不存在");
		}
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		Set<String> members = s.members(s.teamMembers, t.get("team_id"));
		if (members.contains(r.get("user_id"))) {
			return Backend.fail("您已经加入该抱团");
		}
		if (members.size() >= Integer.parseInt(t.get("team_num"))) {
			return Backend.fail("人员已满,请选择其他抱团");
		}
		members.add(r.get("user_id"));
		return Backend.ok("加入抱团成功", "");
	}

	/** {user_id, team_id}: leaves the team; its creator cannot. */
	static Map<String, Object> exit(Backend.Request r, Store s) {
		Map<String, String> t = s.teams.get(r.get("team_id"));
		if (t == null) {
			return Backend.fail("抱团不存在");
		}
		if (t.get("user_id").equals(r.get("user_id"))) {
			return Backend.fail("发起人不能退出抱团");
		}
		if (!s.members(s.teamMembers, t.get("team_id")).remove(r.get("user_id"))) {
			return Backend.fail("您还未加入该抱团");
		}
		return Backend.ok("退出抱团成功", "");
	}

	/** {user_id, team_id}: likes the team, or takes the like back. */
	static Map<String, Object> like(Backend.Request r, Store s) {
		if (!s.teams.containsKey(r.get("team_id"))) {
			return Backend.fail("抱团不存在");
		}
		Set<String> likes = s.members(s.teamLikes, r.get("team_id"));
		if (likes.remove(r.get("user_id"))) {
			return Backend.ok("已取消赞", "");
		}
		likes.add(r.get("user_id"));
		return Backend.ok("点赞成功", "");
	}

	/** {user_id, team_id, content}: keeps the report. */
	static Map<String, Object> report(Backend.Request r, Store s) {
		if (!s.teams.containsKey(r.get("team_id"))) {
			return Backend.fail("抱团不存在");
		}
		if (r.get("content").isEmpty()) {
			return Backend.fail("举报内容不能为空");
		}
		Map<String, String> report = new LinkedHashMap<String, String>();
		report.put("user_id", r.get("user_id"));
		report.put("team_id", r.get("team_id"));
		report.put("content", r.get("content"));
		report.put("add_time", Store.now());
		s.teamReports.add(report);
		return Backend.ok("举报成功", "");
	}

	/** {user_id, team_id, [team_time, end_time, team_addr, team_desc, team_num]; file team_pic}: the creator edits the team. */
	static Map<String, Object> update(Backend.Request r, Store s) {
		Map<String, String> t = s.teams.get(r.get("team_id"));
		if (t == null) {
			return Backend.fail("抱团不存在");
		}
		if (!t.get("user_id").equals(r.get("user_id"))) {
			return Backend.fail("只有发起人可以修改抱团");
		}
		String wrong = check(r);
		if (wrong != null) {
			return Backend.fail(wrong);
		}
		if (r.params.containsKey("team_num")
				&& Integer.parseInt(r.get("team_num")) < s.members(s.teamMembers, t.get("team_id")).size()) {
			return Backend.fail("抱团人数不能少于已加入人数");
		}
		for (String key : UPDATE_KEYS) {
			if (r.params.containsKey(key)) {
				t.put(key, r.get(key));
			}
		}
		if (r.files.containsKey("team_pic")) {
			t.put("team_pic", s.save(r.files.get("team_pic")));
		}
		return Backend.ok("修改成功", "");
	}

	/** {user_id, f_user_id, team_id}: the creator takes a member out. */
	static Map<String, Object> removeUser(Backend.Request r, Store s) {
		Map<String, String> t = s.teams.get(r.get("team_id"));
		if (t == null) {
			return Backend.fail("抱团不存在");
		}
		if (!t.get("user_id").equals(r.get("user_id"))) {
			return Backend.fail("只有发起人可以移除成员");
		}
		if (t.get("user_id").equals(r.get("f_user_id"))) {
			return Backend.fail("不能移除发起人");
		}
		if (!s.members(s.teamMembers, t.get("team_id")).remove(r.get("f_user_id"))) {
			return Backend.fail("该用户不在抱团中");
		}
		// the app reads this answer as a user list (analysisLikeList): an empty one
		return Backend.ok("移除成功", new ArrayList<Object>());
	}

	/**
	 * {user_id, rid, rtype "1" team / "0" tribe, invite_list = JSON array of user_ids}: pushes a type 5
	 * (team) or 4 (tribe) invitation to each invited user.
	 */
	static Map<String, Object> invite(Backend.Request r, Store s) {
		boolean team = "1".equals(r.get("rtype"));
		boolean known = team ? s.teams.containsKey(r.get("rid")) : "0".equals(r.get("rtype")) && s.tribe(r.get("rid")) != null;
		if (!known) {
			return Backend.fail(team ? "抱团不存在" : "部落不存在");
		}
		List<String> invited = new ArrayList<String>();
		try {
			for (JsonElement id : JsonParser.parseString(r.get("invite_list")).getAsJsonArray()) {
				invited.add(id.getAsString());
			}
		} catch (RuntimeException e) {
			return Backend.fail("邀请名单错误");
		}
		if (invited.isEmpty() || !s.users.keySet().containsAll(invited)) {
			return Backend.fail("邀请名单错误");
		}
		Map<String, String> push = new LinkedHashMap<String, String>();
		push.put("l", team ? "5" : "4");
		push.put("u", r.get("user_id"));
		push.put("b", r.get("rid"));
		push.put("t", Store.now());
		for (String id : invited) {
			s.push(id, Backend.GSON.toJson(push));
		}
		return Backend.ok("邀请已发送", "");
	}

	// ---- shapes ----

	/** A team as answers show one: its creator's fields, the team's, reay_num, is_like, is_join. */
	private static Map<String, Object> view(Store s, Map<String, String> t, String me) {
		Map<String, Object> v = s.userView(t.get("user_id"));
		v.putAll(t);
		v.put("reay_num", String.valueOf(s.members(s.teamMembers, t.get("team_id")).size()));
		v.put("is_like", s.members(s.teamLikes, t.get("team_id")).contains(me) ? "1" : "0");
		v.put("is_join", s.members(s.teamMembers, t.get("team_id")).contains(me) ? "1" : "0");
		return v;
	}

	private static List<Object> views(Store s, List<Map<String, String>> teams, String me) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, String> t : teams) {
			list.add(view(s, t, me));
		}
		return list;
	}
}
