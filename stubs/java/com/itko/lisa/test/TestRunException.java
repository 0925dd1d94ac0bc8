package com.itko.lisa.test;

/**
 * Stand-in for the host's exception for a failure while a test runs.
 */
public class TestRunException extends Exception {

	private static final long serialVersionUID = 1L;

	public TestRunException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
