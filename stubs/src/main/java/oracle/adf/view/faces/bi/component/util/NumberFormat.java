// Stand-in for the DVT faces runtime (not served by any registry): the (deprecated) number format of a map theme, a complex attribute that formats numbers with the current locale.
package oracle.adf.view.faces.bi.component.util;

import java.util.Locale;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;

import org.apache.myfaces.trinidad.bean.FacesBean;

/** The number format of a theme. */
public class NumberFormat extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);

  public NumberFormat()
  {
    super();
  }

  /** Formats the number the way the current view's locale does. */
  public String format(Number number)
  {
    FacesContext context = FacesContext.getCurrentInstance();
    Locale locale = (context != null && context.getViewRoot() != null) ?
      context.getViewRoot().getLocale() : Locale.getDefault();
    return java.text.NumberFormat.getInstance(locale).format(number);
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
