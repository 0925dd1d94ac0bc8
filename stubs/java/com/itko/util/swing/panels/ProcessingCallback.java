package com.itko.util.swing.panels;

/**
 * Stand-in for the host's work that runs behind a processing dialog.
 */
public interface ProcessingCallback {
	void doCallback(Object o) throws Throwable;
}
