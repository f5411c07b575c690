// Stands in for the backend's Tribe group: tribes.
package com.tormetro.takeoffsingle.server;

public class TribeApi {
	static void register() {
	}
}
