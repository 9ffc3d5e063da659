package oracle.sysman.ccr.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A started command that is given a time limit.
 */
public class Process
{
  private final java.lang.Process mProcess;
  private final long mTimeoutSeconds;

  private Process (java.lang.Process process, long timeoutSeconds)
  {
    mProcess = process;
    mTimeoutSeconds = timeoutSeconds;
  }

  /**
   * Start a command.
   *
   * @param cmd            the command and its arguments
   * @param env            NAME=value entries added to the inherited environment, or null
   * @param dir            the working directory, or null for the current one
   * @param timeoutSeconds the time limit in seconds
   * @return the started command
   * @throws IOException when the command cannot be started
   */
  public static Process exec (String[] cmd, String[] env, File dir, String timeoutSeconds)
    throws IOException
  {
    ProcessBuilder builder = new ProcessBuilder (cmd);
    builder.directory (dir);
    builder.redirectErrorStream (true);
    for (int i = 0; env != null && i < env.length; i++)
    {
      int eq = env[i].indexOf ('=');
      builder.environment().put (env[i].substring (0, eq), env[i].substring (eq + 1));
    }
    return new Process (builder.start(), Long.parseLong (timeoutSeconds));
  }

  /**
   * Wait for the command to end. A command still running when its time limit passes is killed.
   *
   * @param out receives the command's standard output and error
   * @return the exit status, not 0 for a killed command
   */
  public int waitFor (StringBuffer out) throws InterruptedException
  {
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    // Read on another thread, so that the time limit holds while the command writes.
    Thread reader = new Thread()
    {
      public void run()
      {
        try
        {
          mProcess.getInputStream().transferTo (output);
        }
        catch (IOException e)
        {
        }
      }
    };
    reader.start();
    if (!mProcess.waitFor (mTimeoutSeconds, TimeUnit.SECONDS))
    {
      // Children of a killed script would keep its output open, so they are killed too.
      ProcessHandle[] children = mProcess.descendants().toArray (ProcessHandle[]::new);
      mProcess.destroyForcibly();
      for (int i = 0; i < children.length; i++)
        children[i].destroyForcibly();
      mProcess.waitFor();
    }
    reader.join();
    out.append (output.toString());
    return mProcess.exitValue();
  }
}
