// Stands in for the backend's Tribe group: tribes, their members, chief and sub-chiefs.
package com.tormetro.takeoffsingle.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tribe/recommendList, search, myTribeList, info, add, exitTribe, chief, update, userlist, addSdjunct,
 * removeSdjunct, removeUser. The tribes are the reference data's; Tribe/update edits the store's copy.
 * {@code auth} (info: the viewer's, userlist: each member's): "1" chief, "2" sub-chief, "5" member, "0" none.
 * Nobody reviews a chief application here: a member who applies to a tribe without a chief becomes its chief.
 */
public class TribeApi {
	static void register() {
		Backend.route("Tribe/recommendList", TribeApi::recommendList);
		Backend.route("Tribe/search", TribeApi::search);
		Backend.route("Tribe/myTribeList", TribeApi::myTribeList);
		Backend.route("Tribe/info", TribeApi::info);
		Backend.route("Tribe/add", TribeApi::add);
		Backend.route("Tribe/exitTribe", TribeApi::exit);
		Backend.route("Tribe/chief", TribeApi::chief);
		Backend.route("Tribe/update", TribeApi::update);
		Backend.route("Tribe/userlist", TribeApi::userlist);
		Backend.route("Tribe/addSdjunct", TribeApi::addSdjunct);
		Backend.route("Tribe/removeSdjunct", TribeApi::removeSdjunct);
		Backend.route("Tribe/removeUser", TribeApi::removeUser);
	}

	/** {user_id, p, num}: every tribe, those of the user's school first. */
	static Map<String, Object> recommendList(Backend.Request r, Store s) {
		Map<String, String> u = s.users.get(r.get("user_id"));
		if (u == null) {
			return Backend.fail("用户不存在");
		}
		List<Object> mine = new ArrayList<Object>();
		List<Object> others = new ArrayList<Object>();
		for (JsonElement e : s.ref.getAsJsonArray("tribes")) {
			JsonObject t = e.getAsJsonObject();
			(text(t, "school_id").equals(u.get("school_id")) ? mine : others).add(view(s, t, u.get("user_id")));
		}
		mine.addAll(others);
		return Backend.ok("", Backend.page(mine, r));
	}

	/** {user_id, p, num, name}: the tribes with a tag, or a name, that contains the text. */
	static Map<String, Object> search(Backend.Request r, Store s) {
		String name = r.get("name");
		if (name.isEmpty()) {
			return Backend.fail("搜索内容不能为空");
		}
		List<Object> found = new ArrayList<Object>();
		for (JsonElement e : s.ref.getAsJsonArray("tribes")) {
			JsonObject t = e.getAsJsonObject();
			boolean hit = text(t, "tribe_name").contains(name);
			for (JsonElement tag : s.ref.getAsJsonArray("tags")) {
				JsonObject g = tag.getAsJsonObject();
				hit |= ("," + text(t, "tags") + ",").contains("," + text(g, "interest_id") + ",")
						&& text(g, "interest_name").contains(name);
			}
			if (hit) {
				found.add(view(s, t, r.get("user_id")));
			}
		}
		return Backend.ok("", Backend.page(found, r));
	}

	/** {user_id, p, num}: the tribes the user has joined. */
	static Map<String, Object> myTribeList(Backend.Request r, Store s) {
		List<Object> mine = new ArrayList<Object>();
		for (JsonElement e : s.ref.getAsJsonArray("tribes")) {
			JsonObject t = e.getAsJsonObject();
			if (s.members(s.tribeMembers, text(t, "tribe_id")).contains(r.get("user_id"))) {
				mine.add(view(s, t, r.get("user_id")));
			}
		}
		return Backend.ok("", Backend.page(mine, r));
	}

	/** {user_id, tribe_id} → the tribe as the user sees it, with the user's auth. */
	static Map<String, Object> info(Backend.Request r, Store s) {
		JsonObject t = s.tribe(r.get("tribe_id"));
		return t == null ? Backend.fail("部落不存在") : Backend.ok("", view(s, t, r.get("user_id")));
	}

	/** {user_id, tribe_id}: joins. */
	static Map<String, Object> add(Backend.Request r, Store s) {
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		if (s.tribe(r.get("tribe_id")) == null) {
			return Backend.fail("部落不存在");
		}
		if (!s.members(s.tribeMembers, r.get("tribe_id")).add(r.get("user_id"))) {
			return Backend.fail("您已经加入该部落");
		}
		return Backend.ok("加入部落成功", Collections.emptyList());
	}

