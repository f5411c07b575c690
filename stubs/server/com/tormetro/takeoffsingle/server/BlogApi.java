// Stands in for the backend's Blog group: campus dynamics (posts, PKs, comments, likes, votes).
package com.tormetro.takeoffsingle.server;

public class BlogApi {
	static void register() {
	}
}
