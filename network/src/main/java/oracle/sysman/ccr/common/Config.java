package oracle.sysman.ccr.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Base of the configuration files: the properties read from one properties file.
 */
public class Config
{
  private final Properties mProperties = new Properties();

  /**
   * Read the configuration.
   *
   * @param path path of the properties file
   * @throws IOException when the file cannot be read
   */
  public Config (String path) throws IOException
  {
    FileInputStream is = new FileInputStream (path);
    try
    {
      mProperties.load (is);
    }
    finally
    {
      is.close();
    }
  }

  /**
   * @return the properties read from the file
   */
  public Properties getProperties ()
  {
    return mProperties;
  }
}
