/*
 * Stand-in for the installer's central inventory classes, which lie outside this project: it reads
 * the inventory from disk.
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The homes of the central inventory (ContentsXML/inventory.xml) and the components of each home
 * (<home>/inventory/ContentsXML/comps.xml). A component's entry is its COMP element.
 */
public class OiiiAreaInventory
{
  private final OiiiTargetAreaControl mAreaControl;
  private final List mHomes = new ArrayList();

  public OiiiAreaInventory (OiiiTargetAreaControl areaControl) throws IOException
  {
    mAreaControl = areaControl;
    NodeList homes = read (new File (areaControl.getAreaRoot(), "ContentsXML/inventory.xml"))
      .getElementsByTagName ("HOME");
    for (int i = 0; i < homes.getLength(); i++)
    {
      Element home = (Element)homes.item (i);
      String idx = home.getAttribute ("IDX");
      mHomes.add (new OiiiOracleHomeInfo (idx.equals ("") ? -1 : Integer.parseInt (idx),
                                          home.getAttribute ("LOC"), home.getAttribute ("NAME")));
    }
  }

  public OiiiTargetAreaControl getAreaControl ()
  {
    return mAreaControl;
  }

  /**
   * @return List of OiiiOracleHomeInfo
   */
  public List getHomes ()
  {
    return mHomes;
  }

  /**
   * @return the entry of the named component in the home with the index, or null
   */
  public Object findCompInRange (int index, String name, String minVersion, String maxVersion)
    throws IOException
  {
    return findComp (comps (home (index, null), false), name);
  }

  /**
   * @return the entries of the top-level components of the home with the index
   */
  public Vector getTopLevelComps (int index) throws IOException
  {
    return comps (home (index, null), true);
  }

  /**
   * @return the entry of the named component in the home at the location, or null
   */
  public Object getInstalledInvEntry (String name, OiiiVersion minVersion, OiiiVersion maxVersion,
                                      boolean flag, String homeLocation) throws IOException
  {
    return findComp (comps (home (0, homeLocation), false), name);
  }

  /** The home at the location, or with the index when location is null. */
  private OiiiOracleHomeInfo home (int index, String location)
  {
    for (Iterator it = mHomes.iterator(); it.hasNext();)
    {
      OiiiOracleHomeInfo home = (OiiiOracleHomeInfo)it.next();
      if (location == null ? home.getIndex().intValue() == index : location.equals (home.getLocation()))
        return home;
    }
    return null;
  }

  /** The components installed in a home, or only its top-level ones. */
  private static Vector comps (OiiiOracleHomeInfo home, boolean topLevelOnly) throws IOException
  {
    Vector comps = new Vector();
    File file = home == null ? null : new File (home.getLocation(), "inventory/ContentsXML/comps.xml");
    if (file == null || !file.exists())
      return comps;
    NodeList nodes = read (file).getElementsByTagName ("COMP");
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Element comp = (Element)nodes.item (i);
      if (!topLevelOnly || "TL_LIST".equals (comp.getParentNode().getNodeName()))
        comps.add (comp);
    }
    return comps;
  }

  private static Object findComp (Vector comps, String name)
  {
    for (Iterator it = comps.iterator(); it.hasNext();)
    {
      Element comp = (Element)it.next();
      if (comp.getAttribute ("NAME").equals (name))
        return comp;
    }
    return null;
  }

  private static Document read (File file) throws IOException
  {
    try
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse (file);
    }
    catch (ParserConfigurationException | SAXException e)
    {
      throw new IOException ("Cannot read " + file + ": " + e.getMessage());
    }
  }
}
