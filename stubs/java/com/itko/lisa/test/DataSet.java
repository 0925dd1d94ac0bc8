package com.itko.lisa.test;

import com.itko.util.ParameterList;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Stand-in for the host's data set interface, as its editors use it.
 */
public interface DataSet {

	void setName(String name);

	void initialize(ParameterList pl, TestExec ts) throws TestDefException;

	void validateData(Map<Serializable, Serializable> testState) throws RemoteException, TestRunException;

	Map<String, ?> getRecord(Map<Serializable, Serializable> testState) throws RemoteException, TestRunException;

	void cancelProcessing();

	boolean isCanceled();
}
