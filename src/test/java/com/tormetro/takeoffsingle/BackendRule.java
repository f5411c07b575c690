package com.tormetro.takeoffsingle;

import com.tormetro.takeoffsingle.server.Backend;

import org.junit.rules.ExternalResource;

/** Runs the backend stand-in for a test class: {@code @ClassRule public static BackendRule backend = new BackendRule();} */
public class BackendRule extends ExternalResource {
	/**
	 * As a class rule, one backend serves all tests of the class: it starts before the first and
	 * stops after the last.
	 */
	@Override
	protected void before() throws Throwable {
		Backend.start();
	}

	@Override
	protected void after() {
		Backend.stop();
	}
}
