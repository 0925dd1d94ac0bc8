package com.itko.lisa.test;

/**
 * Stand-in for the host's environment: the class loader that holds the plug-ins.
 */
public class Environment {

	public static ClassLoader getClassLoader() {
		return Environment.class.getClassLoader();
	}
}
