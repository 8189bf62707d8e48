/*
 * A JSP tag that makes no component of its own; it finds the special-effects object owned by the
 * component of its enclosing graph or gauge tag and writes fill type, gradient direction and
 * gradient stop count onto it. getComponentInstance picks the enclosing tag by its class, asks
 * that tag for its component and caches the component's special-effects object in m_sfx.
 * setProperties then fills that object's bean from the attribute expressions gathered by the
 * setters. doEndTag and release clear the cache, so a reused tag instance looks up the effects
 * object again from its next parent instead of writing into the previous one.
 */
package oracle.adfinternal.view.faces.bi.taglib.imageView;

import java.util.List;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.gauge.GaugeBackground;
import oracle.adf.view.faces.bi.component.gauge.GaugeFrame;
import oracle.adf.view.faces.bi.component.gauge.GaugeSetBackground;
import oracle.adf.view.faces.bi.component.gauge.Indicator;
import oracle.adf.view.faces.bi.component.gauge.IndicatorBar;
import oracle.adf.view.faces.bi.component.gauge.IndicatorBase;
import oracle.adf.view.faces.bi.component.gauge.LowerLabelFrame;
import oracle.adf.view.faces.bi.component.gauge.UpperLabelFrame;
import oracle.adf.view.faces.bi.component.graph.Background;
import oracle.adf.view.faces.bi.component.graph.LegendArea;
import oracle.adf.view.faces.bi.component.graph.PieFrame;
import oracle.adf.view.faces.bi.component.graph.PlotArea;
import oracle.adf.view.faces.bi.component.graph.ReferenceObject;
import oracle.adf.view.faces.bi.component.graph.Series;
import oracle.adf.view.faces.bi.component.graph.TimeSelector;
import oracle.adf.view.faces.bi.component.imageView.SpecialEffects;
import oracle.adf.view.faces.bi.component.imageView.Threshold;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;
import oracle.adfinternal.view.faces.bi.taglib.gauge.GaugeBackgroundTag;
import oracle.adfinternal.view.faces.bi.taglib.gauge.GaugeFrameTag;
import oracle.adfinternal.view.faces.bi.taglib.gauge.GaugeSetBackgroundTag;
import oracle.adfinternal.view.faces.bi.taglib.gauge.IndicatorBarTag;
import oracle.adfinternal.view.faces.bi.taglib.gauge.IndicatorBaseTag;
import oracle.adfinternal.view.faces.bi.taglib.gauge.IndicatorTag;
import oracle.adfinternal.view.faces.bi.taglib.gauge.LowerLabelFrameTag;
import oracle.adfinternal.view.faces.bi.taglib.gauge.UpperLabelFrameTag;
import oracle.adfinternal.view.faces.bi.taglib.graph.BackgroundTag;
import oracle.adfinternal.view.faces.bi.taglib.graph.LegendAreaTag;
import oracle.adfinternal.view.faces.bi.taglib.graph.PieFrameTag;
import oracle.adfinternal.view.faces.bi.taglib.graph.PlotAreaTag;
import oracle.adfinternal.view.faces.bi.taglib.graph.ReferenceObjectTag;
import oracle.adfinternal.view.faces.bi.taglib.graph.SeriesTag;
import oracle.adfinternal.view.faces.bi.taglib.graph.TimeSelectorTag;
import oracle.adfinternal.view.faces.bi.util.ImageViewAttrConverterUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * Allows advanced drawing techniques to other ImageView BI tags.
 */
public class SpecialEffectsTag extends BaseCustomTag
{

