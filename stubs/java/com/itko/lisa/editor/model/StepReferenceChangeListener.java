package com.itko.lisa.editor.model;

import com.itko.lisa.test.StepConnection;

/**
 * Stand-in for the host's notice that an element of the test case now goes to another step.
 */
public interface StepReferenceChangeListener {
	void stepReferenceChanged(StepConnection connection, String newTargetStep);
}
