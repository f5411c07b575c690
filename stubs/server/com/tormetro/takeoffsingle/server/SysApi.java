// Stands in for the backend's Sys group: the reference data (schools, regions, games, tags) and the current version.
package com.tormetro.takeoffsingle.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;

/** Sys/schoollist, Sys/regionlist, Sys/gamelist, Sys/taglist, Sys/version_check. */
public class SysApi {
	static void register() {
		Backend.route("Sys/schoollist", (r, s) -> Backend.ok("", search(s.ref.getAsJsonArray("schools"), "school_name", r.get("school_name"))));
		Backend.route("Sys/regionlist", (r, s) -> Backend.ok("", s.ref.getAsJsonArray("regions")));
		Backend.route("Sys/gamelist", (r, s) -> Backend.ok("", search(s.ref.getAsJsonArray("games"), "game_name", r.get("game_name"))));
		Backend.route("Sys/taglist", (r, s) -> Backend.ok("", s.ref.getAsJsonArray("tags")));
		Backend.route("Sys/version_check", SysApi::version);
	}

	/** The entries whose field contains the search text (all of them for an empty text). */
	static JsonArray search(JsonArray all, String field, String text) {
		JsonArray found = new JsonArray();
		for (JsonElement e : all) {
			if (e.getAsJsonObject().get(field).getAsString().contains(text)) {
				found.add(e);
			}
		}
		return found;
	}

	/** The current version; a test may name another with the system property backend.version. */
	static Map<String, Object> version(Backend.Request r, Store s) {
		Map<String, Object> v = Backend.GSON.fromJson(s.ref.get("version"), Map.class);
		v.put("version", System.getProperty("backend.version", (String) v.get("version")));
		return Backend.ok("", v);
	}
}
