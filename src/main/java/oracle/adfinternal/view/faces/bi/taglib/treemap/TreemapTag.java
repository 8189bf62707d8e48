package oracle.adfinternal.view.faces.bi.taglib.treemap;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.treemap.UITreemap;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * &lt;dvt:treemap> tag implementation
 */
public class TreemapTag extends UIXComponentELTag
{
  /**
   * The component type and the renderer type share one identifier, and each must match its
   * registration.
   */
  public String getComponentType()
  {
    return "oracle.dss.adf.treemap.Treemap";
  }
  
  public String getRendererType()
  {
    return "oracle.dss.adf.treemap.Treemap";
  }
  
  /**
   * Set the variable name for the current node in the iteration
   * @param var The name of the variable
   */
  public final void setVar(String var)
  {
    // var is a plain String, not an expression, so the name of the iteration variable is fixed in
    // the page source.
    m_var = var;
  }

  /**
   * Set the variable name for the index value obtained from the iteration
   * @param var The name of the variable
   */
  public final void setVarStatus(String var)
  {
    m_varStatus = var;
  }
  
  /**
   * Sets the data expression for the treemap.
   */
  public final void setValue(ValueExpression value)
  {
    m_value = value;
  }
  
  /**
   * Sets all of the components that for which partial renders are triggered.
   */
  public final void setPartialTriggers(ValueExpression partialTriggers)
  {
    m_partialTriggers = partialTriggers;
  }
  
  /**
   * Sets an expression whether to use full or partial data delivery.
   * @param contentDelivery The contentDelivery expression.
   */
  public final void setContentDelivery(ValueExpression contentDelivery)
  {
    m_contentDelivery = contentDelivery;
  }

  /**
   * Sets a short summary for the treemap.
   * @param summary The short summary expression.
   */
  public final void setSummary(ValueExpression summary)
  {
    m_summary = summary;
  }

  /**
   * Sets an empty text for the treemap.
   * @param emptyText Empty text for treemap.
   */
  public void setEmptyText(ValueExpression emptyText)
  {
    m_emptyText = emptyText;
  }
  
  /**
   * Sets inline style value.
   * @param inlineStyle The inline style.
   */
  public final void setInlineStyle(ValueExpression inlineStyle)
  {
    m_inlineStyle = inlineStyle;
  }

  /**
   * Sets style class value.
   * @param styleClass The style class.
   */
  public final void setStyleClass(ValueExpression styleClass)
  {
    m_styleClass = styleClass;
  }

  /**
   * @param nodeSelection the nodeSelection to set
   */
  public final void setNodeSelection(ValueExpression nodeSelection)
  {
    m_nodeSelection = nodeSelection;
  }

  /**
   * @param persist the persist to set
   */
  public final void setPersist(ValueExpression persist)
  {
    m_persist = persist;
  }

  /**
   * @param dontPersist the dontPersist to set
   */
  public final void setDontPersist(ValueExpression dontPersist)
  {
    m_dontPersist = dontPersist;
  }

  /**
   * @param selectionListener the selectionListener to set
   */
  public final void setSelectionListener(MethodExpression selectionListener)
  {
    m_selectionListener = selectionListener;
  }

  /**
   * @param selectedRowKeys the selectedRowKeys to set
   */
  public final void setSelectedRowKeys(ValueExpression selectedRowKeys)
  {
    m_selectedRowKeys = selectedRowKeys;
  }

  public final void setDrillListener(MethodExpression listener)
  {
    m_drillListener = listener;
  }
  
  /**
   * @param rowKey the rootRowKey to set
   */
  public final void setRootRowKey(ValueExpression rowKey)
  {
    m_rootRowKey = rowKey;
  }

  /**
   * @param rowKey the isolateRowKey to set
   */
  public final void setIsolateRowKey(ValueExpression rowKey)
  {
    m_isolateRowKey = rowKey;
  }

  /**
   * @param layout the layout to set
   */
  public final void setLayout(ValueExpression layout)
  {
    m_layout = layout;
  }

  /**
   * @param displayLevelsChildren the displayLevelsChildren to set
   */
  public final void setDisplayLevelsChildren(ValueExpression displayLevelsChildren)
  {
    m_displayLevelsChildren = displayLevelsChildren;
  }

  /**
   * @param groupGaps the groupGaps to set
   */
  public final void setGroupGaps(ValueExpression groupGaps)
  {
    m_groupGaps = groupGaps;
  }

  /**
   * @param sorting the sorting to set
   */
  public final void setSorting(ValueExpression sorting)
  {
    m_sorting = sorting;
  }

  /**
   * Sets an expression for the duration of an animation.
   * @param duration The animationDuration expression.
   */
  public void setAnimationDuration(ValueExpression duration)
  {
    m_animationDuration = duration;
  }
  
  /**
   * Sets an expression for the type of animation when the data changes.
   * @param type The animationOnDataChange expression.
   */
  public void setAnimationOnDataChange(ValueExpression type)
  {
    m_animationOnDataChange = type;
  }
  
