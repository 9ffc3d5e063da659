/*
 * Stand-in for the installer's central inventory classes, which lie outside this project: it reads
 * the inventory from disk.
 */
package oracle.sysman.oii.oiii;

/**
 * A home of the central inventory.
 */
public class OiiiOracleHomeInfo
{
  private final int mIndex;
  private final String mLocation;
  private final String mName;

  public OiiiOracleHomeInfo (int index, String location, String name)
  {
    mIndex = index;
    mLocation = location;
    mName = name;
  }

  /**
   * @return the home's index, -1 when it has none
   */
  public Integer getIndex ()
  {
    return Integer.valueOf (mIndex);
  }

  public String getLocation ()
  {
    return mLocation;
  }

  public String getName ()
  {
    return mName;
  }
}
