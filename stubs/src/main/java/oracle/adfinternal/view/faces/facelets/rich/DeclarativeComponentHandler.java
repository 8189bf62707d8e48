// Stand-in for Oracle ADF Faces (not served by any registry): Facelets handler of the af:declarativeComponent tag: a declarative component whose content is the tag's own children, built, as they are processed, with the component's variables and backing bean scope.
package oracle.adfinternal.view.faces.facelets.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;

public class DeclarativeComponentHandler extends RichComponentHandler
{
  public DeclarativeComponentHandler(ComponentConfig config)
  {
    super(config);
  }

  @Override
  public void applyNextHandler(FaceletContext ctx, UIComponent component) throws IOException
  {
    UIXDeclarativeComponent declarative = (UIXDeclarativeComponent) component;
    declarative.pushVariables(ctx.getFacesContext());
    try
    {
      super.applyNextHandler(ctx, component);
    }
    finally
    {
      declarative.popVariables(ctx.getFacesContext());
    }
  }
}
