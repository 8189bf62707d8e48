/*
 * A SAX handler for both content and lexical events that exposes the element map it builds and a
 * current element key that callers can set and read.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.ext.LexicalHandler;

public interface ElementMapCreator extends LexicalHandler, ContentHandler {
  public Map getElementMap();
  public void setCurrentElementKey(String key);
  public String getCurrentElementKey();

}
