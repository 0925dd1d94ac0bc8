package com.itko.lisa.gui;

import javax.swing.JFrame;

/**
 * Stand-in for the host's workstation window.
 */
public class LisaFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private static LisaFrame me;

	public LisaFrame(String title) {
		super(title);
		me = this;
	}

	public static LisaFrame getMe() {
		return me;
	}
}
