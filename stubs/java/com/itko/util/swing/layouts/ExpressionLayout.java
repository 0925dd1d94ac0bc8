package com.itko.util.swing.layouts;

import java.awt.GridLayout;

/**
 * Stand-in for the host's layout that places components by a named expression: a plain grid of
 * four columns, in the order the components are added.
 */
public class ExpressionLayout extends GridLayout {

	private static final long serialVersionUID = 1L;

	public ExpressionLayout(String expressionName) {
		super(0, 4, 4, 4);
	}
}
