// Stand-in for the DVT faces runtime (not served by any registry): locale, time zone and strings of the gantt components.
package oracle.adf.view.faces.bi.component.gantt;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.RequestContext;

/**
 * The gantt's strings are looked up under "af_dvt_gantt.&lt;key&gt;" in the gantt bundle
 * (oracle.adf.view.faces.bi.resource.gantt.GanttBundle) of the request's locale; a key the bundle
 * does not have, or a locale without a bundle, gives the key itself.
 */
public class Utils
{
  protected Utils()
  {
  }

  /** The formatting locale of the request (the view's locale), else the default locale. */
  public static Locale getLocale()
  {
    RequestContext rc = RequestContext.getCurrentInstance();
    if (rc != null && rc.getFormattingLocale() != null)
      return rc.getFormattingLocale();
    FacesContext context = FacesContext.getCurrentInstance();
    if (context != null && context.getViewRoot() != null)
      return context.getViewRoot().getLocale();
    return Locale.getDefault();
  }

  /** The time zone of the request, else the default one. */
  public static TimeZone getTimeZone()
  {
    RequestContext rc = RequestContext.getCurrentInstance();
    if (rc != null && rc.getTimeZone() != null)
      return rc.getTimeZone();
    return TimeZone.getDefault();
  }

  public static ResourceBundle getResourceBundle()
  {
    return new GanttStrings(getLocale());
  }

  /** The gantt bundle of a locale, seen under the "af_dvt_gantt." prefix. */
  private static final class GanttStrings extends ResourceBundle
  {
    GanttStrings(Locale locale)
    {
      ResourceBundle bundle = null;
      try
      {
        bundle = ResourceBundle.getBundle(BUNDLE, locale);
      }
      catch (MissingResourceException e)
      {
        // no gantt bundle for the locale: the keys are shown
      }
      _bundle = bundle;
    }

    @Override
    protected Object handleGetObject(String key)
    {
      String name = key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key;
      if (_bundle != null && _bundle.containsKey(name))
        return _bundle.getObject(name);
      return key;
    }

    @Override
    public Enumeration<String> getKeys()
    {
      return (_bundle == null) ? java.util.Collections.<String>emptyEnumeration() : _bundle.getKeys();
    }

    private final ResourceBundle _bundle;
  }

  public static final String BUNDLE = "oracle.adf.view.faces.bi.resource.gantt.GanttBundle";
  public static final String PREFIX = "af_dvt_gantt.";
}
