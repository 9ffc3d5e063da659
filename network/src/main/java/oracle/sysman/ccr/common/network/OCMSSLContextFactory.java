/*
 * Chooses which OCMSSLContext implementation to build from the OS name, CPU architecture, Java
 * version and, for some versions, whether a Sun JSSE provider class can be found. getOCMSSLContext
 * turns the int code from getOCMSSLContextType into an AIX or SUN context, and any code other than
 * AIX gives SUN.
 */
package oracle.sysman.ccr.common.network;

import oracle.sysman.ccr.common.logging.Logger;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class OCMSSLContextFactory
{

  private static Logger s_logger = Logger.getInstance(OCMSSLContextFactory.class);

  /**
   * These codes share names with the context classes, but in the switch labels they mean these
   * ints.
   */
  private static final int OCMSSLContextSUN = 1;
  private static final int OCMSSLContextAIX = 2;

  private static ClassLoader getBootClassLoader()
  {
    ClassLoader cl = OCMSSLContextFactory.class.getClassLoader();
    if (cl == null)
      return null;
    // Climbs to the topmost loader; a null result means this class came from the bootstrap loader.
    while (cl.getParent() != null)
      cl = cl.getParent();
    return cl;
  }

  public static OCMSSLContext getOCMSSLContext()
  {
    int context_type = getOCMSSLContextType();
    switch (context_type)
    {
      case OCMSSLContextAIX:
        return new OCMSSLContextAIX();
      default:
        return new OCMSSLContextSUN();
    }
  }

  private static int getOCMSSLContextType()
  {
    // Only AIX or s390/s390x systems can leave this SUN default.
    int sslcontext_type = OCMSSLContextSUN;
    String osName = System.getProperty("os.name");
    String osArch = System.getProperty("os.arch");
    String javaVer = System.getProperty("java.version");
    try
    {
      // match 1.5 but also matches anything starting from 2.xx
      RE majorJDKVerRE = new RE("(^1\\.[56789].*$)|(^[2-9].*$)");
      RE newerJDKVerRE = new RE("(^1\\.[789].*$)|(^[2-9].*$)");
      RE s390ArchRE = new RE("(^s390$)|(^s390x$)");

      // Example: os.arch "s390x" with java.version "1.8.0" matches both version patterns and gets
      // AIX directly, while "1.6.0" matches only the first and falls to the provider probe.
      if ("AIX".equals(osName) || (osArch != null && s390ArchRE.match(osArch)))
      {
        // Are we >= jdk 1.5
        if (majorJDKVerRE.match(javaVer) == true)
        {

          if (newerJDKVerRE.match(javaVer) == true)
          {
            sslcontext_type = OCMSSLContextAIX;
          }
          else
          {
            try
            {
              ClassLoader cl = getBootClassLoader();
              if (cl == null)
              {
                Class.forName("com.sun.net.ssl.internal.ssl.Provider");
              }
              else
              {
                // Passing false looks the class up without running its static initializers.
                Class.forName("com.sun.net.ssl.internal.ssl.Provider",false,cl);
              }
            }
            catch (ClassNotFoundException cnfe)
            {
              s_logger.debug("com.sun.net.ssl.internal.ssl.Provider class cant be loaded and jdk is [" + javaVer + "] greater than 1.4 so switching to  SSL AIX(ibm) Context");
              s_logger.debug("Found os.name=" + osName + " os.arch=" + osArch);
              // A missing provider class means no Sun JSSE stack, so the IBM-style context is
              // used.
              sslcontext_type = OCMSSLContextAIX;
            }
          }
        }
      }
    }
    catch (RESyntaxException ex)
    {
      // A pattern syntax error skips all checks and returns SUN.
      s_logger.debug("Could not initialize RE in Endpoint static block:" + ex.getMessage());
    }
    return sslcontext_type;
  }
}
