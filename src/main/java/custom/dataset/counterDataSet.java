package custom.dataset;

import com.itko.lisa.annotations.DataSet;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.core.ModuleCore;
import com.itko.lisa.core.ModuleLegacy;
import com.itko.lisa.test.DataSetImpl;
import com.itko.lisa.test.TestDefException;
import com.itko.lisa.test.TestExec;
import com.itko.lisa.test.TestRunException;
import com.itko.util.Parameter;
import com.itko.util.ParameterList;
import com.itko.util.StrUtil;
import com.itko.util.XMLUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Counter DataSet.
 *
 */
@DataSet(category="knowndatasets",
         nameKey="com.itko.lisa.test.CounterDataSet.name",
         descriptionKey="com.itko.lisa.test.CounterDataSet.description",
         moduleKey="com.itko.lisa.core.ModuleCore",
         controller="com.itko.lisa.editor.CounterDataSetController",
         editor="com.itko.lisa.editor.DefaultDataSetEditor")
public class counterDataSet extends DataSetImpl   {
	/**
	 * Counter data set: each record maps key to the next value from "from" toward "to", stepping
	 * by "inc".
	 */
	private static final Logger logger = Logger.getLogger(counterDataSet.class);

	
    @NonNls public static final String PROPKEY            = "propKey";
    @NonNls public static final String COUNTFROM          = "countFrom";
    @NonNls public static final String COUNTTO            = "countTo";
    @NonNls public static final String COUNTINC           = "countIncrement";    
    
    /**
     * from, to and inc keep raw text that may hold state references; each record resolves them
     * again.
     */
    private BigInteger next         = BigInteger.ONE;
    private String from             = "1";
    private String to               = "10";    
    private String inc              = "1";
    private String key;    
    private static final BigInteger ZERO = BigInteger.ZERO;
    private BigInteger startingPoint = BigInteger.ONE;

    /**
     * constructor
     */
    public counterDataSet() throws RemoteException { 
    }	
    
    public String getTypeName() {
        return ModuleLegacy.resources.get("test.countds.typeNameMsg");
    }    
	
    /**
     * sets the property key name
     * @param key property key name
     */
    public synchronized void setKey(String key) {
        this.key = key;
    }
	
    /**
     * set starting point.
     * @param from value to start at
     */
    public synchronized void setCountFrom(String from) {
        this.from = from;
    }
    
    /**
     * set ending point
     * @param to where to end
     */
    public synchronized  void setCountTo(String to) {
        this.to = to;
    }
    
    /**
     * set increment
     * @param increment by this value
     */
    public   synchronized void setCountIncrement(String increment) {
        this.inc = increment;
    }    

	
    @Override
    public synchronized ParameterList getParameters() throws RemoteException {

        // Adds the four counter parameters to the base list. A null key is shown as empty text.
        ParameterList pl = super.getParameters();    

        pl.addParameter(new Parameter(ModuleLegacy.resources.get("test.countds.propparam"), 
                                    PROPKEY, (key==null)? "" : key, String.class));
       
        pl.addParameter(new Parameter(ModuleLegacy.resources.get("test.countds.fromparam"), 
                                     COUNTFROM, from, String.class)); 
        pl.addParameter(new Parameter(ModuleLegacy.resources.get("test.countds.toparam"), 
                                     COUNTTO, to, String.class));
        pl.addParameter(new Parameter(ModuleLegacy.resources.get("test.countds.incparam"), 
                                     COUNTINC, inc, String.class));
        
        return pl;
    }

    /**
     * gets a record from the data source asynchonously.
     * @param testState State from test instance.
     * @return A record.
     * @throws TestRunException If initialize threw an exception.
     */
    public synchronized Map<String,?> getRecord(Map<Serializable,Serializable> testState) throws RemoteException, TestRunException { 
        if (isRandom()) {
            return getRandomRecord(testState);
        }
        return getNextRecord(testState);
    }

