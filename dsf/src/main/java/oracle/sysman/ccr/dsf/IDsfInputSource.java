package oracle.sysman.ccr.dsf;

import java.io.IOException;
import java.util.List;

/**
 * A source of target homes for a Dsf. beginSession prepares access and fails with a lock exception
 * when another process holds the source. endSession releases it, so each successful beginSession
 * should be paired with one endSession. When no real source can be found, a placeholder stands in,
 * and isPlaceholder reports this. isDefaultInputSourceID and getDefaultPlaceholderInputSourceID
 * let ids of the default source be recognized so they can be mapped to that placeholder.
 */
interface IDsfInputSource
{

  /* *  * * getInputSourceID
   * *  */
  /**
   * Return a unique identifier for the input source.
   *
   * @param dsf Dsf instance to use
   * @return a String containing an identifier for the input source.
   */
  public String getInputSourceID (Dsf dsf);

  /* *  * * getOwnedTargetHomesWithOCMComponent
   * *  */
  /**
   * Return a collection of target homes; each containing an OCM component.
   *
   * @param dsf Dsf instance to use.
   * @return the target homes.
   * @throws IOException when the input source cannot be accessed
   */
  public List getOwnedTargetHomesWithOCMComponent (Dsf dsf) throws IOException;

  /* *  * * beginSession
   * *  */
  /**
   * Prepare the input source for access.
   *
   * @param dsf Dsf instance to use.
   * @return true only on an input source synchronization request
   * @throws DsfInitializationException  when problems occur while initializing the input source
   *                                     access
   * @throws DsfInputSourceInputIsLockedException
   *                                     when the input source is in use by some other process
   */
  boolean beginSession (Dsf dsf) throws DsfInitializationException, DsfInputSourceInputIsLockedException;

  /* *  * * endSession
   * *  */
  /**
   * Release the input source back to the system.
   *
   * @throws DsfInitializationException  when problems occur while accessing the underlying
   *                                     resources.
   */
  void endSession () throws DsfInitializationException;

  /* * * * isPlaceholder
   * *  */
  /**
   * Indicates whether this input source is a placeholder for when real input sources cannot be found.
   *
   * @return true if this input source is just a placeholder.
   */
  public boolean isPlaceholder ();

  /* *  * * getDefaultPlaceholderInputSourceID
   * *  */
  /**
   * Get the identifier for the default input source. Subclasses are supplied with the identifier so
   * they can be recognized and converted to the placeholder input source.
   *
   * @return the identifier of the default placeholder input source
   */
  public String getDefaultPlaceholderInputSourceID ();

  /* *  * * isDefaultInputSourceID
   * *  */

  /**
   * Is the string a representation of the default dsf input source.
   *
   * @param sourceId  the source id to test
   * @return true if the id is for the default input source
   */
  public boolean isDefaultInputSourceID (String sourceId);

  /* * * isComponentOfThisName
   * *  */
  /**
   * Test to see if the component found in this home is named with the name passed in
   * 
   * @param dsf the Dsf instance to which logger output is sent
   * @param home the home to inspect
   * @param name the name to test
   * @return true if the component has the given name
   */
  public boolean isComponentOfThisName(Dsf dsf, DsfHomeInfo home, String name);
}
