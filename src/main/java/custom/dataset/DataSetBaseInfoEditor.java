/*
 * Swing panel that edits the common settings of one data set: its name, the local flag, random
 * mode with a maximum item count, and what happens at the end of the data (start over or run a
 * chosen step). Widgets are built lazily on the first display() call, which then loads values from
 * the DataSetController. Listeners and save() write values back to the controller, firing
 * "ObjectNameProperty" or "StepReferenceProperty" changes. The test button loads the data set
 * class by its type name, fetches one record inside a processing dialog, shows it with "_enc"
 * values masked and keeps it as sample properties. The two listener callbacks resync the name and
 * the at-end step when they change elsewhere.
 */
package custom.dataset;

import com.itko.lisa.core.ModuleCore;
import com.itko.lisa.core.ModuleLegacy;
import com.itko.lisa.editor.Controller;
import com.itko.lisa.editor.ControllerBase;
import com.itko.lisa.editor.DataSetController;
import com.itko.lisa.editor.NodeListDropdown;
import com.itko.lisa.editor.TestCaseInfo;
import com.itko.lisa.editor.model.ModelEditor;
import com.itko.lisa.editor.model.ObjectNameChangeListener;
import com.itko.lisa.editor.model.StepReferenceChangeListener;
import com.itko.lisa.gui.ButtonManager;
import com.itko.lisa.gui.LisaGuiPanel;
import com.itko.lisa.test.DataSet;
import com.itko.lisa.test.Environment;
import com.itko.lisa.test.NamedObject;
import com.itko.lisa.test.StepConnection;
import com.itko.lisa.test.StepConnectionType;
import com.itko.lisa.test.TestExec;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.swing.layouts.ExpressionLayout;
import com.itko.util.swing.panels.ProcessingCallback;
import com.itko.util.swing.panels.ProcessingDialogCancelledException;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The base data set info panel
 */
public class DataSetBaseInfoEditor extends JPanel implements ObjectNameChangeListener, StepReferenceChangeListener {

	private static final long serialVersionUID = 4047321540374238006L;
	/**
	 * Used only for warnings: failed validation in isEditorValid and config loading problems in
	 * checkForBadProps.
	 */
	protected static Log cat = LogFactory.getLog("custom.dataset.DataSetBaseInfoEditor");

	/**
	 * Title shared by every error and info dialog this panel opens.
	 */
	private static final String title = ModuleLegacy.resources.get("editor.dataset.title");
	private TestCaseInfo testCaseInfo;
	private DataSetController dataSetController;
	private JPanel content;
	// fields maintained
	private JTextField nameTextField;
	private JButton nameUpdate;
	private JCheckBox localCheckBox;
	private JRadioButton atEndRestartRadioButton;
	private JRadioButton atEndExecuteStepRadioButton;
	private NodeListDropdown atEndExecuteStepDropdown;
	private JButton testButton;
	private JLabel maxItemLabel;
	private JTextField maxItemsTextField;
	private JCheckBox randomCheckBox;
	/**
	 * True while display() or stepReferenceChanged set the dropdown from code, so the combo box
	 * listener skips saveAtEndStep and fires no step reference change for a selection the user did
	 * not make.
	 */
	private boolean atEndIsAdjusting;

	/**
	 * Only the outer panel and the layout container are made here; widgets are created in
	 * initComponents, called from display(), so display() must run before save() or
	 * isEditorValid().
	 */
	public DataSetBaseInfoEditor(DataSetController dataSetController) {
		super(new GridLayout(1, 1));
		// The layout name depends on compact mode, and the string keys passed to content.add in
		// initComponents must match the slots that layout defines.
		content = new JPanel(new ExpressionLayout(dataSetController.isEditorCompact() ? "BasicDataSetEditorCompact" : "BasicDataSetEditor"));
		this.dataSetController = dataSetController;
		testCaseInfo = dataSetController.getTestCase();
		add(content);
	}

