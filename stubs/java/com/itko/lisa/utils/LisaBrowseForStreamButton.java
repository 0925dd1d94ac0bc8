package com.itko.lisa.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Stand-in for the host's browse button: a "..." button whose file chooser puts the chosen path
 * in the edit box.
 */
public class LisaBrowseForStreamButton {

	private final JTextField editBox;
	private final JButton button = new JButton("...");

	public LisaBrowseForStreamButton(boolean fileOnly, final FileFilter filter, JTextField editBox, boolean save) {
		this.editBox = editBox;
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(new File(LisaBrowseForStreamButton.this.editBox.getText()));
				chooser.setFileFilter(filter);
				if (chooser.showOpenDialog(button) == JFileChooser.APPROVE_OPTION) {
					setEditBoxText(chooser.getSelectedFile().getPath());
				}
			}
		});
	}

	/** The stand-in browses the file system only, so the icons are not shown. */
	public void setIcons(Icon fileSystem, Icon classPath, Icon url) {
	}

	public JComponent getComponent() {
		return button;
	}

	protected void setEditBoxText(String s) {
		editBox.setText(s);
	}
}
