/*
 * Stand-in for the installer's central inventory classes, which lie outside this project: it reads
 * the inventory from disk.
 */
package oracle.sysman.oii.oiit;

/**
 * Another session holds the inventory's lock.
 */
public class OiitTargetLockNotAvailableException extends Exception
{
  public OiitTargetLockNotAvailableException (String message)
  {
    super (message);
  }
}
