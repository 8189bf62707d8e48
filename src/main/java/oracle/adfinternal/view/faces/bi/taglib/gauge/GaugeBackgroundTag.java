/*
 * Defines the handler for a gauge background tag nested inside a gauge tag. getComponentInstance
 * fetches the background object from the parent gauge component and caches it until doEndTag.
 * setProperties then writes the fill and border colours onto that object's bean. A literal colour
 * is converted to a colour object at once, while an EL expression is kept as a binding.
 */
package oracle.adfinternal.view.faces.bi.taglib.gauge;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.gauge.GaugeBackground;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;
import oracle.dss.dataView.DataviewUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * <p>Tag for the GaugeBackground component.</p>
 */
public class GaugeBackgroundTag extends BaseCustomTag
{
    @Override
    public BIComplexAttributeBase getComponentInstance(Tag parentTag)
    {
        // Within one tag pass, repeated calls reuse the cached object instead of asking the parent
        // gauge again.
        if (m_background != null)
            return m_background;

        GaugeBackground gaugeBackground = null;
        // If the enclosing tag is not a GaugeTag, the result is null. The null is also cached, so
        // a later call makes the lookup again.
        if (parentTag instanceof GaugeTag)
        {
            UIGauge uiGauge = (UIGauge)
                                ((GaugeTag)parentTag).getComponentInstance();
            // The tag configures the background object that the gauge hands out rather than
            // creating a component of its own.
            gaugeBackground = uiGauge.getGaugeBackground();
        }

        // set the instance
        m_background = gaugeBackground;

        return gaugeBackground;
    }

    @Override
    public Tag getParentUIComponentTag(PageContext pageContext)
    {
        return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
    }

    /**
     * Sets the fill color for the Gauge Background
     */
    public void setFillColor(ValueExpression newColor)
    {
        m_fillColor = newColor;
    }

    /**
     * Sets the border color for the Gauge Background
     */
    public void setBorderColor(ValueExpression newColor)
    {
        m_borderColor = newColor;
    }

    @Override
    protected void setProperties(FacesBean facesBean)
    {
        super.setProperties(facesBean);

        if (m_fillColor != null)
        {
            // A literal such as a plain hex colour string is evaluated once with the current EL
            // context and converted with hexStringToColor. A non-literal expression is bound as-is
            // under the same key.
            if (!m_fillColor.isLiteralText())
                facesBean.setValueExpression(GaugeBackground.FILL_COLOR_KEY, m_fillColor);
            else
                facesBean.setProperty(GaugeBackground.FILL_COLOR_KEY,
                                        DataviewUtils.hexStringToColor(m_fillColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
        }

        if (m_borderColor != null)
        {
            if (!m_borderColor.isLiteralText())
                facesBean.setValueExpression(GaugeBackground.BORDER_COLOR_KEY, m_borderColor);
            else
                facesBean.setProperty(GaugeBackground.BORDER_COLOR_KEY,
                                        DataviewUtils.hexStringToColor(m_borderColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
        }
   }

    /**
     * Implements doEndTag method. Just need to set the the Gauge Background element to null
     * then it will get the component instance
     */
    @Override
    public int doEndTag() throws JspException
    {
        // Clears the cache before the superclass ends the tag, so the next use of this handler
        // resolves the background from its own parent gauge.
        m_background = null;
        return super.doEndTag();
    }

    /**
     * Releases all content of the tag.
     */
    @Override
    public void release()
    {
        // Also drops the cached background object, so a released handler keeps no reference into a
        // gauge component.
        super.release();
        m_fillColor = null;
        m_borderColor = null;
        m_background = null;
    }


    // Holds the fill color
    private ValueExpression m_fillColor;

    // Holds the border color
    private ValueExpression m_borderColor;

    // Instance
    private GaugeBackground m_background;
}
