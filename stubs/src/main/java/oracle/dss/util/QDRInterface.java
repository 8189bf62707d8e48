// Stand-in for the BI beans utility library (not served by any registry): a qualified data reference.
package oracle.dss.util;

/** A qualified data reference: the members that locate a cell. */
public interface QDRInterface extends Cloneable {
  Object clone() throws CloneNotSupportedException;
}
