package com.tormetro.takeoffsingle;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
