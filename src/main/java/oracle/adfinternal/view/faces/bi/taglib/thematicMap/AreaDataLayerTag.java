/*
 * JSP tag handler that carries the attributes of an area data layer tag into the component's
 * property bean. The container calls a setter for each attribute present on the tag, and the
 * fields hold those expressions unevaluated. When the component is set up, setProperties copies
 * every non-null one onto the FacesBean under its UIAreaDataLayer key, and release clears them all
 * so a reused handler starts blank. An attribute left off the tag stays null and is skipped, so
 * the component keeps its own default for it.
 */
package oracle.adfinternal.view.faces.bi.taglib.thematicMap;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.thematicMap.UIAreaDataLayer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class AreaDataLayerTag extends UIXComponentELTag
{
  /**
   * Names the component type to create; it and getRendererType return the same string, so the
   * component and its renderer are looked up under one identifier.
   */
  public String getComponentType()
  {
    return "oracle.dss.adf.thematicMap.AreaDataLayer";
  }
  
  public String getRendererType()
  {    
    return "oracle.dss.adf.thematicMap.AreaDataLayer";
  }
  
  public void setValue(ValueExpression value)
  {
    m_value = value;
  }
    
  public void setVar(ValueExpression var)
  {
    m_var = var;
  }
  
  public void setVarStatus(ValueExpression varStatus)
  {
    m_varStatus = varStatus;
  }
  
  public void setPartialTriggers(ValueExpression partialTriggers)
  {
    m_partialTriggers = partialTriggers;
  }

  public void setAnimationOnDataChange(ValueExpression animationOnChange)
  {
    m_animationOnDataChange = animationOnChange;
  }

  public void setAnimationDuration(ValueExpression animationDuration)
  {
    m_animationDuration = animationDuration;
  }
  
  public void setSelectedRowKeys(ValueExpression selectedRowKeys)
  {
    m_selectedRowKeys = selectedRowKeys;
  }
    
  public void setSelectionListener(MethodExpression selectionListener)
  {
    m_selectionListener = selectionListener;
  }
  
  public void setSelectionMode(ValueExpression selectionMode)
  {
    m_selectionMode = selectionMode;
  }
  
  public void setContentDelivery(ValueExpression contentDelivery)
  {
    m_contentDelivery = contentDelivery;
  }
  
  public void setDisclosedRowKeys(ValueExpression disclosedRowKeys)
  {
    m_disclosedRowKeys = disclosedRowKeys;
  }
  
  public void setRowDisclosureListener(
    MethodExpression rowDisclosureListener)
  {
    m_rowDisclosureListener = rowDisclosureListener;
  }  

  public void setEmptyText(ValueExpression emptyText)
  {
    m_emptyText = emptyText;
  }

  public void setShortDesc(ValueExpression shortDesc)
  {
    m_shortDesc = shortDesc;
  }

  public void setIsolatedRowKey(ValueExpression isolatedRowKey)
  {
    m_isolatedRowKey = isolatedRowKey;
  }

  @Override
  protected void setProperties(FacesBean facesBean)
  {
    // The superclass call sets the inherited properties first; the checks below only add keys, so
    // a null field makes no call and leaves whatever the bean already holds for that key.
    super.setProperties(facesBean);
    if(m_value != null)
      setProperty(facesBean, UIAreaDataLayer.VALUE_KEY, m_value);
    if(m_var != null)
      setProperty(facesBean, UIAreaDataLayer.VAR_KEY, m_var);
    if(m_varStatus != null)
      setProperty(facesBean, UIAreaDataLayer.VAR_STATUS_KEY, m_varStatus);
    // Partial triggers go through the string-array helper rather than plain setProperty, so the
    // attribute is stored as an array of strings instead of one string.
    if(m_partialTriggers != null)
      setStringArrayProperty(facesBean, UIAreaDataLayer.PARTIAL_TRIGGERS_KEY, 
        m_partialTriggers);
    if(m_animationOnDataChange != null)
      setProperty(facesBean, UIAreaDataLayer.ANIMATION_DATACHANGE_KEY, 
        m_animationOnDataChange );
    if(m_animationDuration != null)
      setProperty(facesBean, UIAreaDataLayer.ANIMATION_DURATION_KEY,
        m_animationDuration); 

    // Method expressions cannot use the inherited setProperty helper, which takes a
    // ValueExpression, so they are stored on the bean as is, without evaluation.
    if(m_selectionListener != null)
      facesBean.setProperty(UIAreaDataLayer.SELECTION_LISTENER_KEY, 
        m_selectionListener);
    if(m_selectedRowKeys != null)
      setProperty(facesBean, UIAreaDataLayer.SELECTED_ROW_KEYS_KEY, 
         m_selectedRowKeys);
    if(m_selectionMode != null)
      setProperty(facesBean, UIAreaDataLayer.SELECTION_MODE_KEY, m_selectionMode);
    if(m_contentDelivery != null)
      setProperty(facesBean, UIAreaDataLayer.CONTENT_DELIVERY_KEY, m_contentDelivery);
    if(m_disclosedRowKeys != null)
      setProperty(facesBean, UIAreaDataLayer.DISCLOSED_ROW_KEYS_KEY, 
        m_disclosedRowKeys);      
    // The row disclosure listener is stored directly, like the selection listener above and for
    // the same reason.
    if(m_rowDisclosureListener != null)
      facesBean.setProperty(UIAreaDataLayer.ROW_DISCLOSURE_LISTENER_KEY, 
        m_rowDisclosureListener);
    if(m_emptyText != null)
      setProperty(facesBean, UIAreaDataLayer.EMPTY_TEXT_KEY, m_emptyText);
    if(m_shortDesc != null)
      setProperty(facesBean, UIAreaDataLayer.SHORT_DESC_KEY, m_shortDesc);
    if(m_isolatedRowKey != null)
      setProperty(facesBean, UIAreaDataLayer.ISOLATED_ROW_KEY_KEY, 
        m_isolatedRowKey);
  }
  
  @Override
  public void release()
  {
    // Every field must be cleared because the container may reuse this handler for another tag; a
    // stale expression would otherwise be copied onto the next component.
    super.release();
    m_value = null;
    m_var = null;
    m_varStatus = null;
    m_partialTriggers = null;
    m_animationOnDataChange = null;
    m_animationDuration = null;
    
    m_selectionListener = null;
    m_selectedRowKeys = null;
    m_selectionMode = null;
    m_contentDelivery = null;
    m_disclosedRowKeys = null;    
    m_rowDisclosureListener = null;
    m_emptyText = null;
    m_shortDesc = null;
    m_isolatedRowKey = null;
  }

  /**
   * Each field is null until its setter runs, and null means the attribute was absent from the
   * tag.
   */
  private ValueExpression m_value;
  
  private ValueExpression m_var;
  
  private ValueExpression m_varStatus;
  
  private ValueExpression m_partialTriggers;
  
  private ValueExpression m_selectedRowKeys;
  
  private ValueExpression m_animationOnDataChange;
  
  private ValueExpression m_animationDuration;


  private MethodExpression m_selectionListener;

  private ValueExpression m_selectionMode;
  
  private ValueExpression m_contentDelivery;
  
  private ValueExpression m_disclosedRowKeys;
  
  private MethodExpression m_rowDisclosureListener;
  
  private ValueExpression m_emptyText;

  private ValueExpression m_shortDesc;
  
  private ValueExpression m_isolatedRowKey;

}
