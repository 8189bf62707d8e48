package oracle.dss.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.dss.util.persistence.ObjectScope;
import oracle.dss.util.resource.UtilBundle;
import oracle.javatools.annotations.Concealed;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.DTD;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Creates ObjectNode or ContainerNode objects from XML.  If an XML string is
 * not specified at runtime, a Reader must be input so that the stream can be
 * parsed.  After calling readObjectNode or readContainerNode, every node of
 * the tree is fully loaded.
 * @see ObjectNode
 */
@Concealed
public class XMLObjectReader extends Reader
{
    private XMLDocument m_doc;
    private DTD         m_dtd;
	private Reader      m_reader;
    private boolean     m_isValidate = false;
    private String      m_xml;
    private DOMParser   m_parser;

	/**
	 * Creates XMLObjectReader from an XML String Object that is passed into the
     * constructor.
	 * @param xml raw XML string value that matches the DTD. 
	 */
	public XMLObjectReader(String xml)
	{
        m_xml = xml;
        initialize();
	}

	public XMLObjectReader(Reader reader)
	{
        m_reader = reader;
		initialize();
	}

    public XMLObjectReader(InputStream inputStream)
    {
        try
        {
            // If the UTF8 charset name is rejected, this falls back to the platform default
            // encoding.
            m_reader = new InputStreamReader(inputStream, "UTF8");
        }
        catch(Exception e)
        {
            m_reader = new InputStreamReader(inputStream);
        }
        initialize();
    }

    /**
     * Chooses the parser and installs the entity resolver. A parser taken from s_tls keeps
     * whatever whitespace and warning settings it already had.
     */
    private void initialize()
    {
        // reuse a thread-local parser when one is available
        if(s_tls != null)
        {
          // s_tls is public and may hold any object. Anything other than a DOMParser is ignored,
          // and a new parser is built instead.
          Object _obj = s_tls.get();
          try
          {
            if(_obj != null && (_obj instanceof DOMParser))
            {
                m_parser = (DOMParser)_obj;
            }
          }
          catch (Exception ex)
          {
              m_parser = null;
          }
        }

        if(m_parser == null)
        {
          m_parser = new DOMParser();
          m_parser.setPreserveWhitespace(false);
          m_parser.showWarnings(false);
        }

        // external entities and external DTD subsets resolve to empty content
        m_parser.setEntityResolver(new EntityResolver()
        {
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });

        // When the bundle is missing, m_Resources stays null and is passed as null to
        // UtilBundle.getResourceString in setDTD.
        if (m_Resources == null)
        {
            try
            {
              m_Resources =
                 ResourceBundle.getBundle(UtilBundle.class.getName());
            }
            catch(MissingResourceException mre)
            {
              mre.printStackTrace();
              m_Resources = null;
            }
        }
    }

    /**
     * Read at parse time, so it applies to the next readObjectNode or readContainerNode call.
     */
    public void setValidationMode(boolean validate)
    {
        m_isValidate = validate;
    }

