package com.itko.lisa.editor;

import javax.swing.JPanel;

/**
 * Stand-in for the host's base of the editor panels it shows for test case elements.
 */
public abstract class CustomEditor extends JPanel {

	private static final long serialVersionUID = 1L;
	private Controller controller;

	public Controller getController() {
		return controller;
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	public abstract void display();

	public abstract void save();

	/** Null when the editor's values can be saved, else the message that tells why not. */
	public abstract String isEditorValid();
}
