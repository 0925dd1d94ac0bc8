package com.itko.lisa.test;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's test run: it holds the state, and replaces {{name}} in a string by the
 * state's value for name. A name not in the state is left as written.
 */
public class TestExec {

	/** A property reference; group 1 is the name. */
	public static final Pattern PROPERTY_REF = Pattern.compile("\\{\\{([^{}]+)\\}\\}");

	private final Map<Serializable, Serializable> state = new HashMap<Serializable, Serializable>();

	public TestExec(TestCase testCase, String name, Object parent, int instance, int run) {
	}

	public String parseInState(String s) {
		return parseInState(s, state);
	}

	public static String parseInState(String s, Map<?, ?> map) {
		if (s == null || map == null) {
			return s;
		}
		Matcher m = PROPERTY_REF.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String replacement = map.containsKey(m.group(1)) ? String.valueOf(map.get(m.group(1))) : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static String parseInState(String s, Map<?, ?> map, boolean quiet) {
		return parseInState(s, map);
	}

	/** True when s still holds a property reference. */
	public static boolean hasState(String s) {
		return s != null && PROPERTY_REF.matcher(s).find();
	}

	public void setStateValues(Map<?, ?> values, boolean notify, boolean overwriteOnly) {
		for (Map.Entry<?, ?> e : values.entrySet()) {
			state.put((Serializable) e.getKey(), (Serializable) e.getValue());
		}
	}

	public Map<Serializable, Serializable> getAllState() {
		return state;
	}

	public Map<Serializable, Serializable> getAllSerializableState() {
		return state;
	}

	public void removeState(String key) {
		state.remove(key);
	}
}
