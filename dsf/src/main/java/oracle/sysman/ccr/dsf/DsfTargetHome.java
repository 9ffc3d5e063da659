package oracle.sysman.ccr.dsf;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Representation of the state of a CCR config home and its collector.
 * Instances allow inspection of the state of the configuration, but do
 * not intrinsically sync up with the state of the collector on
 * disk after creation.
 */
public class DsfTargetHome
{
  /** The parent Dsf instance. */
  private Dsf mDsf;
  /** The resolved info about this home. */
  private final DsfHomeInfo mDsfHomeInfo;
  /** All known collectors. */
  private List mCollectors;
  /** IDsfInputSource containing this home. */
  private IDsfInputSource mInputSource;
  /** Cache the file seperator. */
  private final static String FS = File.separator;
  
  /**
   * Basic constructor that populates the fields of the description
   * @param dsf parent Dsf instance
   * @param dir home directory
   * @param centralInvDir central inventory directory
   * @param name name for this home
   */
  DsfTargetHome(Dsf dsf, String dir, String centralInvDir, String name)
  {
    // This constructor leaves mInputSource null, so isComponentOfThisName always returns false for
    // such homes.
    mDsf = dsf;
    mDsfHomeInfo = new DsfHomeInfo(dir, name, centralInvDir);
  }
  
  /**
   * Alternate constructor
   * @param dsf parent Dsf instance
   * @param dsfHomeInfo
   * @param dsfInputSource
   */
  DsfTargetHome(Dsf dsf, DsfHomeInfo dsfHomeInfo, IDsfInputSource dsfInputSource)
  {
    // mCollectors stays null until establishCollectors runs.
    mDsf = dsf;
    mInputSource = dsfInputSource;
    mDsfHomeInfo = dsfHomeInfo;
  }
  
  /**
   * Check if collector for this home has been considered to be
   * configured correctly enough that non-NULL tags can be generated
   * @return boolean TRUE if determined and false otherwise.
   */
  public boolean canCollectorConfigurationBeDetermined()
  {
    // There are three states: not set up; set up with config homes (determinable); set up without
    // them (unknown). Only the middle one returns true here.
    if(isCollectorSetup() && !OCMCollector.getCCR_CONFIG_HOMEs(this).isEmpty())
      return true;
    
    return false;
  }

  /**
   * Does this target home directly correspond to a FMW dir? If so return the File for it
   * @return File representing the FMW_DIR.
   * @throws DsfInitializationException
   */
  public File determineIfFMWDir() throws DsfInitializationException
  {
    File fmw_dir = null;
    if(mDsf.parentIsFMWRootDir(mDsfHomeInfo))
      fmw_dir =  new File(mDsfHomeInfo.getLocation());
    return fmw_dir;
  }

  /**
   * Detect, create and load collectors.
   */
  void establishCollectors()
  {
    mCollectors = OCMCollector.createCollectors(this);
  }

  /**
   * The client root is the parent of the value of the CCR_HOME system property.
   * @return parent path of CCR_HOME, or null if it has none
   */
  static String getClientRoot()
  {
    // Throws NullPointerException if CCR_HOME is unset. Example: CCR_HOME=/a/b/ccr gives /a/b; a
    // filesystem root gives null, which setOuiLocation rejects.
    return new File(System.getProperty("CCR_HOME")).getParent();
  }

  /** 
   * Get the collector whose config home equals the given path.
   * 
   * @param configHome config home path
   * @return matching collector or null
   */
  public OCMCollector getCollectorWithConfigHome(String configHome)
  {
    // Requires establishCollectors to have run; a null mCollectors throws here. A null configHome
    // never matches.
    for (Iterator it = mCollectors.iterator(); it.hasNext();)
    {
        OCMCollector ocmcollector = (OCMCollector) it.next();
        String ch = ocmcollector.getConfigHome();
        if(ch != null && ch.equals(configHome))
          return ocmcollector;
    }
    
    return null;
  }

  /**
   * Get the collector(s) for this home
   * @return possibly empty or null List of OCMCollectors
   */
  public List getCollectors()
  {
    return mCollectors;
  }

  /** 
   * Get all disconnected collectors from a list of target homes
   * @param targetHomes given list of target homes to check
   * @return possily empty list of OCMCollectors.
   */
  public static List getDisconnectedCollectors(List targetHomes)
  {
    // A missing config home aborts the whole walk as an unchecked internal error rather than
    // skipping that collector.
    return processCollectors(targetHomes, new ICollectorVisitor()        
    {
      public void processCollector(OCMCollector c, List r)
      {
        try
        {
          if(c.isDisconnected())
            r.add(c);
        }
        catch (DsfConfigHomeNotFoundException e)
        {
          throw new DsfInternalErrorException(DsfUtil.getMessageBundle().getMessage(
          DsfMsgID.DSF_INTERNAL_ERROR, false, new String[]{e.getMessage()}));
        }
      }
    });
  }
  
  /**
   * Get the parent Dsf instance
   * @return Dsf object
   */
  public Dsf getDsf()
  {
    return mDsf;
  }
  
  /**
   * Find the target home with the given location in the list
   * @param locn location to look for
   * @return matching target home or null
   */
  public static DsfTargetHome getDsfTargetHome(String locn, 
                                               List targetHomes)
  {
    for (Iterator it = targetHomes.iterator(); it.hasNext();)
    {
        DsfTargetHome ocmTH = (DsfTargetHome) it.next();
        // locn must be non-null; the first home with that location wins.
        if(locn.equals(ocmTH.getLocation()))
        {
          return ocmTH;
        }
    }
    return null;
  }
  
