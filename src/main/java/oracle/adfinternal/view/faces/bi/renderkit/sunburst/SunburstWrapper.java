/*
 * Adapts a UISunburst to the GraphicalTreeWrapper contract used by the graphical tree renderer,
 * mostly by forwarding attribute getters and setters to the wrapped component. getTreeWalker hands
 * the renderer a new SunburstTreeWalker bound to the same component. A few methods derive values
 * instead of forwarding them. The animation settings prefer matching transitions, or a raw
 * property and then a skin property, over the plain attributes. The other-threshold is read as a
 * double, and the color and pattern for "other" slices come from invoking method expressions with
 * a row key set.
 */
package oracle.adfinternal.view.faces.bi.renderkit.sunburst;

import java.awt.Color;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adf.view.faces.bi.component.sunburst.UISunburst;
import oracle.adf.view.faces.bi.component.sunburst.UISunburstNode;
import oracle.adf.view.rich.render.TransitionInfo;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeWalker;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeWrapper;

import org.apache.myfaces.trinidad.component.UIXHierarchy;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

@SuppressWarnings("oracle.jdeveloper.java.signature-overridden")
public class SunburstWrapper
    extends GraphicalTreeWrapper
{
  /**
   * The single component that every method reads from or writes to.
   */
  private final UISunburst m_sunburst;

  public SunburstWrapper(UISunburst sunburst)
  {
    m_sunburst = sunburst;
  }

  public UIXHierarchy getComponent()
  {
    return m_sunburst;
  }

  public GraphicalTreeWalker getTreeWalker(FacesContext context)
  {
    // A new walker is made on each call, bound to the given FacesContext.
    return new SunburstTreeWalker(context, m_sunburst);
  }

  @Override
  protected boolean isNodeStamp(UIComponent component)
  {
    // Only UISunburstNode children are treated as node stamps.
    return component instanceof UISunburstNode; 
  }
  
  @Override
  public Object getValue()
  {
    return m_sunburst.getValue();
  }

  @Override
  public String getContentDelivery()
  {
    return m_sunburst.getContentDelivery();
  }

  @Override
  public String getLegendSource()
  {
    return m_sunburst.getLegendSource();
  }

  @Override
  public String getSizeLabel()
  {
    return m_sunburst.getSizeLabel();
  }

  @Override
  public String getColorLabel()
  {
    return m_sunburst.getColorLabel();
  }

  @Override
  public String getEmptyText()
  {
    return m_sunburst.getEmptyText();
  }

  @Override
  public String getNodeSelection()
  {
    return m_sunburst.getNodeSelection();
  }
  
  @Override
  public Object getAnimationDuration(RenderingContext rc)
  {
    // The raw faces-bean property is read so that when it is null, the skin's animation-duration
    // property supplies the value.
    Object duration = m_sunburst.getFacesBean().
                   getProperty(UISunburst.ANIMATION_DURATION_KEY);
    if (duration != null)
      return duration;

    return rc.getSkin().getProperty("af|dvt-sunburst-tr-animation-duration");
  }

  @Override
  public String getAnimationOnDataChange()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    // Configured transitions take priority over the attribute. The first one whose trigger type is
    // "dataChange" returns its transition type unchanged. With no transitions, or none matching,
    // the animationOnDataChange attribute is used.
    TransitionInfo[] transitionsArray = m_sunburst.getTransitions();
    if (transitionsArray != null)
    {
      for (TransitionInfo ti: transitionsArray)
      {
        if ("dataChange".
            equals(ti.getTriggerType(context).toString()))
        {
          return ti.getTransitionType(context).toString();
        }
      }
    }

    return m_sunburst.getAnimationOnDataChange();
  }

  @Override
  public String getAnimationOnDisplay()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    TransitionInfo[] transitionsArray = m_sunburst.getTransitions();
    if (transitionsArray != null)
    {
      for (TransitionInfo ti: transitionsArray)
      {
        if ("display".
            equals(ti.getTriggerType(context).toString()))
        {          
          // The first "display" transition wins: type "auto" gives "fan", while "none" or any
          // other type gives "none". Without a matching transition, the animationOnDisplay
          // attribute is returned.
          String type = ti.getTransitionType(context).toString();
          // auto maps to fan, any other transition type maps to none
          return "auto".equals(type) ? 
            "fan" : 
            "none";
        }
      }
    }

    return m_sunburst.getAnimationOnDisplay();
  }

  public ClientRowKeyManager getClientRowKeyManager()
  {
    return m_sunburst.getClientRowKeyManager();
  }

  public int getDisplayLevelsChildren()
  {
    return m_sunburst.getDisplayLevelsChildren();
  }
  
  /**
   * Sets the popup context before the popup event handler is invoked.
   * @param rowKeySet RowKeySet representing the component hierarchy, 
   * accessing node context for this popupEvent
   */
  @Override
  public void setPopupContext(RowKeySet rowKeySet)
  {
    m_sunburst.setPopupContext(rowKeySet);
  }

  public Object getRootRowKey()
  {
    return m_sunburst.getRootRowKey();
  }

  public void setRootRowKey(Object rowKey)
  {
    m_sunburst.setRootRowKey(rowKey);
  }

  public RowKeySet getSelectedRowKeys()
  {
    return m_sunburst.getSelectedRowKeys();
  }

  public void setSelectedRowKeys(RowKeySet selectedRowKeys)
  {
    m_sunburst.setSelectedRowKeys(selectedRowKeys);
  }

  public boolean hasSelectionListener()
  {
    // This is true whenever any selection listener is bound, whatever it does.
    return m_sunburst.getSelectionListener() != null;
  }

  @Override
  public String getSorting()
  {
    return m_sunburst.getSorting();
  }
  
  @Override
  public String getSummary()
  {
    return m_sunburst.getSummary();
  }
        
  @Override
  public String getInlineStyle()
  {
    return m_sunburst.getInlineStyle();
  }

  @Override
  public void setInlineStyle(String inlineStyle)
  {
    m_sunburst.setInlineStyle(inlineStyle);
  }
  
  
  @Override
  public double getOtherThreshold()
  {
    Number value = m_sunburst.getOtherThreshold();
    // A null threshold becomes 0.
    return (value != null) ? value.doubleValue() : 0;
  }

  
  @Override 
  public String getOtherThresholdBasis()
  {
    return m_sunburst.getOtherThresholdBasis();
  }
  
  @Override  
  public Color getOtherColor(FacesContext facesContext, RowKeySet set)
  {
    // The expression is invoked with the given row key set as its only argument. A Color result is
    // returned directly, and a String goes through MapUtil.convertToColor. Any other result, or no
    // expression at all, yields null.
    MethodExpression method = m_sunburst.getOtherColor();
    if (null != method)
    {
      Object colorObj = method.invoke(facesContext.getELContext(), 
                                      new Object[] {set});

     if (colorObj instanceof Color)
     {
       return (Color)colorObj;
     }
     else if (colorObj instanceof String) // may be hex string
     {
       return MapUtil.convertToColor((String)colorObj);
     }
    }
   
    return null;
  }
  
  @Override  
  public String getOtherPattern(FacesContext facesContext, RowKeySet set)
  {
   // The expression is invoked with the row key set as its only argument. Only a String result is
   // returned; a missing expression or any other result type gives null.
   MethodExpression method = m_sunburst.getOtherPattern();
   if (null != method)
   {
     Object patternObj = method.invoke(facesContext.getELContext(), 
                                      new Object[] {set});

     if (patternObj instanceof String)
     {
       return (String)patternObj;
     }
   }
   
   return null;
  }
  
}
