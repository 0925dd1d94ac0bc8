/*
 * Loads one worksheet of an Excel workbook through Apache POI and serves its rows to LISA tests as
 * records. Either initialize method sets the location, sheet name and start and end rows, and
 * opens the workbook. For the editor it also fills the sheet-name and row-number choices that
 * getParameters returns. readCurrentSheet then copies a header row and the selected data rows into
 * titles and collectionObj as CellValue vectors and drops the workbook handle. getRecord returns a
 * random or the next stored row as a map from header text to cell value, with LISA properties
 * expanded and a "<name>_RowNum" entry added.
 */
package custom.dataset;

import com.itko.lisa.LicenseHelper;
import com.itko.lisa.annotations.DataSet;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.core.ModuleCore;
import com.itko.lisa.core.ModuleLegacy;
import com.itko.lisa.dynexec.dtodatasets.XLSDTODataSetEditor;
import com.itko.lisa.dynexec.dtodatasets.XLSUtils;
import com.itko.lisa.gui.GuiMenuBar;
import com.itko.lisa.gui.LisaFrame;
import com.itko.lisa.repo.ProjectManager;
import com.itko.lisa.test.DataSetImpl;
import com.itko.lisa.test.TestCase;
import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.test.TestRunException;
import com.itko.lisa.utils.LisaBrowseForStreamButton;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.StreamHelp;
import com.itko.util.XMLUtils;
import com.itko.util.swing.InputDialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.w3c.dom.Element;

/**
 * Integrated an Excel data file to a LISA data file.
 * Fields 
 * location 	: File location 
 * sheetname  : Worksheet name 
 * sRow 	: Start Row number  
 * eRow 		: End Row number 
 */

@SuppressWarnings({ "deprecation", "serial" })
@DataSet(nameKey="com.itko.lisa.test.ExcelDataFile.name", descriptionKey="com.itko.lisa.test.ExcelDataFile.description",
moduleKey="com.itko.lisa.core.ModuleCore",category="knowndatasets",
controller="com.itko.lisa.editor.DataSetController", editor="custom.dataset.ExcelDataSetEditor")
public class ExcelDataFile extends DataSetImpl {

	// One log category shared by every instance; debug messages are built only when debug logging
	// is on.
	protected static Log cat = LogFactory.getLog("custom.dataset.ExcelDataFile");

	// The key names both the XML child element and the ParameterList entry that hold the workbook
	// location.
	@NonNls
	public static final String LOCATION = "location";
	// The key names both the XML child element and the ParameterList entry that hold the worksheet
	// name.
	@NonNls
	public static final String SHEETNAME = "sheetname";
	// These keys also name the "sRow" and "eRow" elements read in initialize.
	public static final String sRow_PARM = "sRow";
	public static final String eRow_PARM = "eRow";

	/** Stores the handle to the workbook */
	public Workbook wbObj = null;

	/** Stores the names of the worksheets available in the workbook */
	private String[] workSheetNames;

	// Row-number choices offered as start and end rows; generateSheetRows builds them or they are
	// taken from a parameter's choice array.
	private String[] sheetRows;
	/** location is a File name path for the workbook */
	private String loc;

	/** worksheet name */
	private String sheet_name;

	// Start row as text; readCurrentSheet parses it with Integer.parseInt and compares it with
	// POI's zero-based row index. Text that is not an integer makes initialize fail with a
	// TestDefException.
	private String sRow;

	// Inclusive end row, parsed and compared like sRow: with sRow "2" and eRow "4", row indexes 2,
	// 3 and 4 are kept.
	private String eRow;

	/**
	 * collectionObj is a vector of the values in the worksheet.
	 * The vector object data structure consists of column values
	 * in a row and stores other row values in the similar manner
	 */
	private Vector<Vector<CellValue>> collectionObj = null;

	/**
	 * titles stores the collection of headers. i.e first row of
	 * the sheet in the recordset.
	 */
	private Vector<CellValue> titles = null;



	/**
	 * Default constructor 
	 * @throws RemoteException */
	public ExcelDataFile() throws RemoteException {
		// empty
	}

	/**
	 * Sets the location of the workbook
	 * @param loc the document location
	 */
	public synchronized void setLocation(String loc) {
		this.loc = loc;
	}

