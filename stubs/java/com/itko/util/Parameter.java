package com.itko.util;

/**
 * Stand-in for the host's parameter: a label, the key it is looked up by, its value and its type,
 * a Class or a String[] of choices.
 */
public class Parameter {

	private final String name;
	private final String key;
	private String value;
	private Object type;

	public Parameter(String name, String key, String value, Object type) {
		this.name = name;
		this.key = key;
		this.value = value;
		this.type = type;
	}

	public Parameter(String name, String key, String value, Object type, boolean editable) {
		this(name, key, value, type);
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object getType() {
		return type;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
