package oracle.sysman.ccr.dsf;

/**
 * An internal error of Dsf.
 */
public class DsfInternalErrorException extends RuntimeException
{
  public DsfInternalErrorException (String message)
  {
    super (message);
  }
}
