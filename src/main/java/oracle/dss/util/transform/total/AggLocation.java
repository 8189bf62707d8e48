/*
 * Lists the three placements a total can take; AggOptions defaults to REPLACE.
 */
package oracle.dss.util.transform.total;

import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed( value="Use {@link #oracle.adf.model.dvt.util.transform.total.AggLocation}" )
public enum AggLocation{REPLACE, BEFORE, AFTER}
