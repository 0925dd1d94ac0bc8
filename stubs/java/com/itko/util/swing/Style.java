package com.itko.util.swing;

/**
 * Stand-in for the host's look of an editor's components; the plug-in only passes it on.
 */
public class Style {
}
