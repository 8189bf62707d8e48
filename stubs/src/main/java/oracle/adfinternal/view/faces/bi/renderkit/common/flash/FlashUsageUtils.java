// Stand-in for the DVT faces runtime (not served by any registry): whether the old Flash output is wanted.
package oracle.adfinternal.view.faces.bi.renderkit.common.flash;

import javax.faces.context.FacesContext;

/**
 * Flash output is turned off or downgraded by the context parameter
 * oracle.adf.view.faces.bi.FLASH ("disabled" or "downgrade"); browsers today have no Flash, so
 * without the parameter it is disabled.
 */
public final class FlashUsageUtils
{
  private FlashUsageUtils()
  {
  }

  public static boolean isFlashDisabled()
  {
    String value = _setting();
    return value == null || "disabled".equalsIgnoreCase(value);
  }

  public static boolean isFlashDowngrade()
  {
    return "downgrade".equalsIgnoreCase(_setting());
  }

  private static String _setting()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    return context == null ? null : context.getExternalContext().getInitParameter(FLASH_PARAM);
  }

  public static final String FLASH_PARAM = "oracle.adf.view.faces.bi.FLASH";
}
