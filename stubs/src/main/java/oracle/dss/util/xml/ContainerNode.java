// Stand-in for the BI beans XML utilities (not served by any registry): a container read from XML.
package oracle.dss.util.xml;

import oracle.dss.util.persistence.ObjectScope;

import org.w3c.dom.Element;

/** A container element and the object nodes it holds. */
public class ContainerNode extends BaseObjectNode {
  public ContainerNode(ObjectScope scope, Element element) {
    super(scope, element);
  }
}
