/*
 * Lists the aggregation kinds; AggMethod maps each data layer to one of them.
 */
package oracle.dss.util.transform.total;

import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed( value="Use {@link #oracle.adf.model.dvt.util.transform.total.AggType}" )
public enum AggType{SUM, MIN, MAX, AVERAGE, COUNT, STDDEV, VARIANCE, FIRST, LAST, CUBE, NONE}
