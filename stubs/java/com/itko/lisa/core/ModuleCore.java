package com.itko.lisa.core;

/**
 * Stand-in for the host's core module: its message resources.
 */
public class ModuleCore {
	public static final Resources resources = new Resources();
}
