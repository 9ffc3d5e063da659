package oracle.sysman.ccr.dsf;

import java.io.File;
import java.io.IOException;

import oracle.sysman.ccr.common.Config;
import oracle.sysman.ccr.util.FileSpec;

/**
 * The ccr.properties file of a collector's config home.
 */
class OCMCcrConfigFile extends Config
{
  private final String mHome;
  private final String mConfigHome;

  /**
   * Read config/ccr.properties of the config home.
   *
   * @param home       the collector's home
   * @param configHome the collector's CCR_CONFIG_HOME
   * @throws IOException when the file cannot be read
   */
  OCMCcrConfigFile (String home, String configHome) throws IOException
  {
    super (FileSpec.catfile (new String[]{configHome, "config", "ccr.properties"}));
    mHome = home;
    mConfigHome = configHome;
  }

  /**
   * @return true if the collector runs in unauthenticated mode
   * @throws DsfConfigHomeNotFoundException when the config home no longer exists
   */
  boolean isUnauthenticated () throws DsfConfigHomeNotFoundException
  {
    if (!new File (mConfigHome).exists())
      throw new DsfConfigHomeNotFoundException ("Config home " + mConfigHome + " of home " + mHome + " does not exist");
    return "true".equals (getProperties().getProperty ("ccr.unauthenticated"));
  }
}
