package oracle.sysman.ccr.dsf;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.ccr.common.logging.Logger;

/**
 * Entry point for inventory-based discovery. Obtain instances through beginSession(). An instance
 * is operational only while mInventoryInputSourceManager is non-null.
 */
public class Dsf {

    private Logger mLogger = Logger.getInstance(Dsf.class);

    private IDsfInputSource mInventoryInputSourceManager;

    private static final String FS = File.separator;

    /**
     * Private constructor, instances are obtained through beginSession()
     */
    private Dsf() {

    }

    /**
    * Creates a Dsf instance and, where central properties are supported,
    * tries to make it operational
    */
    public synchronized static Dsf beginSession() 
    {
        // The instance is returned even when initialization fails or is skipped, so callers must
        // check isOperational() before using inventory-backed methods.
        Dsf dsf = new Dsf();

        if (CentralProps.platformSupportsCentralProperties())
        {
            try
            {
                // A failed initialization is swallowed here and leaves the instance
                // non-operational.
                dsf.makeOperational();
            }
            catch (DsfInitializationException e)
            {
            	
        }
      }
             

        return dsf;
    }

    /**
     * Checks if all the prerequisites for initialising the inventory input 
     * source manager are met or not.
     *
     * @return true, if the prerequisites are met, false otherwise
     */
    private boolean canInventoryInputSourceManagerPrerequistsBeMet() {
        // The JVM has to be at least 1.6; then the inventory API is run to
        // make sure that OUI can be initialised successfully
        String javaVersion = System.getProperty("java.version");
        if (Float.valueOf(javaVersion.substring(0, Math.min(3, javaVersion.length()))).floatValue() >= 1.6f) {
            // output written to stderr during the check is discarded
            PrintStream origErr = System.err;
            // Starting from origErr means the finally block always restores the stream the process
            // had before the check.
            PrintStream tempDev = origErr;
            try {
                ByteArrayOutputStream discard = new ByteArrayOutputStream();
                tempDev = new PrintStream(discard);
                System.setErr(tempDev);

                // The inventory classes are reached by reflection, so a missing class yields false
                // rather than a link error.
                Class sessionClass =
                    Class.forName("oracle.sysman.oii.oiic.OiicStandardInventorySession");
                Object inventorySessionObj =
                    sessionClass.getDeclaredConstructor(new Class[] { String.class, String.class }).newInstance(new String[] { "dsf", "10.3.7" });
                Method beginSessionMethod =
                    sessionClass.getDeclaredMethod("initSession",
                                                  new Class[] { int.class });
                Method endSessionMethod =
                    sessionClass.getDeclaredMethod("endSession",
                                  new Class[] {  });
                // The session is opened with 0 and closed right away. This only proves it can be
                // initialised; nothing is kept.
                beginSessionMethod.invoke(inventorySessionObj,
                                          new Integer[] { new Integer(0) });
                endSessionMethod.invoke(inventorySessionObj,
                                        new Object[] {  });
                return true;
            } catch (SecurityException e) {
                return false;
            } catch (NoSuchMethodException e) {
                return false;
            } catch (ClassNotFoundException e) {
                return false;
            } catch (IllegalArgumentException e) {
                return false;
            } catch (InstantiationException e) {
                return false;
            } catch (IllegalAccessException e) {
                return false;
            } catch (InvocationTargetException e) {
                // A missing inventory still counts as met, so hosts without one can proceed.
                if (e.getTargetException().getClass().getName().equals("oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException")) {
                    // make an exception for this case, 
                    // the oracle inventory may not exist 
                    // i.e. a check from OMS host
                    return true;
                }
                return false;
            } catch (UnsupportedClassVersionError ex) {
                // the inventory classes cannot be loaded by this JVM;
                // the prerequisites are not met
            } finally {
                // reset err
                System.setErr(origErr);
            }
        }

        // Also reached after UnsupportedClassVersionError, and when the JVM version is below 1.6.
        return false;
    }

    /**
     *
     * @param location
     * @param name
     * @return the created target home with its collectors established
     */
    public synchronized DsfTargetHome createTargetHome(String location,
                                                       String name) throws
        DsfInitializationException {
        // A non-operational instance gives the new home an empty input sources ID.
        DsfTargetHome targetHome =
            new DsfTargetHome(this, location, getInputSourcesID(), name);
        targetHome.establishCollectors();
        return targetHome;
    }

    /**
     * The method to end a DsfInputSource
     */
    private void endInputSources() throws DsfInitializationException {
        // Null when never made operational, so ending the session is then a no-op.
        if (mInventoryInputSourceManager != null)
            mInventoryInputSourceManager.endSession();
    }

    /**
     *  This method has to called when dsf is done with its processing
     * @throws DsfInitializationException
     * */
    public synchronized void endSession() throws DsfInitializationException {
        endInputSources();
    }

    /**
     * @return the default placeholder input sources ID
     */
    public String getDefaultPlaceholderInputSourceID()
    {return mInventoryInputSourceManager.getDefaultPlaceholderInputSourceID();}

