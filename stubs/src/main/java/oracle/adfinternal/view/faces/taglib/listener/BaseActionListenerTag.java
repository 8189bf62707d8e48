// Stand-in for Oracle ADF Faces (not served by any registry): JSP tag that adds an action listener to the enclosing command component.
package oracle.adfinternal.view.faces.taglib.listener;

import javax.faces.component.ActionSource;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionListener;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Adds the listener from createActionListener to the component of the enclosing component tag,
 * when that tag created it. A listener that answers with something other than a page turns a
 * partial submit of the parent off.
 */
public abstract class BaseActionListenerTag extends TagSupport
{
  protected abstract ActionListener createActionListener();

  protected abstract String getTagName();

  /** Whether the listener answers with something other than a page (a file...). */
  protected boolean isExpectingNonHtmlResponse()
  {
    return false;
  }

  @Override
  public int doStartTag() throws JspException
  {
    UIComponentClassicTagBase parentTag =
      UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
    if (parentTag == null)
      throw new JspException(getTagName() + " must be inside a component tag");
    if (!parentTag.getCreated())
      return SKIP_BODY;
    UIComponent component = parentTag.getComponentInstance();
    if (!(component instanceof ActionSource))
      throw new JspException(getTagName() + " must be inside a command component");
    ((ActionSource) component).addActionListener(createActionListener());
    if (isExpectingNonHtmlResponse() && component.getAttributes().containsKey("partialSubmit"))
      component.getAttributes().put("partialSubmit", Boolean.FALSE);
    return SKIP_BODY;
  }

  @Override
  public void release()
  {
    super.release();
  }
}
