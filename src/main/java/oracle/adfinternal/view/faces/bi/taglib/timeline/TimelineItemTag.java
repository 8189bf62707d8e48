/*
 * Lets a page declare a timeline item. The container first calls the setters with each attribute's
 * expression, then setProperties copies every non-null one into the component's FacesBean under
 * the matching UITimelineItem key. release clears every field so a reused handler does not carry
 * stale attributes into the next tag.
 */
package oracle.adfinternal.view.faces.bi.taglib.timeline;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.timeline.UITimelineItem;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class TimelineItemTag extends UIXComponentELTag
{
  /**
   * Returns the identifier used to create the component, and getRendererType returns the same
   * string to choose how the component is drawn.
   */
  public String getComponentType()
  {
    return "oracle.dss.adf.timeline.TimelineItem"; 
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.timeline.TimelineItem"; 
  }

  public final void setEndTime(ValueExpression endTime) 
  {
    m_endTime = endTime;
  }

  public final void setGroup(ValueExpression group) 
  {
    m_group = group;
  }

  public final void setInlineStyle(ValueExpression inlineStyle)
  {
    m_inlineStyle = inlineStyle;
  }
  
  public final void setShortDesc(ValueExpression shortDesc)
  {
    m_shortDesc = shortDesc;
  }

  public final void setStyleClass(ValueExpression styleClass) 
  {
    m_styleClass = styleClass;
  }

  public final void setPartialTriggers(ValueExpression partialTriggers)
  {
    m_partialTriggers = partialTriggers;
  }

  public final void setValue(ValueExpression value) 
  {
    m_value = value;
  }

  public final void setVisible(ValueExpression visible) 
  {
    m_visible = visible;
  }
  
  /**
   * Base-class attributes are applied first. An attribute left off the tag stays null here and is
   * skipped, so the component keeps its own default instead of being given null.
   */
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    if (m_endTime != null)
      setProperty(bean, UITimelineItem.END_TIME_KEY,  m_endTime);

    if (m_group != null)
      setProperty(bean, UITimelineItem.GROUP_KEY,  m_group);


    if (m_inlineStyle != null)
      setProperty(bean, UITimelineItem.INLINE_STYLE_KEY,  m_inlineStyle);

    // Partial triggers go through the string-array helper, so a literal such as "a b" is stored as
    // the two ids a and b rather than as one string.
    if (m_partialTriggers != null)
      setStringArrayProperty(bean, UITimelineItem.PARTIAL_TRIGGERS_KEY,  m_partialTriggers);
    
    if (m_shortDesc != null)
      setProperty(bean, UITimelineItem.SHORT_DESC_KEY,  m_shortDesc);
    
    if (m_styleClass != null)
      setProperty(bean, UITimelineItem.STYLE_CLASS_KEY,  m_styleClass);

    if (m_value != null)
      setProperty(bean, UITimelineItem.VALUE_KEY,  m_value);

    if (m_visible != null)
      setProperty(bean, UITimelineItem.VISIBLE_KEY,  m_visible);
  }
  
  /**
   * Every field is reset after the base release, so the next use of this handler starts with no
   * attributes.
   */
  public void release()
  {
    super.release();
    
    m_endTime = null;
    m_group = null;
    m_inlineStyle = null;
    m_partialTriggers = null;
    m_shortDesc = null;
    m_styleClass = null;
    m_value = null;
    m_visible = null;
  }
  
  private ValueExpression m_endTime;
  private ValueExpression m_group;
  private ValueExpression m_shortDesc;
  private ValueExpression m_inlineStyle;
  private ValueExpression m_partialTriggers;
  private ValueExpression m_styleClass;
  private ValueExpression m_value;
  private ValueExpression m_visible;
}
