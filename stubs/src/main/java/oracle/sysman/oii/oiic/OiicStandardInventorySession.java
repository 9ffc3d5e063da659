/*
 * Stand-in for the installer's central inventory classes, which lie outside this project: it reads
 * the inventory from disk.
 */
package oracle.sysman.oii.oiic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiii.OiiiTargetAreaControl;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;

/**
 * A session on the central inventory that the pointer file names: the system property
 * oracle.installer.invPtrLoc, else /etc/oraInst.loc. The session holds the inventory's lock.
 */
public class OiicStandardInventorySession
{
  private OiiiTargetAreaControl mAreaControl;
  private File mLock;

  public OiicStandardInventorySession (String application, String version)
  {
  }

  /**
   * Read the inventory and take its lock.
   */
  public void initSession (int mode)
    throws IOException, OiiiInventoryDoesNotExistException, OiitTargetLockNotAvailableException
  {
    String ptr = System.getProperty ("oracle.installer.invPtrLoc");
    File ptrFile = new File (ptr == null || ptr.equals ("") ? "/etc/oraInst.loc" : ptr);
    Properties ptrProps = new Properties();
    if (ptrFile.exists())
    {
      FileInputStream is = new FileInputStream (ptrFile);
      try
      {
        ptrProps.load (is);
      }
      finally
      {
        is.close();
      }
    }
    String invLoc = ptrProps.getProperty ("inventory_loc");
    if (invLoc == null || !new File (invLoc, "ContentsXML/inventory.xml").exists())
      throw new OiiiInventoryDoesNotExistException ("No central inventory is named by " + ptrFile);
    File lock = new File (invLoc, "locks/inventory.lock");
    if (lock.exists())
      throw new OiitTargetLockNotAvailableException ("The inventory " + invLoc + " is locked");
    OiiiTargetAreaControl areaControl = new OiiiTargetAreaControl (invLoc);
    lock.getParentFile().mkdirs();
    if (!lock.createNewFile())
      throw new OiitTargetLockNotAvailableException ("The inventory " + invLoc + " is locked");
    mAreaControl = areaControl;
    mLock = lock;
  }

  /**
   * Give back the lock that the session took.
   */
  public void endSession ()
  {
    if (mLock != null)
      mLock.delete();
    mLock = null;
  }

  public OiiiTargetAreaControl getInstallAreaControl ()
  {
    return mAreaControl;
  }
}
