// Stands in for the backend's User group's profile calls: nearby people, profiles, following, visits, certification.
package com.tormetro.takeoffsingle.server;

public class ProfileApi {
	static void register() {
	}
}
