package oracle.sysman.ccr.common;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The message texts of a resource bundle, looked up by message id.
 */
public class MessageBundle
{
  private final ResourceBundle mBundle;

  private MessageBundle (ResourceBundle bundle)
  {
    mBundle = bundle;
  }

  /**
   * @param baseName base name of the resource bundle to load
   * @return the messages of that bundle
   */
  public static MessageBundle getInstance (String baseName)
  {
    return new MessageBundle (ResourceBundle.getBundle (baseName));
  }

  /**
   * @param id     the message id
   * @param withId if true the id is put in front of the text
   * @return the text of the message
   */
  public String getMessage (String id, boolean withId)
  {
    return getMessage (id, withId, new String[0]);
  }

  /**
   * @param id     the message id
   * @param withId if true the id is put in front of the text
   * @param args   the values of the text's {0}, {1}... placeholders
   * @return the text of the message with its placeholders filled
   */
  public String getMessage (String id, boolean withId, String[] args)
  {
    String text = MessageFormat.format (mBundle.getString (id), (Object[])args);
    return withId ? id + ": " + text : text;
  }
}
