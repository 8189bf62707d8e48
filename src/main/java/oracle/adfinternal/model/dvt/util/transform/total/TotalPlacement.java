/*
 * Pairs a list of total rows with the aggregate location they belong to; both are fixed at
 * construction and the list is held as given, not copied.
 */
package oracle.adfinternal.model.dvt.util.transform.total;

import java.util.List;

import oracle.adf.model.dvt.util.transform.total.AggLocation;
import oracle.javatools.annotations.Concealed;

@Concealed
class TotalPlacement {
    private final List<TotalRow> m_rows;
    private final AggLocation m_loc;
    public TotalPlacement(List<TotalRow> rows, AggLocation loc) {
        super();
        m_rows = rows;
        m_loc = loc;
    }
    
    public AggLocation getAggLocation() {
        return m_loc;
    }
    
    public List<TotalRow> getTotalRows() {
        return m_rows;
    }    
}
