package com.itko.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the host's stream helpers: a location is a URL or a file path.
 */
public class StreamHelp {

	public static InputStream fileOpener(String location) throws IOException {
		if (location == null) {
			throw new FileNotFoundException("no location");
		}
		if (location.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !new File(location).isAbsolute()) {
			return new URL(location).openStream();
		}
		return new FileInputStream(location);
	}

	public static boolean checkFileStreamExists(String location) {
		try (InputStream in = fileOpener(location)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
