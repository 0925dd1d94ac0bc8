package com.itko.lisa;

import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.editor.DataSetController;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.editor.model.ModelEditor;
import com.itko.lisa.gui.LisaFrame;
import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.lisa.test.DataSetImpl;
import com.itko.lisa.test.Environment;
import com.itko.lisa.test.TestCase;
import com.itko.lisa.test.TestExec;
import com.itko.util.Parameter;
import com.itko.util.StrUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the host program: the example host that loads a test case file and starts the
 * plug-in's data sets in it.
 *   run FILE [N]    the test runner, headless: N rounds of records from every data set
 *   edit FILE NAME  the workstation: the editor of data set NAME in a window
 */
public class ExampleHost {

	private final Map<String, Object> props = new LinkedHashMap<String, Object>();
	private final List<String> steps = new ArrayList<String>();
	private final List<Element> dataSetElements = new ArrayList<Element>();

	public ExampleHost(File testCase) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(testCase).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			if ("Property".equals(e.getTagName())) {
				props.put(e.getAttribute("name"), e.getAttribute("value"));
			} else if ("Node".equals(e.getTagName())) {
				steps.add(e.getAttribute("name"));
			} else if ("DataSet".equals(e.getTagName())) {
				dataSetElements.add(e);
			}
		}
	}

	/** Creates the data set by its type and gives it what the test case says of it. */
	private DataSetImpl create(Element e) throws Exception {
		DataSetImpl ds = (DataSetImpl) Environment.getClassLoader().loadClass(e.getAttribute("type")).newInstance();
		ds.setTestCaseProps(props);
		ds.setName(e.getAttribute("name"));
		ds.setRandom(Boolean.parseBoolean(e.getAttribute("random")));
		ds.setDSMaxItems(StrUtil.safeIntValue(e.getAttribute("maxItems"), 0));
		ds.setAtend(e.getAttribute("atend"));
		return ds;
	}

	/** Initializes the data set from its element; an error is printed and gives false. */
	private boolean initialize(DataSetImpl ds, Element e, PrintStream out) {
		try {
			ds.initialize(e, props);
			return true;
		} catch (Exception ex) {
			out.println(ds.getName() + ": " + message(ex));
			return false;
		}
	}

	/** The test runner: false when a data set failed. */
	public boolean run(int rounds, PrintStream out) throws Exception {
		boolean ok = true;
		TestExec testExec = new TestExec(new TestCase(), "run", null, -1, -1);
		testExec.setStateValues(props, false, false);
		List<DataSetImpl> running = new ArrayList<DataSetImpl>();
		for (Element e : dataSetElements) {
			DataSetImpl ds = create(e);
			if (initialize(ds, e, out)) {
				running.add(ds);
			} else {
				ok = false;
			}
		}
		for (int round = 0; round < rounds; round++) {
			for (Iterator<DataSetImpl> it = running.iterator(); it.hasNext();) {
				DataSetImpl ds = it.next();
				try {
					Map<String, ?> record = ds.getRecord(testExec.getAllSerializableState());
					if (record == null) {
						out.println(ds.getName() + ": end of data, at end go to " + ds.getAtend());
						it.remove();
					} else {
						testExec.setStateValues(record, false, false);
						out.println(ds.getName() + ": " + record);
					}
				} catch (Exception ex) {
					out.println(ds.getName() + ": " + message(ex));
					ok = false;
					it.remove();
				}
			}
		}
		return ok;
	}

	/** The workstation's editor of data set NAME, in the panel that holds it, displayed. */
	public ModelEditor edit(String name) throws Exception {
		TestCaseInfo testCase = new TestCaseInfo(props, steps);
		DataSetController edited = null;
		for (Element e : dataSetElements) {
			DataSetImpl ds = create(e);
			initialize(ds, e, System.out);
			DataSetController ctr = new DataSetController(testCase, ds);
			testCase.dataSets.add(ctr);
			if (name.equals(ds.getName())) {
				edited = ctr;
			}
		}
		if (edited == null) {
			throw new IllegalArgumentException("The test case has no data set " + name);
		}
		com.itko.lisa.annotations.DataSet type = Environment.getClassLoader().loadClass(edited.getType())
				.getAnnotation(com.itko.lisa.annotations.DataSet.class);
		CustomEditor editor = (CustomEditor) Environment.getClassLoader().loadClass(type.editor()).newInstance();
		editor.setController(edited);
		edited.setEditor(editor);
		ModelEditor modelEditor = new ModelEditor(editor);
		editor.display();
		return modelEditor;
	}

	/** Saves the editor's values, or tells why it can't; true when saved. */
	public static boolean save(CustomEditor editor, PrintStream out) {
		String msg = editor.isEditorValid();
		if (msg != null) {
			LisaGuiPanel.errorMsg(editor, "Save", msg);
			return false;
		}
		editor.save();
		DataSetController ctr = (DataSetController) editor.getController();
		out.println("name=" + ctr.name + " local=" + ctr.local + " random=" + ctr.random
				+ " maxItems=" + ctr.dsMaxItems + " atend=" + ctr.atend);
		for (Parameter p : ctr.getParameters()) {
			out.println(p.getKey() + "=" + p.getValue());
		}
		return true;
	}

	/** The message with those of its causes that add to it. */
	private static String message(Throwable t) {
		String msg = String.valueOf(t.getMessage());
		for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
			if (c.getMessage() != null && !msg.contains(c.getMessage())) {
				msg += ": " + c.getMessage();
			}
		}
		return msg;
	}

	private static void openWindow(String file, String name) throws Exception {
		LisaFrame frame = new LisaFrame("Workstation - " + name);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(700, 450);
		frame.setVisible(true);
		final ModelEditor modelEditor = new ExampleHost(new File(file)).edit(name);
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				save((CustomEditor) modelEditor.getComponent(0), System.out);
			}
		});
		frame.add(modelEditor, BorderLayout.CENTER);
		frame.add(saveButton, BorderLayout.SOUTH);
		frame.validate();
	}

	public static void main(final String[] args) throws Exception {
		if (args.length >= 2 && args.length <= 3 && "run".equals(args[0])) {
			boolean ok = new ExampleHost(new File(args[1])).run(args.length == 3 ? Integer.parseInt(args[2]) : 1, System.out);
			System.exit(ok ? 0 : 1);
		} else if (args.length == 3 && "edit".equals(args[0])) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						openWindow(args[1], args[2]);
					} catch (Exception e) {
						e.printStackTrace();
						System.exit(1);
					}
				}
			});
		} else {
			System.err.println("usage: run FILE [N] | edit FILE NAME");
			System.exit(2);
		}
	}
}
