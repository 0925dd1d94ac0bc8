package com.itko.lisa.test;

/**
 * Stand-in for the host's link from a test case element to a step.
 */
public class StepConnection {

	private final StepConnectionType type;
	private final String sourceObject;

	public StepConnection(StepConnectionType type, String sourceObject) {
		this.type = type;
		this.sourceObject = sourceObject;
	}

	public StepConnectionType getType() {
		return type;
	}

	public String getSourceObject() {
		return sourceObject;
	}
}
