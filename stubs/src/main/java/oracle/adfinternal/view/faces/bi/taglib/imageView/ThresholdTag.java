// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of one threshold of a threshold set.
package oracle.adfinternal.view.faces.bi.taglib.imageView;

import java.util.List;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.graph.ThresholdSet;
import oracle.adf.view.faces.bi.component.imageView.Threshold;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;
import oracle.adfinternal.view.faces.bi.taglib.trinidad.imageView.ThresholdSetTag;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * A threshold tag: each one adds the next threshold of the enclosing threshold set (its index is
 * the number of thresholds already there).
 */
public class ThresholdTag extends BaseCustomTag
{
  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (_threshold != null)
      return _threshold;
    if (parentTag instanceof ThresholdSetTag)
    {
      ThresholdSet set = ((ThresholdSetTag) parentTag).getThresholdSet();
      if (set != null)
      {
        int count = (set.getThresholdMap() == null) ? 0 : set.getThresholdMap().size();
        _threshold = set.getThreshold(count, true);
      }
    }
    return _threshold;
  }

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    List<?> stack = (List<?>) pageContext.getAttribute(COMPONENT_TAG_STACK, PageContext.REQUEST_SCOPE);
    return (stack == null || stack.isEmpty()) ? null : (Tag) stack.get(stack.size() - 1);
  }

  public void setFillColor(ValueExpression fillColor)
  {
    _fillColor = fillColor;
  }

  public void setMaxValue(ValueExpression maxValue)
  {
    _maxValue = maxValue;
  }

  @Override
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    setColorProperty(bean, Threshold.FILL_COLOR_KEY, _fillColor);
    if (_maxValue != null)
    {
      if (!_maxValue.isLiteralText())
        bean.setValueExpression(Threshold.MAX_VALUE_KEY, _maxValue);
      else
        bean.setProperty(Threshold.MAX_VALUE_KEY, Double.valueOf(
          _maxValue.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
    }
  }

  @Override
  public int doEndTag() throws JspException
  {
    _threshold = null;
    return super.doEndTag();
  }

  @Override
  public void release()
  {
    super.release();
    _fillColor = null;
    _maxValue = null;
    _threshold = null;
  }

  private ValueExpression _fillColor;
  private ValueExpression _maxValue;
  private Threshold _threshold;
  private static final long serialVersionUID = 1L;
}
