// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of the slice set of a chart theme: the parent of the slice tags.
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.geoMap.SliceSet;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

/**
 * The slice set tag: asks the enclosing theme for its slice set (processSetAttribute with the
 * SliceSet class) and lets the nested slice tags add to it.
 */
public class SliceSetTag extends BaseCustomTag
{
  public SliceSet getSliceSet()
  {
    return _sliceSet;
  }

  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (_sliceSet == null && parentTag instanceof ThemeFOITag)
    {
      BIComplexAttributeBase theme = ((ThemeFOITag) parentTag).getThemeFOI();
      if (theme != null)
      {
        BIComplexAttributeBase set = theme.processSetAttribute(0, SliceSet.class.getName());
        if (set instanceof SliceSet)
          _sliceSet = (SliceSet) set;
      }
    }
    return _sliceSet;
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
    _sliceSet = null;
    return super.doEndTag();
  }

  @Override
  public void release()
  {
    super.release();
    _sliceSet = null;
  }

  private SliceSet _sliceSet;
  private static final long serialVersionUID = 1L;
}
