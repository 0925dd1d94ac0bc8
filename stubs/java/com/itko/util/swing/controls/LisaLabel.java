package com.itko.util.swing.controls;

import javax.swing.JLabel;

/**
 * Stand-in for the host's label.
 */
public class LisaLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public LisaLabel(String text) {
		super(text);
	}
}
