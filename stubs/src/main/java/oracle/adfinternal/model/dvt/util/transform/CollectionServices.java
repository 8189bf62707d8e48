// Stand-in for the ADF DVT transform engine (not served by any registry): sorting of row maps.
package oracle.adfinternal.model.dvt.util.transform;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Services over collections of rows, each row a map from column to value. */
public final class CollectionServices {
  private CollectionServices() {
  }

  /**
   * Sorts the rows in place by the given columns, the first one deciding first, and returns them.
   * directions[i] is 0 for ascending (also when directions is null) and any other value for
   * descending; null values sort last. The sort is stable.
   */
  public static List<Map> sortRows(List<Map> rows, String[] columns, int[] directions) {
    Collections.sort(rows, (r1, r2) -> {
      for (int i = 0; i < columns.length; i++) {
        int direction = directions != null && i < directions.length ? directions[i] : 0;
        int result = new CommonComparator(direction, false).compare(r1.get(columns[i]), r2.get(columns[i]));
        if (result != 0)
          return result;
      }
      return 0;
    });
    return rows;
  }
}
