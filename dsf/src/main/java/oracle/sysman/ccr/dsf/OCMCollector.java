package oracle.sysman.ccr.dsf;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.Process;

/* ======================================================================
 This class represents an OCM collector installation.
 ======================================================================*/
public class OCMCollector
{
  private final DsfTargetHome mDsfTargetHome;

  // CCR_CONFIG_HOME, null if the configuration cannot be determined.
  private final String mCCR_CONFIG_HOME;
  private final static String FS = File.separator;
  private OCMCcrConfigFile mCcrConfig;
  private OCMCollectorConfigFile mCollectorConfig;
  private CentralProps mCentralProps;

  /**
   * Instantiate an OCMCollector object.
   *
   * @param inDsfTargetHome        the DsfTargetHome
   * @param inCcr_config_home      the CCR_CONFIG_HOME value
   */
  private OCMCollector (DsfTargetHome inDsfTargetHome, String inCcr_config_home)
  {
    mDsfTargetHome = inDsfTargetHome;
    mCCR_CONFIG_HOME = inCcr_config_home;
    // The config objects are only created when the configuration can be determined. Otherwise they
    // stay null, and the accessors fall back: getCcrProperties returns null and isDisconnected and
    // isUnauthenticated return false.
    if (inDsfTargetHome.canCollectorConfigurationBeDetermined())
    {
      // An IOException stops the sequence part way. For example, if OCMCollectorConfigFile fails,
      // mCcrConfig stays set but mCollectorConfig and mCentralProps remain null.
      try
      {
        mCcrConfig = new OCMCcrConfigFile (mDsfTargetHome.getLocation(), mCCR_CONFIG_HOME);
        mCollectorConfig = new OCMCollectorConfigFile (mDsfTargetHome.getLocation(), mCCR_CONFIG_HOME);
        mCentralProps = new CentralProps (
          inDsfTargetHome.getDsf(),
          CentralProps.getCentralPropsFilePath (mDsfTargetHome.getLocation()));
      }
      catch (IOException e)
      {
      }
    }
  } //OCMCollector

  /**
   * Create a list of OCMCollector instances for each configuration for this home
   *
   * @param dsfTargetHome the target home
   * @return a List of OCMCollector instances for the target home.
   */
  public static List createCollectors (DsfTargetHome dsfTargetHome)
  {
    List list = new ArrayList();
    // A determinable configuration gives one collector per valid config home, which may be none.
    // Otherwise there is exactly one collector, with a null config home.
    if (dsfTargetHome.canCollectorConfigurationBeDetermined())
    {
      List configHomes = getCCR_CONFIG_HOMEs (dsfTargetHome);
      for (Iterator iter = configHomes.iterator(); iter.hasNext();)
      {
        File configHome = (File)iter.next();
        // The absolute path is stored, so equals compares config homes in that form.
        OCMCollector collector = new OCMCollector (dsfTargetHome, configHome.getAbsolutePath());
        list.add (collector);
      }
    }
    else
    {
      OCMCollector collector = new OCMCollector (dsfTargetHome, null);
      list.add (collector);
    }
    return list;
  }

  /**
   * Test if two OCMCollector objects are equal. They are if they have the same home and
   * configuration home
   */
  public boolean equals (Object other)
  {
    boolean retValue = false;
    OCMCollector oc = (OCMCollector)other;
    if (oc.mDsfTargetHome.getLocation().equals (mDsfTargetHome.getLocation()))
    {
      // The comparison treats two nulls as equal, and a null against a non-null as unequal.
      if ((oc.mCCR_CONFIG_HOME == null && mCCR_CONFIG_HOME == null)
          || (oc.mCCR_CONFIG_HOME != null && mCCR_CONFIG_HOME != null
              && oc.mCCR_CONFIG_HOME.equals (mCCR_CONFIG_HOME)))
      {
        retValue = true;
      }
    }
    return retValue;
  }

  /**
   * Equal collectors share a home, so the home's location gives the hash code.
   */
  public int hashCode ()
  {
    return mDsfTargetHome.getLocation().hashCode();
  }

