// Stand-in for the BI beans transform engine (not served by any registry): rows to be pivoted.
package oracle.dss.util.transform;

/**
 * Rows to be pivoted. getRowIterator gives a new iterator from the first row each time. The layout
 * lists, for each edge (0 columns, 1 rows), the columns placed on it, outer first; the data
 * layer's name stands for the data items. Ignored columns do not split totals.
 */
public interface RowProjection extends BaseProjection {
  RowIterator getRowIterator();

  String[][] getLayout();

  LayerInterface getLayer(String column);

  String[] getIgnoredColumns();
}
