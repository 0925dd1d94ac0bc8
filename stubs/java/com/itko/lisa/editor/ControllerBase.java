package com.itko.lisa.editor;

/**
 * Stand-in for the host's controller base: calculated names made unique with a numbered suffix.
 */
public abstract class ControllerBase implements Controller {

	/** Stands between a calculated name and the number that makes it unique, as in "name~2". */
	public static final String UNIQUE_SEPARATOR = "~";

	public static String getBaseCalculatedNameFromUniqueName(String name) {
		int i = name.lastIndexOf(UNIQUE_SEPARATOR);
		if (i > 0 && name.substring(i + 1).matches("\\d+")) {
			return name.substring(0, i);
		}
		return name;
	}

	public String createUniqueName(String name) {
		String unique = name;
		for (int n = 2; isNameTaken(unique); n++) {
			unique = name + UNIQUE_SEPARATOR + n;
		}
		return unique;
	}

	/** True when another element of the test case has this name. */
	protected abstract boolean isNameTaken(String name);
}
