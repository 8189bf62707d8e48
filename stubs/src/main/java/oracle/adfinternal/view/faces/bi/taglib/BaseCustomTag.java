// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of a complex attribute: finds the attribute through the enclosing component tag and sets the tag's attributes into its FacesBean.
package oracle.adfinternal.view.faces.bi.taglib;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.dss.dataView.DataviewUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * A tag for a complex attribute of a DVT component. On the start of the tag it asks
 * getParentUIComponentTag for the enclosing tag, gets the attribute from getComponentInstance,
 * and lets setProperties write the tag's attributes into the attribute's FacesBean.
 */
public abstract class BaseCustomTag extends TagSupport
{
  public BaseCustomTag()
  {
  }

  /** The complex attribute this tag edits, found from the enclosing tag; null if none. */
  public abstract BIComplexAttributeBase getComponentInstance(Tag parentTag);

  /** The enclosing tag that owns this tag's complex attribute. */
  public abstract Tag getParentUIComponentTag(PageContext pageContext);

  @Override
  public int doStartTag() throws JspException
  {
    Tag parent = getParentUIComponentTag(pageContext);
    BIComplexAttributeBase attribute = getComponentInstance(parent);
    if (attribute != null)
      setProperties(attribute.getFacesBean());
    return EVAL_BODY_INCLUDE;
  }

  @Override
  public int doEndTag() throws JspException
  {
    return EVAL_PAGE;
  }

  /** Writes the tag's attributes into the bean; subclasses add theirs after calling this. */
  protected void setProperties(FacesBean bean)
  {
  }

  /**
   * Sets one attribute: an expression is kept as an expression, literal text is stored as its
   * value; a null expression leaves the key unset.
   */
  protected void setProperty(FacesBean bean, PropertyKey key, ValueExpression expression)
  {
    if (expression == null)
      return;
    if (expression.isLiteralText())
      bean.setProperty(key, expression.getValue(FacesContext.getCurrentInstance().getELContext()));
    else
      bean.setValueExpression(key, expression);
  }

  /**
   * Sets one color attribute: an expression is kept as an expression, literal text is converted
   * from its hex text ("#rrggbb" or "#aarrggbb"); a null expression leaves the key unset.
   */
  protected void setColorProperty(FacesBean bean, PropertyKey key, ValueExpression color)
  {
    if (color == null)
      return;
    if (!color.isLiteralText())
      bean.setValueExpression(key, color);
    else
      bean.setProperty(key, DataviewUtils.hexStringToColor(
        color.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
  }

  /**
   * Puts this tag on the request's stack of open tags that own complex attributes
   * ("adf.bibeans.COMPONENT_TAG_STACK"), where nested attribute tags find their parent.
   */
  @SuppressWarnings("unchecked")
  protected void pushComponentTag()
  {
    java.util.List<Tag> stack = (java.util.List<Tag>) pageContext.getAttribute(COMPONENT_TAG_STACK,
                                                                              PageContext.REQUEST_SCOPE);
    if (stack == null)
    {
      stack = new java.util.ArrayList<Tag>();
      pageContext.setAttribute(COMPONENT_TAG_STACK, stack, PageContext.REQUEST_SCOPE);
    }
    stack.add(this);
  }

  /** Takes this tag off the request's stack of open tags again. */
  @SuppressWarnings("unchecked")
  protected void popComponentTag()
  {
    java.util.List<Tag> stack = (java.util.List<Tag>) pageContext.getAttribute(COMPONENT_TAG_STACK,
                                                                              PageContext.REQUEST_SCOPE);
    if (stack == null)
      return;
    stack.remove(this);
    if (stack.isEmpty())
      pageContext.removeAttribute(COMPONENT_TAG_STACK, PageContext.REQUEST_SCOPE);
  }

  @Override
  public void release()
  {
    super.release();
  }

  protected static final String COMPONENT_TAG_STACK = "adf.bibeans.COMPONENT_TAG_STACK";
}
