package com.itko.lisa.editor.model;

import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.test.StepConnection;
import com.itko.lisa.test.StepConnectionType;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Stand-in for the host's model editor, the panel that holds an element's editor. Like the host's
 * model, it takes the editor's rename and step-reference events and answers with its notices.
 */
public class ModelEditor extends JPanel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	private final CustomEditor editor;

	public ModelEditor(CustomEditor editor) {
		super(new BorderLayout());
		this.editor = editor;
		add(editor, BorderLayout.CENTER);
		editor.addPropertyChangeListener(this);
	}

	public void rebuildGraph() {
		System.out.println("host: test case graph rebuilt");
	}

	public void propertyChange(PropertyChangeEvent event) {
		String name = editor.getController().getElementName();
		if ("ObjectNameProperty".equals(event.getPropertyName())) {
			System.out.println("host: data set " + event.getOldValue() + " renamed to " + event.getNewValue());
			if (editor instanceof ObjectNameChangeListener) {
				((ObjectNameChangeListener) editor).objectNameChanged((String) event.getOldValue(), editor.getController());
			}
		} else if ("StepReferenceProperty".equals(event.getPropertyName())) {
			System.out.println("host: data set " + name + " at end goes to step " + event.getNewValue());
			if (editor instanceof StepReferenceChangeListener) {
				((StepReferenceChangeListener) editor).stepReferenceChanged(
						new StepConnection(StepConnectionType.DATA_SET, name), (String) event.getNewValue());
			}
		}
	}
}
