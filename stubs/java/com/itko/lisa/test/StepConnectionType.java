package com.itko.lisa.test;

/**
 * Stand-in for the host's kinds of link to a step.
 */
public enum StepConnectionType {
	DATA_SET
}
