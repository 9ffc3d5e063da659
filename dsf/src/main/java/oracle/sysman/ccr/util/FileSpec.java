package oracle.sysman.ccr.util;

import java.io.File;

/**
 * File path utilities.
 */
public class FileSpec
{
  /**
   * Join path parts with the file separator.
   *
   * @param parts the parts of the path
   * @return the joined path
   */
  public static String catfile (String[] parts)
  {
    return String.join (File.separator, parts);
  }
}
