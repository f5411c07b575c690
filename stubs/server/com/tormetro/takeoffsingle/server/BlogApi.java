// Stands in for the backend's Blog group: campus dynamics (posts, PKs, comments, likes, votes).
package com.tormetro.takeoffsingle.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Blog/send, sendpk, update, del, alllist, bloginfo, like, comm, pkvote, report, replyme, topiclist;
 * User/myschoollist and User/addmyschool (the schools of the campus feed).
 */
public class BlogApi {
	/** The author's fields a post shows (and, with "f_", the challenger's). */
	private static final String[] AUTHOR_KEYS = { "user_id", "user_pic", "user_name", "school_name", "user_sex", "is_ab",
			"class_id", "auth_state", "user_sign", "chief", "department_type", "love_state", "user_hobby", "game_pic",
			"game_name", "rr_auth", "qq_auth", "wx_auth" };

	/** A campus dynamic; a PK when pk, with the challenger fUserId once someone took it up. */
	static class Post {
		String id, userId, content, lat, lng, topicId, addTime, fUserId = "";
		boolean pk;
		final List<String> pics = new ArrayList<String>();
		final List<Comment> comments = new ArrayList<Comment>();
		/** user_ids that like the post, in the order they did. */
		final Set<String> likes = new LinkedHashSet<String>();
		/** user_id → the option voted for, "1" originator or "2" challenger. */
		final Map<String, String> votes = new LinkedHashMap<String, String>();
	}

	/** A comment; a reply has the top comment it hangs under as parentId and the user it answers. */
	static class Comment {
		String id, userId, content, addTime, parentId = "0", reUserId = "0";
	}

	static void register() {
		Backend.route("Blog/send", BlogApi::send);
		Backend.route("Blog/sendpk", BlogApi::sendpk);
		Backend.route("Blog/update", BlogApi::update);
		Backend.route("Blog/del", BlogApi::del);
		Backend.route("Blog/alllist", BlogApi::alllist);
		Backend.route("Blog/bloginfo", BlogApi::bloginfo);
		Backend.route("Blog/like", BlogApi::like);
		Backend.route("Blog/comm", BlogApi::comm);
		Backend.route("Blog/pkvote", BlogApi::pkvote);
		Backend.route("Blog/report", BlogApi::report);
		Backend.route("Blog/replyme", BlogApi::replyme);
		Backend.route("Blog/topiclist", (r, s) -> s.users.containsKey(r.get("user_id"))
				? Backend.ok("", s.ref.getAsJsonArray("topics")) : Backend.fail("用户不存在"));
		Backend.route("User/myschoollist", BlogApi::myschoollist);
		Backend.route("User/addmyschool", BlogApi::addmyschool);
	}

	/** {user_id, content, lat, lng, topic_id?; files pic1?, pic2?} → the new blog_id. */
	static Map<String, Object> send(Backend.Request r, Store s) {
		String topic = r.get("topic_id");
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		if (r.get("content").trim().isEmpty()) {
			return Backend.fail("内容不能为空");
		}
		if (!topic.isEmpty() && SysApi.search(s.ref.getAsJsonArray("topics"), "topic_id", topic).size() == 0) {
			return Backend.fail("话题不存在");
		}
		Post p = newPost(r, s, false);
		p.topicId = topic;
		for (String part : new String[] { "pic1", "pic2" }) {
			if (r.files.containsKey(part)) {
				p.pics.add(s.save(r.files.get(part)));
			}
		}
		return Backend.ok("发布成功", p.id);
	}

	/**
	 * A new PK {user_id, content, lat, lng; file pic1}, or taking one up {user_id, blog_id; file pic1}:
	 * the challenger's picture comes second.
	 */
	static Map<String, Object> sendpk(Backend.Request r, Store s) {
		String me = r.get("user_id");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (!r.files.containsKey("pic1")) {
			return Backend.fail("请上传图片");
		}
		if (r.get("blog_id").isEmpty()) {
			if (r.get("content").trim().isEmpty()) {
				return Backend.fail("内容不能为空");
			}
			Post p = newPost(r, s, true);
			p.pics.add(s.save(r.files.get("pic1")));
			return Backend.ok("发起PK成功", p.id);
		}
		Post p = s.blogs.get(r.get("blog_id"));
		if (p == null || !p.pk) {
			return Backend.fail("PK不存在");
		}
		if (me.equals(p.userId)) {
			return Backend.fail("不能参与自己的PK");
		}
		if (!p.fUserId.isEmpty()) {
			return Backend.fail("该PK已有人参与");
		}
		p.fUserId = me;
		p.pics.add(s.save(r.files.get("pic1")));
		event(s, p.userId, "3", "", p.id, me);
		return Backend.ok("参与PK成功", p.id);
	}

