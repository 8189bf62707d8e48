// Stand-in for the ADF DVT transform API (not served by any registry): how values are aggregated.
package oracle.adf.model.dvt.util.transform.total;

/** The aggregations a total may use. */
public enum AggType { SUM, MIN, MAX, AVERAGE, MEDIAN, COUNT, STDDEV, VARIANCE, FIRST, LAST }
