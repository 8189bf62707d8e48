// Stand-in for the ADF DVT transform API (not served by any registry): where totals are placed.
package oracle.adf.model.dvt.util.transform.total;

/** Where a total goes: in place of its members, before or after them. */
public enum AggLocation { REPLACE, BEFORE, AFTER }
