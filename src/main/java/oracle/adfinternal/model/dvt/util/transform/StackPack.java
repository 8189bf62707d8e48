/*
 * Groups four lists used as parallel stacks while walking a tree: tree nodes, last nodes, parent
 * edge-tree nodes and sibling flags. Getters return the live lists, so callers push and pop on
 * them directly. clone makes a shallow copy of each list, so the copy's stacks change
 * independently while sharing the node objects.
 */
package oracle.adfinternal.model.dvt.util.transform;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.dvt.util.transform.TreeNode;
import oracle.javatools.annotations.Concealed;

@Concealed
class StackPack
{

    private List<TreeNode> m_stack;
    private List<TreeNode> m_lastNodeStack;
    private List<EdgeTreeNodeImpl> m_myParentStack;
    private List<Boolean> m_isSiblingNode;

    public StackPack()
    {
        m_stack = new ArrayList<TreeNode>();
        m_lastNodeStack = new ArrayList<TreeNode>();
        m_myParentStack = new ArrayList<EdgeTreeNodeImpl>();
        m_isSiblingNode = new ArrayList<Boolean>();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone is not used; a fresh instance gets list copies, and the ArrayList casts rely
        // on the fields holding the ArrayLists the constructor creates.
        StackPack sp = new StackPack();
        if ( m_stack != null )
            sp.m_stack = (List<TreeNode>) ( (ArrayList<TreeNode>) m_stack ).clone();
        if ( m_lastNodeStack != null )
          sp.m_lastNodeStack = (List<TreeNode>) ( (ArrayList<TreeNode>) m_lastNodeStack ).clone();
        if ( m_myParentStack != null )
          sp.m_myParentStack = (List<EdgeTreeNodeImpl>) ( (ArrayList<EdgeTreeNodeImpl>) m_myParentStack ).clone();
        if ( m_isSiblingNode != null )
          sp.m_isSiblingNode = (List<Boolean>) ( (ArrayList<Boolean>) m_isSiblingNode ).clone();
        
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

    public List<EdgeTreeNodeImpl> getParentStack()
    {
        return m_myParentStack;
    }

    public List<Boolean> getIsSiblingNodeStack()
    {
        return m_isSiblingNode;
    }

}
