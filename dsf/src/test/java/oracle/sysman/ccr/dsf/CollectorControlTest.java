package oracle.sysman.ccr.dsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class CollectorControlTest extends DsfTestCase
{
  private File mConfigHome;

  /** The collector of a pre-DSF home that has the collector stand-in as ccr/bin/emCCR. */
  private OCMCollector collector () throws Exception
  {
    File home = home ("h", false);
    mConfigHome = configHome (new File (home, "ccr"));
    new File (home, "ccr/bin").mkdirs();
    Files.copy (new File ("../stubs/emCCR").toPath(), new File (home, "ccr/bin/emCCR").toPath(),
                StandardCopyOption.COPY_ATTRIBUTES);
    return (OCMCollector)Dsf.beginSession().createTargetHome (home.getPath(), "h").getCollectors().get (0);
  }

  /** Job 12: a running collector answers, a stopped one does not. */
  @Test
  public void testsConnection () throws Exception
  {
    OCMCollector c = collector();
    assertTrue (c.testConnection());
    write (new File (mConfigHome, "state/stopped"), "");
    assertFalse (c.testConnection());
  }

  /** Job 13: as root, the collector is stopped as the home's owner. */
  @Test
  public void rootStopsCollectorAsOwner () throws Exception
  {
    assumeTrue ("root".equals (System.getProperty ("user.name")));
    OCMCollector c = collector();
    c.shutdown();
    assertTrue (new File (mConfigHome, "state/stopped").exists());
  }

  /** Any other user stops the collector directly. */
  @Test
  public void userStopsCollector () throws Exception
  {
    System.setProperty ("user.name", "someone");
    OCMCollector c = collector();
    c.shutdown();
    assertFalse (c.testConnection());
  }

  /** As root, a home whose owner can't be found can't be stopped. */
  @Test
  public void rootCannotStopHomeWithoutOwner () throws Exception
  {
    assumeTrue ("root".equals (System.getProperty ("user.name")));
    String gone = new File (tmp.getRoot(), "gone").getPath();
    OCMCollector c = (OCMCollector)Dsf.beginSession().createTargetHome (gone, "gone").getCollectors().get (0);
    try
    {
      c.shutdown();
      fail();
    }
    catch (RuntimeException e)
    {
      assertEquals ("Invoking getUsersCentralPropsLocAndOwner.sh returned:1", e.getMessage());
    }
  }

  @Test
  public void tellsOwnedPaths () throws Exception
  {
    assumeTrue ("root".equals (System.getProperty ("user.name")));
    assertTrue (DsfUtil.iOwn (tmp.getRoot()));
    File other = tmp.newFolder ("other");
    Files.setAttribute (other.toPath(), "unix:uid", Integer.valueOf (12345));
    assertFalse (DsfUtil.iOwn (other));
  }
}
