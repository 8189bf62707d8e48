// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of one series of a graph: edits the series settings at its index.
package oracle.adfinternal.view.faces.bi.taglib.graph;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.graph.Series;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * The tag of the series at "index" of the enclosing graph; a literal color is converted from its
 * hex text, an expression is kept.
 */
public class SeriesTag extends BaseCustomTag
{
  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (_series != null)
      return _series;
    if (parentTag instanceof UIComponentClassicTagBase)
    {
      UIComponent component = ((UIComponentClassicTagBase) parentTag).getComponentInstance();
      if (component instanceof UIGraph)
        _series = ((UIGraph) component).getSeriesSet().getSeries(_index, true);
    }
    return _series;
  }

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
  }

  public void setIndex(int index)
  {
    _index = index;
  }

  public void setColor(ValueExpression color)
  {
    _color = color;
  }

  @Override
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    setColorProperty(bean, Series.COLOR_KEY, _color);
  }

  @Override
  public int doEndTag() throws JspException
  {
    _series = null;
    return super.doEndTag();
  }

  @Override
  public void release()
  {
    super.release();
    _index = 0;
    _color = null;
    _series = null;
  }

  private int _index;
  private ValueExpression _color;
  private Series _series;
  private static final long serialVersionUID = 1L;
}
