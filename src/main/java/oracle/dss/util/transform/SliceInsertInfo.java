/*
 * Carries the parameters of a slice insertion: the members of the new slice keyed by String, the
 * QDRInterface location to insert at, the data cells keyed by QDRInterface, and whether the slice
 * goes before that location. The values are set only in the constructors, and the getters return
 * the same references.
 */
package oracle.dss.util.transform;

import java.util.Map;

import oracle.dss.util.QDRInterface;
import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed
public class SliceInsertInfo 
{
    protected Map<String, MemberInterface> m_sliceToInsert = null;
    protected QDRInterface m_insertLoc = null;
    protected Map<QDRInterface, DataCellInterface> m_data = null;
    /**
     * Stays false when the three-argument constructor is used.
     */
    protected boolean      m_before = false;
    
	/**
	 * Creates a new <code>SliceInsertInfo</code> instance.
	 */
    public SliceInsertInfo(Map<String, MemberInterface> sliceToInsert, QDRInterface insertLoc, Map<QDRInterface, DataCellInterface> data)
    {
    	super();
        m_sliceToInsert = sliceToInsert;
        m_insertLoc = insertLoc;
        m_data = data;
    }
    
    public SliceInsertInfo(Map<String, MemberInterface> sliceToInsert, QDRInterface insertLoc, Map<QDRInterface, DataCellInterface> data, boolean before)
    {
    	super();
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
