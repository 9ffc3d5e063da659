package oracle.sysman.ccr.dsf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Makes homes and config homes in a temporary folder, and puts the system properties back.
 */
public abstract class DsfTestCase
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Properties mSaved;

  @Before
  public void setClientHome ()
  {
    mSaved = (Properties)System.getProperties().clone();
    // The client home in the checkout, whose bin/ holds the helper scripts.
    System.setProperty ("CCR_HOME", new File ("").getAbsolutePath());
    // No inventory unless a test makes one.
    System.setProperty ("oracle.installer.invPtrLoc", new File (tmp.getRoot(), "none").getPath());
  }

  @After
  public void restoreProperties ()
  {
    System.setProperties (mSaved);
  }

  /** A home whose collector is set up; a DSF one also has ccr/lib/emocmdsf.jar. */
  protected File home (String name, boolean dsf) throws IOException
  {
    File home = tmp.newFolder (name);
    write (new File (home, "ccr/lib/emCCR.jar"), "");
    if (dsf)
      write (new File (home, "ccr/lib/emocmdsf.jar"), "");
    return home;
  }

  /** Makes dir a valid config home, with config, state and log. */
  protected static File configHome (File dir)
  {
    new File (dir, "config").mkdirs();
    new File (dir, "state").mkdirs();
    new File (dir, "log").mkdirs();
    return dir;
  }

  /** Lists the config homes of a DSF home in its central properties. */
  protected static void centralProps (File home, File[] configHomes) throws IOException
  {
    String value = "";
    for (int i = 0; i < configHomes.length; i++)
      value += (i > 0 ? File.pathSeparator : "") + configHomes[i].getPath();
    write (new File (home, "ccr/config/centralProps.properties"), home.getPath() + "=" + value + "\n");
  }

  protected static void write (File file, String text) throws IOException
  {
    file.getParentFile().mkdirs();
    Files.write (file.toPath(), text.getBytes());
  }
}
