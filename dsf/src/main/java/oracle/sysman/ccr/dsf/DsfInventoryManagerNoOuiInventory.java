package oracle.sysman.ccr.dsf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * No-op implementation of IDsfInputSource used
 * when there is no OUI inventory system to inspect.
 */
class DsfInventoryManagerNoOuiInventory
  implements IDsfInputSource
{

  /**
   * Never throws exception and always returns true.
   * @param dsf 
   * @see oracle.sysman.ccr.dsf.IDsfInputSource#beginSession(oracle.sysman.ccr.dsf.Dsf)
   */
  public boolean beginSession(Dsf dsf) throws DsfInitializationException
  {
    // Returning true lets callers proceed as if a session opened; every query then yields empty or
    // false results.
    return true;
  }

  /**
   * Never throws exception
   * @see oracle.sysman.ccr.dsf.IDsfInputSource#endSession()
   */
  public void endSession() throws DsfInitializationException
  {
  }

  /**
   * {@inheritDoc}
   */
  public String getDefaultPlaceholderInputSourceID()
  {
    // Same constant as DsfInventoryManager, so IDs from either source compare equal to the
    // placeholder.
    return DsfInventoryManager.DEFAULT_OUI_INVENTORY_PLACEHOLDER;
  }
  
  /**
   * {@inheritDoc}
   */
  public String getInputSourceID(Dsf dsf)
  {
    return DsfInventoryManager.DEFAULT_OUI_INVENTORY_PLACEHOLDER;
  }

  /* (non-Javadoc)
   * @see oracle.sysman.ccr.dsf.IDsfInputSource#getOwnedTargetHomesWithOCMComponent(oracle.sysman.ccr.dsf.Dsf)
   */
  public List getOwnedTargetHomesWithOCMComponent(Dsf dsf)
    throws IOException
  {
    // A new empty list each call, so callers may modify it.
    return new ArrayList();
  }

  /**
   * Never returns true always false. 
   * {@inheritDoc}
   */
  public boolean isComponentOfThisName(Dsf dsf, DsfHomeInfo dsfHomeInfo, String cName)
  {
    return false;
  }

  /**
   * Never returns true always false. 
   * {@inheritDoc}
   */
  public boolean isDefaultInputSourceID(String inputSourceId)
  {
    return false;
  }

  /**
   * Always returns true.
   * {@inheritDoc}
   */
  public boolean isPlaceholder()
  {
    return true;
  }

}
