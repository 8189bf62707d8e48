package oracle.adfinternal.view.faces.bi.taglib.gauge;

import java.awt.Color;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.gauge.BaseElement;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;
import oracle.dss.dataView.DataviewUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * Base class for Complex Attributes of the gauge tag.
 */
public abstract class BaseElementTag extends BaseCustomTag
{
  /**
   * Returns the element cached during this tag's current start to end cycle. Otherwise the
   * subclass picks the element from the parent gauge. A parent that is not a GaugeTag yields null,
   * and null is not a cache hit, so the next call looks again.
   */
  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (m_baseElement != null)
        return m_baseElement;

    BaseElement baseElement = null;
    if (parentTag instanceof GaugeTag)
    {
        UIGauge uiGauge = (UIGauge)
                            ((GaugeTag)parentTag).getComponentInstance();

        baseElement = getBaseElement(uiGauge);
    }

    m_baseElement = baseElement;
    return baseElement;
  }

  /**
   * Each sub class should have an implementation.
   */
  public abstract BaseElement getBaseElement(UIGauge uiGauge);

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
  }

  /**
   * Sets the fill color for this base element
   */
  public void setFillColor(ValueExpression newColor)
  {
    m_fillColor = newColor;
  }

  /**
   * Sets the border color for this base element
   */
  public void setBorderColor(ValueExpression newColor)
  {
    m_borderColor = newColor;
  }

  /**
   * Sets the value for this base element
   */
  public void setValue(ValueExpression value)
  {
    m_value = value;
  }

  @Override
  protected void setProperties(FacesBean facesBean)
  {
    super.setProperties(facesBean);

    if (m_fillColor != null)
    {
      // A non literal expression is stored so it is evaluated later. A literal is evaluated now
      // and its hex text is turned into a java.awt.Color, so the bean holds a Color rather than a
      // string.
      if (!m_fillColor.isLiteralText())
        facesBean.setValueExpression(BaseElement.FILL_COLOR_KEY,
                                     m_fillColor);
      else
        facesBean.setProperty(BaseElement.FILL_COLOR_KEY,
                                new Color(DataviewUtils.hexStringToInt(
                                      m_fillColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString())));
    }

    if (m_borderColor != null)
    {
      if (!m_borderColor.isLiteralText())
        facesBean.setValueExpression(BaseElement.BORDER_COLOR_KEY,
                                     m_borderColor);
      else
        facesBean.setProperty(BaseElement.BORDER_COLOR_KEY,
                                new Color(DataviewUtils.hexStringToInt(
                                  m_borderColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString())));
    }

    // Set the Value
    setProperty(facesBean, BaseElement.VALUE_KEY, m_value);
  }

  /**
   * Implements doEndTag method. Just need to set the the Gauge element to null then it will get
   * the component instance
   */
  @Override
  public int doEndTag() throws JspException
  {
    // Dropping the cached element at the end tag makes the next use of this instance fetch it from
    // its own parent gauge.
    m_baseElement = null;
    return super.doEndTag();
  }

  /**
   * Prepares for reuse.
   */
  @Override
  public void release()
  {
    // The cached element is not cleared here, because doEndTag already drops it.
    super.release();
    m_fillColor = null;
    m_borderColor = null;
    m_value = null;
  }

  // Instance
  private BaseElement m_baseElement;

  // Holds the fill color
  private ValueExpression m_fillColor;

  // Holds the border color
  private ValueExpression m_borderColor;

  // Holds the value
  private ValueExpression m_value;
}
