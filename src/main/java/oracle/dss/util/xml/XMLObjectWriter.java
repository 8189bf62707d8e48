package oracle.dss.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Vector;

import oracle.javatools.annotations.Concealed;

/**
 * Plugs into ObjectNode or ContainerNode to buffer and write XML to a Writer.
 *
 * <p>
 * The XMLObjectWriter is used to serialize ObjectNode objects into XML
 * format. The following is an example of doing this.
 * @code
 * XMLObjectWriter _writer = new XMLObjectWriter(System.out);
 * _writer.writeObjectNode(someNode);
 * @endcode
 */
@Concealed
public class XMLObjectWriter extends Writer
{
	/**
	*  Creates XMLObjectWriter object
	*/
	public XMLObjectWriter()
	{}

	/**
	*  Create XMLObjectWriter object from Writer Object that is passed into the
    *  constructor. 
	*/
	public XMLObjectWriter(Writer writer)
	{
        // The given writer becomes the lock, so writeObjectNode synchronizes on it. The other
        // constructors lock on this object.
        super(writer);
		// PrintWriter does not throw on output errors, so write failures show only through its
		// checkError.
		m_writer = new PrintWriter(writer);
	}

    public XMLObjectWriter(OutputStream outputStream)
    {
        try
        {
            // If the UTF8 charset name is rejected, this falls back to the platform default
            // encoding.
            m_writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF8"));
        }
        catch(Exception e)
        {
            m_writer = new PrintWriter(new OutputStreamWriter(outputStream));
        }
    }

    /**
     * set indentEnabled on or off to indent or withold XML formatting
     * @param pretty boolean 
     */
    public void setIndentEnabled(boolean pretty)
    {
        // true selects mode 2; false turns indentation off.
        if(pretty)
            m_mode = 2;
        else
            m_mode = 0;
    }

    /**
     *  Sets the Indent mode
     * @param mode int, 0 = no indentation.  No indentation is default.
     */
    public void setIndentMode(int mode)
    {
        m_mode = mode;
    }

    /**
     *  Gets the Indent mode
     * @return int   0 = no indentation.
     */
    public int getIndentMode()
    {
        return m_mode;
    }

    /**
     * Sets the encoding.  Default is UTF8.
     * @param encoding String
     */
    @Concealed
    public void setEncoding(String encoding)
	{
		m_encoding = encoding;
	}

    /**
     * Entry point to write ObjectNode object into Writer.
	 * @param node the ObjectNode from which to write an XML rendering.
	 * @throws BIIOException wrapper.
     * @see ObjectNode
     */
    public void writeObjectNode(BaseObjectNode node)
        throws BIIOException
    {
        writeObjectNode(node, null);
    }

	/**
     * Entry point to write ObjectNode object into Writer.
	 * @param node the ObjectNode from which to write an XML rendering.
	 * @param map character mappings applied to the written XML.
	 * @throws BIIOException wrapper.
     * @see ObjectNode
     */
    @Concealed
    public void writeObjectNode(BaseObjectNode node, CharacterMap map)
        throws BIIOException
    {
      synchronized(lock)
      {
        // A null node, or one that still carries a DOM element, writes nothing, but the flush
        // below still runs.
        if(node != null && node.getDOMElement() == null)
        {
            // The capacity is only a starting size. s_margin of 30 covers the 22-character header
            // written when encoding is null.
            int _length = node.getRequiredCapacity(0, m_mode) + s_margin;
            StringBuffer _buffer = new StringBuffer(_length);
            writeHeader(_buffer, "1.0", null, map);
            if(m_mode > 0)
              _buffer.append(BaseNode.NEW_LINE);

            node.finishAll(_buffer, "", m_mode);
            // Mappings run over the whole text, header included.
            String _finalStr = convertCharacters(_buffer.toString(), map);

            // With no target writer, the text is kept for toString, replacing any earlier result.
            if(m_writer != null)
              m_writer.print(_finalStr);
            else
              m_xml = _finalStr;
        }

        try
        {
            flush();
        }
        catch(IOException ioe)
        {
            throw new BIIOException(ioe.getLocalizedMessage(), null);
        }
      }
    }

	@Override
	public String toString()
	{
		// Only a writer built without a target returns XML here; otherwise this is Object's
		// default text.
		if(m_writer == null)
		{
			if(m_xml == null)
				return "";
			else
				return m_xml;
		}

		return super.toString();
	}

    @Override
    public void close()
    {
        if(m_writer != null)
            m_writer.close();
    }

    @Override
    @Concealed
    public void flush()
        throws IOException
    {
        if(m_writer != null)
            m_writer.flush();
    }

    @Override
    @Concealed
    public void write(char[] cbuf, int off, int len)
        throws IOException
    {
        if(m_writer != null)
            m_writer.write(cbuf, off, len);
    }

    /**
     * Applies mappings in list order, keys to values. XMLObjectReader undoes them by walking the
     * list in reverse.
     */
    private String convertCharacters(String xml, CharacterMap map)
    {
        if(map != null)
        {
            Vector _maps = map.getMappings();
            if(_maps != null)
            {
              Object _elem = null;
              for(int j = 0; j < _maps.size(); j++)
              {
                _elem = _maps.elementAt(j);

                if(_elem instanceof CharacterMap.CharHolder)
                {
                  CharacterMap.CharHolder _holder = (CharacterMap.CharHolder) _maps.elementAt(j);
                  xml = xml.replace(_holder.getKey(), _holder.getValue());
                }
                else if(_elem instanceof CharacterMap.StringHolder)
                {
                  CharacterMap.StringHolder _holder = (CharacterMap.StringHolder) _maps.elementAt(j);
                  xml = xml.replace(_holder.getKey(), _holder.getValue());
                }
              }
            }
            return xml;
        }
        return xml;
    }

    private void writeHeader(StringBuffer buffer, String version, String encoding, CharacterMap charMap)
    {
        if(version == null)
            version = "1.0";
        String _header = null;
        if(encoding == null)
        {
			buffer.append("<?xml version=\"");
			buffer.append(version);
			buffer.append("\" ?>");
        }
        else
        {
			buffer.append( "<?xml version=\"");
			buffer.append(version);
			buffer.append("\" encoding=\"");
			buffer.append(encoding);
			buffer.append("\" ?>");
        }
    }

    private PrintWriter m_writer;
	private String m_encoding = "UTF8";
    private int m_mode = 0;
    private String m_xml;
    /**
     * Extra capacity beyond the node's estimate, for the XML header.
     */
    private static final int s_margin = 30;
    protected Object m_lock = new Object();
}
