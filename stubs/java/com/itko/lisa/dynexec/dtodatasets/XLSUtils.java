package com.itko.lisa.dynexec.dtodatasets;

import java.text.DecimalFormat;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Stand-in for the host's Excel cell helpers.
 */
public class XLSUtils {

	private final Workbook workbook;
	private final DecimalFormat decimalFormat;

	public XLSUtils(Workbook workbook, DecimalFormat decimalFormat) {
		this.workbook = workbook;
		this.decimalFormat = decimalFormat;
	}

	public String convertXLSNumber2String(double number) {
		return decimalFormat.format(number);
	}

	/** The formula's result as text, never null; an error or a blank gives "". */
	public String getFormulaResult(Sheet sheet, Cell cell, int row) {
		CellValue value = workbook.getCreationHelper().createFormulaEvaluator().evaluate(cell);
		if (value == null) {
			return "";
		}
		switch (value.getCellTypeEnum()) {
		case NUMERIC:
			return convertXLSNumber2String(value.getNumberValue());
		case STRING:
			return value.getStringValue();
		case BOOLEAN:
			return String.valueOf(value.getBooleanValue());
		default:
			return "";
		}
	}
}
