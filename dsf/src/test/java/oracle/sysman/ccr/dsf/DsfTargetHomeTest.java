/*
 * Tests DsfTargetHome on homes built in the temporary folder by the DsfTestCase helpers, with each
 * test opening its own Dsf session. A home made with home(name, false) has only ccr/lib/emCCR.jar,
 * and home(name, true) also has ccr/lib/emocmdsf.jar. The files are written first and the target
 * homes created after, except in the FMW test, which rewrites registry.xml between calls.
 */
package oracle.sysman.ccr.dsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DsfTargetHomeTest extends DsfTestCase
{
  /** Job 5: a described home lists its collectors. */
  @Test
  public void describesHomeWithItsCollectors () throws Exception
  {
    // A pre-DSF home whose only config home is ccr, made valid with its config, state and log
    // folders, so the expected text lists exactly one collector.
    File home = home ("h1", false);
    configHome (new File (home, "ccr"));
    DsfTargetHome th = Dsf.beginSession().createTargetHome (home.getPath(), "h1");
    assertEquals ("Target home h1 at " + home + " has collector(s): 1 collector(s):\n    Collector at "
                  + home + " is setup. CCR_CONFIG_HOME is: " + new File (home, "ccr") + ".", th.toString());
  }

  /** Job 6: homes not set up, set up, and set up with an unknown configuration. */
  @Test
  public void tellsCollectorStates () throws Exception
  {
    Dsf dsf = Dsf.beginSession();
    // An empty folder without ccr/lib/emCCR.jar, which the test expects to be reported as not set
    // up.
    DsfTargetHome bare = dsf.createTargetHome (tmp.newFolder ("bare").getPath(), "bare");
    File preHome = home ("pre", false);
    configHome (new File (preHome, "ccr"));
    DsfTargetHome pre = dsf.createTargetHome (preHome.getPath(), "pre");
    // A multi-homed pre-DSF collector without a config home for this host.
    File unknownHome = home ("unknown", false);
    new File (unknownHome, "ccr/hosts").mkdirs();
    // The home has emCCR.jar but no valid config home under ccr/hosts, so it counts as set up with
    // an undeterminable configuration.
    DsfTargetHome unknown = dsf.createTargetHome (unknownHome.getPath(), "unknown");
    // A DSF collector needs its config homes listed in central properties.
    DsfTargetHome unlisted = dsf.createTargetHome (home ("unlisted", true).getPath(), "unlisted");
    List homes = Arrays.asList (new Object[]{bare, pre, unknown, unlisted});

    // The expected lists keep the order of the input list: bare comes before unlisted, and pre and
    // unknown are left out.
    assertEquals (Arrays.asList (new Object[]{bare, unlisted}), DsfTargetHome.getTargetHomesNotSetup (homes));
    assertEquals (Arrays.asList (new Object[]{unknown}), DsfTargetHome.getTargetHomesWithUnknownCollectors (homes));
    assertTrue (pre.canCollectorConfigurationBeDetermined());
    assertFalse (unknown.canCollectorConfigurationBeDetermined());
    // Even an unknown configuration still yields one collector, whose text says it is set up but
    // undeterminable.
    assertEquals ("Collector at " + unknownHome + " is setup. Configuration cannot be determined.",
                  unknown.getCollectors().get (0).toString());
    assertEquals ("Collector at " + bare.getLocation() + " is not setup.", bare.getCollectors().get (0).toString());
  }

  /** Job 9: a home by its location, a collector by its config home, and equal collectors. */
  @Test
  public void looksUpHomesAndCollectors () throws Exception
  {
    // A DSF home whose two config homes lie outside it, listed in central properties as one value
    // joined by File.pathSeparator.
    File home = home ("h", true);
    File ch1 = configHome (tmp.newFolder ("ch1"));
    File ch2 = configHome (tmp.newFolder ("ch2"));
    centralProps (home, new File[]{ch1, ch2});
    Dsf dsf = Dsf.beginSession();
    DsfTargetHome th = dsf.createTargetHome (home.getPath(), "h");
    DsfTargetHome other = dsf.createTargetHome (tmp.newFolder ("other").getPath(), "other");
    List homes = Arrays.asList (new Object[]{other, th});

    // The lookup by location is expected to return the same instance, and the temporary root,
    // which is no home's location, to return null.
    assertSame (th, DsfTargetHome.getDsfTargetHome (home.getPath(), homes));
    assertNull (DsfTargetHome.getDsfTargetHome (tmp.getRoot().getPath(), homes));
    // Collectors are looked up by the absolute path of their config home; the temporary root is
    // not listed, so the lookup gives null.
    OCMCollector c2 = th.getCollectorWithConfigHome (ch2.getAbsolutePath());
    assertEquals (ch2.getAbsolutePath(), c2.getConfigHome());
    assertNull (th.getCollectorWithConfigHome (tmp.getRoot().getPath()));

    // A second target home for the same location gives new collector objects, and they are
    // expected to equal those with the same config home.
    DsfTargetHome again = dsf.createTargetHome (home.getPath(), "h");
    assertEquals (c2, again.getCollectorWithConfigHome (ch2.getAbsolutePath()));
    assertFalse (c2.equals (again.getCollectorWithConfigHome (ch1.getAbsolutePath())));
    // The collector of the bare folder "other" differs from c2 but equals the collector of another
    // target home made at the same location.
    assertFalse (c2.equals (other.getCollectors().get (0)));
    assertEquals (other.getCollectors().get (0),
                  dsf.createTargetHome (other.getLocation(), "other").getCollectors().get (0));
  }

  /** Job 11: a home whose parent holds the FMW registry. */
  @Test
  public void findsHomeUnderFmwRoot () throws Exception
  {
    File root = tmp.newFolder ("fmw");
    File home = new File (root, "h");
    home.mkdirs();
    DsfTargetHome th = Dsf.beginSession().createTargetHome (home.getPath(), "h");
    assertNull (th.determineIfFMWDir());
    // The file is in the home's parent, and only one holding a bea-product-information element
    // makes the home count as an FMW home.
    write (new File (root, "registry.xml"), "<?xml version=\"1.0\"?>\n<bea-product-information>\n");
    assertEquals (home, th.determineIfFMWDir());
    // Rewriting the file without that element makes the next call give null again, so each call
    // reads the registry afresh.
    write (new File (root, "registry.xml"), "<?xml version=\"1.0\"?>\n");
    assertNull (th.determineIfFMWDir());
  }
}