	/**
	 * Returns the location of the workbook
	 */
	public synchronized String getLocation() {
		return loc;
	}

	public synchronized void setSheetName(String sheet_name) {
		this.sheet_name = sheet_name;
	}

	public synchronized String getInputsRow() {
		return sRow;
	}

	public synchronized void setInputsRow(String sRow) {
		this.sRow = sRow;
	}

	public synchronized String getInputeRow() {
		return eRow;
	}

	public synchronized void setInputeRow(String eRow) {
		this.eRow = eRow;
	}


	public synchronized String getSheetName() {
		return sheet_name;
	}

	/**
	 * Retrieve the type name for this data set.
	 */
	public synchronized String getTypeName() {
		return "Read Specific rows from Excel";
	}

	/**
	 * Returns the titles
	 */
	public synchronized Vector<CellValue> getTitles() {
		return titles;
	}

	public synchronized void setTitles(Vector<CellValue> titles) {
		this.titles = titles;
	}
	/**
	 * Returns the collectionobj
	 */
	public synchronized Vector<Vector<CellValue>> getCollectionObj() {
		return collectionObj;
	}

	public synchronized void setCollectionObj(Vector<Vector<CellValue>> collectionObj)
	{
		this.collectionObj = collectionObj;
	}


	public synchronized String[] getWorkSheetNames() {
		return workSheetNames;
	}


	public synchronized void setWorkSheetNames(String[] workSheetNames) {
		this.workSheetNames = workSheetNames;
	}

	public synchronized String[] getSheetRows() {
		return sheetRows;
	}


	public synchronized void setSheetRows(String[] sheetRows) {
		this.sheetRows = sheetRows;
	}

	// Fills workSheetNames in workbook order so that an index found by getSheetNo is a valid
	// getSheetAt argument; does nothing while no workbook is open.
	private synchronized void generateSheetNames() {
		if (  wbObj!=null ) {
			int totalNoOfSheets = wbObj.getNumberOfSheets();	
			workSheetNames = new String[totalNoOfSheets];

			for ( int i = 0 ; i < totalNoOfSheets; i++ ) {				
				workSheetNames[i] = wbObj.getSheetName( i );
				if (cat.isDebugEnabled()) {
					cat.debug("generateSheetNamed() : SHEET NAME :" + wbObj.getSheetName( i )  );
				}

			}
		}
	}


	// Offers "1".."n", where n is the selected sheet's last zero-based row index, so row 0 is
	// never offered. A last index of 10 gives ten choices, "1" to "10". getSheetNo needs
	// workSheetNames, so generateSheetNames must run first.
	private synchronized void generateSheetRows(){
		if (  wbObj!=null ) {

			int totalNoOfRows = wbObj.getSheetAt(getSheetNo()).getLastRowNum();	
			sheetRows = new String[totalNoOfRows];

			for ( int i = 0 ; i < totalNoOfRows; i++ ) {				
				sheetRows[i] = Integer.toString(i+1);
				if (cat.isDebugEnabled()) {
					cat.info("generateSheetRows "+Integer.toString(i+1)+" for the sheeet "+ wbObj.getSheetName(getSheetNo()));
				}

			}
		}
	}




	// Variant that never prompts, used by initialize(ParameterList).
	private synchronized void getWorkBook() throws TestRunException,InvalidFormatException {
		getWorkBook(false);
	}	

