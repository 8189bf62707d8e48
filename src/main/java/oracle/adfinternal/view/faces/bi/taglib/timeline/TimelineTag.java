/*
 * Builds the timeline component from a page tag. The setters record each attribute's expression,
 * and setProperties, which runs after them, pushes every non-null one into the component's
 * FacesBean under the matching UITimeline key. It picks a helper by kind: setDateProperty for the
 * five time attributes, setStringArrayProperty for partial triggers, a direct bean write for the
 * time-range listener, and setProperty for the rest. release then nulls every field so the handler
 * can serve another tag without leaking values.
 */
package oracle.adfinternal.view.faces.bi.taglib.timeline;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.timeline.UITimeline;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class TimelineTag extends UIXComponentELTag
{
  /**
   * Returns the identifier used to create the component, and getRendererType returns the same
   * string to choose how the component is drawn.
   */
  public String getComponentType()
  {
    return "oracle.dss.adf.timeline.Timeline";
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.timeline.Timeline";
  }

  public final void setAnimationOnDisplay(ValueExpression animationOnDisplay)
  {
    m_animationOnDisplay = animationOnDisplay;
  }

  public final void setAnimationOnDataChange(ValueExpression animationOnDataChange)
  {
    m_animationOnDataChange = animationOnDataChange;
  }

  public final void setContentDelivery(ValueExpression contentDelivery)
  {
    m_contentDelivery = contentDelivery;
  }

  public final void setCurrentTime(ValueExpression currentTime)
  {
    m_currentTime = currentTime;
  }

  /**
   * The setter's name, with a capital S, is what the tag attribute binds to by JavaBeans naming.
   * The lowercase s in the field name has no effect on the page.
   */
  public final void setCustomTimeScales(ValueExpression customTimescales)
  {
    m_customTimescales = customTimescales;
  }

  public final void setEndTime(ValueExpression endTime)
  {
    m_endTime = endTime;
  }

  public final void setFetchStartTime(ValueExpression fetchStartTime)
  {
    m_fetchStartTime = fetchStartTime;
  }
  
  public final void setFetchEndTime(ValueExpression fetchEndTime)
  {
    m_fetchEndTime = fetchEndTime;
  }

  public final void setFormattedTimeRanges(ValueExpression formattedTimeRanges)
  {
    m_formattedTimeRanges = formattedTimeRanges;
  }

  public final void setInlineStyle(ValueExpression inlineStyle)
  {
    m_inlineStyle = inlineStyle;
  }

  public final void setItemPosition(ValueExpression itemPosition)
  {
    m_itemPosition = itemPosition;
  }

  public final void setItemSelection(ValueExpression itemSelection)
  {
    m_itemSelection = itemSelection;
  }

  public final void setOrientation(ValueExpression orientation)
  {
    m_orientation = orientation;
  }
  
  public final void setPartialTriggers(ValueExpression partialTriggers)
  {
    m_partialTriggers = partialTriggers;
  }

  public final void setStartTime(ValueExpression startTime)
  {
    m_startTime = startTime;
  }

  public final void setStyleClass(ValueExpression styleClass)
  {
    m_styleClass = styleClass;
  }

  public final void setShortDesc(ValueExpression shortDesc)
  {
    m_shortDesc = shortDesc;
  }

  public final void setSortData(ValueExpression sortData)
  {
    m_sortData = sortData;
  }
  
  public final void setSummary(ValueExpression summary)
  {
    m_summary = summary;
  }

  public final void setTimeRangeChangeListener(MethodExpression timeRangeChangeListener)
  {
    m_timeRangeChangeListener = timeRangeChangeListener;
  }
  
  public final void setTimeZone(ValueExpression timeZone)
  {
    m_timeZone = timeZone;
  }
  
  public final void setVisible(ValueExpression visible)
  {
    m_visible = visible;
  }

  /**
   * Starts with the base attributes, then handles each timeline attribute in turn. A null field
   * means the page omitted that attribute, and the component keeps its default.
   */
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);

    if (m_animationOnDisplay != null)
    {
      setProperty(bean, UITimeline.ANIMATION_ON_DISPLAY_KEY, m_animationOnDisplay);
    }

    if (m_animationOnDataChange != null)
    {
      setProperty(bean, UITimeline.ANIMATION_ON_DATA_CHANGE_KEY, m_animationOnDataChange);
    }

    if (m_contentDelivery != null)
    {
      setProperty(bean, UITimeline.CONTENT_DELIVERY_KEY, m_contentDelivery);
    }

    // Time attributes use the date helper, so a literal on the page is turned into a date before
    // it is stored, while an expression is kept for later evaluation.
    if (m_currentTime != null)
    {
      setDateProperty(bean, UITimeline.CURRENT_TIME_KEY, m_currentTime);
    }

    if (m_customTimescales != null)
    {
      setProperty(bean, UITimeline.CUSTOM_TIME_SCALES_KEY, m_customTimescales);
    }
    
    // The end time gets the same date handling. The fetch range below is stored under its own
    // keys, separate from the displayed start and end.
    if (m_endTime != null)
    {
      setDateProperty(bean, UITimeline.END_TIME_KEY, m_endTime);
    }
    if (m_fetchStartTime != null)
    {
      setDateProperty(bean, UITimeline.FETCH_START_TIME_KEY, m_fetchStartTime);
    }
    
    if (m_fetchEndTime != null)
    {
      setDateProperty(bean, UITimeline.FETCH_END_TIME_KEY, m_fetchEndTime);
    }

    if (m_formattedTimeRanges != null)
    {
      setProperty(bean, UITimeline.FORMATTED_TIME_RANGES_KEY, m_formattedTimeRanges);
    }

    if (m_inlineStyle != null)
    {
      setProperty(bean, UITimeline.INLINE_STYLE_KEY, m_inlineStyle);
    }

    if (m_itemPosition != null)
    {
      setProperty(bean, UITimeline.ITEM_POSITION_KEY, m_itemPosition);
    }

    if (m_itemSelection != null)
    {
      setProperty(bean, UITimeline.ITEM_SELECTION_KEY, m_itemSelection);
    }

    if (m_orientation != null)
    {
      setProperty(bean, UITimeline.ORIENTATION_KEY, m_orientation);
    }
    
    // Partial triggers become a string array; for example, the literal "t1 t2" yields the two ids
    // t1 and t2.
    if (m_partialTriggers != null)
    {
      setStringArrayProperty(bean, UITimeline.PARTIAL_TRIGGERS_KEY, m_partialTriggers);
    }
    
    if (m_shortDesc != null)
    {
      setProperty(bean, UITimeline.SHORT_DESC_KEY, m_shortDesc);
    }
    
    if (m_sortData != null)
    {
      setProperty(bean, UITimeline.SORT_DATA_KEY, m_sortData);
    }

    if (m_startTime != null)
    {
      setDateProperty(bean, UITimeline.START_TIME_KEY, m_startTime);
    }

    if (m_styleClass != null)
    {
      setProperty(bean, UITimeline.STYLE_CLASS_KEY, m_styleClass);
    }

    if (m_summary != null)
    {
      setProperty(bean, UITimeline.SUMMARY_KEY, m_summary);
    }

    // The listener is a method expression, written straight into the bean so it is invoked when
    // the time range changes rather than evaluated now.
    if (m_timeRangeChangeListener != null)
    {
      bean.setProperty(UITimeline.TIME_RANGE_CHANGE_LISTENER_KEY, m_timeRangeChangeListener);
    }
    
    if (m_timeZone != null)
    {
      setProperty(bean, UITimeline.TIMEZONE_KEY, m_timeZone);
    }
    
    if (m_visible != null)
    {
      setProperty(bean, UITimeline.VISIBLE_KEY, m_visible);
    }
  }

  /**
   * Clears all fields after the base release, in an order that differs from the declarations. A
   * field added to this class must also be reset here, or it would carry into the next use of a
   * pooled handler.
   */
  public void release()
  {
    super.release();

    m_animationOnDataChange = null;
    m_animationOnDisplay = null;
    m_contentDelivery = null;
    m_currentTime = null;
    m_customTimescales = null;
    m_endTime = null;
    m_fetchStartTime = null;
    m_fetchEndTime = null;
    m_formattedTimeRanges = null;
    m_inlineStyle = null;
    m_itemPosition = null;
    m_itemSelection = null;
    m_orientation = null;
    m_partialTriggers = null;
    m_shortDesc = null;
    m_sortData = null;
    m_startTime = null;
    m_styleClass = null;
    m_summary = null;
    m_timeZone = null;
    m_visible = null;
    m_timeRangeChangeListener = null;
  }

  /**
   * One field per attribute, each null until its setter runs. Only the time-range listener is a
   * method expression.
   */
  private ValueExpression m_animationOnDisplay;
  private ValueExpression m_animationOnDataChange;
  private ValueExpression m_contentDelivery;
  private ValueExpression m_currentTime;
  private ValueExpression m_customTimescales;
  private ValueExpression m_endTime;
  private ValueExpression m_fetchStartTime;
  private ValueExpression m_fetchEndTime;
  private ValueExpression m_formattedTimeRanges;
  private ValueExpression m_inlineStyle;
  private ValueExpression m_itemPosition;
  private ValueExpression m_itemSelection;
  private ValueExpression m_orientation;
  private ValueExpression m_partialTriggers;
  private ValueExpression m_shortDesc;
  private ValueExpression m_sortData;
  private ValueExpression m_startTime;
  private ValueExpression m_styleClass;
  private ValueExpression m_summary;
  private ValueExpression m_timeZone;
  private ValueExpression m_visible;
  private MethodExpression m_timeRangeChangeListener;
}