  /**
   * Get location
   * @return location
   */
  public String getLocation()
  {
    return mDsfHomeInfo.getLocation();
  }
  
  
  /** 
   * Get name
   * @return name
   */
  public String getName()
  {
    return mDsfHomeInfo.getName();
  }
  
  
  /**
   * Get the home(s) that are not set up
   * @param homes
   * @return possibly empty List of DsfTargetHomes
   */
  public static List getTargetHomesNotSetup(List homes)
  {
    List homesNotSetup = new ArrayList();
    for (Iterator it = homes.iterator(); it.hasNext();)
    {
        DsfTargetHome h = (DsfTargetHome) it.next();
        if(!h.isCollectorSetup())
          homesNotSetup.add(h);
    }
    return homesNotSetup;
  }
  
  /**
   * Get the home(s) where collector configuration is unknown
   * @param homes
   * @return possibly empty List of DsfTargetHomes
   */
  public static List getTargetHomesWithUnknownCollectors(List homes)
  {
    List tHomesWithUnknownCollectors = new ArrayList();
    for (Iterator it = homes.iterator(); it.hasNext();)
    {
        DsfTargetHome tH = (DsfTargetHome) it.next();
        if(tH.isCollectorConfigurationUnknown())
        {
          tHomesWithUnknownCollectors.add(tH);
        }
    }
    return tHomesWithUnknownCollectors;
  }

  /**
   * Get all unauthenticated collectors from a list of target homes
   * @param targetHomes list of given target homes to check
   * @return Maymbe empty list of OCMCollectors
   */
  public static List getUnauthenticatedCollectors(List targetHomes)
  {
    return processCollectors(targetHomes, new ICollectorVisitor()
    {
      public void processCollector(OCMCollector c, List r)
      {
        try
        {
          if(c.isUnauthenticated())
            r.add(c);
        }
        catch (DsfConfigHomeNotFoundException e)
        {
          throw new DsfInternalErrorException(DsfUtil.getMessageBundle().getMessage(
          DsfMsgID.DSF_INTERNAL_ERROR, false, new String[]{e.getMessage()}));
        }
      }
    });
  }
  
  /** 
   * Has the collector config for this home an unknown state?
   * @return true if so
   */
  public boolean isCollectorConfigurationUnknown()
  {
    // True only for a set-up home with no CCR_CONFIG_HOMEs, which isCollectorSetup allows only for
    // a pre-Dsf collector.
    if(isCollectorSetup() &&
        OCMCollector.getCCR_CONFIG_HOMEs(this).isEmpty())
      return true;
    
    return false;
  }
  
  
  /**
   * Is collector set up for this home?
   * @return true if so
   */
  public boolean isCollectorSetup()
  {
    // First check to see if *any* collector is set up
    if(!OCMCollector.isCollectorSetup(getLocation()))
      return false;
    
    // With no CCR_CONFIG_HOMEs, only a pre-Dsf collector counts as set up
    List configHomes = OCMCollector.getCCR_CONFIG_HOMEs(this);
    // With no CCR_CONFIG_HOMEs, only a pre-Dsf collector counts as set up.
    if(configHomes.isEmpty())
    {
      if(OCMCollector.isCollectorPreDsf(getLocation()))
        return true;
      return false;
    }
    
    return true;
  }  
  
  
  /** 
   * Is the component that corresponds to this home of the given name
   * @param componentName
   * @return true if so
   */
  public boolean isComponentOfThisName(String componentName)
  {
    if(mInputSource == null)
      return false;
    if(mInputSource.isComponentOfThisName(mDsf, mDsfHomeInfo, componentName))
      return true;
    return false;
  }
  
  /** 
   * Is this a home which corresponds to a
   * FMW component that has it's own collector?
   * @return true if so
   */
  public boolean isFmwComponentWithItsOwnCollector()
  {
    return false;
  }
  
  /**
   * Private helper to iterate over the collectors of a given set of target homes
   * @param tHomes given possibly empty List of target homes
   * @param cV unique implementor of ICollectorVisitor interface
   * @return result of cV 
   */
  private static List processCollectors(List tHomes, 
  ICollectorVisitor cV)
  {
    ArrayList results = new ArrayList();

    for (Iterator it = tHomes.iterator(); it.hasNext();)
    {
      DsfTargetHome tH = (DsfTargetHome) it.next();
      // Homes in the not-set-up or unknown states are skipped before their collectors are touched.
      if(!tH.canCollectorConfigurationBeDetermined())
        continue;
      List homeCollectors = tH.getCollectors();
      // Null when establishCollectors was never called for this home.
      if(homeCollectors == null)
        continue;
      for (Iterator i2 = homeCollectors.iterator(); i2.hasNext();)
      {
        OCMCollector c = (OCMCollector)i2.next();
        // The visitor decides what is appended; results keep home order, then collector order.
        cV.processCollector(c, results);
      }
    }
    
    return results;
  }
  
  /** 
   * Convenience method for variable DisplayStrings
   * @return String
   */
  public String toString()
  {
    // Example output: "Target home h at /x has collector(s): 2 collector(s):" followed by one
    // indented line per collector.
    String ret = "Target home " + getName() + " at " + getLocation() + " has collector(s): ";
    String collectors = "No collectors!\n";
    if(mCollectors != null)
    {
      collectors = mCollectors.size() + " collector(s):";
      for (Iterator it = mCollectors.iterator(); it.hasNext();)
      {
        OCMCollector collector = (OCMCollector)it.next();
        collectors += "\n" + "    " + collector;
      }
    }
    return ret + collectors;
  }
  
  /**
   * Interface needed to unify family of calls to
   * a list of collectors
   */
  interface ICollectorVisitor
  {
    /** 
     * Unify family of calls on a specific collector
     * to be used by specific implementors
     * @param c OCMCollector to process
     * @param r accumulated result
     */
    public void processCollector(OCMCollector c, List r);
  }
}
