// Stand-in for the DVT thematic map runtime (not served by any registry): SAX handler of a basemap file.
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a basemap file into its ThematicMapParser, in the layout ThematicMapBasemapUtils reads:
 * a mapdef root (width, height), regionLayer and pointLayer elements (id, zorder, minZoom, maxZoom)
 * whose child elements are locations (id, parent, longLabel), and a hierarchy of layer elements (id).
 */
class ThematicMapHandler extends DefaultHandler {
  private final ThematicMapParser m_parser;
  private ArrayList<String> m_hierarchy;
  private String m_layer;
  private int m_layerCount;

  ThematicMapHandler(ThematicMapParser parser) {
    m_parser = parser;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attrs) {
    String name = localName == null || localName.isEmpty() ? qName : localName;
    String id = attrs.getValue("id");
    if ("mapdef".equals(name)) {
      m_parser.setWidth(intValue(attrs.getValue("width"), 0));
      m_parser.setHeight(intValue(attrs.getValue("height"), 0));
    } else if ("regionLayer".equals(name) || "pointLayer".equals(name)) {
      m_layer = id;
      int minZoom = intValue(attrs.getValue("minZoom"), 0);
      m_parser.addLayer(id, intValue(attrs.getValue("zorder"), m_layerCount++), minZoom,
                        intValue(attrs.getValue("maxZoom"), minZoom));
    } else if ("hierarchy".equals(name)) {
      m_hierarchy = new ArrayList<String>();
    } else if ("layer".equals(name) && m_hierarchy != null) {
      m_hierarchy.add(id);
    } else if (m_layer != null && id != null) {
      String parent = attrs.getValue("parent");
      if (parent != null) {
        m_parser.addToParentMapping(id, parent);
        m_parser.addToChildMapping(parent, id);
      }
      String longLabel = attrs.getValue("longLabel");
      if (longLabel != null)
        m_parser.addToLongLabelMapping(id, longLabel);
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    String name = localName == null || localName.isEmpty() ? qName : localName;
    if ("regionLayer".equals(name) || "pointLayer".equals(name)) {
      m_layer = null;
    } else if ("hierarchy".equals(name)) {
      m_parser.setLayerHierarchy(m_hierarchy);
      m_hierarchy = null;
    }
  }

  private static int intValue(String value, int defaultValue) {
    return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
  }
}
