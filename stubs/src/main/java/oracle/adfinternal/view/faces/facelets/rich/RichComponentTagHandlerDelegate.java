// Stand-in for Oracle ADF Faces (not served by any registry): the Facelets tag handler delegate of rich components; hands on to the JSF implementation's own delegate.
package oracle.adfinternal.view.faces.facelets.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;

import com.sun.faces.facelets.tag.jsf.ComponentTagHandlerDelegateImpl;

public class RichComponentTagHandlerDelegate extends ComponentTagHandlerDelegateImpl
{
  public RichComponentTagHandlerDelegate(ComponentHandler owner)
  {
    super(owner);
  }

  /** The child of the parent that an earlier build made for this tag, or null. */
  @Override
  protected UIComponent findChild(FaceletContext ctx, UIComponent parent, String tagId)
  {
    return super.findChild(ctx, parent, tagId);
  }

  @Override
  public void apply(FaceletContext ctx, UIComponent parent) throws IOException
  {
    super.apply(ctx, parent);
  }
}
