/*
 * Carries the attributes of the tag that supplies a diagram's nodes onto a UIDiagramNodes bean: a
 * data value, iteration variable names, row-key sets and listener method expressions. Value
 * expressions go through the inherited setProperty. Method expressions and the plain-string var
 * names are written with bean.setProperty directly. release clears every field so the handler can
 * be reused.
 */
package oracle.adfinternal.view.faces.bi.taglib.diagram;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.diagram.UIDiagramNodes;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * Tag for diagram nodes that are nested in a diagram component.
 */
public class DiagramNodesTag extends UIXComponentELTag 
{    
   
    // *-- members
  private ValueExpression m_value;
  /**
   * var and varStatus are plain strings, not expressions, so they are names given literally on the
   * tag and are never evaluated.
   */
  private String m_var;
  private String m_varStatus;
  private ValueExpression m_selectedRowKeys;
  private MethodExpression m_selectionListener;
  private MethodExpression m_drillListener;
  private ValueExpression m_rootRowKey;
  private ValueExpression m_disclosedRowKeys;
  private MethodExpression m_rowDisclosureListener;
  private ValueExpression m_groupBy;
  private ValueExpression m_isolatedRowKeys;
  private MethodExpression m_createNodeListener;
  private MethodExpression m_deleteNodeListener;
  private ValueExpression m_highlightBehavior;
  private ValueExpression m_highlightedRowKeys;
  private ValueExpression m_centerRowKey;

    // *-- methods 
    
    
  public String getComponentType() {
    // As with the node tag, one string is both component type and renderer type.
    return "oracle.dss.adf.diagram.DiagramNodes";
  }

  public String getRendererType() {
    return "oracle.dss.adf.diagram.DiagramNodes";
  }
   
  public final void setValue(ValueExpression value) {
    m_value = value;
  }
  public final void setVar(String var) {
    m_var = var;
  }
  public final void setVarStatus(String varStatus) {
    m_varStatus = varStatus;
  }
    
  public final void setSelectedRowKeys(
          ValueExpression selectedRowKeys) {
    m_selectedRowKeys = selectedRowKeys;
  }   
    
  public final void setSelectionListener(
          MethodExpression selectionListener) {
    m_selectionListener = selectionListener;
  } 
    
  public final void setDrillListener(MethodExpression listener) {
    m_drillListener = listener;
  } 
    
  public final void setRootRowKey(ValueExpression rowKey) {
    m_rootRowKey = rowKey;
  }     
    
  public final void setDisclosedRowKeys(
         ValueExpression disclosedRowKeys) {
    m_disclosedRowKeys = disclosedRowKeys;
  }     
    
  public final void setRowDisclosureListener(
          MethodExpression rowDisclosureListener) {
    m_rowDisclosureListener = rowDisclosureListener;
  }     
    
  public final void setGroupBy(ValueExpression groupBy) {
    m_groupBy = groupBy;
  }    
    
  public final void setIsolatedRowKeys(
          ValueExpression isolatedRowKeys) {
    m_isolatedRowKeys = isolatedRowKeys;
  }    
    
  /**
   * The setter is named NodeCreate and NodeDelete while the field and bean key say create node and
   * delete node. By JavaBeans naming, the tag attribute follows the setter.
   */
  public final void setNodeCreateListener(
          MethodExpression listener) {
    m_createNodeListener = listener;
  } 
    
  public final void setNodeDeleteListener(
          MethodExpression listener) {
    m_deleteNodeListener = listener;
  }
  public void setHighlightBehavior(
          ValueExpression highlightBehavior) {
     m_highlightBehavior = highlightBehavior;
  } 
  public final void setHighlightedRowKeys(
        ValueExpression highlightedRowKeys) {
    m_highlightedRowKeys = highlightedRowKeys;
  }  

  public final void setCenterRowKey(
            ValueExpression centerRowKey) {
     m_centerRowKey = centerRowKey;
   } 
                                      
  /**
   * Runs after the superclass has applied its properties, so this tag's values win for any key
   * both set.
   */
  protected void setProperties(FacesBean bean) {
    super.setProperties(bean);

    if (m_value != null) { 
      setProperty(bean, UIDiagramNodes.VALUE_KEY, m_value);
    }
    // These two are written without a guard, so a tag lacking var or varStatus stores null under
    // those keys instead of leaving them untouched.
    bean.setProperty(UIDiagramNodes.VAR_KEY, m_var);
    bean.setProperty(UIDiagramNodes.VAR_STATUS_KEY, m_varStatus);  
    // Selected, root and disclosed row keys also skip the null check and are handed to setProperty
    // even when the attribute was omitted.
    setProperty(bean, UIDiagramNodes.SELECTED_ROW_KEYS_KEY, 
                m_selectedRowKeys); 
    
    // Listener method expressions are stored on the bean as objects; nothing is evaluated at tag
    // time, and the guard keeps an absent listener from being written.
    if (m_selectionListener != null) { 
      bean.setProperty(
              UIDiagramNodes.SELECTION_LISTENER_KEY,
              m_selectionListener);
    }
    if (m_drillListener != null) { 
      bean.setProperty(
              UIDiagramNodes.DRILL_LISTENER_KEY, m_drillListener);
    }
    setProperty(bean, UIDiagramNodes.ROOT_ROW_KEY, m_rootRowKey);
    setProperty(bean, UIDiagramNodes.DISCLOSED_ROW_KEYS_KEY,
                m_disclosedRowKeys);
    if (m_rowDisclosureListener != null) {
      bean.setProperty(
              UIDiagramNodes.ROW_DISCLOSURE_LISTENER_KEY,
              m_rowDisclosureListener);
    }
    // Grouping, isolation, highlight and centering attributes are copied only when present.
    if (m_groupBy != null) { 
      setProperty(bean, UIDiagramNodes.GROUP_BY_KEY, m_groupBy);
    }
    if (m_isolatedRowKeys != null) { 
      setProperty(bean, UIDiagramNodes.ISOLATED_ROW_KEYS_KEY,
                  m_isolatedRowKeys);
    }
    if (m_createNodeListener != null) { 
      bean.setProperty(UIDiagramNodes.CREATE_NODE_LISTENER_KEY, 
                       m_createNodeListener);
    }
    if (m_deleteNodeListener != null) { 
      bean.setProperty(
              UIDiagramNodes.DELETE_NODE_LISTENER_KEY,
              m_deleteNodeListener);
    }
    if (m_highlightBehavior != null) { 
      setProperty(bean, UIDiagramNodes.HIGHLIGHT_BEHAVIOR_KEY, 
                  m_highlightBehavior);
    }
    if (m_highlightedRowKeys != null) { 
        setProperty(bean, UIDiagramNodes.HIGHLIGHTED_ROW_KEYS_KEY, 
                    m_highlightedRowKeys);
    }
    if (m_centerRowKey != null) { 
        setProperty(bean, UIDiagramNodes.CENTER_ROW_KEY,
                    m_centerRowKey);
    }   
  } 

  public void release() {
    // All sixteen fields are reset, including the string var names, so a reused handler begins
    // clean for the next nodes tag.
    super.release();
    m_value = null;
    m_var = null;
    m_varStatus = null;
    m_selectedRowKeys = null;
    m_selectionListener = null;
    m_drillListener = null;
    m_rootRowKey = null;
    m_disclosedRowKeys = null;
    m_rowDisclosureListener = null;
    m_groupBy = null;
    m_isolatedRowKeys = null;
    m_createNodeListener = null;
    m_deleteNodeListener = null;
    m_highlightBehavior = null;
    m_highlightedRowKeys = null;
    m_centerRowKey=null;   
  }
}
