// Stand-in for the BI beans XML utilities (not served by any registry): an object read from XML.
package oracle.dss.util.xml;

import oracle.dss.util.persistence.ObjectScope;

import org.w3c.dom.Element;

/** An object element and its subtree. */
public class ObjectNode extends BaseObjectNode {
  public ObjectNode(ObjectScope scope, Element element) {
    super(scope, element);
  }
}