    /**
     * Loads the DTD through getResourceAsStream, relative to this class's package unless dtdName
     * starts with a slash. It is kept across reads and applied only when validation is on.
     */
    public void setDTD(String dtdName, String componentName)
         throws BIIOException, BIParseException, BISAXException
    {
        InputStream _in = null;
        try
        {
            _in = getClass().getResourceAsStream(dtdName);

            if(_in == null)
                throw new BIIOException(UtilBundle.getResourceString("DTD cannot be found",m_Resources),null);

          // Held across configuration and parsing so that mode and doctype settings can't
          // interleave with a read on the same reader.
          synchronized(this)
          {
            // The DTD itself is parsed without validation and without the deterministic content
            // model check.
            m_parser.setValidationMode(false);
            m_parser.setAttribute("oracle.xml.parser.XMLParser.ContentModelDeterministic", false);
            m_parser.parseDTD(_in, componentName);
            m_dtd = m_parser.getDoctype();
          }
        }
        catch (IOException ioe)
        {
            throw new BIIOException(ioe.getLocalizedMessage(), null);
        }
        catch(XMLParseException xpe)
        {
          throw new BIParseException(xpe.getMessage(0), xpe.getPublicId(), xpe.getSystemId(),
                xpe.getLineNumber(0), xpe.getColumnNumber(0), xpe.getMessageType(0), null);
        }
        catch(SAXException se)
        {
            throw new BISAXException(se.getLocalizedMessage(), null);
        }
        finally
        {
            // The stream is closed on every path. A failure to close is only printed, never
            // thrown.
            try
            {
                if(_in != null)
                    _in.close();
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
    }
    /**
	 * Parses the XML and returns its document element as an ObjectNode.
	 * @return ObjectNode object.
	 * @throws BIIOException wraps IOException
     * @throws BIParseException wraps XMLParseException
     * @throws BISAXException wraps org.xml.sax.SAXException
     * @see ObjectNode
	 */
	public ObjectNode readObjectNode()
        throws BIIOException, BIParseException, BISAXException
	{
		return readObjectNode(null);
	}

    /**
     * Parses the XML and returns its document element as an ObjectNode.
     * Mapped characters in an XML string are converted back before parsing.
     * @return ObjectNode object.
     * @throws BIIOException wraps IOException
     * @throws BIParseException wraps XMLParseException
     * @throws BISAXException wraps org.xml.sax.SAXException
     * @see ObjectNode
     */
    @Concealed
    public ObjectNode readObjectNode(CharacterMap charMap)
        throws BIIOException, BIParseException, BISAXException
    {
        // A Reader or InputStream source is closed after the first successful read, so only a
        // string source can be read again.
        if(m_xml != null)
            m_reader = new StringReader(convertCharacters(m_xml, charMap));

        try
        {
          synchronized(this)
          {
            m_parser.setValidationMode(m_isValidate);

            if(m_isValidate && m_dtd != null)
                m_parser.setDoctype(m_dtd);

            m_parser.parse(m_reader);
            m_doc = m_parser.getDocument();
          }

          // Detaching the root hands the node an element that m_doc no longer owns.
          Element elem = (Element) m_doc.removeChild(m_doc.getDocumentElement());
          ObjectNode node = new ObjectNode(new ObjectScope(), elem);
          // Reached only on success. When parsing throws, the source stays open.
          close();
          return node;
        }
        catch(IOException ioe)
        {
            throw new BIIOException(ioe.getLocalizedMessage(), null);
        }
        catch(XMLParseException xpe)
        {
          throw new BIParseException(xpe.getLocalizedMessage(), xpe.getPublicId(),
                xpe.getSystemId(), xpe.getLineNumber(), xpe.getColumnNumber(),
                xpe.getMessageType(0), null);
        }
        catch(SAXException se)
        {
            throw new BISAXException(se.getLocalizedMessage(), null);
        }
    }

	/**
	 * Parses the XML and returns its document element as a ContainerNode.
	 * @return ContainerNode object.
	 * @throws BIIOException wraps IOException
     * @throws BIParseException wraps XMLParseException
     * @throws BISAXException wraps org.xml.sax.SAXException
     * @see ContainerNode
	 */
	public ContainerNode readContainerNode()
        throws BIIOException, BIParseException, BISAXException
	{
		return readContainerNode(null);
	}

	/**
     * Parses the XML and returns its document element as a ContainerNode.
     * Mapped characters in an XML string are converted back before parsing.
     * @return ContainerNode object.
     * @throws BIIOException wraps IOException
     * @throws BIParseException wraps XMLParseException
     * @throws BISAXException wraps org.xml.sax.SAXException
     * @see ContainerNode
     */
    @Concealed
    public ContainerNode readContainerNode(CharacterMap charMap)
        throws BIIOException, BIParseException, BISAXException
    {
        if(m_xml != null)
            m_reader = new StringReader(convertCharacters(m_xml, charMap));

        try
        {
          synchronized(this)
          {
            m_parser.setValidationMode(m_isValidate);

            if(m_isValidate && m_dtd != null)
                  m_parser.setDoctype(m_dtd);

            m_parser.parse(m_reader);
          }

          m_doc = m_parser.getDocument();
          Element elem = (Element) m_doc.removeChild(m_doc.getDocumentElement());
          ContainerNode node = new ContainerNode(new ObjectScope(), elem);
          close();
          return node;
        }
        catch(IOException ioe)
        {
            throw new BIIOException(ioe.getLocalizedMessage(), null);
        }
        catch(XMLParseException xpe)
        {
          throw new BIParseException(xpe.getLocalizedMessage(), xpe.getPublicId(),
                xpe.getSystemId(), xpe.getLineNumber(), xpe.getColumnNumber(),
                xpe.getMessageType(0), null);
        }
        catch(SAXException se)
        {
            throw new BISAXException(se.getLocalizedMessage(), null);
        }
    }

    /**
     * Delegates to the source. With a string source, m_reader exists only after a read call.
     */
    @Override
    @Concealed
    public int read(char[] cbuf, int off, int len)
        throws IOException
    {
        return m_reader.read(cbuf, off, len);
    }

    @Override
    @Concealed
    public void close()
        throws IOException
    {
        if(m_reader != null)
            m_reader.close();
    }

    // applies the mappings in reverse order, turning values back into keys
    private String convertCharacters(String xml, CharacterMap map)
    {
        // A null map or a null mapping list returns the text unchanged.
        if(map != null)
        {
            Vector _maps = map.getMappings();
            if(_maps != null)
            {
              Object _elem = null;
              // Walking backward mirrors the writer's forward pass. For mappings a->b then b->c,
              // the writer turns "a" into "c", and this turns "c" back through "b" to "a".
              for(int j = _maps.size() -1; j > -1; j--)
              {
                _elem = _maps.elementAt(j);
                if(_elem instanceof CharacterMap.CharHolder)
                {
                  CharacterMap.CharHolder _holder = (CharacterMap.CharHolder) _maps.elementAt(j);
                  xml = xml.replace(_holder.getValue(), _holder.getKey());
                }
                else if(_elem instanceof CharacterMap.StringHolder)
                {
                  CharacterMap.StringHolder _holder = (CharacterMap.StringHolder) _maps.elementAt(j);
                  xml = xml.replace(_holder.getValue(), _holder.getKey());
                }
              }
            }
            return xml;
        }
        return xml;
    }

    protected ResourceBundle m_Resources = null;
    /**
     * Optional per-thread parser cache read by initialize; null turns reuse off.
     */
    public static ThreadLocal s_tls;
}
