// Stand-in for the DVT faces runtime (not served by any registry): a response writer whose output can be muted.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.io.IOException;

import javax.faces.context.ResponseWriter;
import javax.faces.context.ResponseWriterWrapper;

/** Passes everything to the wrapped writer, except while output is suppressed. */
public class XmlResponseWriter extends ResponseWriterWrapper
{
  public XmlResponseWriter(ResponseWriter wrapped)
  {
    _wrapped = wrapped;
  }

  @Override
  public ResponseWriter getWrapped()
  {
    return _wrapped;
  }

  /** Mutes or unmutes the output; returns whether it was muted. */
  public boolean setSuppressOutput(boolean suppress)
  {
    boolean old = _suppress;
    _suppress = suppress;
    return old;
  }

  @Override
  public void startElement(String name, javax.faces.component.UIComponent component) throws IOException
  {
    if (!_suppress)
      super.startElement(name, component);
  }

  @Override
  public void endElement(String name) throws IOException
  {
    if (!_suppress)
      super.endElement(name);
  }

  @Override
  public void writeAttribute(String name, Object value, String property) throws IOException
  {
    if (!_suppress)
      super.writeAttribute(name, value, property);
  }

  @Override
  public void writeURIAttribute(String name, Object value, String property) throws IOException
  {
    if (!_suppress)
      super.writeURIAttribute(name, value, property);
  }

  @Override
  public void writeText(Object text, String property) throws IOException
  {
    if (!_suppress)
      super.writeText(text, property);
  }

  @Override
  public void writeText(char[] text, int off, int len) throws IOException
  {
    if (!_suppress)
      super.writeText(text, off, len);
  }

  @Override
  public void write(char[] cbuf, int off, int len) throws IOException
  {
    if (!_suppress)
      super.write(cbuf, off, len);
  }

  private final ResponseWriter _wrapped;
  private boolean _suppress;
}
