package com.itko.lisa.gui;

import com.itko.lisa.core.Resources;

import javax.swing.Icon;

/**
 * Stand-in for the host's menu bar: the icons for file, class path and URL sources.
 */
public class GuiMenuBar {
	public static final Icon fileSysIcon = Resources.blankIcon();
	public static final Icon classPathIcon = Resources.blankIcon();
	public static final Icon urlIcon = Resources.blankIcon();
}
