package com.itko.lisa.core;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for the host's message resources: the texts live in messages.properties beside this
 * class; a missing key comes back as the key. Icons are blank placeholders.
 */
public class Resources {

	private final Properties messages = new Properties();

	public Resources() {
		try (InputStream in = Resources.class.getResourceAsStream("messages.properties")) {
			messages.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("messages.properties cannot be read", e);
		}
	}

	public String get(String key) {
		return messages.getProperty(key, key);
	}

	public String get(String key, String[] args) {
		return MessageFormat.format(get(key), (Object[]) args);
	}

	public Icon getIcon(String key) {
		return blankIcon();
	}

	public static Icon blankIcon() {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
