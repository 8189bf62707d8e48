// Stand-in for Oracle ADF Faces (not served by any registry): af:showPopupBehavior: the action of the component it is put in shows the popup of that id.
package oracle.adfinternal.view.faces.taglib.behaviors;

import java.io.Serializable;

import javax.faces.component.ActionSource;
import javax.faces.component.UIComponent;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagConfig;
import javax.faces.view.facelets.TagHandler;

import oracle.adf.view.rich.component.rich.RichPopup;

/**
 * The popup is found from the component (its naming container first) and shown on the server when the
 * action fires, so it is drawn shown on the render that follows; only the "action" trigger is known. The
 * component is made immediate: as ADF shows the popup on the page and sends nothing, its press checks and
 * stores no input (each is drawn again as typed).
 */
public class ShowPopupBehaviorHandler extends TagHandler
{
  public ShowPopupBehaviorHandler(TagConfig config)
  {
    super(config);
    _popupId = getRequiredAttribute("popupId");
  }

  @Override
  public void apply(FaceletContext ctx, UIComponent parent)
  {
    if (ComponentHandler.isNew(parent) && parent instanceof ActionSource)
    {
      ((ActionSource) parent).addActionListener(new ShowPopup(_popupId.getValue(ctx)));
      ((ActionSource) parent).setImmediate(true);
    }
  }

  public static class ShowPopup implements ActionListener, Serializable
  {
    public ShowPopup()
    {
    }

    ShowPopup(String popupId)
    {
      _popupId = popupId;
    }

    @Override
    public void processAction(ActionEvent event) throws AbortProcessingException
    {
      UIComponent popup = event.getComponent().findComponent(_popupId);
      if (popup instanceof RichPopup)
        ((RichPopup) popup).show(new RichPopup.PopupHints());
    }

    private String _popupId;
    private static final long serialVersionUID = 1L;
  }

  private final javax.faces.view.facelets.TagAttribute _popupId;
}
