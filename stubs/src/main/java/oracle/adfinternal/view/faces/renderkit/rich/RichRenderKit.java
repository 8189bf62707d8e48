// Stand-in for Oracle ADF Faces (not served by any registry): settings of the rich render kit.
package oracle.adfinternal.view.faces.renderkit.rich;

import javax.faces.context.FacesContext;

public final class RichRenderKit
{
  private RichRenderKit()
  {
  }

  /** Whether the page is rendered for test automation: context parameter oracle.adf.view.rich.automation.ENABLED. */
  public static boolean isAutomationEnabled(FacesContext context)
  {
    return "true".equalsIgnoreCase(context.getExternalContext().getInitParameter(AUTOMATION_ENABLED_PARAM));
  }

  public static final String AUTOMATION_ENABLED_PARAM = "oracle.adf.view.rich.automation.ENABLED";
}
