/*
 * Runs the Excel data set through the example host and checks the printed records. It covers the
 * chosen sheet and row range, starting over versus an atend step, random picks, error messages,
 * and how cell types turn into text.
 */
package custom.dataset;

import static custom.dataset.Fixtures.excel;
import static custom.dataset.Fixtures.run;
import static custom.dataset.Fixtures.testCase;
import static custom.dataset.Fixtures.users;
import static custom.dataset.Fixtures.workbook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelDataFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void runGivesTheRowsFromStartToEndOfTheNamedSheetThenStartsOverOrEnds() throws Exception {
		File dir = tmp.getRoot();
		users(dir);
		List<String> expected = Arrays.asList(
				"users: {user=ann, age=31, greeting=Hi, users_RowNum=1}",
				"users: {user=bob, age=45, greeting=Hey home, users_RowNum=2}",
				"users: {user=cy, age=27, greeting=Yo, users_RowNum=3}",
				"users: {user=ann, age=31, greeting=Hi, users_RowNum=1}",
				"passed");
		// Rows 1 to 3 are the first three users after the header. bob's greeting has {{SITE}}
		// replaced by the test case's "home", and the fourth round starts over at ann.
		assertEquals(expected, run(testCase(dir, excel("users", "", "{{DIR}}/people.xlsx", "People", "1", "3")), 4));

		// With rows 2 to 3, the row number counts records given from 1, not the sheet row, so bob
		// is 1. After cy, the atend step ends the data.
		List<String> atEnd = run(testCase(dir, excel("users", "atend=\"login\"", "{{DIR}}/people.xlsx", "People", "2", "3")), 4);
		assertEquals(Arrays.asList("users: {user=bob, age=45, greeting=Hey home, users_RowNum=1}",
				"users: {user=cy, age=27, greeting=Yo, users_RowNum=2}",
				"users: end of data, at end go to login", "passed"), atEnd);
	}

	@Test
	public void randomModePicksAmongTheRowsReadWithinMaxItems() throws Exception {
		File dir = tmp.getRoot();
		users(dir);
		// Rows 1 to 4 hold four users, but with maxItems 2 only ann and bob come up in 60 rounds.
		File tc = testCase(dir, excel("users", "random=\"true\" maxItems=\"2\"", "{{DIR}}/people.xlsx", "People", "1", "4"));
		Set<String> seen = new HashSet<String>();
		for (String line : run(tc, 60)) {
			// Keeps just the user name from each record line. "passed" has no user= and is kept
			// whole.
			seen.add(line.replaceAll(".*user=(\\w+).*", "$1"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("ann", "bob", "passed")), seen);
	}

	@Test
	public void errorsGiveAMessageAndFailTheRun() throws Exception {
		File dir = tmp.getRoot();
		users(dir);
		// A missing location and a missing sheet give the same message. The missing file's message
		// names the path before {{DIR}} is replaced, then the file error. The sheet "Empty" has no
		// rows. All four fail at initialize, so five lines come out.
		List<String> out = run(testCase(dir,
				excel("noLocation", "", null, "People", "1", "2"),
				excel("missing", "", "{{DIR}}/gone.xlsx", "People", "1", "2"),
				excel("noSheet", "", "{{DIR}}/people.xlsx", null, "1", "2"),
				excel("empty", "", "{{DIR}}/people.xlsx", "Empty", "1", "2")), 1);
		assertEquals(5, out.size());
		assertEquals("noLocation: The Excel data set needs a file location and a sheet name.", out.get(0));
		assertTrue(out.get(1), out.get(1).startsWith("missing: Problem reading the Excel file {{DIR}}/gone.xlsx"));
		assertTrue(out.get(1), out.get(1).contains("gone.xlsx (No such file or directory)"));
		assertEquals("noSheet: The Excel data set needs a file location and a sheet name.", out.get(2));
		assertTrue(out.get(3), out.get(3).endsWith("The sheet has no data: {{DIR}}/people.xlsx"));
		assertEquals("failed", out.get(4));
	}

	@Test
	public void cellsGiveTextDatesFormulaResultsAndBlanksAndABlankRowEndsTheData() throws Exception {
		File dir = tmp.getRoot();
		// 12.0 prints as 12, 1234567.5 as written, and the date (month 1 is February) as Date's
		// toString. The formula A2*2 prints as its result 24, true as true, and the left-out cell
		// gap as empty. The next row holds only an empty string, so it counts as blank and ends
		// the data before the row with 7, which gives the atend step in round 2.
		workbook(dir, new Object[] { "n", "big", "born", "sum", "ok", "gap", "last" },
				new Object[] { 12.0, 1234567.5, new GregorianCalendar(2001, 1, 3).getTime(), "=A2*2", true, null, "x" },
				new Object[] { null, "", null },
				new Object[] { 7.0 });
		List<String> out = run(testCase(dir, excel("cells", "atend=\"login\"", "{{DIR}}/people.xlsx", "People", "1", "3")), 2);
		assertEquals(Arrays.asList(
				"cells: {n=12, big=1234567.5, born=" + new GregorianCalendar(2001, 1, 3).getTime() + ", sum=24, ok=true, gap=, last=x, cells_RowNum=1}",
				"cells: end of data, at end go to login", "passed"), out);
	}
}
