// Stands in for the backend's User group's buddy calls: search by phone, hometown and school, the address book.
package com.tormetro.takeoffsingle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** User/search, User/updateAddrList, User/addrList. */
public class BuddyApi {
	private static final String[] FILTERS = { "user_phone", "hometown_id", "school_id" };

	static void register() {
		Backend.route("User/search", BuddyApi::search);
		Backend.route("User/updateAddrList", BuddyApi::updateAddrList);
		Backend.route("User/addrList", BuddyApi::addrList);
	}

	/**
	 * {user_id, p, num, and user_phone, hometown_id or school_id}: the users who match every filter sent, the asker
	 * left out; a phone that no user has is refused.
	 */
	static Map<String, Object> search(Backend.Request r, Store s) {
		String me = r.get("user_id");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (!Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		List<String> sent = new ArrayList<String>();
		for (String key : FILTERS) {
			if (!r.get(key).isEmpty()) {
				sent.add(key);
			}
		}
		if (sent.isEmpty()) {
			return Backend.fail("请输入查找条件");
		}
		List<String> found = new ArrayList<String>();
		for (Map<String, String> u : s.users.values()) {
			boolean all = !u.get("user_id").equals(me) || sent.contains("user_phone");
			for (String key : sent) {
				all &= r.get(key).equals(u.get(key));
			}
			if (all) {
				found.add(u.get("user_id"));
			}
		}
		if (found.isEmpty() && sent.contains("user_phone")) {
			return Backend.fail("该手机号还没有注册脱单");
		}
		return Backend.ok("获取成功", views(s, Backend.page(found, r)));
	}

	/**
	 * {user_id} body{addrlist = [{name, phone}]}: keeps the user's phone numbers (digits only) for User/addrList and
	 * answers all the users it finds, as User/addrList shows them (AddressListUI reads the answer as a user list).
	 */
	static Map<String, Object> updateAddrList(Backend.Request r, Store s) {
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		JsonArray list;
		try {
			list = JsonParser.parseString(r.get("addrlist")).getAsJsonArray();
		} catch (RuntimeException e) {
			return Backend.fail("通讯录格式错误");
		}
		Set<String> phones = new LinkedHashSet<String>();
		for (JsonElement c : list) {
			JsonElement phone = c.isJsonObject() ? c.getAsJsonObject().get("phone") : null;
			if (phone != null && !phone.getAsString().replaceAll("\\D", "").isEmpty()) {
				phones.add(phone.getAsString().replaceAll("\\D", ""));
			}
		}
		s.addrBooks.put(r.get("user_id"), phones);
		return Backend.ok("同步成功", views(s, inAddrBook(s, r.get("user_id"))));
	}

	/** {user_id, p, num} → the users whose phone is in the user's uploaded address book, by page. */
	static Map<String, Object> addrList(Backend.Request r, Store s) {
		String me = r.get("user_id");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (!Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		return Backend.ok("获取成功", views(s, Backend.page(inAddrBook(s, me), r)));
	}

	/** The users other than me whose phone is in my uploaded address book (a +86 prefix matches too). */
	private static List<String> inAddrBook(Store s, String me) {
		Set<String> phones = s.members(s.addrBooks, me);
		List<String> found = new ArrayList<String>();
		for (Map<String, String> u : s.users.values()) {
			if (!u.get("user_id").equals(me) && (phones.contains(u.get("user_phone")) || phones.contains("86" + u.get("user_phone")))) {
				found.add(u.get("user_id"));
			}
		}
		return found;
	}

	private static List<Map<String, Object>> views(Store s, List<String> ids) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			list.add(s.userView(id));
		}
		return list;
	}
}
