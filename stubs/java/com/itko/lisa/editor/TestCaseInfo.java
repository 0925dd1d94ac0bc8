package com.itko.lisa.editor;

import com.itko.lisa.test.TestCase;
import com.itko.lisa.test.TestConfig;
import com.itko.lisa.test.TestExec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's test case in the workstation: its data sets, its steps, the TestExec
 * that holds its state, and the active configuration with the test case's properties.
 */
public class TestCaseInfo {

	public final List<DataSetController> dataSets = new ArrayList<DataSetController>();

	private final Map<String, ?> props;
	private final List<String> nodes;
	private final TestConfig config;
	private final TestExec testExec = new TestExec(new TestCase(), "workstation", null, -1, -1);

	public TestCaseInfo(Map<String, ?> props, List<String> nodes) {
		this.props = props;
		this.nodes = nodes;
		config = new TestConfig(props);
		refreshInitStateIntoTestExec();
	}

	public List<String> getNodes() {
		return nodes;
	}

	public TestExec getTestExec() {
		return testExec;
	}

	public TestConfig getConfig() {
		return config;
	}

	public TestConfig getDefaultConfig() {
		return config;
	}

	public Map<Serializable, Serializable> getLaunchState() {
		return testExec.getAllState();
	}

	/** The state starts again from the properties and the data sets' sample properties. */
	public void refreshInitStateIntoTestExec() {
		testExec.getAllState().clear();
		testExec.setStateValues(props, false, false);
		for (DataSetController c : dataSets) {
			testExec.setStateValues(c.getSampleProps(), false, false);
		}
	}

	/** The stand-in's steps are names only, with nothing to tell of a changed data set. */
	public void pushAllNodesAnEvent(Controller changed) {
	}
}