  /**
   * Locate the one or more CCR_CONFIG_HOME locations. For DSF collectors on platforms that
   * support it, these are found in the central properties file.
   *
   * @param dsfHome The collector's home directory
   * @return A list of configuration home directory File objects
   */
  public static List getCCR_CONFIG_HOMEs (DsfTargetHome dsfHome)
  {
    List rtnedConfHomeList = new ArrayList();
    File ccrDir = new File (dsfHome.getLocation() + FS + "ccr");
    // There are three cases. A pre-DSF home uses home/ccr or home/ccr/hosts/<short host name>. A
    // DSF home reads its list from central properties when the platform supports them. Otherwise
    // it falls back to the CCR_CONFIG_HOME system property.
    if (isCollectorPreDsf (dsfHome.getLocation()))
    {
      // if ccr/hosts directory exists, then this is a multi-homed CCR environment.
      // otherwise, CCR_CONFIG_HOME will just be home/ccr.

      File ccrHostDir = new File (ccrDir.getAbsolutePath() + FS + "hosts");
      if (ccrHostDir.exists())
      {
        // If the local host name cannot be resolved, the list is left empty.
        try
        {
          // the configuration lives in the subdir under hosts/ named after this machine.
          String machine = InetAddress.getLocalHost().getHostName();

          // strip off the domain, if any...
          int dotIdx = machine.indexOf (".");
          // The domain is dropped before the lookup, so "node7.corp" becomes "node7".
          if (dotIdx != -1)
          {
            machine = machine.substring (0, dotIdx);
          }

          // now check for the configuration
          File theConfigHome = new File (ccrHostDir.getAbsolutePath() + FS + machine);
          // When a hosts directory exists but there is no valid subdirectory for this machine, the
          // result is empty; ccr itself is not tried.
          if (isCcrValid (theConfigHome))
            rtnedConfHomeList.add (theConfigHome);
        }
        catch (UnknownHostException uhe)
        {
        }
      }
      else
      {
        if (isCcrValid (ccrDir))
          rtnedConfHomeList.add (ccrDir);
      }
    }
    else
    {
      if (CentralProps.platformSupportsCentralProperties())
      {
        // get the CCR_CONFIG_HOMEs from the central properties file
        CentralProps centralProps = new CentralProps (
          dsfHome.getDsf(), CentralProps.getCentralPropsFilePath (dsfHome.getLocation()));
        List configHomes = centralProps.getCCR_CONFIG_HOMEs (dsfHome.getLocation());
        for (int i = 0; i < configHomes.size(); i++)
        {
          File theConfigHome = new File ((String)configHomes.get (i));
          // Listed homes that fail isCcrValid are dropped without notice.
          if (isCcrValid (theConfigHome))
          {
            rtnedConfHomeList.add (theConfigHome);
          }
        }
      }
      else  // platform does not support central properties
      {
        // This entry is added without an isCcrValid check. If the property is unset, the File
        // constructor throws NullPointerException.
        rtnedConfHomeList.add (new File (System.getProperty ("CCR_CONFIG_HOME")));
      }   // else platform does not support central properties
    }
    return rtnedConfHomeList;
  } //getCCR_CONFIG_HOMEs

  /**
   * Returns all the properties in the Collector's CcrConfig.properties in java.util.Properties format.
   */
  Properties getCcrProperties ()
  {
    Properties properties = null;

    // Call getProperties() of the Config super class.
    if (mCcrConfig != null) 
    {
      properties = mCcrConfig.getProperties ();
    }

    return properties;
  } //getCcrProperties

  /**
   * Return the configuration home.
   */
  public String getConfigHome ()
  {
    return mCCR_CONFIG_HOME;
  } //getConfigHome

  /**
   * Return the collectors installation location.
   */
  public String getLocation ()
  {
    return mDsfTargetHome.getLocation();
  } //getLocation

  /**
   * Get the name of the collector.
   */
  public String getName ()
  {
    return mDsfTargetHome.getName();
  } //getName

  /**
   * Get the Target home that this collector represents
   */
  public DsfTargetHome getTargetHome()
  {
    return mDsfTargetHome;
  }

