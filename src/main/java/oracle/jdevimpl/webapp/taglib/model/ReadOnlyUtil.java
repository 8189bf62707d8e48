/*
 * Parses a TLD stream with an Oracle SAX parser. Events go to a caller-supplied ElementMapCreator,
 * and the method returns the element map that handler builds. Any parse or I/O failure is logged
 * as a warning and gives null, so ReadOnlyTaglib.create must treat null as "no model".
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdevimpl.webapp.taglib.TaglibArb;
import oracle.xml.parser.v2.DTD;
import oracle.xml.parser.v2.SAXParser;
import oracle.xml.parser.v2.XMLParseException;

import org.xml.sax.SAXException;

public class ReadOnlyUtil {
  
  private static final Logger _LOGGER =
  Logger.getLogger(ReadOnlyUtil.class.getName());
  
  public static Map parse(URL url, InputStream is, ElementMapCreator hb) {      

    SAXParser saxParser = new SAXParser();

    // set an empty DTD as the doctype
    DTD dtd = new DTD();
    saxParser.setDoctype(dtd);

    // validation mode 0: no validation
    saxParser.setValidationMode(0);

    // The same handler is registered for both lexical and content events, so its element map is
    // complete only after parse returns.
    saxParser.setLexHandler(hb);
    saxParser.setContentHandler(hb);
    
    try
    {
      saxParser.parse(is);
          
      return hb.getElementMap();
    }
    catch (XMLParseException xmlpe)
    {
      _parseFail(url, xmlpe);
    }
    catch (SAXException saxe)
    {
      _parseFail(url, saxe);
    }
    catch (IOException ioe)
    {
      // I/O failures log only the URL. Parse failures go through _parseFail, which also adds the
      // exception message.
      _LOGGER.log(Level.WARNING, 
        TaglibArb.format(0, ReadOnlyTaglib.class.getName(), url));
    }
    return null;
  }
  
  private static void _parseFail(URL url, Throwable t)
  {
    _LOGGER.log(Level.WARNING,
    TaglibArb.format(0, ReadOnlyTaglib.class.getName(), 
      url + " " + t.getMessage()));
  }
}
