package com.itko.lisa.gui;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Stand-in for the host's button factory.
 */
public class ButtonManager {

	public static JButton makeIconButton(String text, Icon icon, String actionCommand) {
		JButton button = new JButton(text, icon);
		button.setActionCommand(actionCommand);
		return button;
	}
}