	// Opens the workbook at loc and returns true. Any IOException becomes a TestRunException
	// unless three things hold: the GUI is running, the file was not found, and a dialog is
	// allowed. In that case the user is asked for a new location and the method calls itself
	// again. This repeats until the file opens or the user gives up, and then it returns false.
	private synchronized boolean getWorkBook(boolean showDialogIfFileNotFound) throws TestRunException,InvalidFormatException {
		try {
			getWorkBook(loc);
		} catch (IOException ioe) {
			if ((!LicenseHelper.isGUI()) || (!(ioe instanceof FileNotFoundException) || !showDialogIfFileNotFound)) {
				throw new TestRunException(ModuleLegacy.resources.get("test.exceldatafile.initprop",new String[] { loc,getHostName() }), ioe);
			}

			// ask the user for another location of the missing file
			String newLocation = InputDialog.showInputDialog(
					LisaFrame.getMe(),ModuleCore.resources.get("autogen.test.DataFile.str.7", new String[0]),
					ModuleCore.resources.get("autogen.test.DataFile.str.8", new String[0]), 
					0,
					new XLSDTOInputComponent(TestExec.parseInState(loc, getTestCaseProps())), 
					false
					);
			// A cancelled dialog or the same location (ignoring case) ends the retries with a
			// warning instead of looping on the same missing file.
			if (newLocation == null || loc.equalsIgnoreCase(newLocation)) {
				JOptionPane.showMessageDialog(LisaFrame.getMe(), 
						ModuleCore.resources.get("autogen.test.DataFile.str.9", 
								new String[] { loc, name, System.getProperty("line.separator") }), 
								ModuleCore.resources.get("autogen.test.DataFile.str.10", new String[0]), 
								JOptionPane.WARNING_MESSAGE);

				return false;
			}

			// The chosen path is converted against the test case's LISA_RELATIVE_PROJ_ROOT
			// property when that is set, and against null otherwise.
			loc = ProjectManager.convertPropertyStringToPath(newLocation, 
					getTestCaseProps().get("LISA_RELATIVE_PROJ_ROOT") != null ? getTestCaseProps().get("LISA_RELATIVE_PROJ_ROOT").toString() : null);

			// re-try
			return getWorkBook(showDialogIfFileNotFound);
		}

		return true;
	}

	// Makes getNextRecord check the file once rather than for each record; it is set only after a
	// passing check, so a failing check is repeated on every call.
	private boolean haveCheckedValidAtRuntime = false;

	// Rejects an empty location, and a location that names no existing readable stream once
	// properties are expanded; either case throws a TestDefException naming this data set.
	private void checkValid(Map<?, ?> testState) throws TestDefException {
		String dsName = StrUtil.safeString(name);

		if (StrUtil.isEmpty(loc)) {
			cat.warn("For the data set " + dsName + ", the "
					+ "Location value isn't specified." /*NOI18N*/);
			throw new TestDefException(name,ModuleCore.resources.get("autogen.test.DataFile.str.12",new String[0]), null);  
		}

		String nl = TestExec.parseInState(loc, getTestCaseProps());
		if (!StreamHelp.checkFileStreamExists(nl)) {
			cat.warn("For the data set " + dsName + ", the "
					+ "file does not exist or does not have read permissions granted." /*NOI18N*/);
			throw new TestDefException(name, 
					ModuleCore.resources
					.get("autogen.test.ExcelDataFile.str.1", new String[0]), null); 
		}	  
	}

	// Panel for InputDialog: a text field prefilled with the current location, plus a browse
	// button wired to that field. getInput returns whatever the field holds.
	public static class XLSDTOInputComponent extends JPanel implements InputDialog.InputComponent 
	{
		private static final long serialVersionUID = -8233093334131619077L;

		JTextField           tf;
		LisaBrowseForStreamButton dot;

		public XLSDTOInputComponent(String loc) 
		{
			this.tf   = new JTextField(loc, 35);
			this.dot = new LisaBrowseForStreamButton(true, XLSDTODataSetEditor.xlsFF, tf, false)
			;
			// use our icons
			dot.setIcons(GuiMenuBar.fileSysIcon, GuiMenuBar.classPathIcon, GuiMenuBar.urlIcon);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridy = 0;

			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			add(tf, gbc);

			gbc.insets = new Insets(0, 5, 0, 0);
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.0;
			add(dot.getComponent(), gbc);
		}

		public String getInput() 
		{
			return this.tf.getText();
		}

		public JComponent getComponent() 
		{
			return this;
		}
	}

	/** 
	 * This method gets the workbook 
	 * @param fileName
	 * @throws IOException
	 */
	private synchronized void getWorkBook(String fileName)
			throws IOException, InvalidFormatException {

		// Expands property references in the location against the test case properties before
		// opening.
		String fullFileName = TestExec.parseInState(fileName, getTestCaseProps());

		// try-with-resources closes the stream once WorkbookFactory has read the whole workbook;
		// the factory detects the file format itself.
		try (InputStream in = StreamHelp.fileOpener(fullFileName)) {
			wbObj = WorkbookFactory.create(in);
		} 

		moveBeforeFirst();

	}


