// Stands in for the backend's Team group: hug teams.
package com.tormetro.takeoffsingle.server;

public class TeamApi {
	static void register() {
	}
}
