package com.itko.util.swing.panels;

/**
 * Stand-in for the host's exception for a processing dialog the user cancelled.
 */
public class ProcessingDialogCancelledException extends Exception {

	private static final long serialVersionUID = 1L;
}
