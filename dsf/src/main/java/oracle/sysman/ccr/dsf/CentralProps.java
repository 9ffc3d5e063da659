package oracle.sysman.ccr.dsf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import oracle.sysman.ccr.common.Config;
import oracle.sysman.ccr.util.FileSpec;

/**
 * The central properties file of a DSF home: for each home, the list of its CCR_CONFIG_HOMEs.
 */
class CentralProps
{
  private Properties mProperties = new Properties();

  /**
   * Read the central properties file. A file that cannot be read is logged and gives no entries.
   *
   * @param dsf  Dsf instance to log through
   * @param path path of the central properties file
   */
  CentralProps (Dsf dsf, String path)
  {
    try
    {
      mProperties = new Config (path).getProperties();
    }
    catch (IOException e)
    {
      DsfUtil.log_it (dsf, "DSF: cannot read central properties " + path + ": " + e.getMessage(), false);
    }
  }

  /**
   * @return true if the platform keeps central properties, that is on all but Windows
   */
  static boolean platformSupportsCentralProperties ()
  {
    return !System.getProperty ("os.name").startsWith ("Windows");
  }

  /**
   * @param home the home directory
   * @return path of the home's central properties file
   */
  static String getCentralPropsFilePath (String home)
  {
    return FileSpec.catfile (new String[]{home, "ccr", "config", "centralProps.properties"});
  }

  /**
   * @param home the home directory
   * @return possibly empty List of the config home paths listed for the home
   */
  List getCCR_CONFIG_HOMEs (String home)
  {
    List configHomes = new ArrayList();
    String value = mProperties.getProperty (home);
    if (value != null)
    {
      for (StringTokenizer st = new StringTokenizer (value, File.pathSeparator); st.hasMoreTokens();)
        configHomes.add (st.nextToken());
    }
    return configHomes;
  }
}
