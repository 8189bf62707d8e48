// Stand-in for the BI beans utility library (not served by any registry): scope of objects read from XML.
package oracle.dss.util.persistence;

/** The scope that nodes read from one XML document share. */
public class ObjectScope {
  public ObjectScope() {
  }
}
