/*
 * Defines the handler for the gauge set background tag, which must sit inside a gauge tag. It
 * mirrors the gauge background tag, but it reads the parent gauge's set-background object instead.
 * getComponentInstance looks that object up once per tag pass and caches it, and doEndTag clears
 * the cache. setProperties applies the fill and border colours to the object's bean, converting
 * literal strings to colours and keeping EL expressions as bindings.
 */
package oracle.adfinternal.view.faces.bi.taglib.gauge;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.gauge.GaugeSetBackground;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;
import oracle.dss.dataView.DataviewUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * <p>Tag for the Gauge Set Background component.</p>
 */
public class GaugeSetBackgroundTag extends BaseCustomTag
{
    @Override
    public BIComplexAttributeBase getComponentInstance(Tag parentTag)
    {
        // A non-null cache means the lookup has already run during this tag pass.
        if (m_background != null)
            return m_background;

        GaugeSetBackground gaugeSetBackground = null;
        // With any parent other than a GaugeTag, null is returned and cached. A null cache does
        // not stop later lookups.
        if (parentTag instanceof GaugeTag)
        {
            UIGauge uiGauge = (UIGauge)
                                ((GaugeTag)parentTag).getComponentInstance();
            // Returns the gauge's own set-background object, so these colour settings land on the
            // same object that the gauge holds.
            gaugeSetBackground = uiGauge.getGaugeSetBackground();
        }

        // set the instance
        m_background = gaugeSetBackground;

        return gaugeSetBackground;
    }

    @Override
    public Tag getParentUIComponentTag(PageContext pageContext)
    {
        return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
    }

    /**
     * Sets the fill color for the Gauge Set Background
     */
    public void setFillColor(ValueExpression newColor)
    {
        m_fillColor = newColor;
    }

    /**
     * Sets the border color for the Gauge Set Background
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
            // Literal text is resolved right away, because a constant gains nothing from being
            // kept as a binding. The string from the current EL context goes through
            // hexStringToColor and is stored as a colour value. Anything else is stored as a
            // ValueExpression under the same key.
            if (!m_fillColor.isLiteralText())
                facesBean.setValueExpression(GaugeSetBackground.FILL_COLOR_KEY,
                                             m_fillColor);
            else
                facesBean.setProperty(GaugeSetBackground.FILL_COLOR_KEY,
                                        DataviewUtils.hexStringToColor(m_fillColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
        }

        if (m_borderColor != null)
        {
            if (!m_borderColor.isLiteralText())
                facesBean.setValueExpression(GaugeSetBackground.BORDER_COLOR_KEY,
                                             m_borderColor);
            else
                facesBean.setProperty(GaugeSetBackground.BORDER_COLOR_KEY,
                                        DataviewUtils.hexStringToColor(m_borderColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
        }
   }

    /**
     * Implements doEndTag method. Just need to set the the Gauge Set Background element to null
     * then it will get the component instance
     */
    @Override
    public int doEndTag() throws JspException
    {
        // Resetting the cache at the end tag forces a fresh lookup if the container reuses this
        // handler under a different gauge.
        m_background = null;
        return super.doEndTag();
    }

    /**
     * Releases all content of the tag.
     */
    @Override
    public void release()
    {
        // Clears the colour attributes and the cached object after the superclass release, so
        // nothing from the previous page survives reuse.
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
    private GaugeSetBackground  m_background;
}
