package oracle.adfinternal.view.faces.bi.taglib.gauge;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.gauge.BaseLabel;
import oracle.adf.view.faces.bi.component.gauge.MetricLabel;
import oracle.adf.view.faces.bi.component.gauge.UIGauge;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * Base class for Base Label elements of the gauge tag.
 */
public abstract class BaseLabelTag extends BaseCustomTag
{
   /**
    * Returns the label cached for this tag's current cycle. Otherwise the subclass picks it from
    * the parent GaugeTag. Any other parent gives null, which is not cached.
    */
   @Override
   public BIComplexAttributeBase getComponentInstance(Tag parentTag)
   {
     if (m_baseLabel != null)
          return m_baseLabel;
  
      BaseLabel baseLabel = null;
      if (parentTag instanceof GaugeTag)
      {
          UIGauge uiGauge = (UIGauge)
                              ((GaugeTag)parentTag).getComponentInstance();
  
          baseLabel = getBaseLabel(uiGauge);
      }
  
      m_baseLabel = baseLabel;
      return baseLabel;
   }

    /**
    * Each Base Label tag should have an implementation
    */
    public abstract BaseLabel getBaseLabel(UIGauge uiGauge);

    @Override
    public Tag getParentUIComponentTag(PageContext pageContext)
    {
        return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
    }

    /**
     * Sets the position for this base label
     */
    public void setPosition(ValueExpression position)
    {
        m_position = position;
    }

    @Override
    protected void setProperties(FacesBean facesBean)
    {
        super.setProperties(facesBean);

        if (m_position != null)
        {
            // An expression is kept as is. A literal position name is converted with
            // convertLabelPositionToInt and stored as an Integer. The key comes from MetricLabel
            // for every BaseLabel subclass.
            if (!m_position.isLiteralText())
                facesBean.setValueExpression(MetricLabel.POSITION_KEY, m_position);
            else
                facesBean.setProperty(MetricLabel.POSITION_KEY, new Integer(
                    oracle.dss.gauge.MetricLabel.convertLabelPositionToInt(m_position.getValue(FacesContext.getCurrentInstance().getELContext()).toString())));
        }
   }

    /**
     * Implements doEndTag method. Just need to set the the Gauge element to null then it will get
     * the component instance
     */
    @Override
    public int doEndTag() throws JspException
    {
        m_baseLabel = null;
        return super.doEndTag();
    }

    @Override
    public void release()
    {
        super.release();
        m_position = null;
    }

    // Instance
    private BaseLabel m_baseLabel;

    // Holds the value for position
    private ValueExpression m_position;
}
