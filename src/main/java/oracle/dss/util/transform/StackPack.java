/*
 * Holds four lists, of tree nodes, last nodes, parent edge nodes and Boolean flags, that callers
 * work on directly through the getters. clone copies the lists shallowly, so the copy's lists can
 * change without affecting this instance's lists, while the nodes themselves are shared.
 */
package oracle.dss.util.transform;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.annotations.Concealed;

@Deprecated
@Concealed
public class StackPack 
{
    protected List<TreeNode> m_stack = new ArrayList<TreeNode>();
    protected List<TreeNode> m_lastNodeStack = new ArrayList<TreeNode>();
    protected List<EdgeTreeNode> m_myParentStack = new ArrayList<EdgeTreeNode>();
    protected List<Boolean> m_isSiblingNode = new ArrayList<Boolean>();
    
    public Object clone() throws CloneNotSupportedException
    {
        // The casts require each list to be an ArrayList; a null list leaves the copy's new empty
        // list in place.
        StackPack sp = new StackPack();
        if(m_stack != null)
            sp.m_stack = (List<TreeNode>)((ArrayList<TreeNode>)m_stack).clone();
        if(m_lastNodeStack != null)
            sp.m_lastNodeStack = (List<TreeNode>)((ArrayList<TreeNode>)m_lastNodeStack).clone();
        if(m_myParentStack != null)
            sp.m_myParentStack = (List<EdgeTreeNode>)((ArrayList<EdgeTreeNode>)m_myParentStack).clone();
        if(m_isSiblingNode != null)
            sp.m_isSiblingNode = (List<Boolean>)((ArrayList<Boolean>)m_isSiblingNode).clone();
        return sp;
    }
    
    public List<TreeNode> getStack()
    {
        return m_stack;
    }
    
    public List<TreeNode> getLastNodeStack()
    {
        return m_lastNodeStack;
    }
    
    public List<EdgeTreeNode> getParentStack()
    {
        return m_myParentStack;
    }

    public List<Boolean> getIsSiblingNodeStack()
    {
        return m_isSiblingNode;
    }
}