	// Chooses random or sequential access from the inherited isRandom flag.
	public synchronized Map<String, ?> getRecord(Map<Serializable, Serializable> testState) throws RemoteException,
	TestRunException {
		if (isRandom()) {
			return getRandomRecord(testState);
		}
		return getNextRecord(testState);
	}

	// Builds one record from the stored rows; runs inside the lock of the synchronized getRecord
	// that calls it.
	protected Map<String, ?> getNextRecord(Map<Serializable, Serializable> testState)
			throws TestRunException, RemoteException {
		if (!haveCheckedValidAtRuntime) {
			try {
				checkValid(testState);
				haveCheckedValidAtRuntime = true;
			} catch (TestDefException e) {
				cat.warn("DataFile Data set \'" + name + "\' is invalid." /*NOI18N*/);
				throw new TestRunException(e.getMessage(), e);
			}
		}

		// A null test state is replaced by an empty map so the calls below always get a map.
		if (testState == null) {
			testState = Collections.emptyMap();
		}

		// A throwaway TestExec that carries the test state only so string cells can have property
		// references expanded.
		TestExec testExec = new TestExec(new TestCase(),
				ModuleCore.resources.get("autogen.dynexec.dtodatasets.XLSDTODataSet.str.4", new String[0]), null, - 1, - 1); 
		testExec.setStateValues(testState, false, false);

		Map<String, Object> record = null;
		// Both are null when readCurrentSheet has not completed or after destroy; that case falls
		// through to the exception at the end.
		if ((collectionObj != null) && (titles != null)) {
			int nextRow = getNextRow(testState);

			// Past the last row, with an at-end setting present, null is returned to signal that
			// the data is exhausted.
			if (isAfterLastRow(nextRow) && (getAtend() != null)) {
				return null;
			}

			setCurrentRow(makeValidNextRow(nextRow));
			int currentRow = getCurrentRow();
			int numOfRows = getSize();

			// An index outside the stored rows yields a record that holds only the row-number
			// entry.
			if ((numOfRows > 0) && (currentRow < numOfRows)) {
				record = new LinkedHashMap<String, Object>(titles.size());
				Vector<CellValue> valueObj =  this.collectionObj.get(currentRow);
				if (valueObj != null) {
					// For each title, the row's cells are scanned until one has the same column
					// number. Each earlier cell writes "" for that title, and the match then
					// overwrites it. Titles at columns 0, 1, 2 with cells at 0 and 2 give "" for
					// column 1 and real values for 0 and 2. The LinkedHashMap keeps header order.
					for (CellValue titleObj : this.titles) {
						for (CellValue cellValueObj : valueObj) {
							if (titleObj.getColNo() != cellValueObj.getColNo()) {
								record.put((String) titleObj.getColValue(), "");
							}
							else {
								Object colValue = cellValueObj.getColValue();
								if (colValue instanceof String) {
									String colValueString = (String) colValue;
									colValue = testExec.parseInState(colValueString);
									// A value still holding a property reference after parsing
									// means the state lacked it; the cell text is kept and a
									// warning logged.
									if (TestExec.hasState((String) colValue)) {
										cat.warn("Couldn't find value in current test state parsing LISA property, " + "data set=" + getName() + ", row="
												+  (currentRow + 2) + ", column=" + titleObj.getColValue() + ", value="
												+ colValue);
									}
								}
								record.put((String) titleObj.getColValue(), colValue);
								break;
							}
						}
					}
				}

			} else {
				record = new LinkedHashMap<String, Object>();
			}
			// The number is the one-based position among stored data rows, not the sheet row:
			// stored row 0 gives "1".
			record.put(getName() + "_RowNum", 
					String.valueOf(currentRow + 1));
			cat.info("The record " + String.valueOf(currentRow + 1) + " is " + record);
			return record;
		}
		// Reached only when no sheet data is loaded.
		throw new TestRunException(ModuleCore.resources.get("autogen.test.DataFile.str.17",
				new String[] { this.loc }), null);
	}
	/**
	 * Reads the header row and the rows between sRow and eRow of the selected sheet
	 * @throws TestRunException 
	 * @throws IOException, InvalidFormatException
	 */
	private synchronized void readCurrentSheet() throws TestRunException,IOException , InvalidFormatException {
		// The sheet index is taken before the workbook is reopened; a name matching no sheet
		// selects sheet 0. IO and format errors propagate to initialize.
		int     sheetNo            = getSheetNo(); 
		getWorkBook(loc);
		Sheet   sheetObj           = wbObj.getSheetAt(sheetNo);			
		int     lastRowNo          = sheetObj.getLastRowNum();
		// A last row index of 0 means at most one row, so a header with no data is reported as
		// empty.
		if (lastRowNo == 0 || sheetObj.getPhysicalNumberOfRows() == 0) {
			collectionObj = null;
			// 	  empty
			throw new TestRunException(ModuleLegacy.resources.get("test.exceldatafile.empty",new String[0]) + " " + loc, null);
		}

		// Leading rows with no cells are skipped, so a sheet whose row 0 is missing starts at its
		// first populated row.
		int     firstRow            = firstRow(sheetObj);
		collectionObj  = new Vector<Vector<CellValue>>();
		DecimalFormat threadSafeDecimalFormat = makeDecimalFormatter();

		// Reads indexes up to and including the last row, stopping at the first absent row, so a
		// gap ends the data.
		for (int j=firstRow ; j < (lastRowNo+1); j++) {
			Row rowObj = sheetObj.getRow(j);
			if (rowObj == null) {
				break;
			}
			// Row index 0 is always kept as the header; any other row is kept only inside the
			// inclusive sRow..eRow range. If row 0 was never visited, the first kept row becomes
			// the header instead.
			if ((rowObj.getRowNum() == 0)) {
			}
			else if (((rowObj.getRowNum()) >= Integer.parseInt(sRow)) 	&& ((rowObj.getRowNum()) <= Integer.parseInt(eRow))){

			} else{
				continue;
			}

			Vector<CellValue> colValues = getColumnValues(sheetObj, rowObj, threadSafeDecimalFormat);

			// A row whose cells are all blank also ends the data.
			if (colValues.size() == 0) {
				break;
			}
			this.collectionObj.add(colValues);
		}

		// need to extract the first record from the collection
		// data and should be stored separately

		this.titles = collectionObj.get(0);
		// The first collected row is split off as titles, so collectionObj holds data rows only.
		// With nothing collected, get(0) throws and initialize reports a read problem.
		this.collectionObj.remove(0);

		// need it to clean up the memory
		wbObj = null;
	}