	private static Post newPost(Backend.Request r, Store s, boolean pk) {
		Post p = new Post();
		p.id = String.valueOf(++s.lastBlogId);
		p.userId = r.get("user_id");
		p.content = r.get("content");
		p.lat = r.get("lat");
		p.lng = r.get("lng");
		p.addTime = Store.now();
		p.pk = pk;
		s.blogs.put(p.id, p);
		return p;
	}

	/** {user_id, blog_id, content; files pic1?, pic2?}: the author's new text; a picture sent replaces that one. */
	static Map<String, Object> update(Backend.Request r, Store s) {
		Post p = s.blogs.get(r.get("blog_id"));
		if (p == null) {
			return Backend.fail("动态不存在");
		}
		if (!p.userId.equals(r.get("user_id"))) {
			return Backend.fail("只能编辑自己的动态");
		}
		if (r.get("content").trim().isEmpty()) {
			return Backend.fail("内容不能为空");
		}
		p.content = r.get("content");
		for (int i = 0; i < 2; i++) {
			Backend.Upload u = r.files.get("pic" + (i + 1));
			if (u != null && i < p.pics.size()) {
				p.pics.set(i, s.save(u));
			} else if (u != null) {
				p.pics.add(s.save(u));
			}
		}
		return Backend.ok("编辑成功", p.id);
	}

	/** {user_id, blog_id}: the author deletes the post. */
	static Map<String, Object> del(Backend.Request r, Store s) {
		Post p = s.blogs.get(r.get("blog_id"));
		if (p == null) {
			return Backend.fail("动态不存在");
		}
		if (!p.userId.equals(r.get("user_id"))) {
			return Backend.fail("只能删除自己的动态");
		}
		s.blogs.remove(p.id);
		return Backend.ok("删除成功", "");
	}

	/**
	 * {user_id, p, num, type, lat?, lng?, content?, f_user_id?}: type 1 mine, 2 the schools of my feed (my own
	 * and those I added), 3 of the users I follow, 4 hot (most likes and comments first), 5 f_user_id's;
	 * newest first, a content text keeps the posts that contain it.
	 */
	static Map<String, Object> alllist(Backend.Request r, Store s) {
		String me = r.get("user_id");
		String type = r.get("type");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (!type.matches("[1-5]")) {
			return Backend.fail("参数错误");
		}
		if ("5".equals(type) && !s.users.containsKey(r.get("f_user_id"))) {
			return Backend.fail("用户不存在");
		}
		Set<String> schools = schoolsOf(s, me);
		Set<String> followed = s.members(s.follows, me);
		List<Post> found = new ArrayList<Post>();
		for (Post p : s.blogs.values()) {
			String school = s.users.get(p.userId).get("school_id");
			boolean in = "1".equals(type) ? p.userId.equals(me)
					: "2".equals(type) ? schools.contains(school)
					: "3".equals(type) ? followed.contains(p.userId)
					: "4".equals(type) || p.userId.equals(r.get("f_user_id"));
			if (in && p.content.contains(r.get("content"))) {
				found.add(0, p);
			}
		}
		if ("4".equals(type)) {
			Collections.sort(found, (a, b) -> (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size()));
		}
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (Post p : Backend.page(found, r)) {
			page.add(view(s, p, me));
		}
		return Backend.ok("", page);
	}

	/** {blog_id, user_id} → the post. */
	static Map<String, Object> bloginfo(Backend.Request r, Store s) {
		Post p = s.blogs.get(r.get("blog_id"));
		return p == null ? Backend.fail("动态不存在") : Backend.ok("", view(s, p, r.get("user_id")));
	}

