package com.itko.lisa.repo;

/**
 * Stand-in for the host's project manager.
 */
public class ProjectManager {

	/** Puts the project root in place of a {{LISA_RELATIVE_PROJ_ROOT}} reference. */
	public static String convertPropertyStringToPath(String path, String relativeProjectRoot) {
		if (path == null || relativeProjectRoot == null) {
			return path;
		}
		return path.replace("{{LISA_RELATIVE_PROJ_ROOT}}", relativeProjectRoot);
	}
}
