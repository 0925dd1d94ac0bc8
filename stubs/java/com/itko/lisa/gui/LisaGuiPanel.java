package com.itko.lisa.gui;

import com.itko.lisa.LicenseHelper;
import com.itko.util.swing.panels.ProcessingCallback;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Stand-in for the host's message helpers: dialogs while the workstation window runs, console
 * lines when there is none.
 */
public class LisaGuiPanel {

	public static void errorMsg(Component parent, String title, String msg) {
		show(parent, title, msg, JOptionPane.ERROR_MESSAGE);
	}

	public static void errorMsg(Component parent, String title, String msg, Throwable t) {
		t.printStackTrace();
		errorMsg(parent, title, msg);
	}

	public static void infoMsg(Component parent, String title, String msg) {
		show(parent, title, msg, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Runs the callback and waits for it; the stand-in offers no cancel. */
	public static void doProcessingDialog(String title, Component parent, String msg, ProcessingCallback callback, boolean cancellable) throws Throwable {
		callback.doCallback(null);
	}

	private static void show(Component parent, String title, String msg, int type) {
		if (LicenseHelper.isGUI()) {
			// a long message wraps in a text area rather than stretching the dialog
			JTextArea text = new JTextArea(msg);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			text.setEditable(false);
			text.setOpaque(false);
			text.setSize(450, Short.MAX_VALUE);
			JOptionPane.showMessageDialog(parent, text, title, type);
		} else {
			System.out.println(title + ": " + msg);
		}
	}
}