	/** {user_id, blog_id}: likes the post, or takes the like back. */
	static Map<String, Object> like(Backend.Request r, Store s) {
		String me = r.get("user_id");
		Post p = s.blogs.get(r.get("blog_id"));
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (p == null) {
			return Backend.fail("动态不存在");
		}
		if (p.likes.remove(me)) {
			return Backend.ok("已取消赞", "");
		}
		p.likes.add(me);
		event(s, p.userId, "2", "", p.id, me);
		return Backend.ok("点赞成功", "");
	}

	/** {user_id, blog_id, content, re_comm_id, re_user_id}: a comment ("0", "0") or a reply → the new comm_id. */
	static Map<String, Object> comm(Backend.Request r, Store s) {
		String me = r.get("user_id");
		Post p = s.blogs.get(r.get("blog_id"));
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (p == null) {
			return Backend.fail("动态不存在");
		}
		if (r.get("content").trim().isEmpty()) {
			return Backend.fail("评论内容不能为空");
		}
		Comment c = new Comment();
		if (!"0".equals(r.get("re_comm_id")) && !r.get("re_comm_id").isEmpty()) {
			Comment to = null;
			for (Comment o : p.comments) {
				if (o.id.equals(r.get("re_comm_id"))) {
					to = o;
				}
			}
			if (to == null) {
				return Backend.fail("评论不存在");
			}
			c.parentId = "0".equals(to.parentId) ? to.id : to.parentId;
			c.reUserId = to.userId;
		}
		c.id = String.valueOf(++s.lastCommId);
		c.userId = me;
		c.content = r.get("content");
		c.addTime = Store.now();
		p.comments.add(c);
		event(s, p.userId, "1", c.content, p.id, me);
		if (!c.reUserId.equals(p.userId)) {
			event(s, c.reUserId, "1", c.content, p.id, me);
		}
		return Backend.ok("评论成功", c.id);
	}

	/** {user_id, blog_id, option "1" | "2"}: one vote per user on a PK that has a challenger. */
	static Map<String, Object> pkvote(Backend.Request r, Store s) {
		String me = r.get("user_id");
		String option = r.get("option");
		Post p = s.blogs.get(r.get("blog_id"));
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (p == null || !p.pk) {
			return Backend.fail("PK不存在");
		}
		if (p.fUserId.isEmpty()) {
			return Backend.fail("还没有人参与PK");
		}
		if (!option.matches("[12]")) {
			return Backend.fail("参数错误");
		}
		if (p.votes.containsKey(me)) {
			return Backend.fail("不可重复投票");
		}
		p.votes.put(me, option);
		event(s, "1".equals(option) ? p.userId : p.fUserId, "4", "", p.id, me);
		return Backend.ok("投票成功", "");
	}

	/** {user_id, blog_id, content}; FeedBackUI sends blog_id "O" (feedback, or a user report with f_user_id). */
	static Map<String, Object> report(Backend.Request r, Store s) {
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		if (!"O".equals(r.get("blog_id")) && !s.blogs.containsKey(r.get("blog_id"))) {
			return Backend.fail("动态不存在");
		}
		if (r.get("content").trim().isEmpty()) {
			return Backend.fail("举报内容不能为空");
		}
		Map<String, String> report = new LinkedHashMap<String, String>();
		for (String key : new String[] { "user_id", "blog_id", "f_user_id", "content" }) {
			report.put(key, r.get(key));
		}
		s.reports.add(report);
		return Backend.ok("举报成功", "");
	}

	/** What a user's posts and comments got from others: the event, then the other user's fields. */
	private static void event(Store s, String to, String type, String content, String blogId, String from) {
		if (!to.equals(from) && !"0".equals(to)) {
			Map<String, String> e = new LinkedHashMap<String, String>();
			e.put("to", to);
			e.put("type", type);
			e.put("content", content);
			e.put("blog_id", blogId);
			e.put("add_time", Store.now());
			e.put("user_id", from);
			s.blogEvents.add(e);
		}
	}