  /**
   * Tests if this is a valid ccr configuration.
   *
   * To be valid, there must be the config, state and log subdirectories in the passed in path.
   *
   * @param confHome the config home
   */
  static boolean isCcrValid (File confHome)
  {
    // All three of config, state and log must exist. Only their existence is checked, not whether
    // they are directories.
    if (confHome != null && confHome.exists())
    {
      File confDir = new File (FileSpec.catfile (new String[]{confHome.getPath(), "config"}));
      File stateDir = new File (FileSpec.catfile (new String[]{confHome.getPath(), "state"}));
      File logDir = new File (FileSpec.catfile (new String[]{confHome.getPath(), "log"}));
      if (confDir.exists() && stateDir.exists() && logDir.exists())
      {
        return true;
      }
    }
    return false;
  } //isCcrValid

  /**
   * Determine if a collector is pre-DSF. Distinguish DSF from pre-DSF
   * collectors by presence of ccr/lib/emocmdsf.jar.
   *
   * @return true if the collector is a pre-DSF collector.
   */
  static boolean isCollectorPreDsf (String hostLocation)
  {
    File file = new File (hostLocation + FS + "ccr" + FS + "lib" + FS + "emocmdsf.jar");
    // Any home lacking the jar counts as pre-DSF, including a location that does not exist.
    return !file.exists();
  } //isCollectorPreDsf

  /* *  * * isCollectorSetup
   * *  */
  /**
   * Determines if OCM is set up at location.
   *
   * @param host filename of host's home directory to be tested.
   * @return true if ccr/lib/emCCR.jar exists under the location.
   */
  public static boolean isCollectorSetup (String host)
  {
    return new File (FileSpec.catfile (new String[]{host, "ccr", "lib", "emCCR.jar"})).exists();
  } //isCollectorSetup

  /**
   * Return whether the collector is disconnected or not
   *
   * @return true if disconnected
   */
  public boolean isDisconnected() throws DsfConfigHomeNotFoundException
  {
    if (mCollectorConfig != null) 
    {
      return mCollectorConfig.isDisconnected ();
    } // if - we have a collector configuration
    else 
    {
      return false;
    } // else - no collector configuration..
  } //isDisconnected

  /**
   * Determine if this collector was installed in the unauthenticated proxy mode.
   *
   * @return true if the configuration reports unauthenticated mode.
   */
  public boolean isUnauthenticated() throws DsfConfigHomeNotFoundException
  {
    if (mCcrConfig != null) 
    {
      return mCcrConfig.isUnauthenticated ();
    }
    else 
    {
      return false;
    }
  } //isUnauthenticated

