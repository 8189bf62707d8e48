/*
 * A JSP tag handler for the palette section component, taking a label, a value, var, varStatus and
 * a disclosed flag. The setters only record expressions. setProperties copies those that were
 * given onto the component's FacesBean under the section keys, and release clears them for reuse.
 */
package oracle.adfinternal.view.faces.bi.taglib.palette;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.palette.UIPaletteSection;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class PaletteSectionTag extends UIXComponentELTag
{
  public PaletteSectionTag()
  {
    super();
  }

  public String getComponentType()
  {
    return "oracle.dss.adf.palette.PaletteSection";
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.palette.PaletteSection";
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
    // Base attributes are set first. Each section key is written only when its expression is
    // non-null, so attributes absent from the page leave the component's defaults untouched.
    super.setProperties(bean);
    
    if (m_label != null)
    {
    	setProperty(bean, UIPaletteSection.LABEL_KEY, m_label);
    }

    if (m_value != null)
    {
    	setProperty(bean, UIPaletteSection.VALUE_KEY, m_value);
    }

    if (m_var != null)
    {
    	setProperty(bean, UIPaletteSection.VAR_KEY, m_var);
    }
    
    if (m_varStatus != null)
    {
    	setProperty(bean, UIPaletteSection.VAR_STATUS_KEY, m_varStatus);
    }
    
    if (m_disclosed != null)
    {
    	setProperty(bean, UIPaletteSection.DISCLOSED_KEY, m_disclosed);
    }
  }

  @Override
  public void release() 
  {
    super.release();
    // All five are reset; any added attribute field must be cleared here too, or a reused handler
    // would apply a stale expression.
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