	/** {user_id, p, num} → newest first: 1 replied (content), 2 liked, 3 took up my PK, 4 voted for me. */
	static Map<String, Object> replyme(Backend.Request r, Store s) {
		String me = r.get("user_id");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, String> e : s.blogEvents) {
			if (e.get("to").equals(me) && s.blogs.containsKey(e.get("blog_id"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(e);
				row.remove("to");
				author(s, e.get("user_id"), "", row);
				mine.add(0, row);
			}
		}
		return Backend.ok("", Backend.page(mine, r));
	}

	/**
	 * The post as the viewer sees it: its own fields, the author's (and, with "f_", the challenger's), its likes, its
	 * comments (the replies in each one's chirdren) and the PK's votes.
	 */
	static Map<String, Object> view(Store s, Post p, String viewer) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("blog_id", p.id);
		v.put("add_time", p.addTime);
		author(s, p.userId, "", v);
		v.put("pic_list", new ArrayList<String>(p.pics));
		v.put("blog_content", p.content);
		v.put("topic_id", p.topicId == null ? "" : p.topicId);
		v.put("lat", p.lat);
		v.put("lng", p.lng);
		v.put("comm_num", String.valueOf(p.comments.size()));
		v.put("like_num", String.valueOf(p.likes.size()));
		v.put("is_like", p.likes.contains(viewer) ? "1" : "0");
		v.put("pk_state", p.pk ? "1" : "0");
		List<Map<String, Object>> likeList = new ArrayList<Map<String, Object>>();
		List<String> likers = new ArrayList<String>(p.likes);
		// the screens have room for the three latest
		for (String id : likers.subList(Math.max(0, likers.size() - 3), likers.size())) {
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			u.put("user_id", id);
			u.put("user_name", s.users.get(id).get("user_name"));
			u.put("user_pic", s.users.get(id).get("user_pic"));
			likeList.add(0, u);
		}
		v.put("like_list", likeList);
		List<Map<String, Object>> comms = new ArrayList<Map<String, Object>>();
		Map<String, List<Map<String, Object>>> children = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (Comment c : p.comments) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("comm_id", c.id);
			m.put("content", c.content);
			m.put("add_time", c.addTime);
			m.put("user_id", c.userId);
			m.put("user_name", s.users.get(c.userId).get("user_name"));
			if ("0".equals(c.parentId)) {
				children.put(c.id, new ArrayList<Map<String, Object>>());
				m.put("chirdren", children.get(c.id));
				comms.add(m);
			} else {
				m.put("re_user_id", c.reUserId);
				m.put("re_user_name", s.users.get(c.reUserId).get("user_name"));
				children.get(c.parentId).add(m);
			}
		}
		v.put("comm_list", comms);
		if (p.pk && !p.fUserId.isEmpty()) {
			author(s, p.fUserId, "f_", v);
		}
		v.put("is_support", p.votes.containsKey(viewer) ? "1" : "0");
		v.put("support_num1", String.valueOf(Collections.frequency(p.votes.values(), "1")));
		v.put("support_num2", String.valueOf(Collections.frequency(p.votes.values(), "2")));
		return v;
	}

	/** Puts the user's shown fields under the prefix. */
	private static void author(Store s, String userId, String prefix, Map<String, Object> into) {
		Map<String, Object> u = s.userView(userId);
		for (String key : AUTHOR_KEYS) {
			into.put(prefix + key, u.get(key) == null ? "" : u.get(key));
		}
	}

	/** The user's own school, then the schools added with User/addmyschool. */
	private static Set<String> schoolsOf(Store s, String userId) {
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(s.users.get(userId).get("school_id"));
		ids.addAll(s.members(s.mySchools, userId));
		return ids;
	}

	/** {user_id} → [{id, name}] of the schools in the user's campus feed. */
	static Map<String, Object> myschoollist(Backend.Request r, Store s) {
		if (!s.users.containsKey(r.get("user_id"))) {
			return Backend.fail("用户不存在");
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String id : schoolsOf(s, r.get("user_id"))) {
			Map<String, String> school = new LinkedHashMap<String, String>();
			school.put("id", id);
			JsonObject o = s.school(id);
			school.put("name", o == null ? "" : o.get("school_name").getAsString());
			list.add(school);
		}
		return Backend.ok("", list);
	}

	/** {user_id, school_id}: adds the school to the user's campus feed. */
	static Map<String, Object> addmyschool(Backend.Request r, Store s) {
		String me = r.get("user_id");
		String school = r.get("school_id");
		if (!s.users.containsKey(me)) {
			return Backend.fail("用户不存在");
		}
		if (s.school(school) == null) {
			return Backend.fail("学校不存在");
		}
		if (schoolsOf(s, me).contains(school)) {
			return Backend.fail("已添加该学校");
		}
		s.members(s.mySchools, me).add(school);
		return Backend.ok("添加成功", "");
	}
}
