/*
 * Formats dates for the labels of a Gantt time axis, with one set of SimpleDateFormat patterns for
 * each of 14 scale indexes that GanttCalendar.convertScale produces from a scale name. Patterns
 * come from setScaleFormatPatterns or, when none are set for a scale, from the resource bundle
 * under a long or short key chosen by setDefaultStylePattern. format builds the formatters for one
 * scale lazily and caches them; every setter that changes locale, time zone, patterns or style
 * drops that cache so the next call rebuilds it.
 */
package oracle.adf.view.faces.bi.component.gantt;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class TimeAxisDateFormat
  implements Serializable
{
  private static final long serialVersionUID = 1L;

  public TimeAxisDateFormat(Locale locale, TimeZone timezone, boolean isThaiGregorian)
  {
    m_locale = locale;
    m_timezone = timezone;
    m_isThaiGregorian = isThaiGregorian;
  }

  public void setDefaultStylePattern(int style)
  {
    m_defaultStylePattern = style;
    m_cachedFormats = null;
  }

  public String formatTooltip(Date date, int detailLevelInd, String scale) throws InvalidScaleException
  {
    return null;
  }

  public String format(Date date, int detailLevelInd, String scale) throws InvalidScaleException
  {
    int _scale = GanttCalendar.convertScale(scale);

    validateScale(_scale);

    DateFormat[] df = getFormats(_scale);

    // An out-of-range detail level falls back to the first pattern; with three patterns, a level
    // of 5 or -1 uses index 0.
    if (detailLevelInd < 0 || detailLevelInd >= df.length)
    {
      detailLevelInd = 0;
    }

    return df[detailLevelInd].format(date);
  }

  public void setScaleFormatPatterns(String scale, String[] patterns) throws InvalidScaleException
  {
    // Null or empty arrays, or arrays with any null entry, are ignored without error and leave the
    // previous patterns in place.
    if(patterns == null || patterns.length == 0)
    {
      return;
    }
    else
    {
      for(int i = 0; i < patterns.length; ++i)
      {
        if(patterns[i] == null)
        {
          return;
        }
      }
    }


    int _scale = GanttCalendar.convertScale(scale);

    validateScale(_scale);

    // Stores the caller's array itself, so later changes to it affect formatting once the cache is
    // rebuilt.
    m_patterns[_scale] = patterns;
    m_cachedFormats = null;
  }

  public String[] getScaleFormatPatterns(String scale) throws InvalidScaleException
  {
    int _scale = GanttCalendar.convertScale(scale);

    return getScaleFormatPatternsInternal(_scale);
  }

  public void setTimeZone(TimeZone timeZone)
  {
    m_timezone = timeZone;
    m_cachedFormats = null;
  }

  public TimeZone getTimeZone()
  {
    return m_timezone;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
    m_cachedFormats = null;
  }
  public Locale getLocale()
  {
    return m_locale;
  }

  private String[] getScaleFormatPatternsInternal(int scale) throws InvalidScaleException
  {
    validateScale(scale);

    return m_patterns[scale];
  }

  private DateFormat[] getFormats(int scale) throws InvalidScaleException
  {
    // Only one scale is cached; switching scales, for example formatting at index 3 then index 5,
    // rebuilds the formatters each time.
    if(m_cachedFormats != null && m_cachedScale == scale)
    {
      return m_cachedFormats;
    }

    ResourceBundle bundles = Utils.getResourceBundle();
    String[] patterns = getScaleFormatPatternsInternal(scale);
    String patternKey = null;
    if(patterns == null)
    {
      if(m_defaultStylePattern == LONG)
      {
        patternKey = DEFAULT_LONG_PATTERNS[scale];
      }
      else
      {
        patternKey = DEFAULT_SHORT_PATTERNS[scale];
      }

      // A bundle entry may be a String array, one pattern per detail level, or a single value that
      // becomes a one-element array.
      Object res = bundles.getObject(patternKey);
      if(res instanceof String[])
      {
        patterns = (String[])res;
      }
      else
      {
        patterns = new String[]{res.toString()};
      }

      // Apply different translation solution for this particular pattern
      if("af_dvt_gantt.hy_s".equals(patternKey))
      {
        for(int i = 0; i < patterns.length; i++)
        {
          // Patterns for this key with no apostrophe anywhere are wrapped in single quotes, so
          // SimpleDateFormat prints the translated text literally instead of reading its letters
          // as date fields.
          if(!patterns[i].startsWith("\'") && !patterns[i].endsWith("\'") && patterns[i].indexOf("\'") == -1)
          {
            patterns[i] = "\'" + patterns[i] + "\'";
          }
        }
      }
    }

    m_cachedFormats = new DateFormat[patterns.length];
    m_cachedScale = scale;
    for(int i = 0; i < patterns.length; ++i)
    {
      if(m_locale != null)
      {
        m_cachedFormats[i] = new SimpleDateFormat(patterns[i], m_locale);
        // In Java the th_TH locale gives SimpleDateFormat a Buddhist calendar; when the Thai
        // Gregorian flag is set, a GregorianCalendar replaces it.
        if (m_isThaiGregorian && m_locale.getLanguage().compareTo("th") == 0 && m_locale.getCountry().compareTo("TH") == 0)
          m_cachedFormats[i].setCalendar(new GregorianCalendar());
      }
      else
      {
        m_cachedFormats[i] = new SimpleDateFormat(patterns[i]);
      }

      if(m_timezone != null)
      {
        m_cachedFormats[i].setTimeZone(m_timezone);
      }
    }

    return m_cachedFormats;
  }

  private void validateScale(int scale) throws InvalidScaleException
  {
    // Fourteen indexes, 0 through 13, matching the sizes of m_patterns and both default key
    // tables.
    if(scale < 0 || scale >= 14)
    {
      throw new InvalidScaleException("Invalid scale parameter: " + scale);
    }
  }

  private int m_cachedScale = -1;
  private DateFormat[] m_cachedFormats = null;
  private String[][] m_patterns = new String[14][];
  private Locale m_locale;
  private TimeZone m_timezone;
  private boolean m_isThaiGregorian;
  private int m_defaultStylePattern;

  public static final int LONG = 0;
  public static final int SHORT = 1;

  private static final String[] DEFAULT_SHORT_PATTERNS = new String[]
    {
    "af_dvt_gantt.years_s",
    "af_dvt_gantt.years_s",
    "af_dvt_gantt.hy_s",
    "af_dvt_gantt.q_s",
    "af_dvt_gantt.months_s",
    "af_dvt_gantt.months_s",
    "af_dvt_gantt.weeks_s",
    "af_dvt_gantt.weeks_s",
    "af_dvt_gantt.days_s",
    "af_dvt_gantt.hours_s",
    "af_dvt_gantt.hours_s",
    "af_dvt_gantt.hours_s",
    "af_dvt_gantt.hours_s",
    "af_dvt_gantt.hours_s"
    };

  private static final String[] DEFAULT_LONG_PATTERNS = new String[]
    {
    "af_dvt_gantt.years_l",
    "af_dvt_gantt.years_l",
    "af_dvt_gantt.hy_l",
    "af_dvt_gantt.q_l",
    "af_dvt_gantt.months_l",
    "af_dvt_gantt.months_l",
    "af_dvt_gantt.weeks_l",
    "af_dvt_gantt.weeks_l",
    "af_dvt_gantt.days_l",
    "af_dvt_gantt.hours_l",
    "af_dvt_gantt.hours_l",
    "af_dvt_gantt.hours_l",
    "af_dvt_gantt.hours_l",
    "af_dvt_gantt.hours_l"
    };
}
