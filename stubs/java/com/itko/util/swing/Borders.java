package com.itko.util.swing;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Stand-in for the host's borders.
 */
public class Borders {

	public static Border createGroupBox(String title) {
		return title == null ? BorderFactory.createEtchedBorder() : BorderFactory.createTitledBorder(title);
	}
}
