package oracle.adfinternal.model.dvt.util.transform.total;

import oracle.adf.model.dvt.util.transform.total.AggType;
import oracle.javatools.annotations.Concealed;

/**
 * Lets a total cell format its value according to the aggregation used to produce it.
 */
@Concealed
public interface TotalData {
    /**
     * Return the appropriate formatted data object for this data cell.
     *
     * @param value the data value
     * @param index The type of data being sent. 
     * @param aggType The aggregation type for this data cell 
     * @return the object to be formatted.
     */
    Object getFormattedData(Object value, String index, AggType aggType);       
}