	/**
	 * Creates every widget, places each under a named layout slot and wires the listeners;
	 * display() calls it once, using a null nameTextField as the not-yet-built marker.
	 */
	private void initComponents() {
		boolean compact = dataSetController.isEditorCompact();
		nameTextField = new JTextField(24);
		nameUpdate = ButtonManager.makeIconButton("", ModuleCore.resources.getIcon("autogen.editor.model.BasicStepInfoEditor.str.18"), "updateName");
		// Stays hidden until checkNameAgainstGenerated finds the typed name differs from the
		// generated one.
		nameUpdate.setVisible(false);
		nameUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Regenerates the name and makes it unique among data sets before saving; the name
				// type is set after saveName so it stays CALCULATED_NAME.
				setNameTF(dataSetController.createUniqueName(dataSetController.generateName()));
				saveName();
				// Don't clear calculated name property since we're using it...
				dataSetController.setNameType(NamedObject.NameType.CALCULATED_NAME);
				nameUpdate.setVisible(false);
			}
		});
		// Every insert, remove or attribute change reruns the comparison, so the update button
		// appears as soon as the text stops matching the generated name.
		nameTextField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				checkNameAgainstGenerated();
			}

			public void removeUpdate(DocumentEvent e) {
				checkNameAgainstGenerated();
			}

			public void changedUpdate(DocumentEvent e) {
				checkNameAgainstGenerated();
			}
		});
		localCheckBox = new JCheckBox(ModuleCore.resources.get("autogen.dynexec.DynExecEditor.str.4"));

		atEndRestartRadioButton = new JRadioButton(ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.2"));
		atEndExecuteStepRadioButton = new JRadioButton(ModuleCore.resources.get("autogen.dynexec.ComplexObjEditor.str.4"));
		atEndExecuteStepDropdown = new NodeListDropdown(true, true, false);
		testButton = new JButton(ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.3"));
		randomCheckBox = new JCheckBox(ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.4"));
		randomCheckBox.setToolTipText(ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.5"));
		maxItemLabel = new JLabel(compact ? ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.6") : ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.7"), SwingConstants.RIGHT);
		maxItemLabel.setEnabled(false);
		maxItemsTextField = new JTextField(4);
		maxItemsTextField.setEnabled(false);
		// Hidden, yet display() and save() still read and write its state, so the random setting
		// round-trips through the controller.
		randomCheckBox.setVisible(false);
		testButton.setToolTipText(ModuleLegacy.resources.get("editor.dataset.testhep"));
		// The group keeps the two at-end radio buttons mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(atEndRestartRadioButton);
		group.add(atEndExecuteStepRadioButton);
		content.add("nameLabel", new JLabel(ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.8"), SwingConstants.RIGHT));
		content.add("name", nameTextField);
		content.add("nameUpdate", nameUpdate);
		content.add("local", localCheckBox);
		content.add("random", randomCheckBox);
		content.add("maxRecsLabel", maxItemLabel);
		content.add("maxRecs", maxItemsTextField);
		content.add("atEndLabel", new JLabel(compact ? ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.14") : ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.15"), SwingConstants.RIGHT));
		content.add("startOver", atEndRestartRadioButton);
		content.add("execute", atEndExecuteStepRadioButton);
		content.add("stepList", atEndExecuteStepDropdown);
		content.add("test", testButton);

		nameTextField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent event) {
				// Only a trimmed text that differs from the stored name marks the name as user
				// defined; saveName still runs either way and may reject the text.
				if (!dataSetController.getName().equals(nameTextField.getText().trim()))
					dataSetController.setNameType(NamedObject.NameType.USER_DEFINED_NAME);
				saveName();
			}
		});

		localCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The graph is rebuilt right after the flag changes so the model view reflects the
				// new local setting.
				ModelEditor modelEditor = (ModelEditor) SwingUtilities.getAncestorOfClass(ModelEditor.class, DataSetBaseInfoEditor.this);
				dataSetController.local = localCheckBox.isSelected();
				modelEditor.rebuildGraph();
			}
		});

		// Choosing start over clears the dropdown, and saveAtEndStep reads the dropdown, so the
		// saved at-end step becomes empty.
		ActionListener radioHandler = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (atEndRestartRadioButton.isSelected())
					atEndExecuteStepDropdown.setCurrElement("");
			}
		};
		atEndExecuteStepDropdown.getComboBox().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Picking any non-empty step selects the execute-step button; this runs before the
				// adjusting check, and display() sets both radio buttons again afterwards.
				if (!StrUtil.isEmpty(atEndExecuteStepDropdown.getCurrentNodeName()))
					atEndExecuteStepRadioButton.setSelected(true);
				if (atEndIsAdjusting)
					return;
				saveAtEndStep();
			}
		});
		atEndRestartRadioButton.addActionListener(radioHandler);
		atEndExecuteStepRadioButton.addActionListener(radioHandler);

		// While random is on, the at-end choice is fixed to start over: the dropdown is cleared
		// and the execute-step controls disabled, and only then is the max-items field enabled.
		randomCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				maxItemLabel.setEnabled(randomCheckBox.isSelected());
				maxItemsTextField.setEnabled(randomCheckBox.isSelected());
				if (randomCheckBox.isSelected()) {
					atEndRestartRadioButton.setSelected(true); // start over
					atEndExecuteStepDropdown.setCurrElement("");
				}
				atEndExecuteStepRadioButton.setEnabled(!randomCheckBox.isSelected());
				atEndExecuteStepDropdown.getComboBox().setEnabled(!randomCheckBox.isSelected());
			}
		});

		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				testAndSave();
			}
		});

		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	}

	/**
	 * The panel holds at most the content container, so checking the child count keeps repeated
	 * calls from adding or removing it twice.
	 */
	public void setEditorVisible(boolean state) {
		if (state) {
			// add me individually if not added yet
			if (getComponentCount() == 0) {
				add(content);
			}
		} else {
			// remove me if there is a child to remove
			if (getComponentCount() > 0) {
				remove(content);
			}
		}
	}

	/**
	 * Detects if the dataset is OK to save
	 * 
	 * @return msg if not valid
	 */
	public String isEditorValid() {
		// Checks run in order and the first failing one returns its message, for example a
		// duplicate name wins over an empty step choice; null means valid.
		if (isDuplicate()) {
			return ModuleLegacy.resources.get("editor.dataset.errMsg");
		}
		if (nameTextField.getText().length() < 1) {
			return ModuleLegacy.resources.get("editor.dataset.neednameMsg");
		}
		if (atEndExecuteStepRadioButton.isSelected()) {
			if (StrUtil.isEmpty(atEndExecuteStepDropdown.getCurrentNodeName()))
				return ModuleLegacy.resources.get("editor.dataset.needExecNodeMsg");
		}
		if (randomCheckBox.isSelected()) {
			// In random mode the max must parse as a positive int, so "5" passes while "0", "-3"
			// or "abc" give the needmax message.
			boolean good = false;
			try {
				int i = Integer.parseInt(maxItemsTextField.getText());
				good = (i > 0);
			} catch (Exception ex) {
				good = false;
			}
			if (!good)
				return ModuleLegacy.resources.get("editor.randseted.needmax");
		}

		// A failing data set check is only logged here, so it does not stop the editor from
		// counting as valid.
		try {
			validateDataSet();
		} catch (Exception ex) {
			cat.warn(ModuleLegacy.resources.get("editor.dataset.badtestMsg") + " " + ex.getMessage(), ex);
		}

		return null;
	}

	/**
	 * Saves the controller, creates the data set class named by getType() with its no-arg
	 * constructor through the Environment class loader, initializes it with the controller
	 * parameters and checks its data against the test state, or an empty map without a TestExec.
	 * Deleted data sets are skipped.
	 */
	void validateDataSet() throws Exception {
		// verify actual data set data before saving!
		if (dataSetController.isDeleted())
			return;
		dataSetController.save();
		DataSet ds = (DataSet) Environment.getClassLoader().loadClass(dataSetController.getType()).newInstance();
		ds.setName(dataSetController.getName());
		ds.initialize(dataSetController.getParameters(), testCaseInfo
				.getTestExec());
		TestExec testExec = testCaseInfo.getTestExec();
		ds.validateData(testExec != null ? testExec
				.getAllSerializableState() : Collections.EMPTY_MAP);
	}

	/**
	 * Compares the trimmed text with the element name of every other data set in the test case;
	 * the own controller is skipped so an unchanged name is not a duplicate, and the match is case
	 * sensitive.
	 */
	public boolean isDuplicate() {
		final String newName = nameTextField.getText().trim();
		for (Controller ctrl : testCaseInfo.dataSets) {
			if (!ctrl.equals(dataSetController))
				if (newName.equals(ctrl.getElementName()))
					return true;
		}
		return false;
	}

	private void setNameTF(String name) {
		nameTextField.setText(name);
		checkNameAgainstGenerated();
	}

	/**
	 * Compares the base calculated form of the text, as ControllerBase derives it, with a freshly
	 * generated name; on a mismatch the update button is shown with a tooltip naming the generated
	 * name.
	 */
	private void checkNameAgainstGenerated() {
		String myCalcdName = dataSetController.generateName();
		if (!ControllerBase.getBaseCalculatedNameFromUniqueName(nameTextField.getText()).equals(myCalcdName)) {
			nameUpdate.setVisible(true);
			nameUpdate.setToolTipText(ModuleCore.resources.get("autogen.editor.model.BasicStepInfoEditor.str.17", new String[]{myCalcdName}));
		}
		else
		{
			nameUpdate.setVisible(false);
		}
	}

	/**
	 * Builds the widgets on first use, then loads controller values; the random box is set before
	 * the dropdown and radio buttons, so if its listener clears the dropdown the stored at-end
	 * step is restored afterwards.
	 */
	public void display() {
		if (nameTextField == null)
			initComponents();
		// & pull in the data
		setNameTF(dataSetController.name);
		localCheckBox.setSelected(dataSetController.local);
		randomCheckBox.setSelected(dataSetController.random);
		maxItemsTextField.setText(dataSetController.dsMaxItems.toString());
		// stop updates while I set this stuff
		atEndIsAdjusting = true;
		atEndExecuteStepDropdown.setList(testCaseInfo.getNodes());
		atEndExecuteStepDropdown.setPreferredSize(new Dimension(150, 20));
		if (!StrUtil.isEmpty(dataSetController.atend))
			atEndExecuteStepDropdown.setCurrentNodeName(dataSetController.atend);
		else
			atEndExecuteStepDropdown.setCurrentNodeName("");

		atEndIsAdjusting = false;

		// An empty or null stored at-end step means start over; any other value selects
		// execute-step.
		atEndRestartRadioButton.setSelected(StrUtil.isEmpty(dataSetController.atend));
		atEndExecuteStepRadioButton.setSelected(!StrUtil.isEmpty(dataSetController.atend));
	}

	/**
	 * Writes name, at-end step and flags back in that order, then notifies all nodes; max items is
	 * kept only in random mode, and unparsable text such as "abc" becomes 0 through safeIntValue.
	 */
	public void save() {
		saveName();
		saveAtEndStep();
		dataSetController.local = localCheckBox.isSelected();
		dataSetController.random = randomCheckBox.isSelected();
		dataSetController.dsMaxItems = randomCheckBox.isSelected() ? StrUtil.safeIntValue(maxItemsTextField.getText(), 0) : 0;
		// A null at-end step is stored as an empty string.
		if (dataSetController.atend == null)
			dataSetController.atend = "";
		testCaseInfo.pushAllNodesAnEvent(dataSetController);
	}

	/**
	 * An empty or duplicate name silently falls back to the old one; only a real change updates
	 * the controller, cleans up its properties and fires ObjectNameProperty with the old and new
	 * names.
	 */
	private void saveName() {
		final String oldName = dataSetController.getName();
		String newName = nameTextField.getText().trim();
		if (newName.length() == 0 || isDuplicate()) {
			newName = oldName;
		}
		if (!newName.equals(oldName)) {
			dataSetController.setName(newName);
			dataSetController.doPropertyCleanUp();
			firePropertyChange("ObjectNameProperty", oldName, newName);
		}
	}

	/**
	 * Fires StepReferenceProperty only on a real change: "" to "StepA" or "StepA" to "" fires,
	 * while "" to "" or null to "" does not.
	 */
	private void saveAtEndStep() {
		final String oldAtEnd = dataSetController.atend;
		final String newAtEnd = atEndExecuteStepDropdown.getCurrentNodeName();
		if ((StrUtil.isEmpty(oldAtEnd) && !StrUtil.isEmpty(newAtEnd)) || (!StrUtil.isEmpty(oldAtEnd) && !oldAtEnd.equals(newAtEnd))) {
			dataSetController.atend = newAtEnd;
			firePropertyChange("StepReferenceProperty", oldAtEnd, newAtEnd);
		}
	}

	/**
	 * Reacts only when the renamed controller is this editor's own; setNameTF also rechecks the
	 * update button.
	 */
	public void objectNameChanged(final String oldName, final Controller controller) {
		if (dataSetController.equals(controller)) {
			setNameTF(dataSetController.getElementName());
		}
	}

	/**
	 * Handles only data set connections whose source is this data set, and reloads the dropdown
	 * from the controller's stored at-end step under the adjusting flag so nothing is saved back.
	 */
	public void stepReferenceChanged(final StepConnection connection, final String newTargetStep) {
		if (connection.getType() == StepConnectionType.DATA_SET && connection.getSourceObject().equals(dataSetController.getElementName())) {
			atEndIsAdjusting = true;
			atEndExecuteStepDropdown.setCurrentNodeName(dataSetController.atend);
			atEndIsAdjusting = false;
		}
	}

	/**
	 * Returns a message naming every referenced property that is neither a system property nor a
	 * config property, or null when the data set is local or references none. The config list
	 * starts with fixed built-in names, then adds the default config props when the active config
	 * is not the project default, then the active config props. A config loading error is only
	 * logged, and the check goes on with whatever was loaded.
	 */
	private String checkForBadProps() {
		if (dataSetController.local)
			return null;
		Collection propertyNames = dataSetController.getPropertiesReferenced();
		if (propertyNames == null || propertyNames.size() == 0)
			return null;
		// must check that everything is defined!
		ParameterList config = new ParameterList("LISA_TC_PATH&LISA_TC_URL&LISA_USER&LISA_HOST&LISA_RELATIVE_PROJ_ROOT&LISA_PROJ_ROOT&LISA_PROJ_NAME&LISA_RELATIVE_PROJ_NAME");
		try {
			if (dataSetController.getTestCase().getConfig() != null) {
				if (!dataSetController.getTestCase().getConfig().isProjectDefault() && dataSetController.getTestCase().getDefaultConfig() != null)
					config.addAll(dataSetController.getTestCase().getDefaultConfig().getProps(dataSetController.getTestCase().getLaunchState()), false);
				config.addAll(dataSetController.getTestCase().getConfig().getProps(dataSetController.getTestCase().getLaunchState()), false);
			}
		} catch (Exception e) {
			cat.warn("Problem loading config properties: " + e.getMessage(), e);
		}

		// hasEm both marks that something was found and decides the separator, so two missing
		// names A and B give "A, B".
		boolean hasEm = false;
		StringBuffer naughtyList = new StringBuffer(128);
		for (Iterator propIterator = propertyNames.iterator(); propIterator.hasNext();) {
			String prop = (String) propIterator.next();
			if (System.getProperty(prop) == null) {
				// not a system property, so look in the config properties
				if (config == null || !config.containsKey(prop)) {
					if (hasEm)
						naughtyList.append(", ");
					naughtyList.append(prop);
					hasEm = true;
				}
			}
		}
		if (hasEm)
			return ModuleLegacy.resources.get("editor.dataset.badprops1") + " " + naughtyList.toString() + ModuleLegacy.resources.get("editor.dataset.badprops2");
		else
			return null;
	}

	/**
	 * Asks the controller whether the editor is valid and shows any message as an error without
	 * running; otherwise runs the data set with dialogs shown and reports any exception in an
	 * error dialog.
	 */
	private void testAndSave() {
		String msg = dataSetController.isEditorValid();
		if (msg != null) {
			LisaGuiPanel.errorMsg(this, title, msg);
			return;
		}

		try {
			executeDataSet(false);
		} catch (Exception ex) {
			LisaGuiPanel.errorMsg(this, title, ModuleLegacy.resources.get("editor.dataset.badtestMsg") + " " + ex.getMessage(), ex);
		}
	}

	// when quiet, messages are logged or suppressed instead of shown
	public void executeDataSet(final boolean quiet) throws Exception {
		if (dataSetController.isDeleted())
			return;
		dataSetController.save();

		String badmsg = checkForBadProps();
		if (badmsg != null) {
			if (quiet)
				cat.warn(badmsg);
			else
				showInfoMsg(badmsg);
		}

		final DataSet ds = (DataSet) Environment.getClassLoader().loadClass(dataSetController.getType()).newInstance();
		ds.setName(dataSetController.getName());
		ds.initialize(dataSetController.getParameters(), testCaseInfo.getTestExec());
		try {
			LisaGuiPanel.doProcessingDialog(title, this,
					ModuleCore.resources.get("autogen.editor.DataSetBaseInfoEditor.str.22"), new ProcessingCallback() {
						public void doCallback(Object o) throws Throwable {
							processRecord(ds, quiet);
						}
					}, true);
		} catch (ProcessingDialogCancelledException pce) {
			ds.cancelProcessing();
		} catch (Throwable e) {
			showInfoMsg(e.getMessage());
		}
	}

	/**
	 * Fetches one record, treating null as empty, and builds an ordered display copy in which each
	 * "_enc" key is shown without its suffix and with a masked value, so "pwd_enc" appears as
	 * "pwd" = "*****".
	 */
	private void processRecord(final DataSet ds, final boolean quiet) throws Exception {
		TestExec testExec = testCaseInfo.getTestExec();
		Map record = ds
				.getRecord(testExec != null ? testExec
						.getAllSerializableState() : Collections.EMPTY_MAP);
		if (record == null)
			record = new HashMap();
		Map<Object, Object> displayValues = new LinkedHashMap<Object, Object>();
		for (Iterator iterator = record.keySet().iterator(); iterator
				.hasNext();) {
			Object key = iterator.next();
			if (((String) key).endsWith("_enc")) {
				// lastIndexOf removes only the final "_enc", so "a_enc_enc" displays as "a_enc".
				String newKey = ((String) key).substring(0, ((String) key)
						.lastIndexOf("_enc"));
				displayValues.put(newKey, "*****");
			} else
				displayValues.put(key, record.get(key));
		}
		if (!quiet && !ds.isCanceled()) {
			showInfoMsg(ModuleCore.resources
					.get("autogen.editor.DataSetBaseInfoEditor.str.21",
							new String[] { StrUtil.safeString(displayValues) }));
		}

		// store the sample props with the dataset
		if (!ds.isCanceled()) {
			// The stored sample props hold the full unmasked record, copied into a new map.
			HashMap sampleProps = new HashMap();
			sampleProps.putAll(record);
			dataSetController.setSampleProps(sampleProps);

			// remove the plain state of the _enc props from the TestExec
			testCaseInfo.refreshInitStateIntoTestExec();
			TestExec refreshedTestExec = testCaseInfo.getTestExec();
			Map secondRecord = ds
					.getRecord(refreshedTestExec != null ? refreshedTestExec
							.getAllSerializableState() : Collections.EMPTY_MAP);
			if (secondRecord == null)
				secondRecord = new HashMap();
			for (Object key : secondRecord.keySet()) {
				if (((String) key).endsWith("_enc")) {
					String delKey = ((String) key).substring(0, ((String) key)
							.lastIndexOf("_enc"));
					System.err.println("Removing " + delKey);
					if (refreshedTestExec != null)
						refreshedTestExec.removeState(delKey);
				}
			}
		}
	}

	/**
	 * All info messages share the data set dialog title.
	 */
	private void showInfoMsg(String msg) {
		LisaGuiPanel.infoMsg(this, title, msg);
	}

}
