// Stand-in for ADF Business Components (not served by any registry): a query's rows.
package oracle.jbo;

/** A named collection of rows with attribute definitions. */
public interface ViewObject extends RowIterator {
  String getName();

  AttributeDef[] getAttributeDefs();
}
