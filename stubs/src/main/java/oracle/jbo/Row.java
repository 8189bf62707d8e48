// Stand-in for ADF Business Components (not served by any registry): a row of attribute values.
package oracle.jbo;

/** A row; attributes are read by name or by index. */
public interface Row {
  Object getAttribute(String name);

  Object getAttribute(int index);
}