	// Walks cell indexes 0 to getLastCellNum() - 1. Absent cells are left out entirely and cells
	// with no value are stored as "". The result is emptied when every stored value is empty text,
	// which readCurrentSheet takes as the end of the data.
	private Vector<CellValue> getColumnValues(Sheet sheet, Row rowObj, DecimalFormat threadSafeDecimalFormat) {
		Vector<CellValue> colValues = new Vector<CellValue>();
		int lastCellNo = rowObj.getLastCellNum();

		// for the getting the cell values
		Cell    cellObj           = null;
		Object  cellValue;
		boolean allColumnsAreBlank = true;

		for (int k = 0; k < (lastCellNo); k++) {
			cellObj = rowObj.getCell(k);
			if (cellObj == null) {
				continue;
			}
			cellValue = getCellValue(sheet, cellObj, rowObj.getRowNum(), threadSafeDecimalFormat);
			if (cellValue != null) {
				colValues.add(new CellValue(k, cellValue));
				if (!StrUtil.isEmpty(cellValue.toString())) {
					allColumnsAreBlank = false;
				}
			}
			else {
				colValues.add(new CellValue(k, ""));
			}
		}
		if (allColumnsAreBlank) {
			colValues = new Vector<CellValue>();
		}

		return colValues;
	}


