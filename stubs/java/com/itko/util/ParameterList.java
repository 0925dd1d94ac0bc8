package com.itko.util;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Stand-in for the host's parameter list, ordered by key.
 */
public class ParameterList implements Iterable<Parameter> {

	private final TreeMap<String, Parameter> params = new TreeMap<String, Parameter>();

	public ParameterList() {
	}

	/** Keys and values in the form "A&B=1". */
	public ParameterList(String keysAndValues) {
		for (String item : keysAndValues.split("&")) {
			int eq = item.indexOf('=');
			String key = eq < 0 ? item : item.substring(0, eq);
			addParameter(new Parameter(key, key, eq < 0 ? "" : item.substring(eq + 1), String.class));
		}
	}

	public void addParameter(Parameter p) {
		params.put(p.getKey(), p);
	}

	public Parameter getParameter(String key) {
		return params.get(key);
	}

	public String getParameterValue(String key) {
		Parameter p = params.get(key);
		return p == null ? null : p.getValue();
	}

	public boolean containsKey(String key) {
		return params.containsKey(key);
	}

	public void addAll(ParameterList other, boolean overwrite) {
		for (Parameter p : other) {
			if (overwrite || !containsKey(p.getKey())) {
				addParameter(p);
			}
		}
	}

	public Iterator<Parameter> iterator() {
		return params.values().iterator();
	}
}
