package com.itko.lisa.dynexec.dtodatasets;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Stand-in for the host's Excel data set editor: its filter for Excel workbooks.
 */
public class XLSDTODataSetEditor {
	public static final FileFilter xlsFF = new FileNameExtensionFilter("Excel workbooks (*.xls, *.xlsx)", "xls", "xlsx");
}
