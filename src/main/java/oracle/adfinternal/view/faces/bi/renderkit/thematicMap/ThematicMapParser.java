/*
 * Reads a base map XML stream with a SAX parser from SecureParserFactory and a ThematicMapHandler
 * that is given this parser object, and holds the map data as plain state. The set and add methods
 * record the map height and width, each layer's z-order and zoom range, and links between
 * locations (parent, children, long label); the getters expose those same maps and lists. Parse
 * failures and a missing file are only logged through the error handler, never thrown, so a caller
 * sees failure only as maps that stay empty.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;

import oracle.adfinternal.share.util.SecureParserFactory;
import oracle.dss.util.ErrorHandler;
import oracle.dss.util.shapes.DrawableObjectParser;

/**
 * ThematicMapParser
 */
public class ThematicMapParser extends DrawableObjectParser 
{
  private int m_zorder;
  private int m_height;
  private int m_width;
  private ArrayList<String> m_layerList;
  /**
   * Zoom level to the names of layers shown at that level, each list kept in ascending z-order by
   * addLayer.
   */
  private HashMap <Integer, ArrayList<String>> m_zoomMap = new HashMap<Integer, ArrayList<String>>();
  private HashMap <String, Integer> m_zorderMap = new HashMap<String, Integer>();
  private Map <String, String> m_parentMap = new HashMap<String, String>();
  private Map <String, List<String>> m_childMap  = new HashMap<String, List<String>>();
  private Map <String, String> m_longLabelMap  = new HashMap<String, String>();

  /**
   * Construct a ThematicMapParser. 
   * @param eh the error handler
   */
  public ThematicMapParser(ErrorHandler eh)
  {
      super(eh);
      m_layerList = new ArrayList<String>();
      m_zorder = -1;
  }

  /**
   * Opens the named file and delegates to the stream overload; a missing file is logged and
   * parsing is skipped, and the stream is closed in the finally block whether or not parsing
   * succeeded.
   */
  public void parseFile(String fileName)
  {
    FileInputStream fis = null;
    try 
    {
      fis = new FileInputStream(fileName);
      parseFile(fis); 
    } 
    catch (FileNotFoundException ex) 
    {
      m_eh.log("Base map file : " + fileName + " could not be found.", getClass().getName(), "parseFile");
    }
    finally
    {
      try 
      {
        if (fis != null)
          fis.close();
      } 
      catch (IOException io) 
      {
        m_eh.log(io.getStackTrace().toString(), getClass().getName(), "parseFile");
      }
      
    }

  }

  /**
   * Any exception from parser creation or parsing is caught and logged, so partial data from an
   * interrupted parse may remain in the maps.
   */
  public void parseFile(InputStream inputStream)
  {
    ThematicMapHandler myHandler;
    try
    {
      SAXParser saxParser = SecureParserFactory.getSAXParser();
      myHandler = new ThematicMapHandler(this);
      saxParser.parse(inputStream, myHandler);
    }
    catch (Exception e)
    {
        m_eh.log("Problem parsing Base Map File: " + e, 
                   getClass().getName(), "parseFile");
    }    
  }    


  public void setHeight(int height)
  {
    m_height  = height;
  }

  public int getHeight()
  {
    return m_height;
  }

  public void setWidth(int width)
  {
    m_width = width;
  }

  public int getWidth()
  {
    return m_width;
  }
  
  public ArrayList<String> getLayerHierarchy()
  {
    return m_layerList;
  }
  
  public void setLayerHierarchy(ArrayList<String> layerList)
  {
    m_layerList = layerList;
  }
        
  public HashMap getZoomMap()
  {
    return m_zoomMap;
  }
  
  /**
   * Returns null, not an empty list, for a zoom level no layer covers; the returned list is the
   * live one held in the zoom map.
   */
  public ArrayList getLayersByZoomLevel(int zoomLevel)
  {
    ArrayList <String> layers = m_zoomMap.get(new Integer (zoomLevel));
    
    return layers;
  }

  /**
   * Records the layer's z-order, then inserts the name into the list of every zoom level from
   * minZoom to maxZoom inclusive, before the first layer with a larger z-order. For example, with
   * [A(1), C(5)] at level 2, adding B with z-order 3 gives [A, B, C]; an equal z-order goes after
   * existing layers. If minZoom exceeds maxZoom only the z-order is recorded.
   */
  public void addLayer(String layerName, int zorder, int minZoom, int maxZoom)
  {
    
    // Put the layer in the zorder table
    m_zorderMap.put(layerName,  new Integer(zorder));

    // Find the zoom levels that the layer is to appear on
    for (int i = minZoom; i <= maxZoom; i++)
    {
      Integer zoom = new Integer(i);
      ArrayList <String> zoomList = m_zoomMap.get(zoom);
      if( zoomList != null )
      {
        boolean added = false;
        // Insert the new layer ordered by zorder
        for( int j = 0; j < zoomList.size(); j++)
        {
          String currentLayer = zoomList.get(j);
          // Cannot be null: a layer enters a zoom list only after its z-order has been stored just
          // above.
          int currentZOrder = m_zorderMap.get(currentLayer).intValue();
          if( zorder < currentZOrder )
          {
            zoomList.add(j, layerName);
            added = true;
            break;
          }
        }
        if( !added )
        {
          zoomList.add(layerName);
        }
      } 
      else
      {
        zoomList = new ArrayList<String>();
        zoomList.add(layerName);
      }
      m_zoomMap.put(zoom, zoomList); 
    }    
  }

  public String getParentLocation(String id)
  {
      return getLocationParentMap().get(id);
  }

  public List<String> getLocationChildren(String parentId) 
  {
      List<String> children = getLocationChildMap().get(parentId);

      return children;
  }

  public Map<String, String> getLocationParentMap()
  {
      return m_parentMap;
  }

  public Map<String, List<String>> getLocationChildMap() 
  {
      return m_childMap;
  }

  public Map<String, String> getLongLabelMap() 
  {
      return m_longLabelMap;
  }

  public void addToParentMapping(String objId, String parentId) 
  {
      m_parentMap.put(objId, parentId);
  }

  /**
   * Creates the child list on first use; adding the same child twice keeps both entries.
   */
  public void addToChildMapping(String parentId, String objId) 
  {
    if (!m_childMap.containsKey(parentId))
    {
      List<String> children = new ArrayList<String>();
      m_childMap.put(parentId, children);
    }
    m_childMap.get(parentId).add(objId);
  }

  public void addToLongLabelMapping(String objId, String parentId) 
  {
      m_longLabelMap.put(objId, parentId);
  }
}