  /* *  * * shutdown
   * *  */
  /**
   * Shutdown the Collector;
   */
  public void shutdown()
  {
    // As root, the stop command is run as the user that owns the home, found by a helper script.
    // Otherwise emCCR stop runs directly as the current user.
    if ("root".equals (System.getProperty ("user.name")))
    {
      StringBuffer cmdOutAndError = new StringBuffer ();

      String[] getUserCmd = new String[]{
        FileSpec.catfile(new String[]{System.getProperty(DsfUtil.DSF_CLIENT_HOME), "bin",
          System.getProperty("os.name").startsWith("Windows") ?
          "getUsersCentralPropsLocAndOwner.vbs" : "getUsersCentralPropsLocAndOwner.sh"
        }),
        getLocation()
      };
      
      try
      {
        Process process = Process.exec (getUserCmd, null, null, "10");
        int rtnCode = process.waitFor (cmdOutAndError);
        // Failures in the owner lookup throw RuntimeException, unlike the stop step below, which
        // swallows its failures.
        if (rtnCode != 0)
          throw new RuntimeException ("Invoking getUsersCentralPropsLocAndOwner.sh returned:" +
            Integer.toString (rtnCode));
      }
      catch (InterruptedException ie)
      {
        throw new RuntimeException ("Invoking getUsersCentralPropsLocAndOwner.sh caused:" +
          ie.getMessage());
      }
      catch (IOException ioe)
      {
        throw new RuntimeException ("Invoking getUsersCentralPropsLocAndOwner.sh caused:" +
          ioe.getMessage());
      }

      // Only the text after the first comma is used as the id, so "u1,500" yields "500". With no
      // comma, indexOf returns -1 and the whole string is used.
      String resultsStr = cmdOutAndError.toString();
      // Format is: "<first field>,<second field>"

      if (resultsStr.length () == 0)
        throw new RuntimeException ("Invoking getUsersCentralPropsLocAndOwner.sh returned empty string!");
      int endOfUserNameIdx = resultsStr.indexOf (",");
      resultsStr.substring (0, endOfUserNameIdx);

      // Take the rest of the string after the comma as the id.
      String idStr = resultsStr.substring (endOfUserNameIdx + 1, resultsStr.length());

      // run stop command via runCommandAsUser.sh
      String[] execCmd = new String[]{
        FileSpec.catfile(new String[]{System.getProperty(DsfUtil.DSF_CLIENT_HOME), "bin",
          System.getProperty("os.name").startsWith("Windows") ? "runCommandAsUser.vbs" : "runCommandAsUser.sh"}),
        idStr,
        getLocation() + FS + "ccr" + FS + "bin" + FS + "emCCR stop"
      };
      // With a null config home, Java concatenation produces "CCR_CONFIG_HOME=null".
      String[] cmdEnv = new String[]{
        "CCR_CONFIG_HOME=" + mCCR_CONFIG_HOME
      };

      StringBuffer cmdOut = new StringBuffer ();
      // The method returns normally whether or not stop succeeded. Exit status 0 only ends it
      // early, and an I/O failure is just printed.
      try
      {
        Process process = Process.exec (execCmd, cmdEnv, null, "10");
        int rtnCode = process.waitFor (cmdOut);
        if (rtnCode == 0)
          return;
      }
      catch (InterruptedException ie)
      {
        Thread.currentThread().interrupt();
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace ();
      }
    }
    else
    // single user implementation
    {
      String[] cmd = new String[]{
        FileSpec.catfile(new String[]{mDsfTargetHome.getLocation(), "ccr", "bin", "emCCR"}),
        "stop"
      };
      String[] env = new String[]
      {
        "CCR_CONFIG_HOME=" + mCCR_CONFIG_HOME
      };

      StringBuffer rtn = new StringBuffer();
      try
      {
        Process p = Process.exec (cmd, env, null, "10");
        int status = p.waitFor (rtn);
        if (status == 0)
        {
          return;
        }
      }
      catch (InterruptedException ie)
      {
        Thread.currentThread().interrupt();
      }
      catch (IOException ioe)
      {
        ioe.printStackTrace();
      }
    }

  } //shutdown

  /* *  * * testConnection
   * *  */
  /**
   * Test the collector by running its status command.
   */
  public boolean testConnection ()
  {
    String[] cmd = new String[]{
      FileSpec.catfile(new String[]{mDsfTargetHome.getLocation(), "ccr", "bin", "emCCR"}),
      "status"
    };
    String[] env = new String[]
    {
      "CCR_CONFIG_HOME=" + mCCR_CONFIG_HOME
    };

    StringBuffer rtn = new StringBuffer();
    try
    {
      // Returns true only on exit status 0. An interrupted wait or an I/O failure gives false.
      Process p = Process.exec (cmd, env, null, "15");
      int status = p.waitFor (rtn);
      if(status == 0)
      {
        return true;
      }
    }
    catch (InterruptedException ie)
    {
      Thread.currentThread().interrupt();
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();      
    }
    return false;
  } //testConnection

  /* *  * * toString
   * *  */
  /**
   * toString.
   */
  public String toString()
  {
    String s = "Collector at " + mDsfTargetHome.getLocation();
    // The config home is shown only when the home is set up and its configuration can be
    // determined.
    if (mDsfTargetHome.isCollectorSetup())
    {
      s += " is setup.";
      if (mDsfTargetHome.canCollectorConfigurationBeDetermined())
      {
        s += " CCR_CONFIG_HOME is: " + mCCR_CONFIG_HOME + ".";
      }
      else
      {
        s += " Configuration cannot be determined.";
      }
    }
    else
    {
      s += " is not setup.";
    }
    return s;
  }
} //OCMCollector
