// Stand-in for Oracle ADF Faces (not served by any registry): Facelets handler of a declarative component: makes the component and includes into it the view its subclass names.
package oracle.adfinternal.view.faces.facelets.rich;

import java.io.IOException;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;
import javax.faces.view.facelets.TagAttribute;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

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

  /**
   * A new component, handed to the tag's binding (if any) while the view is built, in the scope the tag is in (the
   * view is built again on each request).
   */
  @Override
  public UIComponent createComponent(FaceletContext ctx)
  {
    UIComponent component = createComponent();
    TagAttribute binding = getBinding();
    if (binding != null)
    {
      ValueExpression ve = binding.getValueExpression(ctx, Object.class);
      ve.setValue(ctx, component);
    }
    return component;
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
    declarative.pushVariables(ctx.getFacesContext());
    try
    {
      ctx.includeFacelet(component, viewId);
    }
    finally
    {
      declarative.popVariables(ctx.getFacesContext());
    }
  }
}
