package com.itko.lisa.editor.model;

import com.itko.lisa.editor.Controller;

/**
 * Stand-in for the host's notice that an element of the test case was renamed.
 */
public interface ObjectNameChangeListener {
	void objectNameChanged(String oldName, Controller controller);
}
