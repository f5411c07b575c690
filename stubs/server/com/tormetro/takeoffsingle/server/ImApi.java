// Stands in for the backend's Im group: chat messages and the pushes that announce them.
package com.tormetro.takeoffsingle.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Im/send, Im/info, Im/getTargetInfo, Im/msglog. */
public class ImApi {
	static void register() {
		Backend.route("Im/send", ImApi::send);
		Backend.route("Im/info", ImApi::info);
		Backend.route("Im/getTargetInfo", ImApi::targetInfo);
		Backend.route("Im/msglog", ImApi::msglog);
	}

	/**
	 * {user_id, type "0" text / "1" image / "2" voice, content (text, or the file part), content_time,
	 * t_type "1" user / "2" tribe / "3" team, t_id, tpl_id}: stores the message and pushes it to the receivers. Only
	 * members send to a tribe or team.
	 */
	static Map<String, Object> send(Backend.Request r, Store s) {
		Map<String, String> sender = s.users.get(r.get("user_id"));
		String type = r.get("type");
		String tType = r.get("t_type");
		String tId = r.get("t_id");
		if (sender == null) {
			return Backend.fail("用户不存在");
		}
		if (!type.matches("[012]") || !tType.matches("[123]")) {
			return Backend.fail("参数错误");
		}
		if (target(s, tType, tId) == null) {
			return Backend.fail("发送对象不存在");
		}
		if (!"1".equals(tType) && !s.members("2".equals(tType) ? s.tribeMembers : s.teamMembers, tId)
				.contains(sender.get("user_id"))) {
			return Backend.fail("2".equals(tType) ? "你不是该部落成员" : "你不是该抱团成员");
		}
		String content;
		if ("0".equals(type)) {
			content = r.get("content");
			if (content.isEmpty()) {
				return Backend.fail("消息内容不能为空");
			}
		} else if (r.files.containsKey("content")) {
			content = s.save(r.files.get("content"));
		} else {
			return Backend.fail("文件上传失败");
		}
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("user_id", sender.get("user_id"));
		msg.put("user_name", sender.get("user_name"));
		msg.put("user_pic", sender.get("user_pic"));
		msg.put("content", content);
		msg.put("content_time", r.get("content_time").isEmpty() ? "0" : r.get("content_time"));
		msg.put("t_type", tType);
		msg.put("t_id", tId);
		msg.put("add_time", Store.now());
		msg.put("type", type);
		msg.put("msg_id", s.newMsgId());
		msg.put("tpl_id", r.get("tpl_id").isEmpty() ? "1" : r.get("tpl_id"));
		s.messages.put((Integer) msg.get("msg_id"), msg);

		List<String> receivers = new ArrayList<String>();
		if ("1".equals(tType)) {
			receivers.add(tId);
		} else {
			receivers.addAll(s.members("2".equals(tType) ? s.tribeMembers : s.teamMembers, tId));
			receivers.removeAll(Collections.singleton(sender.get("user_id")));
		}
		Map<String, String> push = new LinkedHashMap<String, String>();
		push.put("l", tType);
		push.put("m", String.valueOf(msg.get("msg_id")));
		push.put("u", sender.get("user_id"));
		if (!"1".equals(tType)) {
			push.put("b", tId);
		}
		push.put("t", (String) msg.get("add_time"));
		for (String userId : receivers) {
			s.push(userId, Backend.GSON.toJson(push));
		}
		return Backend.ok("发送成功", String.valueOf(msg.get("msg_id")));
	}

	/** {user_id, msg_id} → the MSG object. */
	static Map<String, Object> info(Backend.Request r, Store s) {
		Map<String, Object> msg = r.get("msg_id").matches("\\d+") ? s.messages.get(Integer.valueOf(r.get("msg_id"))) : null;
		return msg == null ? Backend.fail("消息不存在") : Backend.ok("获取成功", msg);
	}

	/** {user_id, id, type} → {id, name, pic} of the user, tribe or team. */
	static Map<String, Object> targetInfo(Backend.Request r, Store s) {
		Map<String, String> t = target(s, r.get("type"), r.get("id"));
		return t == null ? Backend.fail("对象不存在") : Backend.ok("获取成功", t);
	}

	/**
	 * {user_id, last_id, t_type, t_id, num, p} → one page of the chat's messages, newest first: between the user and
	 * t_id for t_type "1", else those sent to the tribe or team t_id.
	 */
	static Map<String, Object> msglog(Backend.Request r, Store s) {
		String me = r.get("user_id");
		String tType = r.get("t_type");
		String tId = r.get("t_id");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (!tType.matches("[123]") || !Backend.paged(r)) {
			return Backend.fail("参数错误");
		}
		if (target(s, tType, tId) == null) {
			return Backend.fail("聊天对象不存在");
		}
		List<Map<String, Object>> chat = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : s.messages.values()) {
			String from = (String) m.get("user_id");
			String to = (String) m.get("t_id");
			if (tType.equals(m.get("t_type")) && ("1".equals(tType) ? from.equals(me) && to.equals(tId)
					|| from.equals(tId) && to.equals(me) : to.equals(tId))) {
				chat.add(0, m);
			}
		}
		return Backend.ok("获取成功", Backend.page(chat, r));
	}

	/** {id, name, pic} of a chat target, or null when there is none. */
	private static Map<String, String> target(Store s, String type, String id) {
		String name, pic;
		if ("1".equals(type) && s.users.containsKey(id)) {
			name = s.users.get(id).get("user_name");
			pic = s.users.get(id).get("user_pic");
		} else if ("2".equals(type) && s.tribe(id) != null) {
			JsonObject t = s.tribe(id);
			name = t.get("tribe_name").getAsString();
			pic = t.get("tribe_pic").getAsString();
		} else if ("3".equals(type) && s.teams.containsKey(id)) {
			name = s.teams.get(id).get("team_theme");
			pic = s.teams.get(id).get("team_pic");
		} else {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("id", id);
		m.put("name", name);
		m.put("pic", pic);
		return m;
	}
}