	/** {user_id, tribe_id}: leaves; a chief or sub-chief who leaves gives the title up. */
	static Map<String, Object> exit(Backend.Request r, Store s) {
		if (!leave(s, r.get("tribe_id"), r.get("user_id"))) {
			return Backend.fail("您不是部落成员");
		}
		return Backend.ok("退出部落成功", Collections.emptyList());
	}

	/** {user_id, tribe_id}: a member applies to be chief of a tribe without one. */
	static Map<String, Object> chief(Backend.Request r, Store s) {
		String id = r.get("tribe_id");
		String userId = r.get("user_id");
		if ("0".equals(auth(s, id, userId))) {
			return Backend.fail("您不是部落成员");
		}
		if (s.tribeChiefs.containsKey(id)) {
			return Backend.fail("该部落已有酋长");
		}
		s.tribeChiefs.put(id, userId);
		s.members(s.tribeSubChiefs, id).remove(userId);
		chiefFlag(s, userId);
		return Backend.ok("申请成功", Collections.emptyList());
	}

	/** {user_id, tribe_id, tribe_name, tribe_desc} + file tribe_pic?: the chief edits the tribe. */
	static Map<String, Object> update(Backend.Request r, Store s) {
		JsonObject t = s.tribe(r.get("tribe_id"));
		if (t == null || !"1".equals(auth(s, r.get("tribe_id"), r.get("user_id")))) {
			return Backend.fail("只有酋长才能修改部落资料");
		}
		if (r.get("tribe_name").isEmpty()) {
			return Backend.fail("部落名称不能为空");
		}
		t.addProperty("tribe_name", r.get("tribe_name"));
		t.addProperty("tribe_desc", r.get("tribe_desc"));
		if (r.files.containsKey("tribe_pic")) {
			t.addProperty("tribe_pic", s.save(r.files.get("tribe_pic")));
		}
		return Backend.ok("修改成功", Collections.emptyList());
	}

	/** {user_id, p, num, tribe_id}: the members, chief and sub-chiefs first, each with hot and auth. */
	static Map<String, Object> userlist(Backend.Request r, Store s) {
		String id = r.get("tribe_id");
		if (s.tribe(id) == null) {
			return Backend.fail("部落不存在");
		}
		Set<String> ordered = new LinkedHashSet<String>();
		if (s.tribeChiefs.containsKey(id)) {
			ordered.add(s.tribeChiefs.get(id));
		}
		ordered.addAll(s.members(s.tribeSubChiefs, id));
		ordered.addAll(s.members(s.tribeMembers, id));
		Map<String, Integer> said = said(s, id);
		List<Object> list = new ArrayList<Object>();
		for (String userId : ordered) {
			Map<String, Object> u = s.userView(userId);
			u.put("hot", String.valueOf(said.containsKey(userId) ? said.get(userId) : 0));
			u.put("auth", auth(s, id, userId));
			list.add(u);
		}
		return Backend.ok("", Backend.page(list, r));
	}

	/** {user_id, f_user_id, tribe_id}: the chief makes a member sub-chief. */
	static Map<String, Object> addSdjunct(Backend.Request r, Store s) {
		String id = r.get("tribe_id");
		if (!"1".equals(auth(s, id, r.get("user_id")))) {
			return Backend.fail("只有酋长才能设置小酋长");
		}
		if (!"5".equals(auth(s, id, r.get("f_user_id")))) {
			return Backend.fail("只能设置普通成员为小酋长");
		}
		s.members(s.tribeSubChiefs, id).add(r.get("f_user_id"));
		return Backend.ok("设置小酋长成功", Collections.emptyList());
	}

	/** {user_id, f_user_id, tribe_id}: the chief unmakes a sub-chief. */
	static Map<String, Object> removeSdjunct(Backend.Request r, Store s) {
		String id = r.get("tribe_id");
		if (!"1".equals(auth(s, id, r.get("user_id")))) {
			return Backend.fail("只有酋长才能取消小酋长");
		}
		if (!s.members(s.tribeSubChiefs, id).remove(r.get("f_user_id"))) {
			return Backend.fail("该成员不是小酋长");
		}
		return Backend.ok("已取消小酋长", Collections.emptyList());
	}

