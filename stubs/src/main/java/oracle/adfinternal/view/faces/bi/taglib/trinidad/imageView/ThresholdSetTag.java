// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the threshold set of a graph or spark chart: the parent of the threshold tags.
package oracle.adfinternal.view.faces.bi.taglib.trinidad.imageView;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.graph.ThresholdSet;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adf.view.faces.bi.component.graph.UISparkChart;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

/**
 * The threshold set tag: the threshold set of the enclosing graph or spark chart (made when it
 * has none), which the nested threshold tags add to.
 */
public class ThresholdSetTag extends BaseCustomTag
{
  public ThresholdSet getThresholdSet()
  {
    return _set;
  }

  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (_set != null)
      return _set;
    if (parentTag instanceof UIComponentClassicTagBase)
    {
      UIComponent component = ((UIComponentClassicTagBase) parentTag).getComponentInstance();
      if (component instanceof UIGraph)
      {
        _set = ((UIGraph) component).getThresholdSet();
      }
      else if (component instanceof UISparkChart)
      {
        UISparkChart spark = (UISparkChart) component;
        _set = spark.getThresholdSet();
        if (_set == null)
        {
          _set = new ThresholdSet();
          spark.setThresholdSet(_set);
        }
      }
    }
    return _set;
  }

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
  }

  @Override
  public int doStartTag() throws JspException
  {
    int result = super.doStartTag();
    pushComponentTag();
    return result;
  }

  @Override
  public int doEndTag() throws JspException
  {
    popComponentTag();
    _set = null;
    return super.doEndTag();
  }

  @Override
  public void release()
  {
    super.release();
    _set = null;
  }

  private ThresholdSet _set;
  private static final long serialVersionUID = 1L;
}
