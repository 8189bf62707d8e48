// Stand-in for the DVT faces runtime (not served by any registry): what the image view renderers share that the project calls: whether a view's data model pushes active data.
package oracle.adfinternal.view.faces.bi.renderkit.imageView;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.imageView.UIImageView;
import oracle.adf.view.rich.model.ActiveDataModel;

/** Shared helpers of the image view renderers. */
public class RichImageViewRenderer
{
  protected RichImageViewRenderer()
  {
  }

  /** Whether the component's data model is an active data model. */
  public static boolean isActiveDataModel(UIImageView component, FacesContext context)
  {
    return component.getDataModel() instanceof ActiveDataModel;
  }
}