  /**
   * Sets an expression for the type of animation when the treemap is initially displayed.
   * @param type The animationOnDisplay expression.
   */
  public void setAnimationOnDisplay(ValueExpression type)
  {
    m_animationOnDisplay = type;
  }
  
  /**
   * Sets an expression where to generate the legend.
   * @param source The legendSource expression.
   */
  public void setLegendSource(ValueExpression source)
  {
    m_legendSource = source;
  }
  
  /**
   * Sets an expression for the size label.
   * @param label The sizeLabel expression.
   */
  public void setSizeLabel(ValueExpression label)
  {
    m_sizeLabel = label;
  }
  
  /**
   * Sets an expression for the color label.
   * @param label The colorLabel expression.
   */
  public void setColorLabel(ValueExpression label)
  {
    m_colorLabel = label;
  }
  
  /**
   * Sets an expression for the value used to determine whether an item has met the minimum.
   * @param value The otherThreshold expression.
   */
  
  public void setOtherThreshold(ValueExpression value)
  {
    m_otherThreshold = value;
  }
  /**
   * Sets an expression for the basis on which the minimum is defined.
   * @param basis The otherThresholdBasis expression.
   */
  public void setOtherThresholdBasis(ValueExpression basis)
  {
    m_otherThresholdBasis = basis;
  }
  /**
   * Sets an expression for the custom method used for a fill color.
   * @param method The otherColor expression.
   */
  public void setOtherColor(MethodExpression method)
  {
    m_otherColor = method;
  }
  /**
   * Sets an expression for the custom method used for a fill pattern.
   * @param method The otherPattern expression.
   */
  public void setOtherPattern(MethodExpression method)
  {
    m_otherPattern = method;
  }
  
  /**
   * Copies the tag attributes onto the treemap bean. Some attributes are copied only when present,
   * while others are written every time, even when the tag left them unset.
   */
  @Override
  protected void setProperties( FacesBean bean)
  {
    // Base component attributes are applied before the treemap-specific ones.
    super.setProperties(bean);

    if ( m_value != null )
    {
      setProperty( bean, UITreemap.VALUE_KEY, m_value);
    }

    // var and varStatus are written unconditionally. A tag without them stores null under those
    // keys.
    bean.setProperty( UITreemap.VAR_KEY, m_var);
    bean.setProperty( UITreemap.VAR_STATUS_KEY, m_varStatus);
    
    if ( m_partialTriggers != null )
    {
      // The string-array variant turns a literal list of component ids into a String[] rather than
      // storing one string.
      setStringArrayProperty( bean, UITreemap.PARTIAL_TRIGGERS_KEY, m_partialTriggers);
    }
    
    if ( m_contentDelivery != null )
      setProperty( bean, UITreemap.CONTENT_DELIVERY_KEY, m_contentDelivery);

    if ( m_inlineStyle != null )
      setProperty( bean, UITreemap.INLINE_STYLE_KEY, m_inlineStyle );

    if ( m_styleClass != null )
      setProperty( bean, UITreemap.STYLE_CLASS_KEY, m_styleClass );

    if (m_nodeSelection != null)
      setProperty(bean, UITreemap.NODE_SELECTION_KEY, m_nodeSelection);

    if ( m_summary != null )
      setProperty( bean, UITreemap.SUMMARY_KEY, m_summary );
    // emptyText is written whether or not the tag set it.
    setProperty( bean, UITreemap.EMPTY_TEXT_KEY , m_emptyText);
    if (m_persist != null)
    {
      setProperty(bean, UITreemap.PERSIST_KEY, m_persist);
    }
    if (m_dontPersist != null)
    {
      setProperty(bean, UITreemap.DONT_PERSIST_KEY, m_dontPersist);
    }
    // Method expressions are put straight on the bean with bean.setProperty. The bean keeps the
    // expression itself, not a value evaluated here.
    if (m_selectionListener != null)
      bean.setProperty(UITreemap.SELECTION_LISTENER_KEY, m_selectionListener);
    
    // selectedRowKeys, rootRowKey and isolateRowKey are handed to setProperty whether or not the
    // tag set them.
    setProperty(bean, UITreemap.SELECTED_ROW_KEYS_KEY, m_selectedRowKeys);
    
    if(m_drillListener != null)
      bean.setProperty(UITreemap.DRILL_LISTENER_KEY, m_drillListener);
    setProperty(bean, UITreemap.ROOT_ROW_KEY_KEY, m_rootRowKey);

    setProperty(bean, UITreemap.ISOLATE_ROW_KEY_KEY, m_isolateRowKey);

    if (m_layout != null)
      setProperty(bean, UITreemap.LAYOUT_KEY, m_layout);

    if (m_displayLevelsChildren != null)
      setProperty(bean, UITreemap.DISPLAY_LEVELS_CHILDREN_KEY, m_displayLevelsChildren);

    // groupGaps, sorting and the animation, legend and label attributes below are likewise passed
    // on without a presence check.
    setProperty(bean, UITreemap.GROUP_GAPS_KEY, m_groupGaps);

    setProperty(bean, UITreemap.SORTING_KEY, m_sorting);
    setProperty(bean, UITreemap.ANIMATION_DURATION_KEY, m_animationDuration);
    setProperty(bean, UITreemap.ANIMATION_ON_DATA_CHANGE_KEY, m_animationOnDataChange);
    setProperty(bean, UITreemap.ANIMATION_ON_DISPLAY_KEY, m_animationOnDisplay);
    setProperty(bean, UITreemap.LEGEND_SOURCE_KEY, m_legendSource);
    setProperty(bean, UITreemap.SIZE_LABEL_KEY, m_sizeLabel);
    setProperty(bean, UITreemap.COLOR_LABEL_KEY, m_colorLabel);
    // The number variant stores a literal threshold as a number, so it can be compared with node
    // values without parsing text.
    setNumberProperty( bean, UITreemap.OTHER_THRESHOLD_KEY, m_otherThreshold);
    setProperty(bean, UITreemap.OTHER_THRESHOLD_BASIS_KEY, m_otherThresholdBasis);
    
    // otherColor and otherPattern are written unconditionally. When the tag omits them, null is
    // stored under their keys.
    bean.setProperty(UITreemap.OTHER_COLOR_KEY, m_otherColor);
    bean.setProperty(UITreemap.OTHER_PATTERN_KEY, m_otherPattern);
   
  }
  

