package oracle.sysman.ccr.dsf;

/**
 * Dsf could not be initialized.
 */
public class DsfInitializationException extends Exception
{
  public DsfInitializationException (String message)
  {
    super (message);
  }
}
