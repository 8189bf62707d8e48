/*
 * Represents a total on an edge as a member. It wraps an optional underlying member that supplies
 * the value and any metadata it does not answer itself, and it reports fixed total-specific
 * metadata. When asked for "aggType", it filters its aggregation methods against the
 * dimension/member pairs found by walking from its edge tree node up toward the root, so which
 * methods apply depends on where the member sits in the tree.
 */
package oracle.adfinternal.model.dvt.util.transform.total;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.dvt.util.transform.EdgeTreeNode;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.MemberInterfaceAbstractImpl;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adfinternal.model.dvt.util.transform.QDRLite;
import oracle.dss.util.QDR;
import oracle.dss.util.QDRMember;
import oracle.javatools.annotations.Concealed;

@Concealed
public class TotalMember extends MemberInterfaceAbstractImpl {
    
    /**
     * May be null; then getValue returns null and metadata keys not handled here yield null.
     */
    private final MemberInterface m_totalMember;
    private final boolean m_isReplacement;
    private final AggMethod[] m_aggMethods;
    
    public TotalMember(MemberInterface totalMember, boolean isReplacement, AggMethod[] aggMethod) {
        m_totalMember = totalMember;
        m_isReplacement = isReplacement;
        m_aggMethods = aggMethod;
    }
    
    public boolean isReplacement() {
        return m_isReplacement;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy shares the wrapped member and method array with this one rather than copying
        // them, and is attached to the same edge tree node.
        TotalMember clone = new TotalMember(m_totalMember, m_isReplacement, m_aggMethods);
        clone.setEdgeTreeNode(super.getEdgeTreeNode());
        return clone;
    }
    
    @Override
    public String getValue() throws TransformException {
        String totalValue = null;
        if(m_totalMember != null)
            totalValue = m_totalMember.getValue();
        return totalValue;
    }
    
    /**
     * Keeps each non-null method whose QDR is null or agrees with this member's position on every
     * dimension both name; for example at Year=2004, Region=East a method keyed Region=West is
     * dropped, while one keyed only Product=X is kept because Product is not on this path.
     */
    private AggMethod[] _getAggType() throws TransformException {
        if (m_aggMethods == null)
            return new AggMethod[0];
        
        QDRLite myQDR = new QDRLite();
        
        // The root node is skipped; with no edge tree node the QDR stays empty and no non-null
        // method is filtered out.
        for (EdgeTreeNode node = this.getEdgeTreeNode(); node != null; node = node.getParent())
            if(!node.isRoot())
                myQDR.addDimMemberPair(node.getLayerName(), node.getMember().getValue());
                
        List<AggMethod> retMethods = new ArrayList<AggMethod>();
        
        QDR methodQDR = null;
        
        for(int i=0; i<m_aggMethods.length; i++) {
            if(m_aggMethods[i] != null) {
                methodQDR = m_aggMethods[i].getQDR();
                if(methodQDR != null) {
                    boolean bad = false;
                    for (String col : myQDR.getColumns()) {
                        QDRMember methMember = methodQDR.getDimMember(col);                
                        if(methMember != null)
                            if (!myQDR.getDimMember(col).equals(methMember.getData())) {
                                bad = true;
                                break;
                            }        
                    }
                    if(bad) /* The qdr did not match */
                        continue;
                    retMethods.add(m_aggMethods[i]);
                } else {
                    retMethods.add(m_aggMethods[i]);    
                }
            }
        }

        return retMethods.toArray(new AggMethod[0]);
    }
                
                
    
    @Override
    public Object getMetadata(String key) throws TransformException {
        // Total-specific keys are checked before delegation, so they override whatever the wrapped
        // member would report for the same key.
        if(key.equals("isTotal"))
            return true;
        if(key.equals("aggType"))
            return this._getAggType();
        if(key.equals("memberMetadataIsCollapsed"))
            return false;
        if(key.equals("memberMetadataIsNull"))
            return false;
        if(key.equals("memberMetadataAggPosition"))
            return AggregatePosition.NONE;
        /* Get any metadata from the original MemberInterface if available */
        if(m_totalMember != null)
            return m_totalMember.getMetadata(key);
        return null;
    }

}
