package oracle.adfinternal.view.faces.bi.taglib.nBox;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.nBox.UINBoxRow;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * The component type and the renderer type use the same identifier string.
 */
public class NBoxRowTag extends UIXComponentELTag
{

  public String getComponentType()
  {
    return "oracle.dss.adf.nBox.NBoxRow";
  }
  
  public String getRendererType()
  {
    return "oracle.dss.adf.nBox.NBoxRow";
  }

  /**
   * Sets the label argument.
   * @param label the label argument to set
   */
  public final void setLabel(ValueExpression label)
  {
    m_label = label;
  }
    
  /**
   * Sets the labelStyle argument.
   * @param labelStyle the labelStyle argument to set
   */
  public final void setLabelStyle(ValueExpression labelStyle)
  {
    m_labelStyle = labelStyle;
  }

  /**
   * Sets the value argument.
   * @param value the value argument to set
   */
  public final void setValue(ValueExpression value)
  {
    m_value = value;
  }
    
  
  // Inherited Documentation
  protected void setProperties(FacesBean bean)
  {
    // The base properties are applied first, then this row's label, labelStyle and value.
    super.setProperties(bean);
    
    setProperty(bean, UINBoxRow.LABEL_KEY, m_label);
    setProperty(bean, UINBoxRow.LABEL_STYLE_KEY, m_labelStyle);    
    setProperty(bean, UINBoxRow.VALUE_KEY, m_value);    
  }

  // Inherited Documentation
  public void release()
  {
    // Attributes are cleared so a reused tag instance carries no values into its next use.
    super.release();
    m_label = null;
    m_labelStyle = null;
    m_value = null;
  }
  
  private ValueExpression m_label;
  private ValueExpression m_labelStyle;
  private ValueExpression m_value;
}
