/*
 * Runs sh commands through Process.exec and waitFor, checking the exit status, the merged output
 * and the time limit.
 */
package oracle.sysman.ccr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ProcessTest
{
  @Test
  public void failingCommandGivesItsStatusAndOutput () throws Exception
  {
    StringBuffer out = new StringBuffer();
    // GREETING is added to the inherited environment, the working directory is /, and stderr is
    // merged into out after stdout.
    Process p = Process.exec (new String[]{"sh", "-c", "echo $GREETING; pwd; echo oops >&2; exit 3"},
                              new String[]{"GREETING=hello"}, new File ("/"), "10");
    assertEquals (3, p.waitFor (out));
    assertEquals ("hello\n/\noops\n", out.toString());
  }

  @Test (timeout = 5000)
  public void commandPastItsTimeLimitIsKilled () throws Exception
  {
    // A 1-second limit against a 30-second sleep, so waitFor kills the command well inside JUnit's
    // 5-second timeout.
    Process p = Process.exec (new String[]{"sh", "-c", "sleep 30; exit 0"}, null, null, "1");
    assertTrue (p.waitFor (new StringBuffer()) != 0);
  }
}
