/*
 * Tests how OCMCollector finds a home's config homes, and how DsfTargetHome selects disconnected
 * and unauthenticated collectors. For a pre-DSF home the config home is ccr or a host-named folder
 * under ccr/hosts. For a DSF home the config homes are read from central properties, or from the
 * CCR_CONFIG_HOME property where the platform keeps no central properties. Collector modes come
 * from each config home's collector.properties and ccr.properties.
 */
package oracle.sysman.ccr.dsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class OCMCollectorTest extends DsfTestCase
{
  private List configHomesOf (File home) throws Exception
  {
    // Each call opens a new session and target home, so files written between two calls are seen
    // by the second one.
    return OCMCollector.getCCR_CONFIG_HOMEs (Dsf.beginSession().createTargetHome (home.getPath(), "h"));
  }

  /** Job 7: a pre-DSF home's config home is ccr, or ccr/hosts/short host name. */
  @Test
  public void findsPreDsfConfigHomes () throws Exception
  {
    File home = home ("h", false);
    File ccr = configHome (new File (home, "ccr"));
    assertEquals (Collections.singletonList (ccr), configHomesOf (home));

    // The short host name is the part before the first dot; for example, "build7.lab" gives
    // "build7".
    String host = InetAddress.getLocalHost().getHostName().split ("\\.")[0];
    File hostConfigHome = configHome (new File (home, "ccr/hosts/" + host));
    // Once the host-named folder is a valid config home, it replaces ccr in the result rather than
    // being added to it.
    assertEquals (Collections.singletonList (hostConfigHome), configHomesOf (home));
  }

  /** A DSF home's config homes come from central properties; invalid ones are left out. */
  @Test
  public void findsDsfConfigHomesInCentralProperties () throws Exception
  {
    File home = home ("h", true);
    File valid = configHome (tmp.newFolder ("valid"));
    File invalid = tmp.newFolder ("invalid");
    // The folder gets only config, without state or log, so it is not a valid config home and is
    // left out, while valid is kept.
    new File (invalid, "config").mkdirs();
    centralProps (home, new File[]{invalid, valid});
    assertEquals (Collections.singletonList (valid), configHomesOf (home));
  }

  /** Without central properties, the config home is the CCR_CONFIG_HOME property. */
  @Test
  public void findsConfigHomeInPropertyWithoutCentralProperties () throws Exception
  {
    // CentralProps.platformSupportsCentralProperties tests os.name with startsWith("Windows"), so
    // this value turns off the central properties path.
    System.setProperty ("os.name", "Windows 10");
    File configHome = tmp.newFolder ("ch");
    System.setProperty ("CCR_CONFIG_HOME", configHome.getPath());
    // The folder has no config, state or log subfolders, yet it is still expected as the one
    // config home.
    assertEquals (Collections.singletonList (configHome), configHomesOf (home ("h", true)));
  }

  /**
   * ch1 is disconnected and authenticated, and ch2 is connected and unauthenticated; the config
   * file classes compare with "true".equals, so "false" reads as off.
   */
  private DsfTargetHome homeWithModes (File ch1, File ch2) throws Exception
  {
    File home = home ("h", true);
    write (new File (configHome (ch1), "config/collector.properties"), "ccr.disconnected=true\n");
    write (new File (ch1, "config/ccr.properties"), "ccr.unauthenticated=false\n");
    write (new File (configHome (ch2), "config/collector.properties"), "ccr.disconnected=false\n");
    write (new File (ch2, "config/ccr.properties"), "ccr.unauthenticated=true\n");
    centralProps (home, new File[]{ch1, ch2});
    return Dsf.beginSession().createTargetHome (home.getPath(), "h");
  }

  /** Job 8: disconnected and unauthenticated collectors, from their configuration files. */
  @Test
  public void findsCollectorsByMode () throws Exception
  {
    File ch1 = tmp.newFolder ("ch1");
    File ch2 = tmp.newFolder ("ch2");
    DsfTargetHome th = homeWithModes (ch1, ch2);
    List homes = Collections.singletonList (th);
    OCMCollector c1 = th.getCollectorWithConfigHome (ch1.getAbsolutePath());
    OCMCollector c2 = th.getCollectorWithConfigHome (ch2.getAbsolutePath());
    // Each selection holds just the one matching collector, which shows the two flags are read
    // from separate files.
    assertEquals (Arrays.asList (new Object[]{c1}), DsfTargetHome.getDisconnectedCollectors (homes));
    assertEquals (Arrays.asList (new Object[]{c2}), DsfTargetHome.getUnauthenticatedCollectors (homes));
    assertEquals ("true", c2.getCcrProperties().getProperty ("ccr.unauthenticated"));
  }

  /** A config home that vanished after the home was described ends the walk. */
  @Test
  public void vanishedConfigHomeEndsTheWalk () throws Exception
  {
    File ch2 = tmp.newFolder ("ch2");
    DsfTargetHome th = homeWithModes (tmp.newFolder ("ch1"), ch2);
    // ch2 is moved away after the target home was created, so its collector is still listed while
    // its folder is gone.
    assertTrue (ch2.renameTo (new File (tmp.getRoot(), "moved")));
    try
    {
      DsfTargetHome.getUnauthenticatedCollectors (Collections.singletonList (th));
      fail ();
    }
    catch (DsfInternalErrorException e)
    {
      // The message is the one built by isUnauthenticated and isDisconnected, with "Internal
      // error: " put in front, and is raised as an unchecked DsfInternalErrorException.
      assertEquals ("Internal error: Config home " + ch2.getAbsolutePath() + " of home " + th.getLocation()
                    + " does not exist", e.getMessage());
    }
  }
}
