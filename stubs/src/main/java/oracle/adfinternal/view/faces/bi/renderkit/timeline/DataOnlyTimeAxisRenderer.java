// Stand-in for the DVT faces runtime (not served by any registry): time axis renderer of a timeline overview: writes the axis labels only, with no client component of their own.
package oracle.adfinternal.view.faces.bi.renderkit.timeline;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.render.ClientComponent;

import org.apache.myfaces.trinidad.bean.FacesBean;

/** Writes the time axis of an overview as data: no client component. */
public class DataOnlyTimeAxisRenderer extends TimeAxisRenderer
{
  public DataOnlyTimeAxisRenderer()
  {
    super();
  }

  @Override
  protected ClientComponent.Type getClientComponentType(FacesContext context, UIComponent component,
                                                        FacesBean bean)
  {
    return ClientComponent.Type.SKIP_ALWAYS;
  }

  @Override
  protected String getClientConstructor()
  {
    return null;
  }
}
