package oracle.sysman.ccr.common.network;

import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OCMSSLContextFactoryTest
{
  private Properties mSaved;

  @Before
  public void saveProperties ()
  {
    mSaved = (Properties)System.getProperties().clone();
  }

  @After
  public void restoreProperties ()
  {
    System.setProperties (mSaved);
  }

  private static OCMSSLContext contextFor (String osName, String osArch, String javaVersion)
  {
    System.setProperty ("os.name", osName);
    System.setProperty ("os.arch", osArch);
    System.setProperty ("java.version", javaVersion);
    return OCMSSLContextFactory.getOCMSSLContext();
  }

  /** Job 14: the AIX context on AIX or s390 with a newer JVM, else the SUN one. */
  @Test
  public void picksContextForPlatform ()
  {
    assertTrue (contextFor ("Linux", "amd64", "1.8.0_281") instanceof OCMSSLContextSUN);
    assertTrue (contextFor ("AIX", "ppc64", "1.7.0") instanceof OCMSSLContextAIX);
    assertTrue (contextFor ("Linux", "s390x", "1.8.0_281") instanceof OCMSSLContextAIX);
    assertTrue (contextFor ("Linux", "s390x64", "1.8.0_281") instanceof OCMSSLContextSUN);
    assertTrue (contextFor ("AIX", "ppc64", "1.4.2") instanceof OCMSSLContextSUN);
  }

  /** A 1.5 or 1.6 JVM gets the AIX context when Sun's JSSE provider is missing, as on this JVM. */
  @Test
  public void probesForSunProviderOnOlderJvm ()
  {
    assertTrue (contextFor ("AIX", "ppc64", "1.6.0_45") instanceof OCMSSLContextAIX);
  }
}