    /**
     * @see BaseCustomTag#getComponentInstance(Tag)
     */
    public BIComplexAttributeBase getComponentInstance(Tag parentTag)
    {
      // Returns the cached object, so repeated calls during one tag use neither query the parent
      // again nor look up a different object.
      if (m_sfx != null) 
      {
        return m_sfx;
      }
                
      // Branches are tested in order and the first match wins, so if one listed tag class extends
      // another, the earlier branch decides which component is used. A null parentTag matches no
      // branch.
      if (parentTag instanceof BackgroundTag)
      {
        // Each branch passes null as the parent's own parent tag and casts the result to the
        // component type that parent tag produces; that component supplies the special-effects
        // object.
        Background background = ((Background)((BackgroundTag) parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)background.getSpecialEffects();
      }
      else if (parentTag instanceof LegendAreaTag)
      {
        LegendArea legendArea = ((LegendArea)((LegendAreaTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)legendArea.getSpecialEffects();
      }
      else if (parentTag instanceof PlotAreaTag)
      {
        PlotArea plotArea = ((PlotArea)((PlotAreaTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)plotArea.getSpecialEffects();        
      }
      else if (parentTag instanceof PieFrameTag)
      {
        PieFrame pieFrame = ((PieFrame)((PieFrameTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)pieFrame.getSpecialEffects();        
      }
      else if (parentTag instanceof TimeSelectorTag)
      {
        TimeSelector timeSelector = ((TimeSelector)((TimeSelectorTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)timeSelector.getSpecialEffects();        
      }
      else if (parentTag instanceof SeriesTag)
      {
        Series series = ((Series)((SeriesTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)series.getSpecialEffects();        
      }
      else if (parentTag instanceof ReferenceObjectTag)
      {
        ReferenceObject refLine = 
            ((ReferenceObject)((ReferenceObjectTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)refLine.getSpecialEffects();        
      }
      else if (parentTag instanceof GaugeBackgroundTag)
      {
        GaugeBackground background = ((GaugeBackground)((GaugeBackgroundTag) parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)background.getSpecialEffects();
      }
      else if (parentTag instanceof GaugeSetBackgroundTag)
      {
        GaugeSetBackground background = ((GaugeSetBackground)((GaugeSetBackgroundTag) parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)background.getSpecialEffects();
      }
      else if (parentTag instanceof oracle.adfinternal.view.faces.bi.taglib.gauge.LegendAreaTag)
      {
        oracle.adf.view.faces.bi.component.gauge.LegendArea legendArea = 
            ((oracle.adf.view.faces.bi.component.gauge.LegendArea)((oracle.adfinternal.view.faces.bi.taglib.gauge.LegendAreaTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)legendArea.getSpecialEffects();
      }
      else if (parentTag instanceof oracle.adfinternal.view.faces.bi.taglib.gauge.PlotAreaTag)
      {
        oracle.adf.view.faces.bi.component.gauge.PlotArea plotArea = 
            ((oracle.adf.view.faces.bi.component.gauge.PlotArea)((oracle.adfinternal.view.faces.bi.taglib.gauge.PlotAreaTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)plotArea.getSpecialEffects();          
      }
      else if (parentTag instanceof GaugeFrameTag)
      {
        GaugeFrame frame = ((GaugeFrame)((GaugeFrameTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)frame.getSpecialEffects();    
     }                          
      else if (parentTag instanceof LowerLabelFrameTag)
      {
        LowerLabelFrame frame = ((LowerLabelFrame)((LowerLabelFrameTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)frame.getSpecialEffects();    
      }          
      else if (parentTag instanceof UpperLabelFrameTag)
      {
        UpperLabelFrame frame = ((UpperLabelFrame)((UpperLabelFrameTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)frame.getSpecialEffects();    
      }                             
      else if (parentTag instanceof IndicatorTag)
      {
        Indicator ind = ((Indicator)((IndicatorTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)ind.getSpecialEffects();    
      }           
      else if (parentTag instanceof IndicatorBarTag)
      {
        IndicatorBar ind = ((IndicatorBar)((IndicatorBarTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)ind.getSpecialEffects();    
      }                   
      else if (parentTag instanceof IndicatorBaseTag)
      {
        IndicatorBase ind = ((IndicatorBase)((IndicatorBaseTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)ind.getSpecialEffects();    
      }                     
      else if (parentTag instanceof ThresholdTag)
      {
        Threshold threshold = ((Threshold)((ThresholdTag)parentTag).
                      getComponentInstance(null));
        m_sfx = (SpecialEffects)threshold.getSpecialEffects();    
      }                         
      
      // If the parent matches no branch, m_sfx stays null and null is returned, and the next call
      // tries the lookup again.
      return m_sfx;
    }

    /**
     * @see BaseCustomTag#getParentUIComponentTag(PageContext)
     */
    public Tag getParentUIComponentTag(PageContext pageContext)
    {
      // Lookup the parent stack in the page context
      List parentStack = (List)pageContext.getAttribute("adf.bibeans.COMPONENT_TAG_STACK", 
                                                PageContext.REQUEST_SCOPE);
      // With no stack in request scope there is no enclosing component tag and null is returned.
      if (parentStack != null)
      {
        // The innermost enclosing component tag is the last element of the request-scoped stack.
        return (Tag)parentStack.get(parentStack.size() - 1);
      }
      return null;
    }  

    /**
     * Sets the fillType.
     * @param fillType the fillType to set
     */
    public void setFillType(ValueExpression fillType)
    {
      // Only stored here; the expression is read in setProperties.
      m_fillType = fillType;
    }

    /**
     * Sets the direction.
     * @param direction the direction to set
     */
    public void setGradientDirection(ValueExpression direction)
    {
      // Only stored here; setProperties turns a literal value into an integer code.
      m_direction = direction;
    }

    /**
     * Sets the numStops.
     * @param numStops the numStops to set
     */
    public void setGradientNumStops(ValueExpression numStops)
    {
      // Passed on unchanged by setProperties through the generic setProperty helper.
      m_numStops = numStops;
    }

    /**
     * @see BaseCustomTag#setProperties(FacesBean)
     */
    protected void setProperties(FacesBean bean)
    {
      // The base class sets its common properties before the effect-specific ones.
      super.setProperties(bean);
      // A null field means the attribute was not given, and the bean key is left unset.
      if (m_fillType != null)
      {
        // A non-literal expression is stored on the bean and evaluated later. Literal text is
        // evaluated at once with the current EL context, and its string form is mapped to an
        // integer by ImageViewAttrConverterUtils, so the bean holds an Integer rather than text.
        if (!m_fillType.isLiteralText())
          bean.setValueExpression(SpecialEffects.FILL_TYPE_KEY, 
                                  m_fillType);
        else
        {
          bean.setProperty(SpecialEffects.FILL_TYPE_KEY,  
            new Integer(ImageViewAttrConverterUtils.
                        convertFillTypeToInt(m_fillType.getValue(
                                                FacesContext.getCurrentInstance().
                                                     getELContext()).toString())));      
        }
      }
      
      if (m_direction != null)
      {
        // Handled the same way as fill type, with the gradient-direction converter producing the
        // integer code.
        if (!m_direction.isLiteralText())
          bean.setValueExpression(SpecialEffects.GRADIENT_DIRECTION_KEY, 
                                  m_direction);
        else
        {
          bean.setProperty(SpecialEffects.GRADIENT_DIRECTION_KEY,  
            new Integer(ImageViewAttrConverterUtils.
                        convertGradientDirectionToInt(m_direction.getValue(
                          FacesContext.getCurrentInstance().
                                  getELContext()).toString())));      
        }
      }

      // Unlike fill type and direction, the stop count gets no string-to-integer conversion here.
      setProperty(bean, SpecialEffects.GRADIENT_NUM_STOPS_KEY, m_numStops);
    }

    /**
     * @see BaseCustomTag#release()
     */
    public void release()
    {
      // Clears every attribute and the cached effects object so a pooled instance starts empty on
      // its next use.
      super.release();
      m_fillType = null;
      m_direction = null;
      m_numStops = null;
      m_sfx = null;
    }
    
    @Override
    public int doEndTag() throws JspException
    {
      // The cache is dropped before the base end-tag handling, so the next start of this instance
      // looks the effects object up again from its new parent.
      m_sfx = null;
      return super.doEndTag();
    }
    
    /**
     * Attribute expressions set by the setters; each stays null when its attribute is absent, and
     * setProperties skips it.
     */
    private ValueExpression m_fillType;
    private ValueExpression m_direction;
    private ValueExpression m_numStops;

    /**
     * The special-effects object of the enclosing component, filled by getComponentInstance and
     * cleared in doEndTag and release.
     */
    private SpecialEffects m_sfx;
}
