package com.itko.lisa.core;

/**
 * Stand-in for the host's legacy module: its message resources.
 */
public class ModuleLegacy {
	public static final Resources resources = ModuleCore.resources;
}
