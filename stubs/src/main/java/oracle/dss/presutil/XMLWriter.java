// Stand-in for the BI beans presentation utilities (not served by any registry): writes XML elements and attributes.
package oracle.dss.presutil;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/** A small streaming XML writer: start tags are closed when content or the end tag follows. */
public class XMLWriter
{
  public XMLWriter(Writer out)
  {
    _out = out;
  }

  public void startElement(String name) throws IOException
  {
    _closeStart();
    _out.write('<');
    _out.write(name);
    _open.push(name);
    _startOpen = true;
  }

  public void writeAttribute(String name, String value) throws IOException
  {
    if (value == null)
      return;
    _out.write(' ');
    _out.write(name);
    _out.write("=\"");
    _out.write(_escape(value));
    _out.write('"');
  }

  public void writeAttribute(String name, boolean value) throws IOException
  {
    writeAttribute(name, String.valueOf(value));
  }

  public void endElement() throws IOException
  {
    String name = _open.pop();
    if (_startOpen)
    {
      _out.write("/>");
      _startOpen = false;
    }
    else
    {
      _out.write("</");
      _out.write(name);
      _out.write('>');
    }
  }

  /** The color as "#rrggbb", with the alpha first ("#aarrggbb") when it is not opaque. */
  public static String colorToHex(Color color)
  {
    if (color == null)
      return null;
    return (color.getAlpha() == 255) ? String.format("#%06x", color.getRGB() & 0xffffff)
                                     : String.format("#%08x", color.getRGB());
  }

  private void _closeStart() throws IOException
  {
    if (_startOpen)
    {
      _out.write('>');
      _startOpen = false;
    }
  }

  private static String _escape(String text)
  {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private final Writer _out;
  private final Deque<String> _open = new ArrayDeque<String>();
  private boolean _startOpen;
}
