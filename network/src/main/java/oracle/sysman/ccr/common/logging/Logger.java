package oracle.sysman.ccr.common.logging;

import java.util.logging.Level;

/**
 * Logger of one class. Hands on to the java.util.logging logger named after the class, with debug
 * messages at FINE and errors at SEVERE.
 */
public class Logger
{
  private final java.util.logging.Logger mLogger;

  private Logger (Class cls)
  {
    mLogger = java.util.logging.Logger.getLogger (cls.getName());
  }

  /**
   * @param cls the class whose messages are logged
   * @return the logger of that class
   */
  public static Logger getInstance (Class cls)
  {
    return new Logger (cls);
  }

  /**
   * @return true if debug messages are written
   */
  public boolean isDebugEnabled ()
  {
    return mLogger.isLoggable (Level.FINE);
  }

  /**
   * Log a debug message.
   */
  public void debug (String message)
  {
    mLogger.fine (message);
  }

  /**
   * Log an error: the message id followed by its arguments.
   *
   * @param msgId the message id
   * @param args  the arguments, written one after the other behind the id
   */
  public void error (String msgId, String[] args)
  {
    StringBuffer msg = new StringBuffer (msgId);
    for (int i = 0; i < args.length; i++)
      msg.append (args[i]);
    mLogger.severe (msg.toString());
  }
}
