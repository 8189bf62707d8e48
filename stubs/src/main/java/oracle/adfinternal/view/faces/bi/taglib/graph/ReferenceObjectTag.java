// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of one reference object of a graph: edits the reference object at its index.
package oracle.adfinternal.view.faces.bi.taglib.graph;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.graph.ReferenceObject;
import oracle.adf.view.faces.bi.component.graph.UIGraph;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

import org.apache.myfaces.trinidad.bean.FacesBean;

/** The tag of the reference object at "index" of the enclosing graph. */
public class ReferenceObjectTag extends BaseCustomTag
{
  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (_refObj != null)
      return _refObj;
    if (parentTag instanceof UIComponentClassicTagBase)
    {
      UIComponent component = ((UIComponentClassicTagBase) parentTag).getComponentInstance();
      if (component instanceof UIGraph)
        _refObj = ((UIGraph) component).getReferenceObjectSet().getReferenceObject(_index, true);
    }
    return _refObj;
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

  public void setLineValue(ValueExpression value)
  {
    _lineValue = value;
  }

  @Override
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    setColorProperty(bean, ReferenceObject.COLOR_KEY, _color);
    setProperty(bean, ReferenceObject.LINE_VALUE_KEY, _lineValue);
  }

  @Override
  public int doEndTag() throws JspException
  {
    _refObj = null;
    return super.doEndTag();
  }

  @Override
  public void release()
  {
    super.release();
    _index = 0;
    _color = null;
    _lineValue = null;
    _refObj = null;
  }

  private int _index;
  private ValueExpression _color;
  private ValueExpression _lineValue;
  private ReferenceObject _refObj;
  private static final long serialVersionUID = 1L;
}
