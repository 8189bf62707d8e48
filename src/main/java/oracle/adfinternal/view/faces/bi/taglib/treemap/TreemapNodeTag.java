package oracle.adfinternal.view.faces.bi.taglib.treemap;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adf.view.faces.bi.component.treemap.UITreemapNode;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * &lt;dvt:treemapNode> tag implementation
 */
public class TreemapNodeTag extends UIXComponentELTag
{
  /**
   * The component type and the renderer type share one identifier, and each must match its
   * registration for the tag to resolve.
   */
  @Override
  public String getComponentType()
  {
    return "oracle.dss.adf.treemap.TreemapNode";
  }

  @Override
  public String getRendererType()
  {
    return "oracle.dss.adf.treemap.TreemapNode";
  }
  
  /**
   * Sets a value expression for the node's value.
   * @param value The value expression.
   */
  public void setValue(ValueExpression value)
  {
    m_value = value;
  }

  /**
   * Sets a value expression that returns the short description for the node.
   * @param shortDesc The short description.
   */
  public void setShortDesc(ValueExpression shortDesc)
  {
    m_shortDesc = shortDesc;
  }

  /**
   * Sets the color expression for the node's fill color.
   * @param fillColor The fill color expression.
   */
  public void setFillColor(ValueExpression fillColor)
  {
    m_fillColor = fillColor;
  }

  /**
   * Sets a fill pattern value expression
   * @param pattern The fill pattern value expression.
   */
  public void setFillPattern(ValueExpression pattern)
  { 
    m_fillPattern = pattern;
  }

  /**
   * Sets a label expression for the node.
   * @param label The label expression.
   */
  public void setLabel(ValueExpression label)
  {
    m_label = label;
  }

  /**
   * Sets an expression whether to display a group's label.
   * @param groupLabelDisplay The group's label display value expression.
   */
  public void setGroupLabelDisplay(ValueExpression groupLabelDisplay)
  {
    m_groupLabelDisplay = groupLabelDisplay;
  }

  /**
   * Sets an expression whether to display the node's label.
   * @param labelDisplay The node's label display value expression.
   */
  public void setLabelDisplay(ValueExpression labelDisplay)
  {
    m_labelDisplay = labelDisplay;
  }

  /**
   * Sets an expression for the node's label style.
   * @param labelStyle The label style value expression.
   */
  public void setLabelStyle(ValueExpression labelStyle)
  {
    m_labelStyle = labelStyle;
  }

  /**
   * Sets an expression for the node's label horizontal alignment.
   * @param hAlign The label horizontal alignment value expression.
   */
  public void setLabelHalign(ValueExpression hAlign)
  {
    m_labelHalign = hAlign;
  }

  /**
   * Sets an expression for the node's label vertical alignment.
   * @param vAlign The label vertical alignment value expression.
   */
  public void setLabelValign(ValueExpression vAlign)
  {
    m_labelValign = vAlign;
  }

  /**
   * Sets an expression for the node's "drilling" property value.
   * @param drilling The "drilling" property value expression.
   */
  public void setDrilling(ValueExpression drilling)
  {
    m_drilling = drilling;
  }

  /**
   * Sets an expression for the node's "selectable" property value.
   * @param selectable The "selectable" property value expression.
   */
  public void setSelectable(ValueExpression selectable)
  {
    m_selectable = selectable;
  }

  /**
   * Copies the attributes that were set on the tag onto the bean. The value attribute is the
   * exception, because it is passed on without a null check.
   */
  @Override
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    // The number variant is used so a literal value is stored as a number rather than as text.
    setNumberProperty(bean, UITreemapNode.VALUE_KEY, m_value);

    if (m_shortDesc != null)
    {
      setProperty(bean, UITreemapNode.SHORT_DESC_KEY, m_shortDesc);
    }
    
    if (m_fillColor != null)
    {
      // A bound color stays an expression on the bean, so it is evaluated again on each use and
      // can differ per node.
      if (!m_fillColor.isLiteralText())
      {
        bean.setValueExpression(UITreemapNode.FILL_COLOR_KEY, m_fillColor);
      }
      else
      {
        // A literal color is evaluated once here and converted with MapUtil.convertToColor, so the
        // bean holds the converted color rather than the text. toString is called on the evaluated
        // literal, so that value must not be null.
        bean.setProperty(UITreemapNode.FILL_COLOR_KEY, MapUtil.convertToColor(
            m_fillColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
      }
    }
    
    // The remaining attributes are copied only when present, so an attribute missing from the tag
    // keeps whatever default the component gives it.
    if (m_fillPattern != null)
      setProperty(bean, UITreemapNode.FILL_PATTERN_KEY, m_fillPattern);

    if (m_label != null)
      setProperty(bean, UITreemapNode.LABEL_KEY, m_label);

    if (m_groupLabelDisplay != null)
      setProperty(bean, UITreemapNode.GROUP_LABEL_DISPLAY_KEY, m_groupLabelDisplay);

    if (m_labelDisplay != null)
      setProperty(bean, UITreemapNode.LABEL_DISPLAY_KEY, m_labelDisplay);

    if (m_labelStyle != null)
      setProperty(bean, UITreemapNode.LABEL_STYLE_KEY, m_labelStyle);

    if (m_labelHalign != null)
      setProperty(bean, UITreemapNode.LABEL_H_ALIGN_KEY, m_labelHalign);

    if (m_labelValign != null)
      setProperty(bean, UITreemapNode.LABEL_V_ALIGN_KEY, m_labelValign);

    if (m_drilling != null)
      setProperty(bean, UITreemapNode.DRILLING_KEY, m_drilling);

    if (m_selectable != null)
      setProperty(bean, UITreemapNode.SELECTABLE_KEY, m_selectable);
  }

  @Override
  public void release()
  {
    // Every stored expression is cleared so a reused handler starts with no attributes from a
    // previous tag.
    super.release();
    m_value = null;
    m_shortDesc = null;
    m_fillColor = null;
    m_fillPattern = null;
    m_label = null;
    m_groupLabelDisplay = null;
    m_labelDisplay = null;
    m_labelStyle = null;
    m_labelHalign = null;
    m_labelValign = null;
    m_drilling = null;
    m_selectable = null;
  }

  /**
   * Current value expression.
   */
  private ValueExpression m_value;

  /**
   * Current shortDesc expression.
   */
  private ValueExpression m_shortDesc;

  /**
   * Current fillColor expression.
   */
  private ValueExpression m_fillColor;

  /**
   * Current fillPattern expression.
   */
  private ValueExpression m_fillPattern;

  /**
   * Current label expression.
   */
  private ValueExpression m_label;
  
  /**
   * Current groupLabelDisplay expression.
   */
  private ValueExpression m_groupLabelDisplay;

  /**
   * Current labelDisplay expression.
   */
  private ValueExpression m_labelDisplay;
  
  /**
   * Current labelStyle expression.
   */
  private ValueExpression m_labelStyle;
  
  /**
   * Current labelHalign expression.
   */
  private ValueExpression m_labelHalign;
  
  /**
   * Current labelValign expression.
   */
  private ValueExpression m_labelValign;
  
  /**
   * Current drilling expression.
   */
  private ValueExpression m_drilling;
  
  /**
   * Current selectable expression.
   */
  private ValueExpression m_selectable;
}
