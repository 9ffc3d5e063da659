/*
 * Implements an input source over the installer's central inventory, reaching every inventory
 * class and method through reflection. beginSession points the installer at an oraInst.loc under
 * the client root when no pointer property is set, then creates the session object once, keeps it
 * in mOuiInvSession, and initializes it. Every query walks from that session to the install
 * inventory through getInstallInventory, so beginSession must run first. The queries derive the
 * inventory root used as the input source ID, build DsfTargetHome objects for owned homes that
 * carry the collector component, and look up named components. Reflection failures become an
 * unchecked internal error, while exceptions raised inside inventory calls are mostly logged and
 * turn into empty, null or false results.
 */
package oracle.sysman.ccr.dsf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * A IDsfInputSource that wraps the OUI Central Inventory mechanism.
 * Most public methods wrap inventory calls, and instances of this must be
 * bracketed by a call to beginSession() and then, after the instance
 * is no longer needed, a call to endSession().
 */
class DsfInventoryManager
  implements IDsfInputSource
{
  /* Cache the file seperator. */
  private final static String FS = File.separator;
  /* Inventory session. */
  private Object mOuiInvSession;
 
  /**
   * Shared with DsfInventoryManagerNoOuiInventory, which returns this same value as both its
   * placeholder ID and its actual input source ID.
   */
  static final String DEFAULT_OUI_INVENTORY_PLACEHOLDER = "default-oui-inventory-placeholder";

  /**
   * {@inheritDoc}
   */
  public boolean beginSession(Dsf dsf) throws DsfInitializationException, DsfInputSourceInputIsLockedException
  {
    // Only the "inventory does not exist" failure below turns this to false; every other failure
    // throws instead.
    boolean beginSession = true;
    try
    {
      // Point OUI at oraInst.loc before the inventory session is initialized.
      if(setOuiLocation(DsfTargetHome.getClientRoot()))
      {
        // Loaded by name, so a missing inventory library shows up as ClassNotFoundException and is
        // rethrown as an internal error.
        Class oiic = Class.forName("oracle.sysman.oii.oiic.OiicStandardInventorySession");
    
        // The session object is created only on the first call and then reused, because endSession
        // never clears the field.
        if (mOuiInvSession == null)
        {
          Class argTypes[] = new Class[] {String.class, String.class};
          Constructor con = oiic.getDeclaredConstructor(argTypes);
          Object args[] = new Object[]{"dsf" , "10.3.7"};
          mOuiInvSession = con.newInstance(args);
        }
    
        Method initSession = oiic.getDeclaredMethod("initSession", 
                                new Class[]{int.class});

        // Runs on every beginSession, even when the session object is reused; exceptions it raises
        // arrive wrapped in InvocationTargetException and are sorted by class name below.
        initSession.invoke(mOuiInvSession, new Object[]{new Integer(0)});
      }
    } 
    catch (SecurityException e)
    {
      DsfUtil.log_it(dsf, "oui reflection issue in beginSession: " + e.getMessage(),
                     true);
      e.printStackTrace();
      throwOuiReflectionErrors(e);
    } 
    catch (NoSuchMethodException e)
    {
      DsfUtil.log_it(dsf, "oui reflection issue in beginSession: " + e.getMessage(),
                     true);
      e.printStackTrace();
      throwOuiReflectionErrors(e);
    } 
    catch (ClassNotFoundException e)
    {
      DsfUtil.log_it(dsf, "oui reflection issue in beginSession: " + e.getMessage(),
                     true);
      e.printStackTrace();
      throwOuiReflectionErrors(e);
    } 
    catch (IllegalArgumentException iae)  
    {
      DsfUtil.log_it(dsf, "oui reflection issue in beginSession: " + iae.getMessage(),
                     true);
      iae.printStackTrace();
      throwOuiReflectionErrors(iae);
    }
    catch (InstantiationException ine)
    {
      DsfUtil.log_it(dsf, "oui reflection issue in beginSession: " + ine.getMessage(),
                     true);
      ine.printStackTrace();
      throwOuiReflectionErrors(ine);
    }
    catch (IllegalAccessException ine)
    {
      DsfUtil.log_it(dsf, "oui reflection issue in beginSession: " + ine.getMessage(),
                     true);
      ine.printStackTrace();
      throwOuiReflectionErrors(ine);
    }
    catch(InvocationTargetException e)
    {
      // The target exception is matched by class-name string because the inventory exception types
      // are not referenced at compile time. A missing inventory is treated as a normal outcome and
      // reported by returning false.
      if(e.getTargetException().getClass().getName().equals("oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException"))
      {
        beginSession = false;
      }
      else if(e.getTargetException().getClass().getName().equals("oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException"))
      {
        // A held inventory lock becomes the checked locked exception, so callers can tell it apart
        // from initialization failures.
        throw new DsfInputSourceInputIsLockedException(DsfUtil.getMessageBundle().getMessage(DsfMsgID.DSF_INPUT_SOURCE_INPUT_IS_LOCKED, false));
      }
      else
      {
        DsfUtil.log_it(dsf, "oui invocation error in beginSession: " + e.getMessage() + " : " + e.getTargetException().getMessage(),
                       true);
        e.printStackTrace();
        // Any other inventory failure becomes a checked DsfInitializationException whose message
        // holds the target's class name and message.
        throwOuiInvocationErrors(e);
      }
    }
    return beginSession;
  }

  /**
   * {@inheritDoc}
   */
  public void endSession()
  {
    // Without a prior beginSession there is nothing to end, so the call does nothing.
    if (mOuiInvSession != null)
    {
      try
      {
        Class queryClz = mOuiInvSession.getClass();
        Method endSession = queryClz.getDeclaredMethod("endSession", null);
        // Passing null as the argument array invokes the no-argument endSession; failures inside
        // it are swallowed below, so ending a session never throws a checked exception.
        endSession.invoke(mOuiInvSession, null);
      }
      catch (SecurityException e)
      {
        throwOuiReflectionErrors(e);
      }
      catch (NoSuchMethodException e)
      {
        throwOuiReflectionErrors(e);
      }
      catch (IllegalArgumentException iae)
      {
        throwOuiReflectionErrors(iae);
      }
      catch (IllegalAccessException ine)
      {
        throwOuiReflectionErrors(ine);
      }
      catch(InvocationTargetException e)
      {
          /* Ignore InvocationTargetException exceptions on endSession. */
      }
    }
  }

  /**
   * Function to find the central inventory root for a given install inventory
   * @param dsf Associated Dsf instance
   * @param installInventory given install inventory
   * @return string path of central inventory root dir
   */
  private String getCentralInventoryPath(Dsf dsf, Object installInventory)
  {
    try
    {
      // Two reflective hops: getAreaControl on the install inventory yields a control object, and
      // getAreaRoot on that control yields the root path string.
      Class oiii = Class.forName("oracle.sysman.oii.oiii.OiiiAreaInventory");
      Method getControl = oiii.getDeclaredMethod("getAreaControl", null);
      Object oiiiCtl = getControl.invoke(installInventory, null);
      oiii = Class.forName("oracle.sysman.oii.oiii.OiiiTargetAreaControl");
      Method getRoot = oiii.getDeclaredMethod("getAreaRoot", null);
      return (String)getRoot.invoke(oiiiCtl, null);
    }
    catch (SecurityException e)
    {
      throwOuiReflectionErrors(e);
    }
    catch (NoSuchMethodException e)
    {
      throwOuiReflectionErrors(e);
    }
    catch (IllegalArgumentException iae)
    {
      throwOuiReflectionErrors(iae);
    }
    catch (IllegalAccessException iae)
    {
      throwOuiReflectionErrors(iae);
    }
    catch(InvocationTargetException e)
    {
      // An exception inside the inventory is only logged, and the method then returns null rather
      // than a path.
      DsfUtil.log_it(dsf, "oui call in getCentralInventoryPath threw an exception " + e.getMessage(), false);
    } 
    catch (ClassNotFoundException cnf)
    {
      throwOuiReflectionErrors(cnf);
    }

    return null;
  }
  
  /**
   * Get the path of the central inventory (or possibly return empty)
   * @param dsf given associated dsf instance
   * @return path of the central inventory root or ""
   */
  private String getCentralInventoryRoot(Dsf dsf)
  {
    // With no install inventory this returns the empty string; otherwise the result may still be
    // null when the path lookup threw.
    Object installInventory = getInstallInventory(dsf);
    if(installInventory == null)
      return "";

    return getCentralInventoryPath(dsf, installInventory);
  }
  
  /* (non-Javadoc)
   * @see oracle.sysman.ccr.dsf.IDsfInputSource#getDefaultPlaceholderInputSourceID()
   */
  public String getDefaultPlaceholderInputSourceID()
  {
    return DEFAULT_OUI_INVENTORY_PLACEHOLDER;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getInputSourceID(Dsf dsf)
  {
    // The central inventory root path serves as the ID, so two homes sharing one central inventory
    // report the same input source ID.
    return getCentralInventoryRoot(dsf);
  }

  private Object getInstallInventory(Dsf dsf)
  {
    try
    {
      // The session object is dereferenced without a check, so beginSession must already have
      // created it.
      Class queryClz = mOuiInvSession.getClass();
      Method getInfo = queryClz.getDeclaredMethod("getInstallAreaControl", null);
      Object infoObj = getInfo.invoke(mOuiInvSession, null);
      // The second lookup uses the runtime class of the returned control object, not a class
      // loaded by name.
      queryClz = infoObj.getClass();
      getInfo = queryClz.getDeclaredMethod("getInstallInventory", null);
      return getInfo.invoke(infoObj, null);
    }
    catch (SecurityException e)
    {
      DsfUtil.log_it(dsf, "oui reflection issue in getInstallInventory: " + e.getMessage(),
                     true);
      e.printStackTrace();
      throwOuiReflectionErrors(e);
    }
    catch (NoSuchMethodException e)
    {
      DsfUtil.log_it(dsf, "oui reflection issue in getInstallInventory: " + e.getMessage(),
                     true);
      e.printStackTrace();
      throwOuiReflectionErrors(e);
    }
    catch (IllegalArgumentException iae)
    {
      DsfUtil.log_it(dsf, "oui reflection issue in getInstallInventory: " + iae.getMessage(),
                     true);
      iae.printStackTrace();
      throwOuiReflectionErrors(iae);
    }
    catch (IllegalAccessException iae)
    {
      DsfUtil.log_it(dsf, "oui reflection issue in getInstallInventory: " + iae.getMessage(),
                     true);
      iae.printStackTrace();
      throwOuiReflectionErrors(iae);
    }
    catch (InvocationTargetException e)
    {
      // An exception inside the inventory yields null after logging; callers treat null as "no
      // inventory" and return empty, false or "".
      DsfUtil.log_it(dsf, "getInstallInventory threw an exception " + e.getMessage(), false);
    }

    return null;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.ccr.dsf.IDsfInputSource#getOwnedTargetHomesWithOCMComponent(oracle.sysman.ccr.dsf.Dsf)
   */
  public List getOwnedTargetHomesWithOCMComponent(Dsf dsf)
    throws IOException
  {
    List tHs = new ArrayList();
    try
    {
      Object installInvObj = getInstallInventory(dsf);
      // With no install inventory the result is an empty list, not null.
      if(installInvObj == null)
        return tHs;

      // Computed once for all homes and stored in each DsfHomeInfo; it may be null if its lookup
      // failed.
      String ciPath = getCentralInventoryPath(dsf, installInvObj);
      Class queryClz = installInvObj.getClass();
      Method getInfo = queryClz.getDeclaredMethod("getHomes", null);

      List homes = (List)getInfo.invoke(installInvObj, null);

      queryClz = Class.forName("oracle.sysman.oii.oiii.OiiiAreaInventory");
      Class homeInfoClass = Class.forName("oracle.sysman.oii.oiii.OiiiOracleHomeInfo"); 
      // All Method handles are resolved once, before the loop, and then reused for every home.
      Method getIndexM = homeInfoClass.getDeclaredMethod("getIndex", null);
      Method getLocationM = homeInfoClass.getDeclaredMethod("getLocation", null);
      Class args[] = new Class[] {Integer.TYPE, String.class, String.class, String.class};
      Method findCompInRangeM =  queryClz.getDeclaredMethod("findCompInRange", args);
      Method getTopLevelCompsM =  queryClz.getDeclaredMethod("getTopLevelComps", new Class[] {Integer.TYPE});
      Method getNameM = homeInfoClass.getDeclaredMethod("getName", null);
      for (int i = 0; i < homes.size(); i++)
      {
        Object home = homes.get(i); 
        int index = ((Integer)getIndexM.invoke(home, null)).intValue();
        String location = (String)getLocationM.invoke(home, null);
        // Looks for the component named "oracle.sysman.ccr" within this home's index range; a null
        // result means the home does not have it.
        Object comp = findCompInRangeM.invoke(installInvObj, 
                                  new Object[] { new Integer(index), 
                                                 "oracle.sysman.ccr", 
                                                 null, null});
        Vector topLevelComps = (Vector) getTopLevelCompsM.invoke(installInvObj, new Object[]{new Integer(index)});
        // A home is kept only if the current user owns its location, its index is not -1, it has
        // the component, and it has at least one top-level component. Both inventory calls above
        // still run for an index of -1 before it is skipped here.
        if(!DsfUtil.iOwn(new File(location)) || 
            index == -1  || comp == null ||
            topLevelComps.size() == 0)
          continue;
        String name = (String)getNameM.invoke(home, null);
        tHs.add(new DsfTargetHome(dsf, new DsfHomeInfo(location, name, ciPath), this));
      }
    }
    catch (SecurityException e)
    {
      throwOuiReflectionErrors(e);
    }
    catch (NoSuchMethodException e)
    {
      throwOuiReflectionErrors(e);
    }
    catch (IllegalArgumentException iae)
    {
      throwOuiReflectionErrors(iae);
    }
    catch (IllegalAccessException iae)
    {
      throwOuiReflectionErrors(iae);
    }
    catch(InvocationTargetException e)
    {
      // Because the try block encloses the whole loop, an inventory exception on, say, the third
      // of five homes stops the scan and returns only the homes already added from the first two.
      DsfUtil.log_it(dsf, "oui call in getOwnedTargetHomesWithOCMComponent threw an exception " + e.getMessage(), false);
      
    }
    catch (ClassNotFoundException cnf)
    {
      throwOuiReflectionErrors(cnf);
    }

    return tHs;
  }

  /**
   * Unlike the other queries, reflection failures here are only printed, and the method returns
   * false instead of throwing.
   */
  public boolean isComponentOfThisName(Dsf dsf, DsfHomeInfo dsfHomeInfo, String cName)
  {
    Object installInvObj = getInstallInventory(dsf);
    if(installInvObj == null)
      return false;

    try
    {
      Class versionClass = Class.forName("oracle.sysman.oii.oiii.OiiiVersion");
      Class queryClz = installInvObj.getClass();
      Class args[] = new Class[] {String.class, versionClass, versionClass, Boolean.TYPE, String.class};

      Method getCompEntry =  queryClz.getDeclaredMethod("getInstalledInvEntry", args);
      // Looks up the installed entry for cName with both version bounds null and the boolean flag
      // false, restricted to the home's location; any non-null entry counts as a match.
      Object installedEntry = getCompEntry.invoke(installInvObj , 
          new Object[] {cName, null, null, new Boolean(false), dsfHomeInfo.getLocation() });
      return (installedEntry != null);
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchMethodException nsme)
    {
      nsme.printStackTrace();
    }
    catch (IllegalArgumentException iae)
    {
      iae.printStackTrace();
    }
    catch (IllegalAccessException iae)
    {
      iae.printStackTrace();
    }
    catch (InvocationTargetException e)
    {
      DsfUtil.log_it(dsf, "oui threw exception in isDbHome: " + e.getMessage(), false);
      
    }
    return false;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.ccr.dsf.IDsfInputSource#isDefaultInputSourceID(java.lang.String)
   */
  public boolean isDefaultInputSourceID(String inputSourceId)
  {
    boolean isDefaultID = false;
    boolean isUNIX = false;
      
    // The pointer file location depends on os.name: "SunOS" or "Solaris", compared ignoring case,
    // selects /var/opt/oracle/oraInst.loc, and anything else uses /etc/oraInst.loc.
    if(System.getProperty("os.name").equalsIgnoreCase("Solaris") || 
       System.getProperty("os.name").equalsIgnoreCase("SunOS"))
    {
      isUNIX = true;
    }
    String defaultInvLoc = "/etc/oraInst.loc";
    if(isUNIX)
    {
      defaultInvLoc = "/var/opt/oracle/oraInst.loc";
    }

    // Check for the presence of the file.
    File optOracleInstLoc = new File(defaultInvLoc);
    if(optOracleInstLoc.exists())
    {
      FileInputStream is = null;
      try
      {
        Properties defaultInventoryProps = new Properties();
        is = new FileInputStream(optOracleInstLoc);
        defaultInventoryProps.load(is);
        // The ID must equal the inventory_loc value exactly. For example, with
        // inventory_loc=/u01/inv in the file, "/u01/inv" returns true but "/u01/inv/" returns
        // false. If the key is absent, invPtr is null and the result is false.
        String invPtr = defaultInventoryProps.getProperty("inventory_loc");
        if(inputSourceId.equals(invPtr))
          isDefaultID = true;
      }
      catch (FileNotFoundException e)
      {
      }
      catch (IOException e)
      {
      }
      finally
      {
        try
        {
          // Closed in finally so the stream is released even when load fails; errors on close are
          // ignored.
          if(is != null)
            is.close();
        }
        catch (IOException e1)
        {
        }
      }
    }

    // A missing pointer file, or a failure while reading it, leaves the result false.
    return isDefaultID;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.ccr.dsf.IDsfInputSource#isPlaceholder()
   */
  public boolean isPlaceholder()
  {
    // Identifies this as the real inventory-backed source, unlike the no-inventory variant, which
    // reports true.
    return false;
  }

  /**
   * Instruct OUI (via System property) concerning OUI central inventory file.
   * If the property is not set and oraInst.loc exists in the client root,
   * point the property at that file.
   * @param clientRoot base path of *-common client dir
   * @return true if params set correctly
   * @throws DsfInitializationException if clientRoot is null or empty
   */
  private boolean setOuiLocation(String clientRoot)
    throws DsfInitializationException
  {
    // Never reassigned, so the method returns true whenever it does not throw.
    boolean ret = true;
    
    if (clientRoot == null || clientRoot.equals(""))
    {
      throw new DsfInitializationException(DsfUtil.getMessageBundle().
        getMessage(DsfMsgID.DSF_CCR_HOME_NOT_DEFINED, false));
    }
    
    // Set oracle.installer.invPtrLoc property if not set
    String invPtrLocProp = System.getProperty("oracle.installer.invPtrLoc");
    // An existing non-empty property always wins; the client-root file is used only as a fallback.
    // For example, with the property unset and clientRoot "/opt/ccr", the property becomes
    // "/opt/ccr/oraInst.loc" if that file exists.
    if (invPtrLocProp == null || invPtrLocProp.equals(""))
    {
      // check for oraInst.loc in unit directory
      File f = new File(clientRoot + FS + "oraInst.loc");
      if (f.exists())
      {
        // set system property
        System.setProperty("oracle.installer.invPtrLoc", f.getPath());
      }
    }
    
    return ret;
  }
  
  private void throwOuiInvocationErrors(Exception e)
    throws DsfInitializationException
  {
    // Produces a checked exception, so only beginSession, which declares
    // DsfInitializationException, can use it.
    throw new DsfInitializationException(DsfUtil.getMessageBundle().getMessage(
      DsfMsgID.DSF_OUI_ERROR, false, new String[]{e.getClass().getName() + " - " + e.getMessage()}));
  }

  private void throwOuiReflectionErrors(Exception e)
  {
    // DsfInternalErrorException must be unchecked, since methods that declare no exceptions, such
    // as endSession, call this. Every reflection failure therefore propagates out of public
    // methods without any throws clause.
    throw new DsfInternalErrorException(DsfUtil.getMessageBundle().getMessage(
      DsfMsgID.DSF_INTERNAL_ERROR, false, new String[]{"OUI threw: " + e.getClass().getName() + " - " + e.getMessage()}));
  }
}
