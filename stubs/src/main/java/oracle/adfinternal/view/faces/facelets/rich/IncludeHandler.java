// Stand-in for Oracle ADF Faces (not served by any registry): Facelets handler of a declarative component: makes the component and includes into it the view its subclass names.
package oracle.adfinternal.view.faces.facelets.rich;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.context.BackingBeanScopeProvider;

import org.apache.myfaces.trinidadinternal.facelets.TrinidadComponentHandler;

public abstract class IncludeHandler extends TrinidadComponentHandler
{
  public IncludeHandler(ComponentConfig config)
  {
    super(config);
  }

  /** The view to include into the component. */
  protected abstract String getViewId(FaceletContext ctx);

  /** A new instance of the declarative component. */
  protected abstract RichDeclarativeComponent createComponent();

  @Override
  public UIComponent createComponent(FaceletContext ctx)
  {
    return createComponent();
  }

  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    return super.createMetaRuleset(type);
  }

  /** The tag's own children first (facets), then the content of the view. */
  @Override
  public void applyNextHandler(FaceletContext ctx, UIComponent component) throws IOException
  {
    super.applyNextHandler(ctx, component);
    String viewId = getViewId(ctx);
    if (!(component instanceof UIXDeclarativeComponent))
    {
      ctx.includeFacelet(component, viewId);
      return;
    }
    // The variables and the backing bean scope of the component are set while its view is built, as while
    // it is processed.
    UIXDeclarativeComponent declarative = (UIXDeclarativeComponent) component;
    declarative.setViewId(viewId);
    Map<String, Object> requestMap = ctx.getFacesContext().getExternalContext().getRequestMap();
    String var = declarative.getVar();
    String componentVar = declarative.getComponentVar();
    Object oldVar = (var == null) ? null : requestMap.put(var, declarative.getAttributes());
    Object oldComponentVar = (componentVar == null) ? null : requestMap.put(componentVar, declarative);
    BackingBeanScopeProvider.begin(ctx.getFacesContext(), declarative.getBackingBeanScopeId());
    try
    {
      ctx.includeFacelet(component, viewId);
    }
    finally
    {
      BackingBeanScopeProvider.end(ctx.getFacesContext());
      _restore(requestMap, var, oldVar);
      _restore(requestMap, componentVar, oldComponentVar);
    }
  }

  private static void _restore(Map<String, Object> requestMap, String name, Object value)
  {
    if (name == null)
      return;
    if (value == null)
      requestMap.remove(name);
    else
      requestMap.put(name, value);
  }
}
