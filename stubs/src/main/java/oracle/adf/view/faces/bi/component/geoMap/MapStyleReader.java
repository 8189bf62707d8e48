// Stand-in for the DVT faces runtime (not served by any registry): reads the series colors of a named map style from its style document on the class path.
package oracle.adf.view.faces.bi.component.geoMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import oracle.adfinternal.share.util.SecureParserFactory;
import oracle.dss.util.xml.BIIOException;
import oracle.dss.util.xml.BIParseException;
import oracle.dss.util.xml.BISAXException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Series colors of a map style. A style is the document "styles/NAME.xml" next to this class; the
 * colors are the "color" attributes of its elements, in document order.
 */
public final class MapStyleReader
{
  private MapStyleReader()
  {
  }

  public static String[] getSeriesColor(String styleName)
    throws BIParseException, BIIOException, BISAXException, IOException
  {
    InputStream in = (styleName == null) ? null :
      MapStyleReader.class.getResourceAsStream("styles/" + styleName + ".xml");
    if (in == null)
      throw new IOException("Map style not found: " + styleName);
    final List<String> colors = new ArrayList<String>();
    try
    {
      SAXParser parser = SecureParserFactory.getSAXParser();
      parser.parse(in, new DefaultHandler()
      {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts)
        {
          String color = atts.getValue("color");
          if (color != null)
            colors.add(color);
        }
      });
    }
    catch (ParserConfigurationException e)
    {
      throw new IOException(e);
    }
    catch (SAXException e)
    {
      throw new IOException(e);
    }
    finally
    {
      in.close();
    }
    return colors.toArray(new String[colors.size()]);
  }
}
