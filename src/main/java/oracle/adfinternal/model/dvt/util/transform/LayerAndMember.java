package oracle.adfinternal.model.dvt.util.transform;

import java.util.Vector;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.dss.util.Utility;
import oracle.javatools.annotations.Concealed;

/**
 * This class provides access to the LayerInterfaces associated with each member
 * in a Member tree.  This is needed so we preserve order of the LayerInterfaces
 * with their member, which isn't always done because of filtering.
 */
@Concealed
class LayerAndMember
{
  /**
   * Create a new instance of LayerAndMember.  A LayerInterface is obtained for each member in the
   * member tree. A member tree is defined by an array of Member/LayerInterface pairs delimited by a LayerInterface with no member.
   * @param layers  Defines all of the LayerInterfaces applying to this path of members.
   * @param members The members matching the LayerInterface present in the same index in <code>layers</code>.
   */
  public LayerAndMember( String[] layers, MemberInterface[] members )
  {
    // Both arrays are kept as passed, not copied; entries at the same index form a pair.
    m_members = members;
    m_layers = layers;
  }

  /**
   * Returns the MemberInterface array.
   * @return  Returns the MemberInterface array.
   */
  public MemberInterface[] getMembers()
  {
    return m_members;
  }

  /**
   * Returns the String[] of LayerInterface names
   * @return  The String[] of LayerInterface names
   */
  public String[] getLayers()
  {
    return m_layers;
  }

  /**
   * Get the MemberInterface associated with a LayerInterface name
   * @param layer The LayerInterface name
   * @return The associated MemberInterface or null if the layer does not exist in this member context.
   */
  public MemberInterface getMember(String layer)
  {
    // When the arrays are missing or differ in length, no pairing holds, so every lookup returns
    // null.
    if( m_layers == null || m_members == null || m_layers.length != m_members.length )
      return null;

    for( int layerNum = 0; layerNum < m_layers.length; layerNum++ )
    {
      // If a name repeats, the first index with it wins. A null layer argument never matches.
      if( m_layers[layerNum] != null && m_layers[layerNum].equals(layer) )
        return m_members[layerNum];
    }// for
    return null;
  }

  /**
   * Removes the LayerAndMember associated with a LayerInterface name along
   * with the associated MemberInterface
   * @param layer The LayerInterface name.
   */
  public void remove(String layer)
  {
    if( layer == null || m_layers == null )
      return;

    Vector layerVec = new Vector();
    Vector memberVec = new Vector();
    for( int l = 0; l < m_layers.length; l++ )
    {
      // Every pair with this name is dropped, and the others keep their order.
      if( !layer.equals(m_layers[l]) )
      {
        layerVec.addElement(m_layers[l]);
        memberVec.addElement(m_members[l]);
      }// if
    }// for
    // update the arrays
    setVals(layerVec, memberVec);
  }

  /**
   * Sets the layer and member arrays from the Vectors as long as the Vectors have at least
   * one element.  Otherwise, sets the arrays to null.
   */
  private void setVals(Vector layerVec, Vector memberVec)
  {
    // Removing all pairs leaves both arrays null rather than empty, which getMember handles by
    // returning null.
    m_layers = (layerVec.size() > 0) ? (String[])layerVec.toArray(new String[0]) : null;
    m_members =
        (memberVec.size() > 0) ? (MemberInterface[])memberVec.toArray(new MemberInterface[0]) :
        null;
  }

  /**
   * Compares the layer/member pairs defined on this instance and another instance of LayerAndMember.
   * If the same LayerInterface but different members are found in each of the instances, the
   * LayerInterface and its MemberInterface are removed from both instances.
   *
   * @param other The other LayerAndMember instance.
   */
  public void removeCollisions(LayerAndMember other)
    throws TransformException
  {
    Vector memberVec = new Vector();
    Vector layerVec = new Vector();
    if( m_layers == null || m_members == null || m_layers.length != m_members.length )
      return;

    MemberInterface otherMember = null;
    for( int l = 0; l < m_layers.length; l++ )
    {
      otherMember = other.getMember(m_layers[l]);
      // A pair is kept when the other instance lacks the layer or both members hold equal values.
      // A null member here, with a member present there, counts as a collision. A colliding pair
      // is also removed from the other instance, whose arrays are rebuilt.
      if( otherMember == null ||
        (m_members[l] != null &&
        Utility.compareObj(otherMember.getValue(), m_members[l].getValue())) )
      {
        layerVec.addElement(m_layers[l]);
        memberVec.addElement(m_members[l]);
      }
      else
        other.remove(m_layers[l]);
    }// for
    // update the arrays
    setVals(layerVec, memberVec);
  }

  /**
   * The member defining the position <code>Member(depth-1)</code> as defined by the position in this object.
   */
  private MemberInterface[] m_members;
  /**
   * An array of LayerInterface names which defines the attribute associated with each member exposed.
   */
  private String[] m_layers;
}
