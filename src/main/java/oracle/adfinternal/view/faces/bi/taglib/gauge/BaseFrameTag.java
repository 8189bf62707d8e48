package oracle.adfinternal.view.faces.bi.taglib.gauge;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.gauge.BaseFrame;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;
import oracle.dss.dataView.DataviewUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * Base class for Complex Attributes of the gauge tag.
 */
public abstract class BaseFrameTag extends BaseCustomTag
{
  /**
   * Returns the frame cached during this tag's current start to end cycle. Otherwise the subclass
   * picks the frame from the parent gauge. A parent that is not a GaugeTag gives null, which is
   * not treated as a cache hit.
   */
  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (m_baseFrame != null)
        return m_baseFrame;

    BaseFrame baseFrame = null;
    if (parentTag instanceof GaugeTag)
    {
        UIGauge uiGauge = (UIGauge)
                        ((GaugeTag)parentTag).getComponentInstance();

        baseFrame = getBaseFrame(uiGauge);
    }

    m_baseFrame = baseFrame;
    return baseFrame;
  }

  /**
   * Each sub class should have an implementation.
   */
  public abstract BaseFrame getBaseFrame(UIGauge uiGauge);

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
  }

  /**
   * Sets the border color for this base frame
   */
  public void setBorderColor(ValueExpression newColor)
  {
    m_borderColor = newColor;
  }

  /**
   * Sets the fill color for this base frame
   */
  public void setFillColor(ValueExpression newColor)
  {
    m_fillColor = newColor;
  }

  /**
   * Sets boolean on whether the base frame is rendered
   */
  public void setRendered(ValueExpression rendered)
  {
    m_rendered = rendered;
  }

  @Override
  protected void setProperties(FacesBean facesBean)
  {
    super.setProperties(facesBean);

    if (m_borderColor != null)
    {
      // Expressions are kept for later evaluation. Literal hex text is converted once to a Color
      // by DataviewUtils.hexStringToColor.
      if (!m_borderColor.isLiteralText())
        facesBean.setValueExpression(BaseFrame.BORDER_COLOR_KEY,
                                     m_borderColor);

      else
        facesBean.setProperty(BaseFrame.BORDER_COLOR_KEY,
                              DataviewUtils.hexStringToColor(m_borderColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
    }

    if (m_fillColor != null)
    {
      if (!m_fillColor.isLiteralText())
        facesBean.setValueExpression(BaseFrame.FILL_COLOR_KEY,
                                     m_fillColor);
      else
        facesBean.setProperty(BaseFrame.FILL_COLOR_KEY,
                              DataviewUtils.hexStringToColor(m_fillColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
    }

    // The rendered flag has no null check here and is always passed to setProperty.
    setProperty(facesBean, BaseFrame.RENDERED_KEY, m_rendered);
  }

  /**
   * Implements doEndTag method. Just need to set the the Gauge element to null then it will get
   * the component instance
   */
  @Override
  public int doEndTag() throws JspException
  {
    // Clearing the cache here ties the frame to a single start to end cycle of this tag.
    m_baseFrame = null;
    return super.doEndTag();
  }

  /**
   * Prepares for reuse.
   */
  @Override
  public void release()
  {
    // Clears the cached frame as well, so a pooled instance never returns a frame from a previous
    // page.
    super.release();
    m_borderColor = null;
    m_fillColor = null;
    m_rendered = null;
    m_baseFrame = null;
  }

  // Holds the border color
  private ValueExpression m_borderColor;

  // Holds the fill color
  private ValueExpression m_fillColor;

  // Holds the if the base frame is rendered
  private ValueExpression m_rendered;

  // Instance
  private BaseFrame m_baseFrame;
}
