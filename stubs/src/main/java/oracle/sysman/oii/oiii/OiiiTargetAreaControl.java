/*
 * Stand-in for the installer's central inventory classes, which lie outside this project: it reads
 * the inventory from disk.
 */
package oracle.sysman.oii.oiii;

import java.io.IOException;

/**
 * The central inventory directory and what it holds.
 */
public class OiiiTargetAreaControl
{
  private final String mAreaRoot;
  private final OiiiAreaInventory mInventory;

  public OiiiTargetAreaControl (String areaRoot) throws IOException
  {
    mAreaRoot = areaRoot;
    mInventory = new OiiiAreaInventory (this);
  }

  public OiiiAreaInventory getInstallInventory ()
  {
    return mInventory;
  }

  public String getAreaRoot ()
  {
    return mAreaRoot;
  }
}
