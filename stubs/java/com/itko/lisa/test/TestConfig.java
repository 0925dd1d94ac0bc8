package com.itko.lisa.test;

import com.itko.util.Parameter;
import com.itko.util.ParameterList;

import java.util.Map;

/**
 * Stand-in for the host's configuration: the properties a test case runs with.
 */
public class TestConfig {

	private final Map<String, ?> props;

	public TestConfig(Map<String, ?> props) {
		this.props = props;
	}

	/** The stand-in has one configuration, the project's default. */
	public boolean isProjectDefault() {
		return true;
	}

	/** The properties, their values resolved in the given state. */
	public ParameterList getProps(Map<?, ?> state) {
		ParameterList pl = new ParameterList();
		for (Map.Entry<String, ?> e : props.entrySet()) {
			String value = TestExec.parseInState(String.valueOf(e.getValue()), state);
			pl.addParameter(new Parameter(e.getKey(), e.getKey(), value, String.class));
		}
		return pl;
	}
}
