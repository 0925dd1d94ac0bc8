package com.itko.lisa.test;

/**
 * Stand-in for the host's named test case element.
 */
public interface NamedObject {

	enum NameType {
		CALCULATED_NAME, USER_DEFINED_NAME
	}
}