    /**
     * gets a record from the data source asynchonously on a sequential basis.
     * @param testState State from test instance.
     * @return map containing key-value pair.
     * @throws TestRunException if initialization threw an exception.
     */
    protected Map<String,?> getNextRecord(Map<Serializable,Serializable> testState) throws TestRunException, RemoteException {

    	try {
    		checkValid(testState);	   		
    	} 
    	catch (TestDefException ex)  {
    		logger.warn("Counter data set '" + name +  "' is invalid.");
    		throw new TestRunException(ModuleCore.resources.get("autogen.test.CounterDataSet.str.3"), ex); 
    	}
	            
        // Text that does not parse, including unresolved references, becomes zero.
        BigInteger subbedTo   = StrUtil.safeBigIntValue(TestExec.parseInState(to,  testState, true), BigInteger.ZERO);
        BigInteger subbedFrom = StrUtil.safeBigIntValue(TestExec.parseInState(from,testState, true), BigInteger.ZERO);    	
        BigInteger subbedInc  = StrUtil.safeBigIntValue(TestExec.parseInState(inc, testState, true), BigInteger.ZERO);
        boolean atEnd = false;
        if (next == null) {
        	next = subbedFrom;
        }
        
        // A negative step ends once next drops below to; otherwise once next passes to. Example:
        // from 1, to 10, inc 3 gives 1, 4, 7, 10, then next is 13, which ends the cycle.
        if (subbedInc.compareTo(BigInteger.ZERO) == -1)	{  
        	//>> if neg
        	if (next.compareTo(subbedTo) == -1)  {
        		logger.info("reset -1");
        		atEnd = true;
	            reset();  // reset the orgn, start counting from the beginning       	
        	}        	
        } else {
        	//>> if pos
	        if (next.compareTo(subbedTo) == 1)  {
	        	logger.info("reset 1");
	            atEnd = true;
	            reset();  // so reset the orgn, start counting from the beginning
	        }
        }
        
    	// a zero increment also ends the cycle
    	if (subbedInc.compareTo(BigInteger.ZERO) == 0) {
	    	logger.info("reset 0");
    		atEnd = true;
    		reset();
    	}
    	
    	//now do the reset for real
        if (atEnd) {           

        	// A non-null getAtend() makes the end of the range return null instead of restarting.
        	if (getAtend() != null) {
        		return null;
        	}
        	// The restart uses from as resolved on this call, in place of the null left by reset.
        	next = subbedFrom;
        }
	       
        // The value handed out is next before stepping; next always holds the value for the
        // following call.
        BigInteger value = next;	    	
        next = next.add(subbedInc);
	    
	    Map<String,Object> newState = new HashMap<String,Object>();
	    newState.put(key,String.valueOf(value));
	    
	    logger.info("the newState is " + newState);
	    logger.info("the key is "+ String.valueOf(value) );

        return newState;
    }

 
    /**
     * initialize
     *
     * @param pl ParameterList with values for class.
     * @param ts TestExec With state for substitutions.
     */
    public synchronized void initialize(ParameterList pl, TestExec ts) throws TestDefException {
        
    	// from, to and inc are resolved against test state once, here; key is not. Any failure,
    	// including checkValid, is wrapped in TestDefException.
    	try {         
    		key     = pl.getParameterValue(PROPKEY);
    		from = ts.parseInState(pl.getParameterValue(COUNTFROM));
    		to   = ts.parseInState(pl.getParameterValue(COUNTTO));
    		inc = ts.parseInState(pl.getParameterValue(COUNTINC));   		  		
    		next = StrUtil.safeBigIntValue(TestExec.parseInState(from, tcProps),ZERO);
    		startingPoint =next;
    		checkValid(ts.getAllState());	    		    			
    	}
    	catch (Exception theExc) {
    		throw new TestDefException(ModuleCore.resources.get("autogen.test.CounterDataSet.str.4"), theExc);
    	}
    }
    
    /**
     * This path keeps the raw XML text; references resolve per record.
     */
    public synchronized void initialize(Element dataset, Map tcProps) throws TestDefException {

        try {
            key = XMLUtils.getChildText(XMLUtils.findChildElement(dataset, PROPKEY));
            from = XMLUtils.getChildText(XMLUtils.findChildElement(dataset, COUNTFROM));
            to = XMLUtils.getChildText(XMLUtils.findChildElement(dataset, COUNTTO));
            inc = XMLUtils.getChildText(XMLUtils.findChildElement(dataset,COUNTINC)); 
            next = StrUtil.safeBigIntValue(TestExec.parseInState(from, tcProps),ZERO);
            startingPoint = next;
            checkValid(tcProps);  	        	
        }
        catch (Exception ex) {
            throw new TestDefException(name, ModuleLegacy.resources.get("test.countds.badread1") + name + ModuleLegacy.resources.get("test.countds.badread2"), ex); 
        }
    }

    /**
     * resets.
     */
    public synchronized void reset() throws RemoteException {	  
    	// next is cleared; the next record starts at from as resolved on that call.
    	next = null;
    	logger.info("reseting "+next);
    }
	
