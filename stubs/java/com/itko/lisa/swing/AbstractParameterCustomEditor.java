package com.itko.lisa.swing;

import com.itko.util.Parameter;
import com.itko.util.swing.Style;

import java.awt.Component;

/**
 * Stand-in for the host's editor of one parameter: a label, a field and an optional component on
 * the right.
 */
public abstract class AbstractParameterCustomEditor {

	public abstract void setParameter(Parameter p);

	public abstract Component getLeftComponent(Style s);

	public abstract Component getCenterComponent(Style s);

	public abstract Component getRightComponent(Style s);

	public abstract void display();

	public abstract String validate();

	public abstract void save();
}
