package com.itko.lisa.editor;

import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.lisa.test.DataSet;
import com.itko.lisa.test.Environment;
import com.itko.lisa.test.TestExec;
import com.itko.util.Parameter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stand-in for the host's generic data set editor: a labelled field for each parameter, and a
 * Test button that runs a new data set of the controller's type and shows its first record.
 */
public class DefaultDataSetEditor extends CustomEditor {

	private static final long serialVersionUID = 1L;
	private static final String TITLE = "Data Set";
	private final Map<Parameter, JTextField> fields = new LinkedHashMap<Parameter, JTextField>();

	public void display() {
		if (fields.isEmpty()) {
			initComponents();
		}
		for (Map.Entry<Parameter, JTextField> e : fields.entrySet()) {
			e.getValue().setText(e.getKey().getValue());
		}
	}

	private void initComponents() {
		JPanel grid = new JPanel(new GridLayout(0, 2, 4, 4));
		for (Parameter p : controller().getParameters()) {
			JTextField field = new JTextField(20);
			fields.put(p, field);
			grid.add(new JLabel(p.getName()));
			grid.add(field);
		}
		JButton testButton = new JButton("Test");
		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				test();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(testButton);
		setLayout(new BorderLayout());
		add(grid, BorderLayout.NORTH);
		add(buttons, BorderLayout.CENTER);
	}

	public void save() {
		for (Map.Entry<Parameter, JTextField> e : fields.entrySet()) {
			e.getKey().setValue(e.getValue().getText());
		}
	}

	public String isEditorValid() {
		return null;
	}

	private void test() {
		save();
		DataSetController ctr = controller();
		try {
			DataSet ds = (DataSet) Environment.getClassLoader().loadClass(ctr.getType()).newInstance();
			ds.setName(ctr.getName());
			TestExec testExec = ctr.getTestCase().getTestExec();
			ds.initialize(ctr.getParameters(), testExec);
			LisaGuiPanel.infoMsg(this, TITLE, String.valueOf(ds.getRecord(testExec.getAllSerializableState())));
		} catch (Exception e) {
			LisaGuiPanel.errorMsg(this, TITLE, e.getMessage(), e);
		}
	}

	private DataSetController controller() {
		return (DataSetController) getController();
	}
}