    /**
     * Returns "" rather than null when no input source is active.
     */
    public synchronized String getInputSourcesID() {
        if (mInventoryInputSourceManager != null)
            return mInventoryInputSourceManager.getInputSourceID(this);
        else
            return "";
    }

    /**
     * The method returns the underlying InputSource instance
     * @return the instance null if underlying inventory input source doesnt exist
     *         or it is of no use
     * @throws DsfInitializationException
     */
    private IDsfInputSource getInventoryManager() throws
        DsfInitializationException {
        
        initInventoryInputSource();
        return mInventoryInputSourceManager;
    }

    /**
     * The method returns the Logger associated with the 
     * current DSF instance 
     * 
     * @return Logger
     */
    Logger getLogger() {
        return mLogger;
    }

    /**
     * Collectors are set up for every home before the list is returned.
     */
    public synchronized List getOwnedTargetHomesWithOCMComponent() throws
        DsfInitializationException, IOException {
        //would be empty if non-operational
        if (!isOperational())
            return new ArrayList();
        List targetHomes =
            mInventoryInputSourceManager.getOwnedTargetHomesWithOCMComponent(this);
        for (int i = 0; i < targetHomes.size(); i++) {
            DsfTargetHome targetHome = (DsfTargetHome) targetHomes.get(i);
            targetHome.establishCollectors();
            mLogger.debug(new StringBuffer("DSF: Owned target with OCM component: ").append(targetHome.getLocation()).toString());
        }
        return targetHomes;
    }

    /**
     * This method tries to initialize an inventory input source to be used by Dsf
     */
    private synchronized void initInventoryInputSource() throws DsfInitializationException {
        // Only the first successful attempt is kept. Unmet prerequisites or a locked input leave
        // the field null, so a later call retries.
        if (mInventoryInputSourceManager == null) 
        {
            // before we try to use the inventory, try and make sure that OUI 
            // can be initialised successfully

            if (canInventoryInputSourceManagerPrerequistsBeMet()) {
                IDsfInputSource inputManager = new DsfInventoryManager();
                try {
                    if (inputManager.beginSession(this)) {
                        mInventoryInputSourceManager = inputManager;
                    } else
                        mInventoryInputSourceManager =
                                new DsfInventoryManagerNoOuiInventory();
                } catch (DsfInputSourceInputIsLockedException lockedEx) {
                    mLogger.debug("DSF: Input to input source is locked, ");
                    mInventoryInputSourceManager = null;
                }
            }
        }

    }

    /**
     * Returns true if the input sources ID is a placeholder. The mean no input
     * regarding the inventory could be read
     *
     * @return true, if the input sources ID is a placeholder
     */
    public boolean inputSourcesIDIsPlaceholder() {
        // Dereferences the manager without a check, so call only when isOperational() is true, or
        // a NullPointerException follows.
        return mInventoryInputSourceManager.isPlaceholder();
    }


    boolean isDefaultInputSourceID(String inputSourcesID) {
   
  // Same precondition as inputSourcesIDIsPlaceholder().
  return mInventoryInputSourceManager.isDefaultInputSourceID(inputSourcesID);
    }

    /** check if the target home's underlying inventory input can be read, if it can be read then DSF is  operational */
    public boolean isOperational()
    {
        // True for either the OUI-backed manager or the no-OUI fallback.
        return mInventoryInputSourceManager != null;
    }

    public static void main(String[] args) throws DsfInitializationException {
        
        System.out.println("I am Dsf");
        Dsf dsf = beginSession();
        dsf.endSession();
    }


    private boolean makeOperational() throws DsfInitializationException {
        // beginSession() ignores this result and relies on isOperational() instead.
        IDsfInputSource dsfInputSource = getInventoryManager();

        return (dsfInputSource != null);
    }

    /**
     * True only if the home's parent directory holds a registry.xml whose second line starts with
     * "<bea-product-information". Any failure gives false.
     */
    boolean parentIsFMWRootDir(DsfHomeInfo homeInfo) 
   {
        File fHome = new File(homeInfo.getLocation());
        if (!fHome.exists())
            return false;
        File fParent = fHome.getParentFile();
        if (!fParent.exists())
            return false;
        File fRegistryXML =
            new File(new StringBuffer(String.valueOf(fParent.getAbsolutePath())).append(FS).append("registry.xml").toString());
        if (!fRegistryXML.exists())
            return false;
        DataInputStream is = null;
        try {
            is = new DataInputStream(new FileInputStream(fRegistryXML));
            BufferedReader reader =
                new BufferedReader(new InputStreamReader(is));
            String line = null;
            //first line is XML version
            reader.readLine();
            line = reader.readLine();
            // A file shorter than two lines makes line null. The resulting exception is caught and
            // the method returns false.
            if (line.startsWith("<bea-product-information"))
                return true;
        } catch (Exception e) {

        } finally {
            try {
                // Closing the innermost stream releases the file held by the reader chain.
                if (is != null)
                    is.close();
            } catch (IOException ignore) {
            }
        }
        return false;
    }

}
