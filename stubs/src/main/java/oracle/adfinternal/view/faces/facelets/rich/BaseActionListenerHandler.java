// Stand-in for Oracle ADF Faces (not served by any registry): Facelets handler of a tag that adds an action listener to the enclosing command component.
package oracle.adfinternal.view.faces.facelets.rich;

import java.io.IOException;

import javax.faces.component.ActionSource;
import javax.faces.component.UIComponent;
import javax.faces.event.ActionListener;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagException;
import javax.faces.view.facelets.TagHandler;

/**
 * Adds the listener from createActionListener to the enclosing action source when that is
 * created. A listener that answers with something other than a page (isExpectingNonHtmlResponse)
 * needs a full request, so a partial submit of the parent is turned off.
 */
public abstract class BaseActionListenerHandler extends TagHandler
{
  protected BaseActionListenerHandler(TagConfig config)
  {
    super(config);
  }

  protected abstract String getTagName();

  protected abstract ActionListener createActionListener(FaceletContext ctx);

  /** Whether the listener answers with something other than a page (a file...). */
  protected boolean isExpectingNonHtmlResponse()
  {
    return false;
  }

  public void apply(FaceletContext ctx, UIComponent parent) throws IOException
  {
    if (parent == null || !ComponentHandler.isNew(parent))
      return;
    if (!(parent instanceof ActionSource))
      throw new TagException(tag, getTagName() + " must be inside a command component");
    ((ActionSource) parent).addActionListener(createActionListener(ctx));
    if (isExpectingNonHtmlResponse() && parent.getAttributes().containsKey("partialSubmit"))
      parent.getAttributes().put("partialSubmit", Boolean.FALSE);
  }
}
