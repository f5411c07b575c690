// Stands in for the backend's User group's buddy calls: search by phone, hometown and school, the address book.
package com.tormetro.takeoffsingle.server;

public class BuddyApi {
	static void register() {
	}
}
