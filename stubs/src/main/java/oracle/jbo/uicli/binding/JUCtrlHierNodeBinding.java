// Stand-in for ADF Business Components bindings (not served by any registry): a node of a tree binding.
package oracle.jbo.uicli.binding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;

/**
 * A node of a tree binding: the row it stands for (held weakly, found again by its key), its
 * type, and its child nodes.
 */
public class JUCtrlHierNodeBinding extends JUCtrlValueBinding {
  JUCtrlHierBinding mHierBinding;
  JUCtrlHierTypeBinding mTypeBinding;
  Object mNodeValue;
  WeakReference<Row> mRowRef;
  Object mRowKey;
  private ArrayList<JUCtrlHierNodeBinding> m_children;

  JUCtrlHierNodeBinding(String name, JUCtrlHierBinding hierBinding, JUCtrlHierTypeBinding type,
                        DCIteratorBinding iterBinding, Row row, Object rowKey) {
    super(name, iterBinding, hierBinding.getAttributeNames());
    mHierBinding = hierBinding;
    mTypeBinding = type;
    mRowRef = row != null ? new WeakReference<Row>(row) : null;
    mRowKey = rowKey;
  }

  /** Adds a child node for a row of iterBinding; rowKey holds the row's key attribute values. */
  public JUCtrlHierNodeBinding addChild(JUCtrlHierTypeBinding type, DCIteratorBinding iterBinding, Row row,
                                        Object[] rowKey) {
    if (m_children == null)
      m_children = new ArrayList<JUCtrlHierNodeBinding>();
    JUCtrlHierNodeBinding child = new JUCtrlHierNodeBinding(getName(), mHierBinding, type, iterBinding, row, rowKey);
    m_children.add(child);
    return child;
  }

  /** The child nodes; null for a node without children. */
  public ArrayList getChildren() {
    return m_children;
  }

  /** The attribute definitions of the view object of iterBinding. */
  public AttributeDef[] fetchAttrDefs(DCIteratorBinding iterBinding) {
    ViewObject vo = iterBinding != null ? iterBinding.internalGetViewObject() : null;
    return vo != null ? vo.getAttributeDefs() : new AttributeDef[0];
  }
}