	/**
	 * return sheetNo from the sheet name
	 */       
	public int getSheetNo() {
		// Finds the sheet name ignoring case; the first match wins and no match gives 0.
		// workSheetNames must already be set.
		int sheetNo = 0;
		for(int i=0; i<workSheetNames.length; i++)
		{
			if(this.workSheetNames[i].equalsIgnoreCase(this.sheet_name))
			{
				sheetNo=i;
				break;
			}
		}
		return sheetNo;	
	}	
	/**
	 * get the cell value
	 * @param objCell
	 * @return
	 */
	private Object getCellValue(Sheet sheet, Cell objCell, int row, DecimalFormat threadSafeDecimalFormat) {
		// A fresh XLSUtils per cell, sharing the one formatter passed in for the sheet read.
		XLSUtils xlsUtils = new XLSUtils(wbObj, threadSafeDecimalFormat);
		Object    cellValue = null;
		switch (objCell.getCellType()) {

		// Error and blank cells yield null, which getColumnValues stores as "".
		case Cell.CELL_TYPE_ERROR:
			cellValue = null;
			break;

		case Cell.CELL_TYPE_BLANK:
			cellValue = null;
			break;

		case Cell.CELL_TYPE_NUMERIC:

			// Date-formatted numbers become Date objects; other numbers become text through the
			// formatter.
			if (DateUtil.isCellDateFormatted(objCell)) {
				cellValue = objCell.getDateCellValue();
			} else {
				cellValue = xlsUtils.convertXLSNumber2String(objCell.getNumericCellValue());
			}

			break;

		case Cell.CELL_TYPE_STRING:
			cellValue = objCell.getStringCellValue();
			break;

		case Cell.CELL_TYPE_FORMULA:
			// Need to get the formula result using the POI utilities.
			cellValue = xlsUtils.getFormulaResult(sheet, objCell, row);

			try {
				if (DateUtil.isCellDateFormatted(objCell)) {
					cellValue = DateUtil.getJavaDate(Double.parseDouble((String) cellValue));
				}
			} catch (IllegalStateException e) {
				if (cat.isDebugEnabled()) {
					cat.debug("Exception occurred calling isCellDateFormatted().", e);
				}

			} catch (NumberFormatException e) {
				if (cat.isDebugEnabled()) {
					cat.debug("Exception occurred calling isCellDateFormatted().", e);
				}

			}

			break;

		case Cell.CELL_TYPE_BOOLEAN:
			// Booleans are stored as the strings "true" or "false".
			cellValue = objCell.getBooleanCellValue() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
			break;
		}

		return cellValue;
	}


	// initialRow counts rows absent from index 0 to the last row. Zero means rows are contiguous
	// from 0. Otherwise indexes 0..initialRow are scanned for the first row with cells: with last
	// index 9, 8 physical rows and rows 0 and 1 absent, initialRow is 2 and the result is 2. If
	// none is found, the result is 0.
	private int firstRow(Sheet sheetObj){
		int firstRow = 0;
		int initialRow = ((sheetObj.getLastRowNum()+1) 
				- sheetObj.getPhysicalNumberOfRows());

		if (initialRow != 0) {
			for (int i = 0; i <= initialRow; i++) {
				Row rowObj = sheetObj.getRow(i);
				if (rowObj == null) {
					continue;
				}
				int cellNos = rowObj.getPhysicalNumberOfCells();
				if (cellNos == 0 )  {
					continue;
				}
				firstRow = i;
				break;
			}
		} else {
			firstRow = initialRow;
		}

		return firstRow; 
	}

