/*
 * A JSP tag handler for the palette link component, holding appearance attributes for a link and
 * its two connector ends plus a short description. The setters store each expression as given.
 * setProperties later copies the non-null ones onto the component's FacesBean, and release nulls
 * every field so the handler can be reused.
 */
package oracle.adfinternal.view.faces.bi.taglib.palette;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.palette.UIPaletteLink;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class PaletteLinkTag extends UIXComponentELTag
{

  public PaletteLinkTag()
  {
    super();
  }

  public String getComponentType()
  {
    return "oracle.dss.adf.palette.PaletteLink";
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.palette.PaletteLink";
  }

  /**
   * The setters are final, so a subclass cannot change how attributes are captured. It can still
   * read the protected fields below.
   */
  public final void setLinkColor(ValueExpression linkColor)
  {
    m_linkColor = linkColor;
  }

  public final void setLinkStyle(ValueExpression linkStyle)
  {
    m_linkStyle = linkStyle;
  }

  public final void setLinkWidth(ValueExpression linkWidth)
  {
    m_linkWidth = linkWidth;
  }

  public final void setLinkLength(ValueExpression linkLength)
  {
    m_linkLength = linkLength;
  }

  public final void setEndConnectorType(ValueExpression endConnectorType)
  {
    m_endConnectorType = endConnectorType;
  }

  public final void setStartConnectorType(ValueExpression startConnectorType)
  {
    m_startConnectorType = startConnectorType;
  }

  public final void setShortDesc(ValueExpression shortDesc)
  {
    m_shortDesc = shortDesc;
  }
  
  @Override
  protected void setProperties(FacesBean bean)
  {
    // Inherited attributes are applied before the link ones. A null field means the tag omitted
    // that attribute, so no key is written and the component keeps its default.
    super.setProperties(bean);
    
    if (m_linkColor != null)
    {
    	setProperty(bean, UIPaletteLink.LINK_COLOR_KEY, m_linkColor);
    }

    if (m_linkStyle != null)
    {
    	setProperty(bean, UIPaletteLink.LINK_STYLE_KEY, m_linkStyle);
    }

    if (m_linkWidth != null)
    {
    	setProperty(bean, UIPaletteLink.LINK_WIDTH_KEY, m_linkWidth);
    }

    if (m_linkLength != null)
    {
    	setProperty(bean, UIPaletteLink.LINK_LENGTH_KEY, m_linkLength);
    }

    if (m_endConnectorType != null)
    {
    	setProperty(bean, UIPaletteLink.END_CONNECTOR_TYPE_KEY, m_endConnectorType);
    }

    if (m_startConnectorType != null)
    {
    	setProperty(bean, UIPaletteLink.START_CONNECTOR_TYPE_KEY, m_startConnectorType);
    }

    if (m_shortDesc != null)
    {
    	setProperty(bean, UIPaletteLink.SHORT_DESC_KEY, m_shortDesc);
    }
  }

  @Override
  public void release() {
    // The fields are cleared in a different order from their declarations, but all seven are
    // reset. A new field must be added here as well, or its value would carry over to the next use
    // of a pooled handler.
    super.release();
    m_linkWidth = null;
    m_linkLength = null;
    m_linkColor = null;
    m_linkStyle = null;
    m_endConnectorType = null;
    m_startConnectorType = null;
    m_shortDesc = null;
  }

  /**
   * These fields are protected rather than private, so subclasses can see the captured
   * expressions. Each stays null until its setter runs.
   */
  protected ValueExpression m_linkColor;
  protected ValueExpression m_linkStyle;
  protected ValueExpression m_linkWidth;
  protected ValueExpression m_linkLength;
  protected ValueExpression m_endConnectorType;
  protected ValueExpression m_startConnectorType;
  protected ValueExpression m_shortDesc;
}
