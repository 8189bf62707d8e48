/*
 * A JSP tag handler that creates the palette item component. The container calls the setters with
 * each attribute's expression. setProperties then copies the non-null ones onto the component's
 * FacesBean, and release clears them when the tag is done.
 */
package oracle.adfinternal.view.faces.bi.taglib.palette;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.palette.UIPaletteItem;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class PaletteItemTag extends UIXComponentELTag
{
  public PaletteItemTag()
  {
    super();
  }

  public String getComponentType()
  {
    return "oracle.dss.adf.palette.PaletteItem";
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.palette.PaletteItem";
  }

  public void setLabel(ValueExpression value)
  {
    m_label = value;
  }
  
  public void setTypeHint(ValueExpression typeHint)
  {
    m_typeHint = typeHint;
  }

  public void setDragFlavor(ValueExpression dragFlavor)
  {
    m_dragFlavor = dragFlavor;
  }
  
  @Override
  protected void setProperties(FacesBean bean)
  {
    // Inherited attributes are applied first. Each of the three keys below is written only when
    // the page supplied that attribute, so an omitted attribute leaves the component's own default
    // in place.
    super.setProperties(bean);
    
    if (m_label != null)
    {
    	setProperty(bean, UIPaletteItem.LABEL_KEY, m_label);
    }

    if (m_typeHint != null)
    {
    	setProperty(bean, UIPaletteItem.TYPE_HINT_KEY, m_typeHint);
    }
    
    if (m_dragFlavor != null)
    {
    	setProperty(bean, UIPaletteItem.DRAG_FLAVOR_KEY, m_dragFlavor);
    }
  }

  @Override
  public void release() 
  {
    super.release();
    // Label, type hint and drag flavor are reset so that a reused handler does not apply them again.
    m_label = null;
    m_typeHint = null;
    m_dragFlavor = null;
  } 

  /**
   * A null field means the attribute was not set on this tag.
   */
  private ValueExpression m_label;
  private ValueExpression m_typeHint;
  private ValueExpression m_dragFlavor;
}
