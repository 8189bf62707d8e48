/*
 * A JSP tag handler for the palette component itself, taking a label, a disclosed flag and a
 * maximum width. setProperties copies the expressions that were supplied onto the component's
 * FacesBean, and release clears them afterward.
 */
package oracle.adfinternal.view.faces.bi.taglib.palette;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.palette.UIPalette;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class PaletteTag extends UIXComponentELTag
{
	public PaletteTag()
	{
		super();
	}
  
  public String getComponentType()
  {
    return "oracle.dss.adf.palette.Palette";
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.palette.Palette";
  }
  
  public void setLabel(ValueExpression value)
  {
    m_label = value;
  }

  public void setDisclosed(ValueExpression value)
  {
	  m_disclosed = value;
  }

  public void setMaxWidth(ValueExpression value)
  {
	  m_maxWidth = value;
  }

  @Override
  protected void setProperties(FacesBean bean)
  {
    // Inherited attributes are applied first. The three palette keys are written only for
    // attributes present in the tag; otherwise the component keeps its default.
    super.setProperties(bean);

    if (m_label != null)
    {
    	setProperty(bean, UIPalette.LABEL_KEY, m_label);
    }

    if (m_disclosed != null)
    {
    	setProperty(bean, UIPalette.DISCLOSED_KEY, m_disclosed);
    }
    
    if (m_maxWidth != null)
    {
    	setProperty(bean, UIPalette.MAX_WIDTH_KEY, m_maxWidth);
    }
  }

  @Override
  public void release() 
  {
    super.release();
    // All three fields are nulled so a reused handler does not reapply them.
    m_label = null;
    m_disclosed = null;
    m_maxWidth = null;
  } 
  
  private ValueExpression m_label;
  private ValueExpression m_disclosed;
  private ValueExpression m_maxWidth;
}
