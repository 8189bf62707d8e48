/*
 * Pairs two parallel arrays so that the layer name at index i goes with the member at index i.
 * getMember looks a member up by layer name, and remove drops a layer. removeCollisions drops
 * layers whose members disagree with another instance, from both objects. Both removal paths
 * rebuild the arrays through setVals.
 */
package oracle.dss.util.transform;

import java.util.Vector;

import oracle.dss.util.Utility;
import oracle.javatools.annotations.Concealed;

/**
 * Private use only
 *
 * @deprecated
 */
@Deprecated
@Concealed
public class LayerAndMember
{
	public TreeNodeWrapperMemberInterface[]	m_members = null;
	public String[]				      	    m_layers = null;
	
	public LayerAndMember(String[] layers, TreeNodeWrapperMemberInterface[] members)
	{
		m_members = members;
		m_layers  = layers;
	}
	
	public TreeNodeWrapperMemberInterface getMember(String layer)
	{
		// Arrays of different lengths are treated as having no pairing at all, so every lookup
		// gives null.
		if( (m_layers == null) || (m_members == null) ||
		    (m_layers.length != m_members.length) )
		{
			return null;
		}
		for(int i=0; i<m_layers.length; i++)
		{
			// Null layer names are skipped, and with duplicate names the first index wins.
			if( (m_layers[i] != null) && m_layers[i].equals(layer) )
			{
				return m_members[i];
			}
		}
		return null;
	}
	
    public void remove(String layer)
    {
        if( (layer == null) || (m_layers == null) )
        {
            return;
        }
        Vector<String> layerVec = new Vector<String>();
        Vector<TreeNodeWrapperMemberInterface> memberVec = new Vector<TreeNodeWrapperMemberInterface>();
        for(int l=0; l<m_layers.length; l++)
        {
            // Every entry with this name is dropped, not just the first; null entries in m_layers
            // never equal the name, so they are kept.
            if( !layer.equals(m_layers[l]) )
            {
                layerVec.addElement( m_layers[l] );
                memberVec.addElement( m_members[l] );
            }
        }
        setVals(layerVec, memberVec);
    }
    
	private void setVals(Vector<String> layerVec, Vector<TreeNodeWrapperMemberInterface> memberVec)
	{
        // An empty result becomes null rather than a zero-length array, so afterwards getMember
        // returns null for every layer.
        m_layers = (layerVec.size() > 0) ?
                layerVec.toArray(new String[0]) : null;
        m_members = (memberVec.size() > 0) ?
          memberVec.toArray(new TreeNodeWrapperMemberInterface[0]) : null;
	}
	
	public void removeCollisions(LayerAndMember other)
		throws TransformException
	{
		Vector<TreeNodeWrapperMemberInterface>	memberVec = new Vector<TreeNodeWrapperMemberInterface>();
		Vector<String>			              	layerVec  = new Vector<String>();
        
		if( (m_layers == null) || (m_members == null) ||
                (m_layers.length != m_members.length) )
        {
			return;
        }

		TreeNodeWrapperMemberInterface	otherMember = null;
		for(int i=0; i<m_layers.length; i++)
		{
			// This call modifies the other object as well as this one.
			otherMember = other.getMember(m_layers[i]);
			// Example: this has "Year" with value 2020 and the other has "Year" with 2021, so
			// "Year" is removed from both. A layer the other lacks, or one with an equal value, is
			// kept here.
			if( (otherMember != null) &&
				((m_members[i] == null) ||
                 !Utility.compareObj(otherMember.getValue(), m_members[i].getValue())) )
			{
				other.remove(m_layers[i]);
                continue;
			}
			layerVec.addElement( m_layers[i] );
			memberVec.addElement( m_members[i] );
		}
		setVals(layerVec, memberVec);
	}
}
