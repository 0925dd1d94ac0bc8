/*
 * Drives the Excel data set's editor as the example host opens it. It covers the file, sheet and
 * row lists, the validation messages and saved parameters, the base info panel, the Test and Keep
 * button, notices exchanged with the host, and asking for a moved workbook. Controls are found by
 * position or by button text, so adding or reordering components in the editor changes what these
 * fields point to.
 */
package custom.dataset;

import static custom.dataset.Fixtures.all;
import static custom.dataset.Fixtures.button;
import static custom.dataset.Fixtures.console;
import static custom.dataset.Fixtures.counter;
import static custom.dataset.Fixtures.excel;
import static custom.dataset.Fixtures.testCase;
import static custom.dataset.Fixtures.users;
import static custom.dataset.Fixtures.workbook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.itko.lisa.ExampleHost;
import com.itko.lisa.editor.DataSetController;
import com.itko.lisa.gui.LisaFrame;
import com.itko.lisa.test.StepConnection;
import com.itko.lisa.test.StepConnectionType;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelDataSetEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File book;
	private ExcelDataSetEditor editor;
	private DataSetController ctr;
	/**
	 * Set in open from the order found: text fields 0 and 2, and combo boxes 0 to 3, which are the
	 * at-end step, sheet, start row and end row.
	 */
	private JTextField name;
	private JTextField location;
	private JComboBox<?> steps;
	private JComboBox<?> sheet;
	private JComboBox<?> sRow;
	private JComboBox<?> eRow;

	@Before
	public void openEditor() throws Exception {
		// Each test starts on the users workbook, with a counter data set "ids" beside "users" so
		// that name clashes can be checked.
		book = users(tmp.getRoot());
		open(testCase(tmp.getRoot(), excel("users", "", "{{DIR}}/people.xlsx", "People", "1", "3"), counter("ids", "", "id", "1", "7", "3")));
	}

	/** The workstation's editor of data set "users", as the example host opens it. */
	private void open(File testCase) throws Exception {
		// The editor is the model editor's first component, and its controller is the data set
		// controller the host made for "users".
		editor = (ExcelDataSetEditor) new ExampleHost(testCase).edit("users").getComponent(0);
		ctr = (DataSetController) editor.getController();
		List<JTextField> fields = all(editor, JTextField.class);
		name = fields.get(0);
		location = fields.get(2);
		List<JComboBox> boxes = all(editor, JComboBox.class);
		steps = boxes.get(0);
		sheet = boxes.get(1);
		sRow = boxes.get(2);
		eRow = boxes.get(3);
	}

	private static List<Object> items(JComboBox<?> box) {
		// Copies the combo's entries in list order so they can be compared with a list.
		Object[] items = new Object[box.getItemCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = box.getItemAt(i);
		}
		return Arrays.asList(items);
	}

	@Test
	public void fileAndSheetChoicesFillTheListsAndSaveChecksTheRowsInOrder() throws Exception {
		// The location shows {{DIR}} unexpanded as saved, yet the sheets were read from the file.
		// The row list holds 1 to 4, one entry per user row below the header.
		assertEquals("{{DIR}}/people.xlsx", location.getText());
		assertEquals(Arrays.asList("Other", "People", "Empty"), items(sheet));
		assertEquals("People", sheet.getSelectedItem());
		assertEquals(Arrays.asList("1", "2", "3", "4"), items(sRow));

		// a typed path and Enter: the other workbook's sheets; picking one gives its rows
		File other = workbook(tmp.newFolder(), new Object[] { "a" }, new Object[] { "1" }, new Object[] { "2" });
		// Calls keyReleased on the listeners directly with Enter instead of posting a key event,
		// so no focus is needed. The two-row workbook then gives rows 1 and 2.
		location.setText(other.getPath());
		for (KeyListener l : location.getKeyListeners()) {
			l.keyReleased(new KeyEvent(location, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		}
		sheet.setSelectedItem("People");
		assertEquals(Arrays.asList("1", "2"), items(sRow));
		assertEquals(Arrays.asList("1", "2"), items(eRow));

		// the "..." button's choice does the same
		Field fs = ExcelDataSetEditor.class.getDeclaredField("fs");
		fs.setAccessible(true);
		Object browse = ((CEParameterExcelSheets) fs.get(editor)).dot;
		Method choose = browse.getClass().getDeclaredMethod("setEditBoxText", String.class);
		choose.setAccessible(true);
		choose.invoke(browse, book.getPath());
		assertEquals(book.getPath(), location.getText());
		sheet.setSelectedItem("People");
		assertEquals(Arrays.asList("1", "2", "3", "4"), items(eRow));

		// a file that is no workbook leaves no sheets to choose
		choose.invoke(browse, tmp.newFile("notes.xlsx").getPath());
		assertEquals(Arrays.asList(), items(sheet));
		choose.invoke(browse, book.getPath());
		sheet.setSelectedItem("People");

		// The checks run in this order, each message showing only once the earlier checks pass:
		// location, start row, end row, equal rows, then start above end.
		location.setText("");
		assertEquals("Please choose the Excel file.", editor.isEditorValid());
		location.setText(book.getPath());
		sRow.setSelectedIndex(-1);
		assertEquals("Please provide a valid Start Row!", editor.isEditorValid());
		sRow.setSelectedItem("2");
		eRow.setSelectedIndex(-1);
		assertEquals("Please provide a valid End Row!", editor.isEditorValid());
		eRow.setSelectedItem("2");
		assertEquals("The Start and End Row should not be same.", editor.isEditorValid());
		sRow.setSelectedItem("3");
		assertEquals("The Start row value should not be greater then End row.", editor.isEditorValid());
		eRow.setSelectedItem("4");
		// The output ends with the parameters in this order, with the location as the full path
		// typed rather than {{DIR}}.
		String saved = console(new Fixtures.Action() {
			public void run() {
				assertTrue(ExampleHost.save(editor, System.out));
			}
		});
		assertTrue(saved, saved.endsWith("eRow=4\nlocation=" + book.getPath() + "\nsRow=3\nsheetname=People\n"));
	}

	@Test
	public void baseInfoPanelKeepsBackBadNamesAndChecksItsSettings() throws Exception {
		// A name already used by "ids", or an empty name, is invalid, and save then leaves the
		// controller's name as "users".
		name.setText("ids");
		assertEquals("Another data set already has this name.", editor.isEditorValid());
		editor.save();
		assertEquals("users", ctr.name);
		name.setText("");
		assertEquals("The data set needs a name.", editor.isEditorValid());
		editor.save();
		assertEquals("users", ctr.name);
		name.setText("users");

		// Choosing "Execute step" with no step picked is invalid until "Start over" is chosen
		// again.
		button(editor, "Execute step").doClick();
		assertEquals("Choose the step to execute at the end of the data.", editor.isEditorValid());
		button(editor, "Start over").doClick();

		JTextField maxItems = all(editor, JTextField.class).get(1);
		// Selecting Random enables the max items field (text field 1), which must then hold a
		// number above 0.
		button(editor, "Random").setSelected(true);
		assertTrue(maxItems.isEnabled());
		maxItems.setText("0");
		assertEquals("Max records must be a number above 0.", editor.isEditorValid());
		maxItems.setText("2");
		assertNull(editor.isEditorValid());

		// Clicking Local makes the host rebuild the test case graph at once, before save. Save
		// then stores local, random and max items 2 in the controller.
		assertEquals("host: test case graph rebuilt", console(new Fixtures.Action() {
			public void run() {
				button(editor, "Local").doClick();
			}
		}).trim());
		editor.save();
		assertTrue(ctr.local && ctr.random);
		assertEquals(Integer.valueOf(2), ctr.dsMaxItems);

		// The calculated-name button is found by its tooltip. Its click sets the name in both the
		// controller and the field without a save.
		for (AbstractButton b : all(editor, AbstractButton.class)) {
			if ("Use the calculated name ExcelDataFile".equals(b.getToolTipText())) {
				b.doClick();
			}
		}
		assertEquals("ExcelDataFile", ctr.name);
		assertEquals("ExcelDataFile", name.getText());
	}

	@Test
	public void testButtonShowsTheFirstRecordMaskedKeepsItAndWarnsOfUndefinedProperties() throws Exception {
		// The column password_enc holds the same value as the test case property password.
		workbook(tmp.getRoot(), new Object[] { "user", "password_enc" }, new Object[] { "ann", "s3cret" }, new Object[] { "bob", "pw" });
		open(testCase(tmp.getRoot(), "<Property name=\"password\" value=\"s3cret\"/>", excel("users", "", "{{DIR}}/people.xlsx", "People", "1", "2")));
		final AbstractButton test = button(editor, "Test and Keep");
		Fixtures.Action click = new Fixtures.Action() {
			public void run() {
				test.doClick();
			}
		};
		// The record shows that column under the name password, masked. The controller keeps the
		// unmasked sample under password_enc, and the run's state gains no password entry.
		assertEquals("Data Set: First record: {user=ann, password=*****, users_RowNum=1}", console(click).trim());
		assertEquals("s3cret", ctr.getSampleProps().get("password_enc"));
		assertFalse(ctr.getTestCase().getTestExec().getAllState().containsKey("password"));

		// An unknown property in the location makes the button list it instead of showing a
		// record.
		location.setText("{{NOWHERE}}/people.xlsx");
		assertTrue(console(click).startsWith("Data Set: These properties are not defined: NOWHERE."));
	}

	@Test
	public void renamesAndAtEndStepsGoToTheHostAndItsNoticesComeBack() throws Exception {
		// A rename reaches the host on save. Picking an at-end step reaches it at once and is also
		// set on the controller.
		name.setText("people");
		String out = console(new Fixtures.Action() {
			public void run() {
				ExampleHost.save(editor, System.out);
				steps.setSelectedItem("login");
			}
		});
		assertTrue(out, out.startsWith("host: data set users renamed to people\n"));
		assertTrue(out, out.endsWith("host: data set people at end goes to step login\n"));
		assertEquals("login", ctr.atend);

		// The other way round: the host changes the controller and tells the editor, which then
		// shows the new name and step.
		ctr.name = "renamed";
		editor.objectNameChanged("people", ctr);
		assertEquals("renamed", name.getText());
		ctr.atend = "logout";
		editor.stepReferenceChanged(new StepConnection(StepConnectionType.DATA_SET, "renamed"), "logout");
		assertEquals("logout", steps.getSelectedItem());
	}

	/** Needs a display: the workstation asks for the new place of a moved workbook in a dialog. */
	@Test
	public void movedWorkbookIsAskedForAndLoadedFromItsNewPlace() throws Exception {
		// Skipped without a display. LicenseHelper.isGUI needs a displayable LisaFrame, which pack
		// gives, so the editor asks for the moved file in a dialog.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		LisaFrame frame = new LisaFrame("workstation");
		frame.pack();
		// Acts as the user in a second thread. Every 100 ms it looks for a showing dialog, types
		// the real workbook path into its first text field, clicks OK on the event thread, then
		// stops.
		Thread user = new Thread() {
			public void run() {
				try {
					while (true) {
						for (final Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()) {
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										all((JDialog) w, JTextField.class).get(0).setText(book.getPath());
										button((JDialog) w, "OK").doClick();
									}
								});
								return;
							}
						}
						Thread.sleep(100);
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		user.start();
		try {
			// The saved location points into a folder "moved" that does not exist. The frame is
			// disposed even if open fails.
			open(testCase(tmp.getRoot(), excel("users", "", "{{DIR}}/moved/people.xlsx", "People", "2", "3")));
		} finally {
			frame.dispose();
		}
		// The location now holds the path given in the dialog, and the row list comes from that
		// workbook.
		assertEquals(book.getPath(), location.getText());
		assertEquals(Arrays.asList("1", "2", "3", "4"), items(sRow));
	}
}
