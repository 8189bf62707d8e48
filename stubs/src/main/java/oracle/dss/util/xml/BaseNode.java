// Stand-in for the BI beans XML utilities (not served by any registry): base of the XML node tree.
package oracle.dss.util.xml;

/** Base of the nodes that are written as XML. */
public abstract class BaseNode {
  /** Line separator of written XML. */
  public static final String NEW_LINE = "\n";
}
