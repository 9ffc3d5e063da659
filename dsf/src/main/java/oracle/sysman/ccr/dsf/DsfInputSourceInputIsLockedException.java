package oracle.sysman.ccr.dsf;

/**
 * The input source is locked by another session.
 */
public class DsfInputSourceInputIsLockedException extends DsfInitializationException
{
  public DsfInputSourceInputIsLockedException (String message)
  {
    super (message);
  }
}
