package com.itko.lisa.test;

import com.itko.util.ParameterList;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Element;

/**
 * Stand-in for the host's data set base class: name, test case properties, random mode, the
 * step to go to at the end, and the row position of the records handed out.
 */
public abstract class DataSetImpl implements DataSet {

	protected String name;
	protected Map<String, ?> tcProps;
	protected Random ran = new Random();
	private boolean random;
	private String atend;
	private int dsMaxItems;
	private int currentRow = -1;
	private boolean canceled;

	public abstract void initialize(Element dataset, Map<String, ?> tcProps) throws TestDefException;

	protected abstract Map<String, ?> getNextRecord(Map<Serializable, Serializable> testState) throws TestRunException, RemoteException;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, ?> getTestCaseProps() {
		return tcProps;
	}

	public void setTestCaseProps(Map<String, ?> tcProps) {
		this.tcProps = tcProps;
	}

	public boolean isRandom() {
		return random;
	}

	public void setRandom(boolean random) {
		this.random = random;
	}

	/** Null when the data set starts over at its end, else the step to go to. */
	public String getAtend() {
		return atend;
	}

	public void setAtend(String atend) {
		this.atend = (atend == null || atend.length() == 0) ? null : atend;
	}

	public int getDSMaxItems() {
		return dsMaxItems;
	}

	public void setDSMaxItems(int dsMaxItems) {
		this.dsMaxItems = dsMaxItems;
	}

	public String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	public ParameterList getParameters() throws RemoteException {
		return new ParameterList();
	}

	public void destroy() throws RemoteException {
	}

	public void cancelProcessing() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public int getSize() {
		return 0;
	}

	public void moveBeforeFirst() {
		currentRow = -1;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}

	public int getNextRow(Map<Serializable, Serializable> testState) {
		return currentRow + 1;
	}

	public boolean isAfterLastRow(int row) {
		return row >= getSize();
	}

	/** Past the end the data set starts over. */
	public int makeValidNextRow(int row) {
		return isAfterLastRow(row) ? 0 : row;
	}

	/** A random row among the first getSize() rows, no more than getDSMaxItems() when that is above 0. */
	public Map<String, ?> getRandomRecord(Map<Serializable, Serializable> testState) throws RemoteException, TestRunException {
		int rows = getSize();
		if (dsMaxItems > 0 && dsMaxItems < rows) {
			rows = dsMaxItems;
		}
		setCurrentRow(rows > 0 ? ran.nextInt(rows) - 1 : -1);
		return getNextRecord(testState);
	}
}
