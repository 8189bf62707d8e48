// Stand-in for the DVT faces runtime (not served by any registry): reaches the image view parts of a component (its bean, its view, its pending action) without knowing its class.
package oracle.adfinternal.view.faces.bi.renderkit.imageView;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.imageView.UIImageView;
import oracle.dss.dataView.ImageView;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponent;

/** Image view helpers for a component. */
public final class UIImageViewWrapper
{
  private UIImageViewWrapper()
  {
  }

  /** Records the client action being handled on an image view; other components ignore it. */
  public static void setActionType(UIComponent component, int type)
  {
    if (component instanceof UIImageView)
      ((UIImageView) component).setActionType(type);
  }

  public static FacesBean getFacesBean(UIComponent component)
  {
    return ((UIXComponent) component).getFacesBean();
  }

  /** The view of an image view; null for other components. */
  public static ImageView getImageView(UIComponent component)
  {
    return (component instanceof UIImageView) ? ((UIImageView) component).getImageView() : null;
  }
}
