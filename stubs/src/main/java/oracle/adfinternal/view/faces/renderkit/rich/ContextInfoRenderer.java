// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a context info: a span with the client id holding its children.
package oracle.adfinternal.view.faces.renderkit.rich;

import oracle.adf.view.rich.component.rich.output.RichContextInfo;

public class ContextInfoRenderer extends ContainerRenderer
{
  public ContextInfoRenderer()
  {
    super(RichContextInfo.TYPE, "span", "af_contextInfo");
  }
}