	/**
	 * Should return the parameters used by the data set. It is important that the
	 * getter and setters in a particular data set match the parameter names returned
	 * by this method.
	 */
	@Override
	public synchronized ParameterList getParameters() throws RemoteException {
		// Before sheet names are known, the sheet parameter offers only "sheet1" and both row
		// parameters offer one empty choice. Afterwards, an existing sheet parameter gets its
		// value updated and its choices copied into workSheetNames. Otherwise, when no row
		// parameter exists, sheet, start and end parameters are added from the workbook's names
		// and sheetRows. Otherwise the row values are updated and their choices adopted.
		ParameterList p = super.getParameters();
		p.addParameter(new Parameter(ModuleLegacy.resources.get("test.exceldatafile.fileparam",new String[0])
				, LOCATION, loc == null ? "" : loc, InputStream.class, true));

		if (workSheetNames == null) {
			p.addParameter(new Parameter(ModuleLegacy.resources.get("test.exceldatafile.sheetparam", new String[0]), SHEETNAME,
					sheet_name == null ? "sheet1" : sheet_name,  new String[] {"sheet1"}, true));
			p.addParameter(new Parameter("StartRow: ", sRow_PARM, this.sRow == null ? "" : this.sRow, new String[] {""}, true));
			p.addParameter(new Parameter("EndRow:", eRow_PARM, this.eRow == null ? "" : this.eRow, new String[] {""}, true));
		} else { 
			if (p.containsKey(SHEETNAME)) {
				Parameter param = p.getParameter(SHEETNAME);
				String[] sheetNames = (String[]) param.getType();
				param.setValue(sheet_name == null ? "sheet1" : sheet_name);
				this.setWorkSheetNames(sheetNames);
			} 
			// handling StartRow and EndRow
			else if (!(p.containsKey(sRow_PARM) || p.containsKey(eRow_PARM))){
				p.addParameter(new Parameter(ModuleLegacy.resources.get("test.exceldatafile.sheetparam", new String[0]), SHEETNAME,
						sheet_name == null ? "sheet1" : sheet_name, workSheetNames, true));
				p.addParameter(new Parameter("StartRow:", sRow_PARM, this.sRow == null ? "" : this.sRow, sheetRows, true));
				p.addParameter(new Parameter("EndRow:", eRow_PARM, this.eRow == null ? "" : this.eRow, sheetRows, true));
			} else {
				Parameter sRowParam = p.getParameter(sRow_PARM);
				String[] srows=(String[]) sRowParam.getType();
				sRowParam.setValue(this.sRow == null ? "" : this.sRow);
				this.setSheetRows(srows);
				Parameter eRowParam = p.getParameter(eRow_PARM); 
				String[] erows=(String[]) eRowParam.getType();
				eRowParam.setValue(this.eRow == null ? "" : this.eRow);
				// The start-row choices are overwritten here, so sheetRows ends up holding the
				// end-row choices.
				this.setSheetRows(erows);
			}

		}
		return p;
	}


