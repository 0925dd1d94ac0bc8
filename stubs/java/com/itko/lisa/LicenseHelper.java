package com.itko.lisa;

import com.itko.lisa.gui.LisaFrame;

/**
 * Stand-in for the host's helper that tells how the host runs.
 */
public class LicenseHelper {

	/** True only while the workstation window runs. */
	public static boolean isGUI() {
		return LisaFrame.getMe() != null && LisaFrame.getMe().isDisplayable();
	}
}
