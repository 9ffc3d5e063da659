import java.util.Iterator;
import java.util.List;

import oracle.sysman.ccr.dsf.Dsf;
import oracle.sysman.ccr.dsf.DsfTargetHome;

/**
 * Lists the owned homes of the central inventory that hold the collector, and their disconnected
 * and unauthenticated collectors.
 */
public class ListHomes
{
  public static void main (String[] args) throws Exception
  {
    Dsf dsf = Dsf.beginSession();
    try
    {
      System.out.println ("Input source: " + dsf.getInputSourcesID());
      List homes = dsf.getOwnedTargetHomesWithOCMComponent();
      for (Iterator it = homes.iterator(); it.hasNext();)
        System.out.println (it.next());
      System.out.println ("Disconnected: " + DsfTargetHome.getDisconnectedCollectors (homes));
      System.out.println ("Unauthenticated: " + DsfTargetHome.getUnauthenticatedCollectors (homes));
    }
    finally
    {
      dsf.endSession();
    }
  }
}
