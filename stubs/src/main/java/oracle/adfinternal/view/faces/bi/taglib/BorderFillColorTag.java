// Stand-in for the DVT faces runtime (not served by any registry): the shared part of the JSP tags of a graph or gauge part with a border color and a fill color.
package oracle.adfinternal.view.faces.bi.taglib;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * The tag of a part with a border and a fill color: edits the part (getPart) of the component of
 * the enclosing tag, found once and kept until the end of the tag; a literal color is converted
 * from its hex text, an expression is kept.
 */
public abstract class BorderFillColorTag<P extends BIComplexAttributeBase> extends BaseCustomTag
{
  /** The part's keys of the border and fill colors. */
  protected BorderFillColorTag(PropertyKey borderColorKey, PropertyKey fillColorKey)
  {
    _borderColorKey = borderColorKey;
    _fillColorKey = fillColorKey;
  }

  /** The part this tag edits of the enclosing component; null when it is not of the part's component. */
  protected abstract P getPart(UIComponent component);

  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (_part != null)
      return _part;
    if (parentTag instanceof UIComponentClassicTagBase)
      _part = getPart(((UIComponentClassicTagBase) parentTag).getComponentInstance());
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
    setColorProperty(bean, _borderColorKey, _borderColor);
    setColorProperty(bean, _fillColorKey, _fillColor);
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

  private final PropertyKey _borderColorKey;
  private final PropertyKey _fillColorKey;
  private ValueExpression _borderColor;
  private ValueExpression _fillColor;
  private P _part;
  private static final long serialVersionUID = 1L;
}