  /**
   * Every field is cleared so a pooled handler carries no expressions or method bindings into its
   * next use.
   */
  @Override
  public void release()
  {
    super.release();
    m_value = null;
    m_var = null;
    m_varStatus = null;
    m_partialTriggers = null;
    m_contentDelivery = null;
    m_summary = null;
    m_inlineStyle = null;
    m_nodeSelection = null;
    m_styleClass = null;
    m_persist = null;
    m_dontPersist = null;
    m_selectionListener = null;
    m_selectedRowKeys = null;
    m_drillListener = null;
    m_rootRowKey = null;
    m_isolateRowKey = null;
    m_emptyText = null;
    m_layout = null;
    m_displayLevelsChildren = null;
    m_groupGaps = null;
    m_sorting = null;

    m_animationOnDataChange = null;
    m_animationDuration = null;
    m_animationOnDisplay = null;
    m_legendSource = null;
    m_sizeLabel = null;
    m_colorLabel = null;

    m_otherThreshold = null;
    m_otherThresholdBasis = null;

    m_otherColor = null;
    m_otherPattern = null;
  }
  
  /**
   * Current value expression.
   */
  private ValueExpression m_value;

  /**
   * Current var expression name for current node variable.
   */
  private String m_var;

  /**
   * Current var expression name for index properties.
   */
  private String m_varStatus;

  /**
   * Current partial triggers expression.
   */
  private ValueExpression m_partialTriggers;

  /**
   * Current content delivery expression.
   */
  private ValueExpression m_contentDelivery;

  /**
   * Current summary expression.
   */
  private ValueExpression m_summary;

  /**
   * Current empty text expression.
   */
  private ValueExpression m_emptyText;

  /**
   * Current inlineStyle expression.
   */
  private ValueExpression m_inlineStyle;

  /**
   * Node selection
   */
  private ValueExpression m_nodeSelection;

  /**
   * Current styleClass expression.
   */
  private ValueExpression m_styleClass;

  private ValueExpression m_persist;

  /**
   * Current dontPersist expression.
   */
  private ValueExpression m_dontPersist;
  
  /**
   * Node selection listener
   */
  private MethodExpression m_selectionListener;

  /**
   * Selected row keys
   */
  private ValueExpression m_selectedRowKeys;

  /**
   * Drill listener
   */
  private MethodExpression m_drillListener;

  /**
   * Root row key of this treemap.
   */
  private ValueExpression m_rootRowKey;
  
  /**
   * Isolate row key of this treemap.
   */
  private ValueExpression m_isolateRowKey;

  /**
   * Current layout expression.
   */
  private ValueExpression m_layout;

  /**
   * Current displayLevelsChildren expression.
   */
  private ValueExpression m_displayLevelsChildren;
  
  /**
   * Current groupGaps expression.
   */
  private ValueExpression m_groupGaps;

  /**
   * Current sorting expression.
   */
  private ValueExpression m_sorting;

  /**
   * Current animationOnDataChange expression.
   */
  private ValueExpression m_animationOnDataChange;

  /**
   * Current animationDuration expression.
   */
  private ValueExpression m_animationDuration;

  /**
   * Current animationOnDisplay expression.
   */
  private ValueExpression m_animationOnDisplay;

  /**
   * Current legendSource expression.
   */
  private ValueExpression m_legendSource;

  /**
   * Current sizeLabel expression.
   */
  private ValueExpression m_sizeLabel;

  /**
   * Current colorLabel expression.
   */
  private ValueExpression m_colorLabel;

  /**
   * Current otherThreshold expression.
   */
  private ValueExpression m_otherThreshold;

  /**
   * Current otherThresholdBasis expression.
   */
  private ValueExpression m_otherThresholdBasis;

  /**
   * Current otherColor expression.
   */
  private MethodExpression m_otherColor;

  /**
   * Current otherPattern expression.
   */
  private MethodExpression m_otherPattern;
}