	/**
	 * Should initialize the data set instance, given an XML element. The tcProps parameter
	 * is the test case local properties. If your data set depends on these properties for
	 * initialization, you should throw a suitably subclassed exception when one of the
	 * properties isn't there.
	 */
	public void initialize(Element dataset, Map<String, ?> tcProps) throws TestDefException {
		try {

			// Location and sheet name come from child elements; either is null when its element or
			// text is absent.
			setLocation(XMLUtils.getChildText(XMLUtils.findChildElement(dataset, LOCATION))); // location
			setSheetName(XMLUtils.getChildText(XMLUtils.findChildElement(dataset, SHEETNAME))); // sheet name
			if ( getLocation() != null ) {
				// False means the user abandoned the missing-file dialog; the data set stays empty
				// and getNextRecord later throws.
				if ( !getWorkBook(true)  ) {
					return;
				}
				// The sheet name is read first, so the offered row numbers come from that sheet.
				generateSheetNames();
				generateSheetRows();
			}
			setInputsRow(XMLUtils.getChildText(XMLUtils.findChildElement(dataset, sRow_PARM)));
			setInputeRow(XMLUtils.getChildText(XMLUtils.findChildElement(dataset, eRow_PARM)));

			// Without a sheet name or location, the GUI shows a warning and returns with no data
			// loaded; outside the GUI this throws.
			if (getSheetName() == null || getLocation() == null) {
				if (LicenseHelper.isGUI()) {
					// you need to enter some stuff
					JOptionPane.showMessageDialog(LisaFrame.getMe(), 
							ModuleLegacy.resources.get("test.exceldatafile.needstuff",new String[0]), 
							ModuleLegacy.resources.get("test.exceldatafile.badinit",new String[0]), 
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				throw new TestDefException(name, ModuleLegacy.resources.get("test.exceldatafile.needstuff",new String[0]), null);
			}

			// Reopens the workbook and loads the header and selected rows.
			readCurrentSheet();
		} catch (TestDefException e) {
			// TestDefExceptions pass through unchanged; any other failure, including IO, format
			// and row-number parsing, is wrapped with the location.
			throw e;
		} catch (Exception ex) {	
			throw new TestDefException(name, ModuleLegacy.resources.get("test.exceldatafile.readprob",new String[0])
					+ loc, ex);
		} 
	}


	// Same flow as the XML variant, driven by editor parameters. The location is expanded through
	// the given TestExec and the workbook opens without any dialog. Choice arrays come from the
	// parameters' types and current values from their values.
	public void initialize(ParameterList pl, TestExec ts) throws TestDefException {
		try {
			setLocation(ts.parseInState(pl.getParameterValue(LOCATION))); // location

			if (getLocation() != null ) {
				getWorkBook();
			}

			if(pl.containsKey(SHEETNAME)) {
				Parameter param = pl.getParameter(SHEETNAME);
				String[] sheetNames = (String[]) param.getType();
				this.setWorkSheetNames(sheetNames);
			} 
			// Handling sRow and eRow
			if (pl.containsKey(sRow_PARM) || pl.containsKey(eRow_PARM)) {
				Parameter sRowParam = pl.getParameter(sRow_PARM);
				String[] srows=(String[]) sRowParam.getType();
				this.setSheetRows(srows);
				Parameter eRowParam = pl.getParameter(eRow_PARM); 
				String[] erows=(String[]) eRowParam.getType();
				this.setSheetRows(erows);

			}
			setSheetName(pl.getParameterValue(SHEETNAME));   
			setInputsRow(pl.getParameterValue(sRow_PARM)); 
			setInputeRow(pl.getParameterValue(eRow_PARM)); 

			// No dialog path here: a missing sheet name or location always throws.
			if (getSheetName() == null || getLocation() == null) {
				// you need to enter some stuff
				throw new TestDefException(name,ModuleLegacy.resources.get("test.exceldatafile.needstuff",new String[0]), null);
			}

			readCurrentSheet();
		} catch (TestDefException e) {
			throw e;
		} catch (Exception ex) {	
			throw new TestDefException(name, ModuleLegacy.resources.get("test.exceldatafile.badinit",new String[0]), ex);
		} 
	}

	/**
	 * Should return the number of record in the data set
	 */
	public synchronized int getSize() {
		// Counts data rows only; the header row is held separately in titles.
		return (this.collectionObj != null) ? this.collectionObj.size() : 0;
	}

	/**
	 * Should ensure that the data set is valid time to run the test. If the
	 * data set instance or its underlying data is in error, a
	 * <tt>TestRunException</tt> <b>must</b> be thrown.
	 */
	public synchronized void validateData(Map<Serializable, Serializable> testState) throws RemoteException, TestRunException {
		// Requires the file check to pass, at least one header cell and at least one data row;
		// anything less throws a TestRunException naming the location.
		try {
			checkValid(testState);
		} catch (TestDefException e) {
			cat.warn("DataFile Data set \'" + name + "\' is invalid." /*NOI18N*/);
			throw new TestRunException(e.getMessage(), e);
		}
		if (this.collectionObj != null && this.titles != null && (this.titles.size() != 0) && collectionObj.size()!=0){
			return;
		}
		throw new TestRunException(ModuleCore.resources.get("autogen.test.DataFile.str.17", new String[]{this.loc}), null);
	}

	/**
	 * Should clean up any resources it may have. The in-memory copy of the workbook
	 * is removed from the memory on exit.
	 */
	@Override
	public synchronized void destroy() throws RemoteException {
		// clean the memory        
		collectionObj = null;         
		// Drops the rows, header and workbook references so the sheet data can be reclaimed.
		wbObj  = null;    
		titles = null;
		super.destroy();
	}

	// Formats numbers without grouping and with up to 99 integer and fraction digits, with no
	// trailing separator: 1234567 gives "1234567", not "1,234,567", and 2.5 gives "2.5". Each
	// sheet read gets its own instance because DecimalFormat is not thread-safe.
	private DecimalFormat makeDecimalFormatter() {
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setGroupingUsed(false);
		decimalFormat.setMaximumIntegerDigits(99);
		decimalFormat.setMaximumFractionDigits(99);
		decimalFormat.setDecimalSeparatorAlwaysShown(false);

		return decimalFormat;
	}

}
