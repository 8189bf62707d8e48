// Stand-in for the DVT faces runtime (not served by any registry): the tree view of a treemap: what the graphical tree renderer reads of it.
package oracle.adfinternal.view.faces.bi.renderkit.treemap;

import java.awt.Color;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adf.view.faces.bi.component.treemap.UITreemap;
import oracle.adf.view.faces.bi.component.treemap.UITreemapNode;
import oracle.adf.view.rich.render.TransitionInfo;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeWalker;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeWrapper;

import org.apache.myfaces.trinidad.component.UIXHierarchy;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

public class TreemapWrapper
    extends GraphicalTreeWrapper
{
  private final UITreemap m_treemap;

  public TreemapWrapper(UITreemap treemap)
  {
    m_treemap = treemap;
  }

  public UIXHierarchy getComponent()
  {
    return m_treemap;
  }

  public GraphicalTreeWalker getTreeWalker(FacesContext context)
  {
    return new TreemapTreeWalker(context, m_treemap);
  }

  @Override
  protected boolean isNodeStamp(UIComponent component)
  {
    return component instanceof UITreemapNode; 
  }
  
  @Override
  public Object getValue()
  {
    return m_treemap.getValue();
  }

  @Override
  public String getContentDelivery()
  {
    return m_treemap.getContentDelivery();
  }

  @Override
  public String getLegendSource()
  {
    return m_treemap.getLegendSource();
  }

  @Override
  public String getSizeLabel()
  {
    return m_treemap.getSizeLabel();
  }

  @Override
  public String getColorLabel()
  {
    return m_treemap.getColorLabel();
  }

  @Override
  public String getEmptyText()
  {
    return m_treemap.getEmptyText();
  }

  @Override
  public String getNodeSelection()
  {
    return m_treemap.getNodeSelection();
  }
  
  @Override
  public Object getAnimationDuration(RenderingContext rc)
  {
    Object duration = m_treemap.getFacesBean().
                   getProperty(UITreemap.ANIMATION_DURATION_KEY);
    if (duration != null)
      return duration;

    return rc.getSkin().getProperty("af|dvt-treemap-tr-animation-duration");
  }

  @Override
  public String getAnimationOnDataChange()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    TransitionInfo[] transitionsArray = m_treemap.getTransitions();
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

    return m_treemap.getAnimationOnDataChange();
  }

  @Override
  public String getAnimationOnDisplay()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    TransitionInfo[] transitionsArray = m_treemap.getTransitions();
    if (transitionsArray != null)
    {
      for (TransitionInfo ti: transitionsArray)
      {
        if ("display".
            equals(ti.getTriggerType(context).toString()))
        {          
          return ti.getTransitionType(context).toString();
        }
      }
    }

    return m_treemap.getAnimationOnDisplay();
  }

  public ClientRowKeyManager getClientRowKeyManager()
  {
    return m_treemap.getClientRowKeyManager();
  }

  public int getDisplayLevelsChildren()
  {
    return m_treemap.getDisplayLevelsChildren();
  }
  
  @Override
  public void setPopupContext(RowKeySet rowKeySet)
  {
    m_treemap.setPopupContext(rowKeySet);
  }

  public Object getRootRowKey()
  {
    return m_treemap.getRootRowKey();
  }

  public void setRootRowKey(Object rowKey)
  {
    m_treemap.setRootRowKey(rowKey);
  }

  public RowKeySet getSelectedRowKeys()
  {
    return m_treemap.getSelectedRowKeys();
  }

  public void setSelectedRowKeys(RowKeySet selectedRowKeys)
  {
    m_treemap.setSelectedRowKeys(selectedRowKeys);
  }

  public boolean hasSelectionListener()
  {
    return m_treemap.getSelectionListener() != null;
  }

  @Override
  public String getSorting()
  {
    return m_treemap.getSorting();
  }
  
  @Override
  public String getSummary()
  {
    return m_treemap.getSummary();
  }
        
  @Override
  public String getInlineStyle()
  {
    return m_treemap.getInlineStyle();
  }

  @Override
  public void setInlineStyle(String inlineStyle)
  {
    m_treemap.setInlineStyle(inlineStyle);
  }

  @Override
  public double getOtherThreshold()
  {
    Number value = m_treemap.getOtherThreshold();
    return (value != null) ? value.doubleValue() : 0;
  }

  @Override 
  public String getOtherThresholdBasis()
  {
    return m_treemap.getOtherThresholdBasis();
  }
  
  @Override  
  public Color getOtherColor(FacesContext facesContext, RowKeySet set)
  {
    MethodExpression method = m_treemap.getOtherColor();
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
   MethodExpression method = m_treemap.getOtherPattern();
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

  private static final class TreemapTreeWalker extends GraphicalTreeWalker
  {
    TreemapTreeWalker(FacesContext context, UITreemap treemap)
    {
      super(context, treemap);
    }
  }
}
