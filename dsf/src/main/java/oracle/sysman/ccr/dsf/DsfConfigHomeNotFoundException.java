package oracle.sysman.ccr.dsf;

/**
 * A collector's config home no longer exists.
 */
public class DsfConfigHomeNotFoundException extends Exception
{
  public DsfConfigHomeNotFoundException (String message)
  {
    super (message);
  }
}
