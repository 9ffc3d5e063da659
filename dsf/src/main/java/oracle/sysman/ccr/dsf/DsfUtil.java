package oracle.sysman.ccr.dsf;

import java.io.File;
import java.io.IOException;

import oracle.sysman.ccr.common.MessageBundle;
import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.Process;

/* ======================================================================
 Common utilities.
 ======================================================================*/

public class DsfUtil
{
  /**
   * The property names the client home; the bin directory under it holds the helper scripts.
   */
  final public static String DSF_CLIENT_HOME = "CCR_HOME";
  public static final String CCR_HOME_DIR = "ccr";
  private static String FS = File.separator;

  public static MessageBundle getMessageBundle()
  {
    // Loaded on the first call and reused after that.
    if (mMsgBundle == null)
      mMsgBundle = MessageBundle.getInstance ("oracle.sysman.ccr.dsf.Dsf");
    return mMsgBundle;
  }
  static private MessageBundle mMsgBundle = null;

  /* *  * * iOwn
   * *  */
  /**
   * Return true if location is owned by logged in user.
   *
   * @param location of item to check ownership of.
   * @throws IOException on process IO errors.
   */
  static boolean iOwn (File location) throws IOException
  {
    // The script is chosen by os.name: the .vbs version on Windows and the .sh version elsewhere.
    // It gets the location path as its only argument.
    String[] cmd = new String[]
        {
            FileSpec.catfile (new String[]{System.getProperty(DSF_CLIENT_HOME), "bin",
                System.getProperty("os.name").startsWith("Windows") ? "testOwnership.vbs" : "testOwnership.sh"}),
            location.getPath ()
        };
    StringBuffer cmdOut = new StringBuffer ();
    try
    {
      // Only exit status 0 means owned. A non-zero status or an interrupted wait gives false,
      // while an IOException propagates.
      if (Process.exec (cmd, null, null, "10").waitFor (cmdOut) == 0)
        return true;
    }
    catch (InterruptedException ie)
    {
      Thread.currentThread().interrupt();
    }
    return false;
  }

  /* *  * * log_it
   * *  */
  /**
   * Logger wrapper.
   *
   * @param dsf      Instance of Dsf to use for logging.
   * @param message  Message to log.
   * @param toError  if true log message as an error
   */
  static void log_it (Dsf dsf, String message, boolean toError)
  {
    if (toError)
    {
      // Errors are logged under the generic internal-error id with the text prefixed by " - ".
      dsf.getLogger().error(DsfMsgID.DSF_INTERNAL_ERROR, new String[]{" - " + message});
    }
    else
    {
      if (dsf.getLogger().isDebugEnabled())
        dsf.getLogger().debug(message);
    }
  }

}
