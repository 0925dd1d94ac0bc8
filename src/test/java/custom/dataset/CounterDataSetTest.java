/*
 * Checks the counter data set three ways: through the example host's runner, through its own
 * initialize, getRecord and reset calls, and through the workstation's generic editor. The runner
 * prints one line per data set per round and ends with passed or failed, so each expected list is
 * the run traced round by round.
 */
package custom.dataset;

import static custom.dataset.Fixtures.all;
import static custom.dataset.Fixtures.button;
import static custom.dataset.Fixtures.console;
import static custom.dataset.Fixtures.counter;
import static custom.dataset.Fixtures.run;
import static custom.dataset.Fixtures.testCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.itko.lisa.ExampleHost;
import com.itko.lisa.editor.CustomEditor;
import com.itko.lisa.editor.model.ModelEditor;
import com.itko.lisa.test.TestCase;
import com.itko.lisa.test.TestExec;
import com.itko.util.ParameterList;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CounterDataSetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void countsUpOrDownByTheIncrementThenStartsOverOrEnds() throws Exception {
		// "up" counts 1, 4, 7 and then starts over at 1, since 7 + 3 passes To 7 and it has no
		// atend step. "down" takes From 10 from the FROM property and counts 10, 7, 4, 1. At 1 - 3
		// = -2 it ends and is dropped, so round 6 prints only "up".
		List<String> out = run(testCase(tmp.getRoot(),
				counter("up", "", "id", "1", "7", "3"),
				"<Property name=\"FROM\" value=\"10\"/>", counter("down", "atend=\"logout\"", "n", "{{FROM}}", "1", "-3")), 6);
		assertEquals(Arrays.asList("up: {id=1}", "down: {n=10}", "up: {id=4}", "down: {n=7}", "up: {id=7}", "down: {n=4}",
				"up: {id=1}", "down: {n=1}", "up: {id=4}", "down: end of data, at end go to logout", "up: {id=7}", "passed"), out);
	}

	@Test
	public void recordsAfterTheEndOrAResetStartAtFrom() throws Exception {
		// With an atend step set, this counter gives 2, then 5, then null, since 2 + 3 + 3 = 8
		// passes To 5. The call after the null starts again at 2, and so does the first call after
		// reset.
		counterDataSet ds = new counterDataSet();
		ds.setAtend("logout");
		ds.initialize(new ParameterList("propKey=id&countFrom=2&countTo=5&countIncrement=3"), new TestExec(new TestCase(), "run", null, -1, -1));
		Map<Serializable, Serializable> state = new HashMap<Serializable, Serializable>();
		assertEquals("{id=2}", String.valueOf(ds.getRecord(state)));
		assertEquals("{id=5}", String.valueOf(ds.getRecord(state)));
		assertNull(ds.getRecord(state));
		assertEquals("{id=2}", String.valueOf(ds.getRecord(state)));
		ds.reset();
		assertEquals("{id=2}", String.valueOf(ds.getRecord(state)));
	}

	@Test
	public void randomModeGivesValuesOnTheStepsWithinMaxItems() throws Exception {
		// Over 60 rounds with maxItems 3, only 10, 20 and 30 appear, which are the first three
		// steps from 10. The set comparison ignores their order and needs each of the three drawn
		// at least once.
		Set<String> seen = new HashSet<String>(run(testCase(tmp.getRoot(), counter("ids", "random=\"true\" maxItems=\"3\"", "id", "10", "100", "10")), 60));
		assertEquals(new HashSet<String>(Arrays.asList("ids: {id=10}", "ids: {id=20}", "ids: {id=30}", "passed")), seen);
	}

	@Test
	public void badSettingsGiveAMessageAndFailTheRun() throws Exception {
		// Each counter breaks one rule: no key, no From, increment 0, a negative increment while 1
		// to 5 counts up, and a positive one while 5 to 1 counts down. All five fail at
		// initialize, so none runs and one round is enough.
		List<String> out = run(testCase(tmp.getRoot(),
				counter("noKey", "", null, "1", "5", "1"),
				counter("noFrom", "", "k", null, "5", "1"),
				counter("zero", "", "k", "1", "5", "0"),
				counter("negative", "", "k", "1", "5", "-1"),
				counter("positive", "", "k", "5", "1", "1")), 1);
		// The host prints the exception's message followed by each cause message it does not
		// already contain, joined with ": ". Each line is therefore the wrapping message followed
		// by the rule that was broken.
		String read = ": Could not read the counter data set ";
		assertEquals(Arrays.asList(
				"noKey" + read + "noKey.: The property key is not set.",
				"noFrom" + read + "noFrom.: The From value is not set.",
				"zero" + read + "zero.: The increment must not be 0.",
				"negative" + read + "negative.: The increment is negative, but the counter counts up.",
				"positive" + read + "positive.: The increment is positive, but the counter counts down.",
				"failed"), out);
	}

	@Test
	public void genericEditorShowsSavesAndTestsTheParameters() throws Exception {
		// The editor of "ids" is the first component of the model editor. Its text fields hold
		// From at index 0 and the key at index 3, as the assertions below rely on.
		ModelEditor modelEditor = new ExampleHost(testCase(tmp.getRoot(), counter("ids", "", "id", "1", "7", "3"))).edit("ids");
		final CustomEditor editor = (CustomEditor) modelEditor.getComponent(0);
		List<JTextField> fields = all(editor, JTextField.class);
		assertEquals("1", fields.get(0).getText());
		assertEquals("id", fields.get(3).getText());

		// Saving prints the parameters as key=value lines, so the new From shows as countFrom=4.
		// The Test button then prints the first record, which now starts at 4.
		fields.get(0).setText("4");
		String saved = console(new Fixtures.Action() {
			public void run() {
				ExampleHost.save(editor, System.out);
			}
		});
		assertTrue(saved, saved.contains("countFrom=4"));
		assertEquals("Data Set: {id=4}", console(new Fixtures.Action() {
			public void run() {
				button(editor, "Test").doClick();
			}
		}).trim());
	}
}
