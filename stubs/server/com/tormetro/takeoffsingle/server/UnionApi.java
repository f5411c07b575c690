// Stands in for the backend's User group's union calls: singles near me, likes, popularity, rank, and the ambassador application.
package com.tormetro.takeoffsingle.server;

public class UnionApi {
	static void register() {
	}
}
