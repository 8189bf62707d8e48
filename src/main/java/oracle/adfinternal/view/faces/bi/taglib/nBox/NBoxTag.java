package oracle.adfinternal.view.faces.bi.taglib.nBox;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.nBox.UINBox;
import oracle.adfinternal.view.faces.bi.taglib.common.AbstractDvtTag;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * The NBoxTag is the tag implementation for the NBox
 * component.
 */
public class NBoxTag extends AbstractDvtTag
{
  /**
   * @see AbstractDvtTag#getComponentType()
   */
  public String getComponentType()
  {
    // The component type and the renderer type use the same identifier string.
    return "oracle.dss.adf.nBox.NBox";
  }
 
  /**
   * @see AbstractDvtTag#getRendererType()
   */
  public String getRendererType()
  {
    return "oracle.dss.adf.nBox.NBox";
  }

  /**
   * Sets the columnsTitle attribute.
   * @param columnsTitle the columnsTitle value expression
   */
  public final void setColumnsTitle(ValueExpression columnsTitle)
  {
    m_columnsTitle = columnsTitle;
  }        
  

  /**
   * Sets the contentDelivery argument.
   * @param contentDelivery the contentDelivery argument to set
   */
  public final void setContentDelivery(ValueExpression contentDelivery)
  {
    m_contentDelivery = contentDelivery;
  }      
  
  /**
   * Sets the emptyText argument.
   * @param emptyText the emptyText argument to set
   */
  public final void setEmptyText(ValueExpression emptyText)
  {
    m_emptyText = emptyText;
  }    

  /**
   * Sets the groupBehavior argument.
   * @param groupBehavior the groupBehavior argument to set
   */
  public void setGroupBehavior(ValueExpression groupBehavior)
  {
    m_groupBehavior = groupBehavior;
  }

  /**
   * Sets the groupBy argument.
   * @param groupBy the groupBy argument to set
   */
  public void setGroupBy(ValueExpression groupBy)
  {
    m_groupBy = groupBy;
  }

  /**
   * Sets the highlightedRowKeys argument.
   * @param highlightedRowKeys the highlightedRowKeys argument to set
   */
  public void setHighlightedRowKeys(ValueExpression highlightedRowKeys)
  {
    m_highlightedRowKeys = highlightedRowKeys;
  }

  /**
   * Sets the inlineStyle attribute.
   * @param inlineStyle the inlineStyle value expression
   */
  public final void setInlineStyle(ValueExpression inlineStyle)
  {
    m_inlineStyle = inlineStyle;
  }

  /**
   * Sets the legendDisplay argument.
   * @param legendDisplay the legendDisplay argument to set
   */
  public void setLegendDisplay(ValueExpression legendDisplay)
  {
    m_legendDisplay = legendDisplay;
  }    
  
  /**
   * Sets the maximizedColumn argument.
   * @param maximizedColumn the maximizedColumn argument to set
   */
  public final void setMaximizedColumn(ValueExpression maximizedColumn)
  {
    m_maximizedColumn = maximizedColumn;
  }
    
  /**
   * Sets the maximizedRow argument.
   * @param maximizedRow the maximizedRow argument to set
   */
  public final void setMaximizedRow(ValueExpression maximizedRow)
  {
    m_maximizedRow = maximizedRow;
  } 

  /**
   * Sets the cellMaximize argument.
   * @param cellMaximize the cellMaximize argument to set
   */
  public final void setCellMaximize(ValueExpression cellMaximize)
  {
    m_cellMaximize = cellMaximize;
  }     
  
  /**
   * Sets the cellContent argument.
   * @param cellContent the cellContent argument to set
   */
  public final void setCellContent(ValueExpression cellContent)
  {
    m_cellContent = cellContent;
  } 

  /**
   * Sets the labelTruncation argument.
   * @param labelTruncation the labelTruncation argument to set
   */
  public final void setLabelTruncation(ValueExpression labelTruncation)
  {
    m_labelTruncation = labelTruncation;
  }

    
  /**
   * Sets the nodeSelection argument.
   * @param nodeSelection the nodeSelection argument to set 
   */
  public final void setNodeSelection(ValueExpression nodeSelection)
  {
    m_nodeSelection = nodeSelection;
  }  
  

  /**
   * Sets the otherColor argument.
   * @param otherColor the otherColor argument to set
   */
  public void setOtherColor(ValueExpression otherColor)
  {
    m_otherColor = otherColor;
  }

  /**
   * Sets the otherThreshold argument.
   * @param otherThreshold the otherThreshold argument to set
   */
  public void setOtherThreshold(ValueExpression otherThreshold)
  {
    m_otherThreshold = otherThreshold;
  }     

  /**
   * Sets the partialTriggers attribute.
   * @param partialTriggers the partialTriggers value expression
   */
  public final void setPartialTriggers(ValueExpression partialTriggers)
  {
    m_partialTriggers = partialTriggers;
  }    
  
  /**
   * Sets the rowsTitle attribute.
   * @param rowsTitle the rowsTitle value expression
   */
  public final void setRowsTitle(ValueExpression rowsTitle)
  {
    m_rowsTitle = rowsTitle;
  }        
  
  /**
   * Sets the selectedRowKeys argument.
   * @param selectedRowKeys the selectedRowKeys argument to set
   */
  public final void setSelectedRowKeys(ValueExpression selectedRowKeys)
  {
    m_selectedRowKeys = selectedRowKeys;
  }    

  /**
   * Sets the selectionListener attribute.
   * @param selectionListener the selectionListener method expression
   */
  public final void setSelectionListener(MethodExpression selectionListener)
  {
    m_selectionListener = selectionListener;
  }

