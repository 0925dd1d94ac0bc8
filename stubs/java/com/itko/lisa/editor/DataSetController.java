package com.itko.lisa.editor;

import com.itko.lisa.test.DataSetImpl;
import com.itko.lisa.test.NamedObject;
import com.itko.lisa.test.TestExec;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Stand-in for the host's controller of a data set in the workstation: the values its editor
 * shows and saves, and one parameter list for the controller's life.
 */
public class DataSetController extends ControllerBase {

	public String name;
	public boolean local;
	public boolean random;
	public Integer dsMaxItems;
	public String atend;

	private final TestCaseInfo testCase;
	private final String type;
	private final ParameterList parameters;
	private CustomEditor editor;
	private Map<Object, Object> sampleProps = new HashMap<Object, Object>();

	public DataSetController(TestCaseInfo testCase, DataSetImpl dataSet) throws RemoteException {
		this.testCase = testCase;
		this.type = dataSet.getClass().getName();
		this.parameters = dataSet.getParameters();
		name = dataSet.getName();
		random = dataSet.isRandom();
		dsMaxItems = dataSet.getDSMaxItems();
		atend = dataSet.getAtend() == null ? "" : dataSet.getAtend();
	}

	public TestCaseInfo getTestCase() {
		return testCase;
	}

	public String getType() {
		return type;
	}

	public ParameterList getParameters() {
		return parameters;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getElementName() {
		return name;
	}

	public void setEditor(CustomEditor editor) {
		this.editor = editor;
	}

	/** Asks the editor to write its values back. */
	public void save() {
		editor.save();
	}

	public String isEditorValid() {
		return editor.isEditorValid();
	}

	public boolean isEditorCompact() {
		return false;
	}

	/** The stand-in deletes no data set. */
	public boolean isDeleted() {
		return false;
	}

	/** The calculated name: the data set's type. */
	public String generateName() {
		return type.substring(type.lastIndexOf('.') + 1);
	}

	/** Nothing in the stand-in reads the name type, so it is not kept. */
	public void setNameType(NamedObject.NameType nameType) {
	}

	/** The sample properties were taken under the old name, so a rename drops them. */
	public void doPropertyCleanUp() {
		sampleProps.clear();
	}

	/** The names of the {{properties}} that the parameter values refer to. */
	public Collection<String> getPropertiesReferenced() {
		Collection<String> names = new LinkedHashSet<String>();
		for (Parameter p : parameters) {
			Matcher m = TestExec.PROPERTY_REF.matcher(p.getValue() == null ? "" : p.getValue());
			while (m.find()) {
				names.add(m.group(1));
			}
		}
		return names;
	}

	public Map<Object, Object> getSampleProps() {
		return sampleProps;
	}

	@SuppressWarnings("unchecked")
	public void setSampleProps(Map<?, ?> sampleProps) {
		this.sampleProps = (Map<Object, Object>) sampleProps;
	}

	protected boolean isNameTaken(String name) {
		for (DataSetController c : testCase.dataSets) {
			if (c != this && name.equals(c.getElementName())) {
				return true;
			}
		}
		return false;
	}
}
