/*
 * Looks up basemap definitions packaged as XML resources and reads layer ids out of them. A
 * basemap tag is mapped through TAG_TO_XML_MAP to a file name, and getBasemapAsInputStream builds
 * its classpath path. getBasemap parses that stream into a DOM Document with a builder from
 * SecureParserFactory, and getBasemapValues collects id attributes of region, point or hierarchy
 * layers from it. Each call opens and parses the resource afresh; nothing is cached.
 */
package oracle.adfinternal.view.faces.bi.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import oracle.adfinternal.share.util.SecureParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ThematicMapBasemapUtils 
{

    /**
     * Accepted values for the strTagName argument of getBasemapValues; any other value yields an
     * empty list.
     */
    public static String BASEMAP_LAYER_REGION = "regionLayer";
    public static String BASEMAP_LAYER_POINT = "pointLayer";
    public static String BASEMAP_LAYER_HIERARCHY = "hierarchyLayer";
    /**
     * Element and attribute names read from the basemap XML.
     */
    private static String BASEMAP_ATTR_HIERARCHY = "hierarchy";
    private static String BASEMAP_ATTR_ID = "id";
    private static String BASEMAP_ATTR_LAYER = "layer";
      
  
    /**
     * Each *_TAG value is a basemap id and each *_XML value the resource file name it is mapped to
     * below.
     */
    public static final String POINT_LAYER_NAME = "cities";
    public static final String US_BASEMAP_TAG = "usa";
    public static final String US_BASEMAP_XML = "usa.xml";
    public static final String WORLD_BASEMAP_TAG = "world";
    public static final String WORLD_BASEMAP_XML = "world.xml";

    public static final String AFRICA_BASEMAP_TAG = "africa";
    public static final String AFRICA_BASEMAP_XML = "africa.xml";
    
    public static final String ASIA_BASEMAP_TAG = "asia";
    public static final String ASIA_BASEMAP_XML = "asia.xml";
  
    public static final String AUSTRALIA_BASEMAP_TAG = "australia";
    public static final String AUSTRALIA_BASEMAP_XML = "australia.xml";
    
    public static final String EUROPE_BASEMAP_TAG = "europe";
    public static final String EUROPE_BASEMAP_XML = "europe.xml";
  
    public static final String NORTH_AMERICA_BASEMAP_TAG = "northAmerica";
    public static final String NORTH_AMERICA_BASEMAP_XML = "northAmerica.xml";
  
    public static final String SOUTH_AMERICA_BASEMAP_TAG = "southAmerica";
    public static final String SOUTH_AMERICA_BASEMAP_XML = "southAmerica.xml";
  
    public static final String APAC_BASEMAP_TAG = "apac";
    public static final String APAC_BASEMAP_XML = "apac.xml";
  
    public static final String EMEA_BASEMAP_TAG = "emea";
    public static final String EMEA_BASEMAP_XML = "emea.xml";
  
    public static final String LATIN_AMERICA_BASEMAP_TAG = "latinAmerica";
    public static final String LATIN_AMERICA_BASEMAP_XML = "latinAmerica.xml";
  
    public static final String USA_AND_CANADA_BASEMAP_TAG = "usaAndCanada";
    public static final String USA_AND_CANADA_BASEMAP_XML = "usaAndCanada.xml";
    public static final String WORLD_REGIONS_BASEMAP_TAG = "worldRegions";
    public static final String WORLD_REGIONS_BASEMAP_XML = "worldRegions.xml";

    
    /**
     * Tags in the order getBasemaps returns them; every entry has a matching key in
     * TAG_TO_XML_MAP.
     */
    private static final String[] BASEMAPS =
        {
        US_BASEMAP_TAG,
        WORLD_BASEMAP_TAG,
        AFRICA_BASEMAP_TAG, 
        ASIA_BASEMAP_TAG,
        AUSTRALIA_BASEMAP_TAG,
        EUROPE_BASEMAP_TAG,
        NORTH_AMERICA_BASEMAP_TAG,
        SOUTH_AMERICA_BASEMAP_TAG,
        APAC_BASEMAP_TAG,
        EMEA_BASEMAP_TAG,
        LATIN_AMERICA_BASEMAP_TAG,
        USA_AND_CANADA_BASEMAP_TAG,
        WORLD_REGIONS_BASEMAP_TAG};
    private static final Map<String, String> TAG_TO_XML_MAP =
      new HashMap<String, String>();
    /**
     * Filled once when the class loads; a tag missing here is rejected by getBasemap even if it is
     * listed in BASEMAPS.
     */
    static
    {
        TAG_TO_XML_MAP.put(US_BASEMAP_TAG, US_BASEMAP_XML);
        TAG_TO_XML_MAP.put(WORLD_BASEMAP_TAG, WORLD_BASEMAP_XML);
        TAG_TO_XML_MAP.put(AFRICA_BASEMAP_TAG, AFRICA_BASEMAP_XML);
        TAG_TO_XML_MAP.put(ASIA_BASEMAP_TAG, ASIA_BASEMAP_XML);
        TAG_TO_XML_MAP.put(AUSTRALIA_BASEMAP_TAG, AUSTRALIA_BASEMAP_XML);
        TAG_TO_XML_MAP.put(EUROPE_BASEMAP_TAG, EUROPE_BASEMAP_XML);
    TAG_TO_XML_MAP.put(NORTH_AMERICA_BASEMAP_TAG, NORTH_AMERICA_BASEMAP_XML);
    TAG_TO_XML_MAP.put(SOUTH_AMERICA_BASEMAP_TAG, SOUTH_AMERICA_BASEMAP_XML);
    TAG_TO_XML_MAP.put(APAC_BASEMAP_TAG, APAC_BASEMAP_XML);
    TAG_TO_XML_MAP.put(EMEA_BASEMAP_TAG, EMEA_BASEMAP_XML);
    TAG_TO_XML_MAP.put(LATIN_AMERICA_BASEMAP_TAG, LATIN_AMERICA_BASEMAP_XML);
    TAG_TO_XML_MAP.put(USA_AND_CANADA_BASEMAP_TAG, USA_AND_CANADA_BASEMAP_XML);
    TAG_TO_XML_MAP.put(WORLD_REGIONS_BASEMAP_TAG, WORLD_REGIONS_BASEMAP_XML);
    }

    public static String[] getBasemaps()
    {
        // Returns the array field itself, not a copy.
        return BASEMAPS;
    }

    public static InputStream getBasemapAsInputStream(String basemap)
        throws Exception
    {
        String pathToMap = null;
      // "usa" gives /META-INF/bi/jsLibs/thematicMap/basemaps/xml/usa.xml. An unknown tag leaves
      // the path null, and it is passed on as is; getBasemap checks the tag before calling here.
      if (TAG_TO_XML_MAP.containsKey(basemap))
      {
        pathToMap =
            "/META-INF/bi/jsLibs/thematicMap/basemaps/xml/" + TAG_TO_XML_MAP.get(basemap);
      }
       return getResourceAsStream(pathToMap);
    }

    public static InputStream getResourceAsStream(String resourceName)
                                                        throws Exception {
      // The leading slash makes the path resolve from the classpath root rather than this class's
      // package; a missing resource gives null.
      return ThematicMapBasemapUtils.class.getResourceAsStream(resourceName);
    }
    /**
     * Get the ids of the basemap's layers of the given kind.
     * @param strBasemapID
     * @param strTagName
     * @return the layer ids
     */
    public static List<String> getBasemapValues(String strBasemapID,
                                                          String strTagName) throws Exception
    {
      // The list is built fresh per call and stays empty for an unknown basemap, a basemap with no
      // such layers, or an unrecognized tag name.
      List<String> listBasemapValues = new ArrayList<String>();

      Document documentBasemap = getBasemap(strBasemapID);
      String strID = null;
      Element element = null;
      
      if (null != documentBasemap)
      {
//***********************************************************************************************
// Read the basemap definition from the document object.
//***********************************************************************************************
          if (BASEMAP_LAYER_REGION.equals(strTagName) || BASEMAP_LAYER_POINT.equals(strTagName))
          {
              // getElementsByTagName returns matching elements anywhere in the document, in
              // document order, so nested layers are included and ids keep file order; duplicates
              // are not removed.
              NodeList nodeListLayers =                              
                documentBasemap.getElementsByTagName(strTagName);
            
              for (int nIndex = 0; nIndex < nodeListLayers.getLength(); nIndex++)
              {
                // The cast holds because a tag-name lookup returns only elements.
                element = (Element)nodeListLayers.item(nIndex);
                if (element != null)
                {
                    strID = element.getAttribute(BASEMAP_ATTR_ID);

                      if (null != strID)
                      {
                          listBasemapValues.add(strID);
                      }
                  }
              }
          }
          else if (BASEMAP_LAYER_HIERARCHY.equals(strTagName)) 
          {
              // Only the first hierarchy element is read; later ones are ignored.
              NodeList nodeListHierarchy =                              
                documentBasemap.getElementsByTagName(BASEMAP_ATTR_HIERARCHY);
              if (nodeListHierarchy.getLength() > 0)
              {

                Element elementHierachy = (Element) nodeListHierarchy.item(0);
                // Layer elements are searched at any depth under that hierarchy element, not just
                // among its direct children.
                NodeList nodeListHierarchyLayers =                              
                    elementHierachy.getElementsByTagName(BASEMAP_ATTR_LAYER);
                Element elementHierarchyLayer = null;
                
                for (int nIndex = 0; nIndex < nodeListHierarchyLayers.getLength(); nIndex++)
                {
                    elementHierarchyLayer = (Element)nodeListHierarchyLayers.item(nIndex);
                    
                    if (elementHierarchyLayer != null)
                    {
                        strID = elementHierarchyLayer.getAttribute(BASEMAP_ATTR_ID);

                         if (null != strID)
                         {
                             listBasemapValues.add(strID);
                         }
                     }
                 }
              }
            }
        }
        return listBasemapValues;
    }


    public static Document getBasemap(String strBasemapID) throws Exception
    {
        Document documentBasemap = null;
        // A null or unknown id returns null without touching any resource, which keeps a null path
        // from reaching getResourceAsStream.
        if (null != strBasemapID && TAG_TO_XML_MAP.containsKey(strBasemapID))
        {
          InputStream inputStream = null;
          DocumentBuilder documentBuilder = null;
          try
          {
              inputStream = getBasemapAsInputStream(strBasemapID);
            // If no builder is returned, the stream is still closed and null is returned.
            documentBuilder = SecureParserFactory.getDocumentBuilder();            
            if (documentBuilder != null)
            {
                // Parse errors propagate to the caller; a missing resource gives a null stream,
                // which DocumentBuilder.parse rejects with IllegalArgumentException.
                documentBasemap = documentBuilder.parse(inputStream);
                  
            }
          }
          finally
          {
              // Runs whether parsing succeeded or threw; a failure while closing is caught so it
              // cannot replace a parse exception.
              if (inputStream != null)
              {
                  try
                  {
                    inputStream.close();
                  }
                  catch (IOException e)
                  {
                  }
              }
          }
        }
        return documentBasemap;
    }


}