  /**
   * Sets the styleClass attribute.
   * @param styleClass the styleClass value expression
   */
  public final void setStyleClass(ValueExpression styleClass)
  {
    m_styleClass = styleClass;
  }

  /**
   * Sets the value attribute.
   * @param value the value value expression
   */
  public final void setValue(ValueExpression value)
  {
    m_value = value;
  }
 
  /**
   * Sets the var attribute.
   * @param var the var string
   */
  public final void setVar(String var)
  {
    m_var = var;
  }    
  
  /**
   * Sets the varStatus attribute.
   * @param varStatus the varStatus string
   */
  public final void setVarStatus(String varStatus)
  {
    m_varStatus = varStatus;
  }               
  
  // Inherited Documentation
  protected void setProperties(FacesBean bean)
  {
    // The base class properties are applied first, then each NBox attribute under its matching
    // UINBox key.
    super.setProperties(bean);
    
    setProperty(bean, UINBox.COLUMNS_TITLE_KEY, m_columnsTitle);
    setProperty(bean, UINBox.CONTENT_DELIVERY_KEY, m_contentDelivery);  
    setProperty(bean, UINBox.EMPTY_TEXT_KEY, m_emptyText);
    setProperty(bean, UINBox.GROUP_BEHAVIOR_KEY, m_groupBehavior);      
    setProperty(bean, UINBox.GROUP_BY_KEY, m_groupBy); 
    setProperty(bean, UINBox.HIGHLIGHTED_ROW_KEYS_KEY, m_highlightedRowKeys);          
    setProperty(bean, UINBox.INLINE_STYLE_KEY, m_inlineStyle);    
    setProperty(bean, UINBox.LEGEND_DISPLAY_KEY, m_legendDisplay);        
    setProperty(bean, UINBox.MAXIMIZED_COLUMN_KEY, m_maximizedColumn);
    setProperty(bean, UINBox.MAXIMIZED_ROW_KEY, m_maximizedRow);      
    setProperty(bean, UINBox.CELL_MAXIMIZE_KEY, m_cellMaximize);    
    setProperty(bean, UINBox.CELL_CONTENT_KEY, m_cellContent);
    setProperty(bean, UINBox.LABEL_TRUNCATION_KEY, m_labelTruncation);
    setProperty(bean, UINBox.NODE_SELECTION_KEY, m_nodeSelection);    
    // otherColor goes through the color-specific helper rather than plain setProperty.
    setColorProperty(bean, UINBox.OTHER_COLOR_KEY, m_otherColor);  
    setProperty(bean, UINBox.OTHER_THRESHOLD_KEY, m_otherThreshold);          
    // partialTriggers is stored through the string-array helper, not as a single value.
    setStringArrayProperty(bean, UINBox.PARTIAL_TRIGGERS_KEY, m_partialTriggers);
    setProperty(bean, UINBox.ROWS_TITLE_KEY, m_rowsTitle);      
    setProperty(bean, UINBox.SELECTED_ROW_KEYS_KEY, m_selectedRowKeys);
    // The selection listener is a MethodExpression, so it bypasses the ValueExpression helper and
    // is written straight into the bean.
    bean.setProperty(UINBox.SELECTION_LISTENER_KEY, m_selectionListener);
    setProperty(bean, UINBox.STYLE_CLASS_KEY, m_styleClass);
    setProperty(bean, UINBox.VALUE_KEY, m_value);    
    // var and varStatus are plain Strings rather than expressions, so they are stored exactly as
    // given on the tag.
    bean.setProperty(UINBox.VAR_KEY, m_var);    
    bean.setProperty(UINBox.VAR_STATUS_KEY, m_varStatus);        
  }
  
  // Inherited Documentation
  public void release()
  {
    super.release();
    // Every field is reset here. A new attribute needs a setter, a line in setProperties and a
    // reset in this method, or a reused instance keeps its old value.
    m_columnsTitle = null;
    m_contentDelivery = null;
    m_emptyText = null;
    m_groupBehavior = null;
    m_groupBy = null;
    m_highlightedRowKeys = null;
    m_inlineStyle = null;
    m_legendDisplay = null;
    m_maximizedColumn = null;
    m_maximizedRow = null;
    m_cellMaximize = null;
    m_cellContent = null;
    m_labelTruncation = null;
    m_nodeSelection = null;
    m_otherColor = null;
    m_otherThreshold = null;  
    m_partialTriggers = null;
    m_rowsTitle = null;
    m_selectedRowKeys = null;
    m_selectionListener = null;
    m_styleClass = null;    
    m_value = null;
    m_var = null;
    m_varStatus = null;
  }
  
  /**
   * One field per tag attribute; each is filled by its setter and copied into the bean by
   * setProperties.
   */
  private ValueExpression m_columnsTitle;
  private ValueExpression m_contentDelivery;
  private ValueExpression m_emptyText;  
  private ValueExpression m_groupBehavior;
  private ValueExpression m_groupBy;
  private ValueExpression m_highlightedRowKeys;
  private ValueExpression m_inlineStyle;
  private ValueExpression m_legendDisplay;
  private ValueExpression m_maximizedColumn;
  private ValueExpression m_maximizedRow;
  private ValueExpression m_cellMaximize;  
  private ValueExpression m_cellContent;
  private ValueExpression m_labelTruncation;
  private ValueExpression m_nodeSelection;
  private ValueExpression m_otherColor;
  private ValueExpression m_otherThreshold;
  private ValueExpression m_partialTriggers;
  private ValueExpression m_rowsTitle;
  private ValueExpression m_selectedRowKeys;
  private MethodExpression m_selectionListener;
  private ValueExpression m_styleClass;
  private ValueExpression m_value; 
  private String m_var;
  private String m_varStatus;
}
