/*
 * Callback that turns a total's input, layer name and aggregation type into an output object.
 */
package oracle.dss.util.transform.total;

import oracle.javatools.annotations.Concealed;

@Concealed(value="Contact developer")
public interface TotalData 
{
	public Object getFormattedData( Object input, String layerName, AggType aggType );

}
