// Stand-in for Oracle ADF Faces (not served by any registry): Facelets handler of af:region: runs the region's restart checks and builds the view its task flow shows into it.
package oracle.adfinternal.view.faces.facelets.rich;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.component.rich.fragment.RichRegion;
import oracle.adfinternal.controller.engine.RegionViewPort;
import oracle.adfinternal.view.faces.context.AdfExceptionHandlerFactory;

import org.apache.myfaces.trinidadinternal.facelets.TrinidadComponentHandler;

/**
 * Facelets applies the page when the view is built and again before each render. While the view is
 * restored the region shows the view it last showed; before a render it first checks whether its task
 * flow starts anew (see RegionViewPort.refresh), so a view chosen by an outcome replaces the old one, and a flow
 * started anew has its view built anew (the old view's components are dropped). The
 * view is built in the page flow scope of the task flow, as it is processed. A failure to start the task flow or
 * to build its view is reported on the page.
 */
public class RegionHandler extends TrinidadComponentHandler
{
  /** The attribute Facelets (Mojarra) marks a component with to remove it after a tag's children are applied. */
  private static final String _MARK_DELETED = "com.sun.faces.facelets.MARK_DELETED";

  public RegionHandler(ComponentConfig config)
  {
    super(config);
  }

  @Override
  public void applyNextHandler(FaceletContext ctx, UIComponent component) throws IOException
  {
    super.applyNextHandler(ctx, component);
    FacesContext context = ctx.getFacesContext();
    RichRegion region = (RichRegion) component;
    RegionViewPort outer = RegionViewPort.getCurrent(context);
    String key = ((outer == null) ? "" : outer.getKey()) + "/" + region.getId();
    try
    {
      RegionViewPort shown = RegionViewPort.find(context, key);
      RegionViewPort viewPort = (context.getCurrentPhaseId() == PhaseId.RESTORE_VIEW)
        ? shown
        : RegionViewPort.refresh(context, key, region.obtainTaskFlowId(), region.getParametersMap(),
                                 region.isRefreshCondition(), "ifNeeded".equals(region.getRefresh()));
      // a task flow started anew shows its view built anew, not the components (selection, values) of the old one
      if (viewPort != shown)
        component.getChildren().clear();
      if (viewPort == null || viewPort.getViewId() == null)
        return;
      RegionViewPort.push(context, viewPort);
      try
      {
        List<UIComponent> before = new ArrayList<>(component.getChildren());
        ctx.includeFacelet(component, viewPort.getViewId());
        // a component of the view that a bean keeps (binding) and Facelets adds again still bears the deletion mark
        // of the render that dropped it (when another view was shown), which would drop it once more
        for (UIComponent child : component.getChildren())
          if (!before.contains(child))
            child.getAttributes().remove(_MARK_DELETED);
      }
      finally
      {
        RegionViewPort.pop(context);
      }
    }
    catch (RuntimeException e)
    {
      // as ADF Faces shows an exception of a region (a bean of the view that cannot be made): its message on the
      // page, which is drawn and kept as ever; the region holds nothing of the view
      component.getChildren().clear();
      AdfExceptionHandlerFactory.report(context, e);
    }
  }
}
