package com.itko.lisa.editor;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Stand-in for the host's step chooser: a combo box of "" and the test case's steps.
 */
public class NodeListDropdown extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JComboBox<String> comboBox = new JComboBox<String>();

	public NodeListDropdown(boolean allowEmpty, boolean showEnd, boolean showFail) {
		super(new BorderLayout());
		add(comboBox);
	}

	public JComboBox<String> getComboBox() {
		return comboBox;
	}

	public void setList(Collection<String> steps) {
		comboBox.removeAllItems();
		comboBox.addItem("");
		for (String step : steps) {
			comboBox.addItem(step);
		}
	}

	public void setCurrentNodeName(String step) {
		comboBox.setSelectedItem(step);
	}

	public void setCurrElement(String step) {
		setCurrentNodeName(step);
	}

	/** The chosen step, or "" for none. */
	public String getCurrentNodeName() {
		Object step = comboBox.getSelectedItem();
		return step == null ? "" : step.toString();
	}
}
