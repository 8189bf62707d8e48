/*
 * A JSP tag handler for the palette link definitions component, taking a label, a value, var,
 * varStatus and a disclosed flag. The setters only store the expressions they receive.
 * setProperties, reached when the Trinidad base sets up the component, copies each non-null
 * expression onto the component's FacesBean under the matching key. release resets all of them so
 * the handler carries nothing into its next use.
 */
package oracle.adfinternal.view.faces.bi.taglib.palette;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.palette.UIPaletteLinkDefs;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class PaletteLinkDefsTag extends UIXComponentELTag
{
  public PaletteLinkDefsTag()
  {
    super();
  }

  public String getComponentType()
  {
    return "oracle.dss.adf.palette.PaletteLinkDefs";
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.palette.PaletteLinkDefs";
  }

  public void setLabel(ValueExpression value)
  {
    m_label = value;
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
  
  public void setDisclosed(ValueExpression value)
  {
	  m_disclosed = value;
  }

  @Override
  protected void setProperties(FacesBean bean)
  {
    // Base attributes go first. Each key below is set only when its attribute appeared in the tag,
    // so missing ones keep the component's defaults rather than being overwritten with null.
    super.setProperties(bean);
    
    if (m_label != null)
    {
    	setProperty(bean, UIPaletteLinkDefs.LABEL_KEY, m_label);
    }

    if (m_value != null)
    {
    	setProperty(bean, UIPaletteLinkDefs.VALUE_KEY, m_value);
    }

    if (m_var != null)
    {
    	setProperty(bean, UIPaletteLinkDefs.VAR_KEY, m_var);
    }
    
    if (m_varStatus != null)
    {
    	setProperty(bean, UIPaletteLinkDefs.VAR_STATUS_KEY, m_varStatus);
    }
    
    if (m_disclosed != null)
    {
    	setProperty(bean, UIPaletteLinkDefs.DISCLOSED_KEY, m_disclosed);
    }
  }

  @Override
  public void release() 
  {
    super.release();
    // All five fields are nulled so a pooled handler starts the next tag with none of them set. A
    // new attribute field needs a line here too.
    m_label = null;
    m_value = null;
    m_var = null;
    m_varStatus = null;
    m_disclosed = null;
  } 

  private ValueExpression m_value;
  private ValueExpression m_var;
  private ValueExpression m_varStatus;
  private ValueExpression m_label;
  private ValueExpression m_disclosed;
}
