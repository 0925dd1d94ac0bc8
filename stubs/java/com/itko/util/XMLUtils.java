package com.itko.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the host's XML helpers.
 */
public class XMLUtils {

	/** The first child element of that name, or null. */
	public static Element findChildElement(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The element's text, or null when there is no element. */
	public static String getChildText(Element element) {
		return element == null ? null : element.getTextContent();
	}
}
