/*
 * Edits the settings of a data set: a file location, a sheet name, and start and end rows, each
 * bound to one entry of the controller's parameter list (location, sheetname, sRow, eRow). The
 * shared base-info editor sits above a grid that holds the location editor and three combo boxes.
 * The first display call builds everything lazily through setup, which hands the three boxes to
 * the location editor. isEditorValid checks the base info and then those parameters in a fixed
 * order, returning the first message or null. save writes the base info and every field back.
 */
package custom.dataset;

import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.core.ModuleLegacy;
import com.itko.lisa.editor.DataSetController;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.swing.Borders;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExcelDataSetEditor extends BaseDataSetEditor {

	private static final long serialVersionUID = 4643233947940926750L;

	@NonNls
	public static final String CLASS = "Filters.ExcelDataSetEditor";
	protected static Log cat;

	/**
	 * Set in setup, so it stays null until the first display call.
	 */
	private DataSetController ctr;
	private JPanel mainPanel;

	/**
	 * Editor for the location parameter; it also receives references to the sheet and row boxes
	 * below.
	 */
	private CEParameterExcelSheets fs;
	private ParameterComboBox_custom cb;
	private ParameterComboBox_custom sRow;
	private ParameterComboBox_custom eRow;
	/**
	 * Parameter list taken from the controller in setup; isEditorValid reads values from it, and
	 * null means setup has not run yet.
	 */
	private ParameterList pl;

	static {
		cat = LogFactory.getLog("custom.dataset.ExcelDataSetEditor");
	}

	/**
	 * Builds the editor components and binds them to the data set parameters.
	 */
	private void setup() {
		ctr = (DataSetController) getController();
		fs = new CEParameterExcelSheets();
		fs.setTestExec(ctr.getTestCase().getTestExec());
		cb = new ParameterComboBox_custom();
		sRow = new ParameterComboBox_custom();
		eRow = new ParameterComboBox_custom();

		// Parameters are looked up by key, and these keys must match the ones read back in
		// isEditorValid.
		pl = ctr.getParameters();
		fs.setParameterList(pl);
		Parameter p = pl.getParameter("location");
		fs.setParameter(p);
		p = pl.getParameter("sheetname");
		cb.setParameter(p);
		p = pl.getParameter("sRow");
		sRow.setParameter(p);
		p = pl.getParameter("eRow");
		eRow.setParameter(p);
		// fs gets the sheet and row boxes only after each box already holds its parameter and
		// choices.
		fs.setComboBox(cb);
		fs.setComboBoxsRow(sRow);
		fs.setComboBoxeRow(eRow);

		fs.attachEvent();
		// Each editor loads its parameter's current value only here, so later display calls do not
		// reload these fields.
		fs.display();
		cb.display();
		sRow.display();
		eRow.display();

		// The grid is built after the editors exist, because it asks each of them for its
		// components.
		this.mainPanel = createExcelInfoInputPanel();

		this.setLayout(new BorderLayout());

		// BorderLayout gives CENTER all remaining space, so the grid grows while the base info
		// keeps its preferred height.
		this.add(getBaseInfoEditor(ctr), BorderLayout.NORTH);
		this.add(mainPanel, BorderLayout.CENTER);

	}

	private JPanel createExcelInfoInputPanel() {
		JPanel pnlExcel = new JPanel(new GridBagLayout());
		// GridBagLayout copies the constraints on each add, so one object is reused; any field not
		// set again carries over to later adds.
		GridBagConstraints constraints = new GridBagConstraints();

		// Excel File

		// for the spacing
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createVerticalStrut(5), constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		// Row 1 lays out the location editor as label, 5-pixel gap, centre part, 10-pixel gap and
		// right part across columns 0 to 4.
		pnlExcel.add(fs.getLeftComponent(null), constraints);

		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createHorizontalStrut(5), constraints);

		constraints.gridx = 2;
		constraints.gridy = 1;
		// The only horizontal weight in the grid; a column takes the largest weight of its cells,
		// so column 2 absorbs all extra width and the sheet and row boxes placed there stretch
		// too.
		constraints.weightx = 1.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pnlExcel.add(fs.getCenterComponent(null), constraints);

		constraints.gridx = 3;
		constraints.gridy = 1;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createHorizontalStrut(10), constraints);

		constraints.gridx = 4;
		constraints.gridy = 1;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pnlExcel.add(fs.getRightComponent(null), constraints);

		// Sheet Name Combobox

		// for the spacing
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createVerticalStrut(5), constraints);

		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(cb.getLeftComponent(null), constraints);

		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createHorizontalStrut(5), constraints);

		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pnlExcel.add(cb.getCenterComponent(null), constraints);

		// for the spacing
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createVerticalStrut(5), constraints);

		// Start Row

		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.weightx = 0.0D;
		// The top inset is never reset on the shared constraints, so every later component,
		// including the end row and the last strut, gets 10 pixels above it.
		constraints.insets.top = 10;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(sRow.getLeftComponent(null), constraints);

		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createHorizontalStrut(5), constraints);

		constraints.gridx = 2;
		constraints.gridy = 4;
		constraints.insets.top = 10;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pnlExcel.add(sRow.getCenterComponent(null), constraints);
		
		// for the spacing
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createVerticalStrut(5), constraints);

		// End Row
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(eRow.getLeftComponent(null), constraints);

		constraints.gridx = 1;
		constraints.gridy = 5;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createHorizontalStrut(5), constraints);

		constraints.gridx = 2;
		constraints.gridy = 5;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pnlExcel.add(eRow.getCenterComponent(null), constraints);
		
		// for the spacing
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.weightx = 0.0D;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		pnlExcel.add(Box.createVerticalStrut(5), constraints);

		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.weightx = 0.0D;
		// gridwidth is left at 5, so the final strut below spans columns 0 to 4.
		constraints.gridwidth = 5;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;

		// for the spacing
		constraints.gridx = 0;
		constraints.gridy = 6;
		constraints.weightx = 0.0D;
		// The only vertical weight, so this last row takes all spare height and the rows above
		// stay packed at the top.
		constraints.weighty = 1.0D;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.VERTICAL;
		pnlExcel.add(Box.createVerticalStrut(5), constraints);

		pnlExcel.setBorder(Borders.createGroupBox(null));
		return pnlExcel;
	}


	/**
	 * Returns null when every check passes, otherwise the first failing message; the base info is
	 * checked before any of these fields.
	 */
	public String isEditorValid() {
		String msg = getBaseInfoEditor(ctr).isEditorValid();

		if (msg != null) {
			return msg;
		}
		// check if the File is not empty
		if (pl != null) {
			String value = pl.getParameterValue("location");

			if (StrUtil.isEmpty(value)) {
				return ModuleLegacy.resources
				.get("editor.dataset.excelfile.missingfilename");
			}
		}
		
		// check if the Start Row is valid
		if (pl != null) {
			String value = pl.getParameterValue("sRow");

			if (StrUtil.isEmpty(value)) {
				return "Please provide a valid Start Row!";
			}
		}
		
		// check if the End Row is valid
		if (pl != null) {
			String value = pl.getParameterValue("eRow");

			if (StrUtil.isEmpty(value)) {
				return "Please provide a valid End Row!";
			}
		}
		
		// check if the Start and End Rows are not same
		if (pl != null) {
			String sRowValue = pl.getParameterValue("sRow");
			String eRowValue = pl.getParameterValue("eRow");

			// This compares text, so "5" and "05" pass here and are caught as equal numbers below.
			if (StrUtil.safeEquals(sRowValue,eRowValue)) {
				return "The Start and End Row should not be same.";
			}
		}
		
		// check if the Start Row  is not greater than End Row.
		if (pl != null) {
			String sRowValue = pl.getParameterValue("sRow");
			String eRowValue = pl.getParameterValue("eRow");

			// Both values are non-empty and textually different by this point, and are compared as
			// ints; a value that is not a whole number is reported.
			try {
				int startRow = Integer.parseInt(sRowValue);
				int endRow = Integer.parseInt(eRowValue);
				if (startRow == endRow) {
					return "The Start and End Row should not be same.";
				}
				// For example sRow 10 with eRow 3 fails here, while 3 with 10 passes.
				if (startRow > endRow) {
					return "The Start row value should not be greater then End row.";
				}
			} catch (NumberFormatException e) {
				// Values such as "abc", "2.5" or a number beyond int range end up here.
				return "The Start and End Row should be whole numbers.";
			}
		}
		
		return null;
	}

	/**
	 * Only the first call builds the panel; later calls refresh just the base info.
	 */
	public void display() {
		if (mainPanel == null) {
			setup();
		}
		getBaseInfoEditor(ctr).display();
	}

	/**
	 * display must have run first, since setup creates the fields; each field then copies its
	 * current widget value into its parameter.
	 */
	public void save() {
		getBaseInfoEditor(ctr).save();
		fs.save();
		cb.save();
		sRow.save();
		eRow.save();
	}
}
