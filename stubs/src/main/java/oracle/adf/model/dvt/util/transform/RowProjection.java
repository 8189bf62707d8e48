// Stand-in for the ADF DVT transform API (not served by any registry): rows to be pivoted.
package oracle.adf.model.dvt.util.transform;

/**
 * Rows to be pivoted. getRowIterator gives a new iterator from the first row each time. The layout
 * lists, for each edge (0 columns, 1 rows, 2 and up pages), the columns placed on it, outer first;
 * the data layer's name stands for the data items.
 */
public interface RowProjection extends BaseProjection {
  RowIterator getRowIterator();

  String[][] getLayout();

  LayerInterface getLayer(String column);
}
