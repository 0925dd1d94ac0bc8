package com.itko.lisa.test;

/**
 * Stand-in for the host's exception for a test case element that is defined wrongly.
 */
public class TestDefException extends Exception {

	private static final long serialVersionUID = 1L;

	public TestDefException(String elementName, String msg, Throwable cause) {
		super(msg, cause);
	}

	public TestDefException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
