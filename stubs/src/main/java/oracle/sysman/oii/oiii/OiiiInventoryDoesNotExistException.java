/*
 * Stand-in for the installer's central inventory classes, which lie outside this project: it reads
 * the inventory from disk.
 */
package oracle.sysman.oii.oiii;

/**
 * There is no central inventory.
 */
public class OiiiInventoryDoesNotExistException extends Exception
{
  public OiiiInventoryDoesNotExistException (String message)
  {
    super (message);
  }
}
