/*
 * Carries one slice insertion: the members to insert keyed by name, the QDR location to insert at,
 * the data cells keyed by QDR, and whether the slice goes before or after that location. All
 * fields are final and set only by the constructors, which keep the given maps as passed; the
 * three-argument form always inserts after the location.
 */
package oracle.adfinternal.model.dvt.util.transform;

import java.util.Map;

import oracle.adf.model.dvt.util.transform.DataCellInterface;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.dss.util.QDRInterface;
import oracle.javatools.annotations.Concealed;

@Concealed
public class SliceInsertInfo
{
    /**
     * Members of the slice, keyed by String.
     */
    private final Map<String, MemberInterface> m_sliceToInsert;
    private final QDRInterface m_insertLoc;
    /**
     * Cells to place for the new slice, keyed by their QDR.
     */
    private final Map<QDRInterface, DataCellInterface> m_data;
    private final boolean m_before; // true if the position data is inserted before the intersection cell

    // inserts the data after the insert location
    public SliceInsertInfo( Map<String, MemberInterface> sliceToInsert,
                            QDRInterface insertLoc,
                            Map<QDRInterface, DataCellInterface> data )
    {
        m_sliceToInsert = sliceToInsert;
        m_insertLoc = insertLoc;
        m_data = data;
        // False places the slice after the insert location.
        m_before = false;
    }

    public SliceInsertInfo( Map<String, MemberInterface> sliceToInsert,
                            QDRInterface insertLoc,
                            Map<QDRInterface, DataCellInterface> data,
                            boolean before )
    {
        m_sliceToInsert = sliceToInsert;
        m_insertLoc = insertLoc;
        m_data = data;
        m_before = before;
    }

    public Map<String, MemberInterface> getSliceToInsert()
    {
        return m_sliceToInsert;
    }

    public QDRInterface getInsertLocation()
    {
        return m_insertLoc;
    }

    public Map<QDRInterface, DataCellInterface> getData()
    {
        return m_data;
    }

    public boolean isBefore()
    {
        return m_before;
    }

}