	/** {user_id, f_user_id, tribe_id}: the chief removes a sub-chief or member; a sub-chief, a member. */
	static Map<String, Object> removeUser(Backend.Request r, Store s) {
		String id = r.get("tribe_id");
		String mine = auth(s, id, r.get("user_id"));
		String theirs = auth(s, id, r.get("f_user_id"));
		if (!"1".equals(mine) && !"2".equals(mine)) {
			return Backend.fail("只有酋长和小酋长才能踢人");
		}
		// only someone of a lower rank (a higher code) than oneself
		if ("0".equals(theirs) || Integer.parseInt(theirs) <= Integer.parseInt(mine)) {
			return Backend.fail("不能踢出该成员");
		}
		leave(s, id, r.get("f_user_id"));
		return Backend.ok("已踢出该成员", Collections.emptyList());
	}

	// ---- helpers ----

	/** The TRIBE shape as the user sees it. */
	private static Map<String, Object> view(Store s, JsonObject t, String userId) {
		String id = text(t, "tribe_id");
		Set<String> members = s.members(s.tribeMembers, id);
		Map<String, Integer> said = said(s, id);
		int hot = 0;
		String active = "";
		for (Map.Entry<String, Integer> e : said.entrySet()) {
			hot += e.getValue();
			if (members.contains(e.getKey()) && (active.isEmpty() || e.getValue() > said.get(active))) {
				active = e.getKey();
			}
		}
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "tribe_id", "tribe_name", "tribe_pic", "tribe_desc" }) {
			v.put(key, text(t, key));
		}
		v.put("hot", String.valueOf(hot));
		v.put("member_num", String.valueOf(members.size()));
		person(s, v, "chief", s.tribeChiefs.containsKey(id) ? s.tribeChiefs.get(id) : "");
		person(s, v, "superior", members.isEmpty() ? "" : members.iterator().next());
		person(s, v, "active", active);
		v.put("is_join", members.contains(userId) ? "1" : "0");
		v.put("auth", auth(s, id, userId));
		return v;
	}

	/** prefix_id, prefix_name, prefix_pic of a user ("" when there is none). */
	private static void person(Store s, Map<String, Object> v, String prefix, String userId) {
		Map<String, String> u = s.users.get(userId);
		v.put(prefix + "_id", u == null ? "" : userId);
		v.put(prefix + "_name", u == null ? "" : u.get("user_name"));
		v.put(prefix + "_pic", u == null ? "" : u.get("user_pic"));
	}

	private static String auth(Store s, String tribeId, String userId) {
		if (userId.equals(s.tribeChiefs.get(tribeId))) {
			return "1";
		}
		if (s.members(s.tribeSubChiefs, tribeId).contains(userId)) {
			return "2";
		}
		return s.members(s.tribeMembers, tribeId).contains(userId) ? "5" : "0";
	}

	/** Takes the user out of the tribe and its titles; false when not a member. */
	private static boolean leave(Store s, String tribeId, String userId) {
		if (!s.members(s.tribeMembers, tribeId).remove(userId)) {
			return false;
		}
		s.members(s.tribeSubChiefs, tribeId).remove(userId);
		if (userId.equals(s.tribeChiefs.get(tribeId))) {
			s.tribeChiefs.remove(tribeId);
			chiefFlag(s, userId);
		}
		return true;
	}

	/** The profile flag "chief": "1" while the user is chief of a tribe. */
	private static void chiefFlag(Store s, String userId) {
		s.users.get(userId).put("chief", s.tribeChiefs.containsValue(userId) ? "1" : "0");
	}

	/** user_id → how many messages the user sent in the tribe's chat. */
	private static Map<String, Integer> said(Store s, String tribeId) {
		Map<String, Integer> said = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> m : s.messages.values()) {
			if ("2".equals(m.get("t_type")) && tribeId.equals(m.get("t_id"))) {
				String userId = (String) m.get("user_id");
				said.put(userId, said.containsKey(userId) ? said.get(userId) + 1 : 1);
			}
		}
		return said;
	}

	private static String text(JsonObject o, String key) {
		return o.get(key).getAsString();
	}
}
