// Stand-in for the ADF DVT transform engine (not served by any registry): an element sorted by a key.
package oracle.adfinternal.model.dvt.util.transform;

/** An element whose key the CommonComparator compares. */
public interface ComparatorInterface {
  Object getValue();
}
