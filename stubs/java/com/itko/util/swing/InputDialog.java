package com.itko.util.swing;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Stand-in for the host's dialog that asks for a value through a component of the caller's.
 */
public class InputDialog {

	public interface InputComponent {
		String getInput();

		JComponent getComponent();
	}

	/** The input, or null when the user cancels. */
	public static String showInputDialog(Component parent, String message, String title, int messageType, InputComponent input, boolean resizable) {
		int answer = JOptionPane.showConfirmDialog(parent, new Object[] { message, input.getComponent() }, title,
				JOptionPane.OK_CANCEL_OPTION, messageType);
		return answer == JOptionPane.OK_OPTION ? input.getInput() : null;
	}
}
