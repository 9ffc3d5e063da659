package oracle.sysman.ccr.dsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class DsfTest extends DsfTestCase
{
  private File mInventory;

  /** Makes a central inventory of the given HOME elements and points the installer at it. */
  private void inventory (String homes) throws Exception
  {
    mInventory = tmp.newFolder ("inventory");
    write (new File (mInventory, "ContentsXML/inventory.xml"),
           "<INVENTORY><HOME_LIST>" + homes + "</HOME_LIST></INVENTORY>");
    File ptr = new File (tmp.getRoot(), "oraInst.loc");
    write (ptr, "inventory_loc=" + mInventory + "\n");
    System.setProperty ("oracle.installer.invPtrLoc", ptr.getPath());
  }

  /** A pre-DSF home with its config home and the given top-level and other components. */
  private String home (String name, String index, String topLevelComps, String comps) throws Exception
  {
    File home = home (name, false);
    configHome (new File (home, "ccr"));
    write (new File (home, "inventory/ContentsXML/comps.xml"), "<PRD_LIST><TL_LIST>" + topLevelComps
           + "</TL_LIST><COMP_LIST>" + comps + "</COMP_LIST></PRD_LIST>");
    return "<HOME NAME=\"" + name + "\" LOC=\"" + home + "\"" + (index == null ? "" : " IDX=\"" + index + "\"") + "/>";
  }

  private static final String SERVER = "<COMP NAME=\"oracle.server\" VER=\"11.2.0.1.0\"/>";
  private static final String CCR = "<COMP NAME=\"oracle.sysman.ccr\" VER=\"10.3.7.0.0\"/>";

  private File lock ()
  {
    return new File (mInventory, "locks/inventory.lock");
  }

  /** Job 1: the program opens a session on the inventory and closes it. */
  @Test
  public void mainOpensAndClosesSession () throws Exception
  {
    inventory ("");
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut (new PrintStream (printed));
    try
    {
      Dsf.main (new String[0]);
    }
    finally
    {
      System.setOut (out);
    }
    assertEquals ("I am Dsf\n", printed.toString());
    assertFalse (lock().exists());
  }

  /** Jobs 2 and 3: a session holds the inventory, which identifies the input source. */
  @Test
  public void sessionOnInventory () throws Exception
  {
    inventory ("");
    // A GA release may report just its major number.
    System.setProperty ("java.version", "17");
    Dsf dsf = Dsf.beginSession();
    assertTrue (dsf.isOperational());
    assertTrue (lock().exists());
    assertEquals (mInventory.getPath(), dsf.getInputSourcesID());
    assertFalse (dsf.inputSourcesIDIsPlaceholder());
    assertEquals ("default-oui-inventory-placeholder", dsf.getDefaultPlaceholderInputSourceID());
    // The host's default oraInst.loc does not name the test's inventory.
    assertFalse (dsf.isDefaultInputSourceID (mInventory.getPath()));
    dsf.endSession();
    assertFalse (lock().exists());
  }

  /** On a host without an inventory, a placeholder source stands in. */
  @Test
  public void placeholderWithoutInventory () throws Exception
  {
    Dsf dsf = Dsf.beginSession();
    assertTrue (dsf.isOperational());
    assertTrue (dsf.inputSourcesIDIsPlaceholder());
    assertEquals (dsf.getDefaultPlaceholderInputSourceID(), dsf.getInputSourcesID());
    assertTrue (dsf.getOwnedTargetHomesWithOCMComponent().isEmpty());
  }

  /** A session is not operational on a locked inventory, nor when CCR_HOME has no parent. */
  @Test
  public void notOperationalWhenLockedOrWithoutClientRoot () throws Exception
  {
    inventory ("");
    write (lock(), "");
    Dsf dsf = Dsf.beginSession();
    assertFalse (dsf.isOperational());
    assertEquals ("", dsf.getInputSourcesID());
    assertTrue (lock().delete());

    System.setProperty ("CCR_HOME", File.separator);
    assertFalse (Dsf.beginSession().isOperational());
    assertFalse (lock().exists());
  }

  /** Jobs 4 and 10: the owned homes with an index that hold the collector and a top-level component. */
  @Test
  public void listsOwnedHomesWithCollector () throws Exception
  {
    assumeTrue ("root".equals (System.getProperty ("user.name")));
    String notOwned = home ("notOwned", "2", SERVER, CCR);
    Files.setAttribute (new File (tmp.getRoot(), "notOwned").toPath(), "unix:uid", Integer.valueOf (12345));
    inventory (home ("good", "1", SERVER, CCR) + notOwned + home ("noIndex", null, SERVER, CCR)
               + home ("noCcr", "3", SERVER, "") + home ("noTopLevel", "4", "", CCR));
    Dsf dsf = Dsf.beginSession();
    List homes = dsf.getOwnedTargetHomesWithOCMComponent();
    dsf.endSession();

    assertEquals (1, homes.size());
    DsfTargetHome good = (DsfTargetHome)homes.get (0);
    assertEquals ("good", good.getName());
    assertEquals (new File (good.getLocation(), "ccr").getPath(),
                  ((OCMCollector)good.getCollectors().get (0)).getConfigHome());
    assertTrue (good.isComponentOfThisName ("oracle.server"));
    assertTrue (good.isComponentOfThisName ("oracle.sysman.ccr"));
    assertFalse (good.isComponentOfThisName ("oracle.client"));
  }

  /** Errors are logged at SEVERE under the internal error id, other messages at debug level. */
  @Test
  public void logsThroughDsfLogger () throws Exception
  {
    final StringBuffer logged = new StringBuffer();
    Logger logger = Logger.getLogger (Dsf.class.getName());
    Handler handler = new Handler()
    {
      public void publish (LogRecord r)
      {
        logged.append (r.getLevel() + " " + r.getMessage() + "\n");
      }
      public void flush () {}
      public void close () {}
    };
    logger.addHandler (handler);
    logger.setLevel (Level.FINE);
    try
    {
      Dsf dsf = Dsf.beginSession();
      DsfUtil.log_it (dsf, "broken", true);
      DsfUtil.log_it (dsf, "detail", false);
    }
    finally
    {
      logger.removeHandler (handler);
      logger.setLevel (null);
    }
    assertEquals ("SEVERE DSF_INTERNAL_ERROR - broken\nFINE detail\n", logged.toString());
  }
}
