/*
 * Binds the attributes of a plot-area tag to the PlotArea object that the enclosing gauge
 * component owns, instead of creating a component of its own. getComponentInstance finds the
 * parent GaugeTag, takes its UIGauge and caches that gauge's PlotArea. setProperties then writes
 * the fill color, border color and threshold-fill flag into the supplied FacesBean. doEndTag drops
 * the cached PlotArea so that the next use of a reused tag looks it up again, and release clears
 * every attribute.
 */
package oracle.adfinternal.view.faces.bi.taglib.gauge;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.gauge.PlotArea;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;
import oracle.dss.dataView.DataviewUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;

public class PlotAreaTag      extends BaseCustomTag 
  {
    private ValueExpression m_fillColor;
    private ValueExpression m_borderColor;
    private ValueExpression m_useThresholdFillColor;      
    private PlotArea m_plotArea;

	 /**
	  * Returns the cached PlotArea when there is one. Otherwise the parent must be a GaugeTag, and
	  * any other parent returns null without caching anything.
	  */
	 public BIComplexAttributeBase getComponentInstance(Tag parent)
    {
      //check if we have a plot area instance
      if (m_plotArea != null)
        return m_plotArea;
      
      //  ensure that the parent is the correct tag.
      if (parent instanceof GaugeTag)
      {
       UIGauge g = (UIGauge) ((GaugeTag) parent).getComponentInstance();
        m_plotArea = g.getPlotArea();
        return m_plotArea;
      }
      return null;
    } 
    
    public Tag getParentUIComponentTag(PageContext pc)
    {       
        // Finds the nearest enclosing classic JSF component tag through the page context.
        return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pc);
    }

    public void setFillColor(ValueExpression newColor)
    {
        m_fillColor = newColor;
    }

    public void setBorderColor(ValueExpression newColor)
    {
        m_borderColor = newColor;
    }

    public void setUseThresholdFillColor(ValueExpression value)
    {
        m_useThresholdFillColor = value;
    }

    protected void setProperties(FacesBean bean)
    {
        super.setProperties(bean);

        if(m_fillColor != null)
        {
            // An expression is stored unevaluated so the bean can resolve it later. Literal text,
            // such as a hex string, is evaluated once here and converted to a Color, so the bean
            // holds a Color rather than the string.
            if(!m_fillColor.isLiteralText())
                bean.setValueExpression(PlotArea.FILL_COLOR_KEY, m_fillColor);
            else
            {
                // The literal is read through the current FacesContext's EL context, so this step
                // needs an active faces request.
                bean.setProperty(PlotArea.FILL_COLOR_KEY, DataviewUtils.hexStringToColor(m_fillColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
            }
         }

        if(m_borderColor != null)
        {
            if(!m_borderColor.isLiteralText())
                bean.setValueExpression(PlotArea.BORDER_COLOR_KEY, m_borderColor);
            else
            {
                bean.setProperty(PlotArea.BORDER_COLOR_KEY, DataviewUtils.hexStringToColor(m_borderColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
            }
          }

        setProperty(bean, PlotArea.USETHRESHOLDFILLCOLOR_KEY, m_useThresholdFillColor);        
    }
    
	/**
	 * Only the cached PlotArea is cleared here. The attribute expressions stay until release.
	 */
	public int doEndTag() throws JspException
    {
        //reset member variables
        m_plotArea = null;
        return super.doEndTag();
    }

	public void release()
    {
        super.release();
	    m_fillColor = null;
    	m_borderColor = null;
    	m_useThresholdFillColor = null;
    	m_plotArea = null;
    }
    					
}
