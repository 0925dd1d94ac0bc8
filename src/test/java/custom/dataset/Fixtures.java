package custom.dataset;

import com.itko.lisa.ExampleHost;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Workbooks and test case files for the tests, run through the example host as a user runs it. */
final class Fixtures {

	interface Action {
		void run() throws Exception;
	}

	/**
	 * A workbook whose first sheet, "Other", holds one unrelated row, and whose sheet "People"
	 * holds the rows given: a String starting with "=" is a formula, null leaves the cell out.
	 */
	static File workbook(File dir, Object[]... rows) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		wb.createSheet("Other").createRow(0).createCell(0).setCellValue("not this sheet");
		Sheet sheet = wb.createSheet("People");
		wb.createSheet("Empty");
		CellStyle dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				Object v = rows[r][c];
				if (v == null) {
					continue;
				}
				Cell cell = row.createCell(c);
				if (v instanceof Number) {
					cell.setCellValue(((Number) v).doubleValue());
				} else if (v instanceof Boolean) {
					cell.setCellValue((Boolean) v);
				} else if (v instanceof Date) {
					cell.setCellValue((Date) v);
					cell.setCellStyle(dateStyle);
				} else if (((String) v).startsWith("=")) {
					cell.setCellFormula(((String) v).substring(1));
				} else {
					cell.setCellValue((String) v);
				}
			}
		}
		File file = new File(dir, "people.xlsx");
		try (OutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		return file;
	}

	/** The header and four users; the third greeting refers to the SITE property. */
	static File users(File dir) throws Exception {
		return workbook(dir, new Object[] { "user", "age", "greeting" }, new Object[] { "ann", 31, "Hi" },
				new Object[] { "bob", 45, "Hey {{SITE}}" }, new Object[] { "cy", 27, "Yo" }, new Object[] { "dee", 52, "Bye" });
	}

	/** A test case with the properties DIR (the folder) and SITE, the steps login and logout, and the given data sets. */
	static File testCase(File dir, String... dataSets) throws Exception {
		StringBuilder xml = new StringBuilder("<TestCase><Property name=\"DIR\" value=\"" + dir.getPath() + "\"/>"
				+ "<Property name=\"SITE\" value=\"home\"/><Node name=\"login\"/><Node name=\"logout\"/>");
		for (String ds : dataSets) {
			xml.append(ds);
		}
		File file = new File(dir, "testcase.xml");
		Files.write(file.toPath(), xml.append("</TestCase>").toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String excel(String name, String attributes, String location, String sheet, String sRow, String eRow) {
		return "<DataSet type=\"custom.dataset.ExcelDataFile\" name=\"" + name + "\" " + attributes + ">"
				+ element("location", location) + element("sheetname", sheet) + element("sRow", sRow) + element("eRow", eRow) + "</DataSet>";
	}

	static String counter(String name, String attributes, String key, String from, String to, String inc) {
		return "<DataSet type=\"custom.dataset.counterDataSet\" name=\"" + name + "\" " + attributes + ">"
				+ element("propKey", key) + element("countFrom", from) + element("countTo", to) + element("countIncrement", inc) + "</DataSet>";
	}

	private static String element(String name, String text) {
		return text == null ? "" : "<" + name + ">" + text + "</" + name + ">";
	}

	/** The runner's output lines; the last line tells whether the run passed. */
	static List<String> run(File testCase, int rounds) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean ok = new ExampleHost(testCase).run(rounds, new PrintStream(out, true, "UTF-8"));
		List<String> lines = new ArrayList<String>();
		for (String line : out.toString("UTF-8").split("\\R")) {
			lines.add(line);
		}
		lines.add(ok ? "passed" : "failed");
		return lines;
	}

	/** What the action prints on the console, where the host shows its messages when it has no window. */
	static String console(Action action) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			action.run();
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	/** The components of that type in the panel, in the order they were added. */
	static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	static AbstractButton button(Container root, String text) {
		for (AbstractButton b : all(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
