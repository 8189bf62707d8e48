// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the time selector of a graph.
package oracle.adfinternal.view.faces.bi.taglib.graph;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.graph.TimeSelector;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;
import oracle.dss.dataView.DataviewUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * The tag of the time selector of a graph: edits the part of the enclosing UIGraph; a literal color is
 * converted from its hex text, an expression is kept.
 */
public class TimeSelectorTag extends BaseCustomTag
{
  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (_part != null)
      return _part;
    if (parentTag instanceof UIComponentClassicTagBase)
    {
      UIComponent component = ((UIComponentClassicTagBase) parentTag).getComponentInstance();
      if (component instanceof UIGraph)
        _part = ((UIGraph) component).getTimeSelector();
    }
    return _part;
  }

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
  }

  public void setBorderColor(ValueExpression borderColor)
  {
    _borderColor = borderColor;
  }

  public void setFillColor(ValueExpression fillColor)
  {
    _fillColor = fillColor;
  }

  @Override
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    _setColor(bean, TimeSelector.BORDER_COLOR_KEY, _borderColor);
    _setColor(bean, TimeSelector.FILL_COLOR_KEY, _fillColor);
  }

  private static void _setColor(FacesBean bean, org.apache.myfaces.trinidad.bean.PropertyKey key,
                                ValueExpression color)
  {
    if (color == null)
      return;
    if (!color.isLiteralText())
      bean.setValueExpression(key, color);
    else
      bean.setProperty(key, DataviewUtils.hexStringToColor(
        color.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
  }

  @Override
  public int doEndTag() throws JspException
  {
    _part = null;
    return super.doEndTag();
  }

  @Override
  public void release()
  {
    super.release();
    _borderColor = null;
    _fillColor = null;
    _part = null;
  }

  private ValueExpression _borderColor;
  private ValueExpression _fillColor;
  private TimeSelector _part;
  private static final long serialVersionUID = 1L;
}
