package com.itko.lisa.editor;

/**
 * Stand-in for the host's controller of a test case element.
 */
public interface Controller {
	String getElementName();
}
