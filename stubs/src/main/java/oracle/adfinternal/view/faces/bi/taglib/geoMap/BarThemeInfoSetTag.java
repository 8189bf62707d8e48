// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the bar info set of a bar chart theme: the parent of the bar info item tags.
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.geoMap.BarChartThemeFOI;
import oracle.adf.view.faces.bi.component.geoMap.BarThemeInfoSet;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

/** The bar info set tag of a bar chart theme. */
public class BarThemeInfoSetTag extends BaseCustomTag
{
  public BarThemeInfoSet getBarThemeInfoSet()
  {
    return _set;
  }

  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (_set == null && parentTag instanceof ThemeFOITag)
    {
      BIComplexAttributeBase theme = ((ThemeFOITag) parentTag).getThemeFOI();
      if (theme instanceof BarChartThemeFOI)
        _set = ((BarChartThemeFOI) theme).getBarThemeInfoSet();
    }
    return _set;
  }

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    List<?> stack = (List<?>) pageContext.getAttribute(COMPONENT_TAG_STACK, PageContext.REQUEST_SCOPE);
    return (stack == null || stack.isEmpty()) ? null : (Tag) stack.get(stack.size() - 1);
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

  private BarThemeInfoSet _set;
  private static final long serialVersionUID = 1L;
}