    /**
     * checks if the CounterDataSet is valid.
     *
     * @param testState a map of states
     * @throws TestDefException if not valid
     */ 
    private synchronized void checkValid(Map testState) throws TestDefException  {

        if (StrUtil.isEmpty(key)) { 	
        	logger.warn("Counter data set '" + name +  "' Property Key value isn't specified.");
        	throw new TestDefException(name, ModuleCore.resources.get("autogen.test.CounterDataSet.str.5"), null);
        }
        
        if (StrUtil.isEmpty(from)) { 	
        	logger.warn("Counter data set '" + name +  "' From value isn't specified.");
        	throw new TestDefException(name, ModuleCore.resources.get("autogen.test.CounterDataSet.str.6"), null);
        }
        
        if (StrUtil.isEmpty(to)) { 	
        	logger.warn("Counter data set '" + name +  "' To value isn't specified.");
        	throw new TestDefException(name, ModuleCore.resources.get("autogen.test.CounterDataSet.str.7"), null);
        }
        
        if (StrUtil.isEmpty(inc)) {
        	logger.warn("Counter data set '" + name +  "' Increment value isn't specified.");
            throw new TestDefException(name, ModuleCore.resources.get("autogen.test.CounterDataSet.str.8"), null);
        }
        
        // a fully resolved increment must not be zero
        String incS = TestExec.parseInState(inc, testState, true);
        if (!TestExec.hasState(incS)) {
        	if (StrUtil.safeIntValue(incS, 0) ==0) {
	        	logger.warn("Counter data set '" + name +  "' increment is 0.");
	        	throw new TestDefException(ModuleLegacy.resources.get("test.countds.nozeroinc"), null);
        	}
        }

        //assure that indecies are not wrong
        String toS 		= TestExec.parseInState(to, testState, true);
        String fromS 	= TestExec.parseInState(from, testState, true);         	        
        // Runs only when all three values are resolved. Example: from 10, to 1, inc 1 is rejected.
        // Equal from and to pass with either sign.
        if (!TestExec.hasState(toS) && !TestExec.hasState(fromS) && !TestExec.hasState(incS)) {
        	
	        BigInteger toBI = StrUtil.safeBigIntValue(toS,ZERO);
	        BigInteger fromBI = StrUtil.safeBigIntValue(fromS,ZERO);
	        BigInteger incBI = StrUtil.safeBigIntValue(incS,ZERO);
	        
	        if (toBI.compareTo(fromBI) ==1 && incBI.compareTo(ZERO)==-1)  {//to > from but inc < 0
	        	logger.warn("Counter data set '" + name +  "' increment is negative for an increasing counter, increment="+incBI);
	            throw new TestDefException(ModuleCore.resources.get("autogen.test.CounterDataSet.str.9"), null);
	        }
	        
	        if (toBI.compareTo(fromBI) ==-1 && incBI.compareTo(ZERO)==1)  {//to < from but inc > 0
	        	logger.warn("Counter data set '" + name +  "' increment is positive for a decreasing counter, increment="+incBI);
	            throw new TestDefException(ModuleCore.resources.get("autogen.test.CounterDataSet.str.10"), null);
	        }  
        }
        
        // warn if the dataset parameters still contain unresolved state references
        if (TestExec.hasState(toS) || TestExec.hasState(fromS) || TestExec.hasState(incS))  {
        	logger.warn("Counter data set '" + name +  "' :" + ModuleLegacy.resources.get("editor.dataset.badprops1") + " " + ModuleLegacy.resources.get("editor.dataset.badprops2"));
        } 
    }    

    public synchronized void validateData(Map<Serializable,Serializable> testState) throws RemoteException, TestRunException {
        try {
            checkValid(testState);
        }
        catch (TestDefException ex) {
        	logger.warn("Counter data set '" + name +  "' is invalid.");
            throw new TestRunException(ModuleCore.resources.get("autogen.test.CounterDataSet.str.3"), ex);
        }
    }
    
    /**
     * gets a record from the data source asynchonously in a random manner.
     * @param testState State from test instance.
     * @return map containing key-value pair.
     * @throws TestRunException if the engine cannot get a record for some reason.
     */
    @Override
    public synchronized Map<String,?> getRandomRecord(Map<Serializable,Serializable> testState) throws RemoteException, TestRunException {	
    	
    	// first check validity
    	try {
    		checkValid(testState);	    	  		
    	} 
    	catch (TestDefException ex)  {
    		logger.warn("Counter data set '" + name +  "' is invalid.");
    		throw new TestRunException(ModuleCore.resources.get("autogen.test.CounterDataSet.str.3"), ex); 
    	}
    	
        //otherwise continue
	    BigInteger subbedTo   = StrUtil.safeBigIntValue(TestExec.parseInState(to,  testState, true), BigInteger.ZERO);
	    BigInteger subbedFrom = StrUtil.safeBigIntValue(TestExec.parseInState(from,testState, true), BigInteger.ZERO);
	    BigInteger subbedInc  = StrUtil.safeBigIntValue(TestExec.parseInState(inc, testState, true), BigInteger.ZERO);

	    int dsMax = getDSMaxItems();
	    // A limit below 1 is raised to 1 after a warning.
	    if (dsMax < 1) {
	    	logger.warn(String.format(ModuleCore.resources.get("autogen.test.CounterDataSet.str.11"), dsMax));
	    	dsMax = 1;
	    }
        // the next line shouldn't result in a negative number since it has been validated
	    BigInteger sz = subbedTo.subtract(subbedFrom).divide(subbedInc).add(BigInteger.ONE).min(BigInteger.valueOf(dsMax));

	    //select the random number to pick.
	    BigInteger value;	    
	    // Draws bitLength random bits and retries at or above sz, giving an even pick in [0, sz).
	    // For sz 4, the draw ranges over 0..7 and 4..7 are redrawn.
	    do {
	    	value = new BigInteger(sz.bitLength(), ran);
	    } while (value.compareTo(sz) >= 0);
	    
	    // now convert back into a counter translation
	    value = subbedFrom.add(subbedInc.multiply(value));
	       
	    Map<String,Object> map = new HashMap<String,Object>();
	    map.put(key,value.toString());
	    return map;
    }	
}
