// Stands in for the backend's database: what the backend stand-in keeps between requests.
package com.tormetro.takeoffsingle.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The in-memory data of one server run. Handlers run one at a time under its lock. */
public class Store {
	public static final String UPLOAD = Backend.HOST + "/upload/";

	/** reference.json: schools, regions, games, tags, topics, tribes (Tribe/update edits them here), version. */
	public final JsonObject ref;
	/** user_id → the user's fields (all text). */
	public final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	/** msg_id → MSG object. */
	public final Map<Integer, Map<String, Object>> messages = new LinkedHashMap<Integer, Map<String, Object>>();
	/** blog_id → campus post (Blog/send, Blog/sendpk); the last blog_id and comm_id given out. */
	public final Map<String, BlogApi.Post> blogs = new LinkedHashMap<String, BlogApi.Post>();
	public int lastBlogId, lastCommId;
	/** user_id → the school_ids the user added to the campus feed (User/addmyschool). */
	public final Map<String, Set<String>> mySchools = new HashMap<String, Set<String>>();
	/** What others did to a user's posts and comments, oldest first (Blog/replyme). */
	public final List<Map<String, String>> blogEvents = new ArrayList<Map<String, String>>();
	/** Reports and feedback sent with Blog/report. */
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	/** tribe_id → member user_ids. */
	public final Map<String, Set<String>> tribeMembers = new HashMap<String, Set<String>>();
	/** tribe_id → the chief's user_id (Tribe/chief); tribe_id → the sub-chiefs' user_ids (Tribe/addSdjunct). */
	public final Map<String, String> tribeChiefs = new HashMap<String, String>();
	public final Map<String, Set<String>> tribeSubChiefs = new HashMap<String, Set<String>>();
	/** team_id → team fields; team_id → member user_ids. */
	public final Map<String, Map<String, String>> teams = new LinkedHashMap<String, Map<String, String>>();
	public final Map<String, Set<String>> teamMembers = new HashMap<String, Set<String>>();
	/** team_id → the user_ids who like the team (Team/like). */
	public final Map<String, Set<String>> teamLikes = new HashMap<String, Set<String>>();
	/** Team/report reports: {user_id, team_id, content, add_time}. */
	public final List<Map<String, String>> teamReports = new ArrayList<Map<String, String>>();
	/** user_id → the user_ids that user follows (User/followUser); two who follow each other are friends. */
	public final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** user_id → the user_ids that user likes in the union (User/likeUser); two who like each other are mutual. */
	public final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	/** user_id → the user_ids that user passed in the union (User/removeNearUser): no longer shown as cards or as likers. */
	public final Map<String, Set<String>> passes = new HashMap<String, Set<String>>();
	/** user_id → that user's campus ambassador application {user_id, user_name (real name), user_pic, add_time} (Sys/AbApply). */
	public final Map<String, Map<String, String>> abApplies = new LinkedHashMap<String, Map<String, String>>();
	/** user_id → who opened that user's profile (User/userinfo) → when, the latest visit last. */
	public final Map<String, Map<String, String>> visits = new HashMap<String, Map<String, String>>();
	/** user_id → the user_ids that certified that user (User/authentication), in order. */
	public final Map<String, Set<String>> certifiers = new HashMap<String, Set<String>>();
	/** user_id → the user's photo wall, each {id, url} (User/addUserImg); User/userinfo shows it as img_list. */
	public final Map<String, List<Map<String, String>>> photos = new HashMap<String, List<Map<String, String>>>();
	/** user_id → the phone numbers (digits only) of the address book the user uploaded (User/updateAddrList). */
	public final Map<String, Set<String>> addrBooks = new HashMap<String, Set<String>>();
	/** The last photo-wall picture id given out (User/addUserImg). */
	public int lastImgId;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int lastUserId = 10000;
	private int lastMsgId = 0;
	private int lastUpload = 0;

	Store() throws IOException {
		ref = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("reference.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		pictures(ref);
		files.put(ref.getAsJsonObject("version").get("url").getAsString().substring(Backend.HOST.length()), apk());
	}

	/** The update APK that Sys/version_check names: a small archive made here. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("assets/version.txt"));
		zip.write(ref.getAsJsonObject("version").toString().getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}

	/** Each picture the reference data names gets a small PNG of its own colour. */
	private void pictures(JsonElement e) throws IOException {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				pictures(en.getValue());
			}
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				pictures(c);
			}
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith(UPLOAD) && e.getAsString().endsWith(".png")) {
			String path = e.getAsString().substring(Backend.HOST.length());
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int y = 0; y < 48; y++) {
				for (int x = 0; x < 48; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			files.put(path, out.toByteArray());
		}
	}

	public String newUserId() {
		return String.valueOf(++lastUserId);
	}

	public int newMsgId() {
		return ++lastMsgId;
	}

	/** Unix time in seconds, as text. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** Keeps an uploaded file and answers the URL it is served at. */
	public String save(Backend.Upload u) {
		int dot = u.fileName.lastIndexOf('.');
		String ext = dot < 0 ? "dat" : u.fileName.substring(dot + 1);
		String path = "/upload/" + (++lastUpload) + "." + ext;
		files.put(path, u.bytes);
		return Backend.HOST + path;
	}

	/** The bytes served at an /upload/ path; a "_300" thumbnail is the picture itself. */
	public byte[] file(String path) {
		byte[] b = files.get(path);
		return b == null && path.endsWith("_300") ? files.get(path.substring(0, path.length() - 4)) : b;
	}

	public Map<String, String> userByPhone(String phone) {
		for (Map<String, String> u : users.values()) {
			if (u.get("user_phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** A user as answers show one: all the user's fields but the password; null for an unknown id. */
	public Map<String, Object> userView(String userId) {
		Map<String, String> u = users.get(userId);
		if (u == null) {
			return null;
		}
		Map<String, Object> v = new LinkedHashMap<String, Object>(u);
		v.remove("user_pass");
		return v;
	}

	/** The reference data's school with this id, or null. */
	public JsonObject school(String id) {
		for (JsonElement e : ref.getAsJsonArray("schools")) {
			if (e.getAsJsonObject().get("school_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonObject tribe(String id) {
		for (JsonElement t : ref.getAsJsonArray("tribes")) {
			if (t.getAsJsonObject().get("tribe_id").getAsString().equals(id)) {
				return t.getAsJsonObject();
			}
		}
		return null;
	}

	public Set<String> members(Map<String, Set<String>> of, String id) {
		Set<String> s = of.get(id);
		if (s == null) {
			of.put(id, s = new LinkedHashSet<String>());
		}
		return s;
	}

	// ---- SMS gateway and push service ----

	public void sms(String phone, String code) {
		Map<String, String> codes = Backend.shared("codes");
		synchronized (codes) {
			codes.put(phone, code);
		}
		// Only records the code and prints it to standard output, where a real SMS gateway sends
		// the code to the phone as a text message.
		System.out.println("SMS to " + phone + ": " + code);
	}

	public String code(String phone) {
		return Backend.lastCode(phone);
	}

	public void forgetCode(String phone) {
		Map<String, String> codes = Backend.shared("codes");
		synchronized (codes) {
			codes.remove(phone);
		}
	}

	/** Queues a push text message for the user's push account. */
	public void push(String userId, String payload) {
		List<String[]> pushes = Backend.shared("pushes");
		synchronized (pushes) {
			// Only adds the payload to an in-memory queue, where a real push service delivers it
			// to the user's device.
			pushes.add(new String[] { "ls_" + userId, payload });
		}
	}
}
