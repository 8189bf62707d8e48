/*
 * Wraps one Calendar, built for a locale and time zone, together with a first month of year and
 * first day of week, and uses it for timeline scale date arithmetic. adjustDate snaps a date back
 * to the start of its scale period, getNextDate steps one period forward or back, getCount gives a
 * date's zero-based position within a larger period, and getNextDayOfWeek finds the next given
 * weekday. These methods share and mutate m_calendar, and each one that reads a date loads it
 * first with setTime, so none relies on state left by an earlier call. Static helpers map scale,
 * month and day names to and from their int constants.
 */
package oracle.adf.view.faces.bi.component.gantt;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import oracle.javatools.annotations.Concealed;

@Deprecated
public class GanttCalendar implements GanttConstants
{
   /*
    * Internal constructor
    *
    * @param locale the Locale to use, or null for the default
    * @param timezone the TimeZone to use, or null for the default
    * @param isThaiGregorian this is the boolean if the calendar is in Thai Gregorian
    */
   @Deprecated
   @Concealed
   public GanttCalendar(Locale locale, TimeZone timezone, boolean isThaiGregorian)
   {
      // country and lang feed only the Thai check below; a null locale reads them from the JVM
      // default.
      String country;
      String lang;
      
      if (locale == null) {
         country = Locale.getDefault().getCountry();
         lang = Locale.getDefault().getLanguage();
      }
      else {
          country = locale.getCountry();
          lang = locale.getLanguage();
      }
      // With the flag set and a Thai language and country, a GregorianCalendar is built
      // explicitly, since Calendar.getInstance may return a locale-specific calendar system for
      // that locale; both tests ignore case.
      if (isThaiGregorian && country.equalsIgnoreCase("TH")
              && lang.equalsIgnoreCase("th")) {
        // Each null argument is handled by picking the overload that omits it, so a null locale or
        // time zone means the default one.
        if (locale == null && timezone == null) {
            m_calendar = new GregorianCalendar();
        }
        else if (timezone == null) {
            m_calendar = new GregorianCalendar(locale);
        }
        else if (locale == null) {
            m_calendar = new GregorianCalendar(timezone);
        }
        else {
            m_calendar = new GregorianCalendar(timezone, locale);
        }
      }
      else {
          // Same null handling as above, but through the Calendar.getInstance factory, which
          // chooses the calendar system from the locale.
          if (locale == null && timezone == null) {
              m_calendar = Calendar.getInstance();
          }
          else if (timezone == null) {
              m_calendar = Calendar.getInstance(locale);
          }
          else if (locale == null) {
              m_calendar = Calendar.getInstance(timezone);
          }
          else {
              m_calendar = Calendar.getInstance(timezone, locale);
          }
      }
          
      // The first day of week starts from the calendar's locale-dependent value and can later be
      // overridden with setFirstDayOfWeek.
      m_firstDay = m_calendar.getFirstDayOfWeek();
   }

   @Deprecated
   @Concealed
   public Calendar getCalendar() 
   {
      return m_calendar;
   }

   @Deprecated
   @Concealed
   public void setFirstMonthOfYear(int month) 
   {
      // Expects a Calendar month constant from Calendar.JANUARY to Calendar.DECEMBER; adjustDate
      // and getCount measure periods from it.
      m_fisrtMonth = month;      
   }


   @Deprecated
   @Concealed
   public int getFirstMonthOfYear() 
   {
      return m_fisrtMonth;
   }

   @Deprecated
   @Concealed
   public void setFirstDayOfWeek(int day) 
   {
      // Only the stored value changes, and m_calendar keeps its own first day of week; within this
      // class only the WEEKS and TWOWEEKS branches of adjustDate read this value.
      m_firstDay = day;
   }


   @Deprecated
   @Concealed
   public int getFirstDayOfWeek() 
   {
      return m_firstDay;
   }

   @Deprecated
   @Concealed
   public Date adjustDate(Date date, int scale, boolean up)
   {
      // A null date is handed straight back rather than loaded into the calendar.
      if (date == null)
         return date;

      m_calendar.setTime(date);

      if (up) {
         // rounding up only touches seconds and milliseconds
         m_calendar.set(Calendar.MILLISECOND, m_calendar.getMaximum(Calendar.MILLISECOND));
         m_calendar.set(Calendar.SECOND, m_calendar.getMaximum(Calendar.SECOND));
      }
      else {

         // Rounding down always clears seconds and milliseconds; coarser fields are cleared below
         // depending on the scale.
         m_calendar.set(Calendar.MILLISECOND, 
                        m_calendar.getMinimum(Calendar.MILLISECOND));
         m_calendar.set(Calendar.SECOND, m_calendar.getMinimum(Calendar.SECOND));
         // For quarter-hour, half-hour and hour scales the hour and minute are kept; every other
         // scale, SIXHOURS and THREEHOURS included, is reset to midnight.
         if (scale != GanttCalendar.QUARTERHOURS &&
             scale != GanttCalendar.HALFHOURS &&
             scale != GanttCalendar.HOURS) {
            // scale is handling down and these are not in lower scale
            m_calendar.set(Calendar.MINUTE, m_calendar.getMinimum(Calendar.MINUTE));
            m_calendar.set(Calendar.HOUR_OF_DAY, m_calendar.getMinimum(Calendar.HOUR_OF_DAY));
         }
         switch (scale) {
            case (GanttCalendar.TWOYEARS) :
               // The day of month goes to 1 before moving back, so subtracting months never starts
               // from a day the target month lacks, such as the 31st.
               m_calendar.set(Calendar.DATE, m_calendar.getMinimum(Calendar.DATE));
               int roll_amt = (m_calendar.get(Calendar.MONTH) - getFirstMonthOfYear() + 12) % 24;
               if (roll_amt > 0) {
                   m_calendar.add(Calendar.MONTH, -roll_amt);
               }
               break;
            case (GanttCalendar.YEARS) :
               m_calendar.set(Calendar.DATE, m_calendar.getMinimum(Calendar.DATE));
               // roll_amt counts the months the date lies past the start of its year; with January
               // (0) as first month and a date in May (4), (4 - 0 + 12) % 12 = 4, so the result is
               // January 1.
               roll_amt = (m_calendar.get(Calendar.MONTH) - getFirstMonthOfYear() + 12) % 12;
               if (roll_amt > 0) {
                   m_calendar.add(Calendar.MONTH, -roll_amt);
               }
               break;
            case (GanttCalendar.HALFYEARS) :
               m_calendar.set(Calendar.DATE, m_calendar.getMinimum(Calendar.DATE));
               roll_amt = (m_calendar.get(Calendar.MONTH) - getFirstMonthOfYear() + 12) % 6;
               if (roll_amt > 0) {
                   m_calendar.add(Calendar.MONTH, -roll_amt);
               }
               break;
            case (GanttCalendar.QUARTERS) :
               m_calendar.set(Calendar.DATE, m_calendar.getMinimum(Calendar.DATE));
               // With April (3) as first month and a date in August (7), (7 - 3 + 12) % 3 = 1, so
               // the date moves back to July 1, the start of its quarter.
               roll_amt = (m_calendar.get(Calendar.MONTH) - getFirstMonthOfYear() + 12) % 3;
               if (roll_amt > 0) {
                   m_calendar.add(Calendar.MONTH, -roll_amt);
               }
               break;
            case (GanttCalendar.TWOMONTHS) :
               m_calendar.set(Calendar.DATE, m_calendar.getMinimum(Calendar.DATE));
               roll_amt = (m_calendar.get(Calendar.MONTH) - getFirstMonthOfYear() + 12) % 2;
               if (roll_amt > 0) {
                   m_calendar.add(Calendar.MONTH, -roll_amt);
               }
               break;
            case (GanttCalendar.MONTHS) :
               // Every month starts its own period, so only the day needs resetting.
               m_calendar.set(Calendar.DATE, m_calendar.getMinimum(Calendar.DATE));
               break;
            case (GanttCalendar.TWOWEEKS) :
               roll_amt = (m_calendar.get(Calendar.DAY_OF_WEEK) - getFirstDayOfWeek() + 7) % 14;
               if (roll_amt > 0) {
                   m_calendar.add(Calendar.DAY_OF_WEEK, -roll_amt);
               }
               break;
            case (GanttCalendar.WEEKS) :
               // Adding to DAY_OF_WEEK moves by whole days; with Monday (2) as first day, a Sunday
               // (1) gives (1 - 2 + 7) % 7 = 6, so the date moves back six days to Monday.
               roll_amt = (m_calendar.get(Calendar.DAY_OF_WEEK) - getFirstDayOfWeek() + 7) % 7;
               if (roll_amt > 0) {
                   m_calendar.add(Calendar.DAY_OF_WEEK, -roll_amt);
               }
               break;
            // DAYS and the hour-based scales end here with only the field resets done above.
            default:
               break;
         }
      }

      return m_calendar.getTime();
   }

   @Deprecated
   @Concealed
   public Date getNextDate(Date date, int scale, boolean up)
   {
      m_calendar.setTime(date);

      // fwd turns every step negative when up is false, so one table of amounts serves both
      // directions.
      int fwd = 1;

      if (!up)
         fwd = -1;

      switch (scale) {
         case (GanttCalendar.TWOYEARS) :
            m_calendar.add(Calendar.YEAR, fwd * 2);
            break;

         case (GanttCalendar.YEARS) :
            m_calendar.add(Calendar.YEAR, fwd * 1);
            break;

         case (GanttCalendar.HALFYEARS) :
            m_calendar.add(Calendar.MONTH, fwd * 6);
            break;

         case (GanttCalendar.QUARTERS) :
            m_calendar.add(Calendar.MONTH, fwd * 3);
            break;

         case (GanttCalendar.TWOMONTHS) :
            m_calendar.add(Calendar.MONTH, fwd * 2);
            break;

         // Calendar.add clamps the day when the target month is shorter, so January 31 plus one
         // month lands on the last day of February.
         case (GanttCalendar.MONTHS) :
            m_calendar.add(Calendar.MONTH, fwd * 1);
            break;

         case (GanttCalendar.TWOWEEKS) :
            m_calendar.add(Calendar.WEEK_OF_YEAR, fwd * 2);
            break;

         case (GanttCalendar.WEEKS) :
            m_calendar.add(Calendar.WEEK_OF_YEAR, fwd * 1);
            break;

         case (GanttCalendar.DAYS) :
            m_calendar.add(Calendar.DAY_OF_YEAR, fwd * 1);
            break;

         case (GanttCalendar.SIXHOURS) :
            m_calendar.add(Calendar.HOUR_OF_DAY, fwd * 6);
            break;

         case (GanttCalendar.THREEHOURS) :
            m_calendar.add(Calendar.HOUR_OF_DAY, fwd * 3);
            break;

         case (GanttCalendar.HOURS) :
            m_calendar.add(Calendar.HOUR_OF_DAY, fwd * 1);
            break;

         case (GanttCalendar.HALFHOURS) :
            m_calendar.add(Calendar.MINUTE, fwd * 30);
            break;

         case (GanttCalendar.QUARTERHOURS) :
            m_calendar.add(Calendar.MINUTE, fwd * 15);
            break;

         // Unknown scales, CUSTOM_SCALE included, leave the date unchanged.
         default:
            break;
      }

      return m_calendar.getTime();
   }

   @Deprecated
   @Concealed
   public Date getNextDayOfWeek(Date date, int dayOfWeek)
   {
      Date day = null;

      // Out-of-range weekdays return null; valid values run from Calendar.SUNDAY (1) to
      // Calendar.SATURDAY (7).
      if (dayOfWeek >= Calendar.SUNDAY &&
          dayOfWeek <= Calendar.SATURDAY) {

         m_calendar.setTime(date);
         // Time of day is cleared first, so a found date is always at midnight.
         m_calendar.set(Calendar.HOUR_OF_DAY, m_calendar.getMinimum(Calendar.HOUR_OF_DAY));
         m_calendar.set(Calendar.MINUTE, m_calendar.getMinimum(Calendar.MINUTE));
         m_calendar.set(Calendar.SECOND, m_calendar.getMinimum(Calendar.SECOND));
         m_calendar.set(Calendar.MILLISECOND, 
                        m_calendar.getMinimum(Calendar.MILLISECOND));

         // Steps forward one day at a time, so the loop ends within seven passes; a date already
         // on that weekday comes back as is, not a week later.
         do {
            if (m_calendar.get(Calendar.DAY_OF_WEEK) == dayOfWeek)
               day = (m_calendar.getTime());
            else
               m_calendar.add(Calendar.DAY_OF_YEAR, 1);
         } while (day == null);
      }

      return day;
   }

   @Deprecated
   @Concealed
   public int getCount(Date date, int scale)
   {
      // Scales not handled below, such as YEARS and TWOYEARS, yield 0.
      int count = 0;
     
      if ((scale == GanttCalendar.QUARTERS ||
           scale == GanttCalendar.HALFYEARS ||
           scale == GanttCalendar.MONTHS ||
           scale == GanttCalendar.TWOMONTHS)) {
         m_calendar.setTime(date);
         int currMonth = m_calendar.get(Calendar.MONTH);
         int startMonth = getFirstMonthOfYear();
         int period = 3;
         if (scale == GanttCalendar.HALFYEARS)
            period = 6;
         else if (scale == GanttCalendar.MONTHS)
            period = 1;
         else if (scale == GanttCalendar.TWOMONTHS)
            period = 2;
         // Count is the zero-based index of the date's period within the year that starts at the
         // first month; with April (3) as first month, February (1) under QUARTERS gives (1 - 3 +
         // 12) / 3 = 3, the fourth quarter.
         if (currMonth >= startMonth) 
            count = (currMonth - startMonth) / period;
         else
            count = (currMonth - startMonth + 12) / period;
      }
      else if (scale == GanttCalendar.DAYS) {
         m_calendar.setTime(date);
         // Days are counted from Sunday rather than from getFirstDayOfWeek, so Wednesday (4) gives
         // 3.
         int currDay = m_calendar.get(Calendar.DAY_OF_WEEK);
         int startDay = Calendar.SUNDAY;
         if (currDay >= startDay) 
            count = currDay - startDay;
         else
            count = currDay - startDay + 7;
      }
      else if (scale == GanttCalendar.TWOWEEKS ||
               scale == GanttCalendar.WEEKS) {
         m_calendar.setTime(date);
         int period = 1; 
         if (scale == GanttCalendar.TWOWEEKS)
            period = 2;
         // Week of month minus the calendar's minimum for that field, divided by the period, so
         // TWOWEEKS groups consecutive weeks of the month in pairs.
         count = (m_calendar.get(Calendar.WEEK_OF_MONTH) - 
                  m_calendar.getMinimum(Calendar.WEEK_OF_MONTH)) / period;
      }
      else if (scale == GanttCalendar.HOURS) {
         // Hour-based scales return fixed numbers without reading the date.
         count = 24;
      }
      else if (scale == GanttCalendar.HALFHOURS) {
         count = 2;
      }
      else if (scale == GanttCalendar.QUARTERHOURS) {
         count = 4;
      }
      else if (scale == GanttCalendar.THREEHOURS) {
         count = 72;
      }
      else if (scale == GanttCalendar.SIXHOURS) {
         count = 144;
      }
      return count;
   }

   @Deprecated
   @Concealed
   public static int convertScale(String scale) throws InvalidScaleException
   {
      // The index returned is the scale constant itself, because SCALE_CONVERSION lists names in
      // the order TWOYEARS (0) through QUARTERHOURS (13), so "quarters" yields 3; matching is
      // case-sensitive, and null, empty or unknown names throw.
      if (scale != null && scale.length() > 0) {
         for (int i = 0; i < SCALE_CONVERSION.length; i++) {
            if (scale.equals(SCALE_CONVERSION[i]))
               return i;
         }
      }
      throw new InvalidScaleException("Invalid scale parameter: " + scale);
   }

   @Deprecated
   @Concealed
   public static String convertScale(int scale) throws InvalidScaleException {
      // Indexes 0 to 13 map back to names and CUSTOM_SCALE (15) maps to its own string; anything
      // else, such as UNDEFINED_SCALE or NUMSCALES, throws.
      if (scale >= 0 && scale < SCALE_CONVERSION.length) {
         return SCALE_CONVERSION[scale];
      } else if (scale == GanttConstants.CUSTOM_SCALE){
         return GanttConstants.CUSTOM_SCALE_STR;
      }
      throw new InvalidScaleException("Invalid scale parameter: " + scale);
   }

   @Deprecated
   @Concealed
   public static int convertMonth(String month)
   {
      // Unknown names fall back to Calendar.JANUARY; matching is case-sensitive, so "march" yields
      // Calendar.MARCH but "March" yields January.
      int int_m = Calendar.JANUARY;
      for (int i = 0; i < STRING_MONTHS.length; i++) {
         if (month.equals(STRING_MONTHS[i])) {
            int_m = INT_MONTHS[i];
            break;
         }
      }
      return int_m;
   }

   @Deprecated
   @Concealed
   public static int convertDay(String day)
   {
      // Unknown names fall back to 1, which equals Calendar.SUNDAY.
      int int_d = 1;
      for (int i = 0; i < STRING_DAYS.length; i++) {
         if (day.equals(STRING_DAYS[i])) {
            int_d = INT_DAYS[i];
            break;
         }
      }
      return int_d;
   }

   /**
    * STRING_MONTHS and INT_MONTHS are parallel arrays, as are STRING_DAYS and INT_DAYS; each name
    * must sit at the same index as its Calendar constant.
    */
   private static final String[] STRING_MONTHS = 
         {JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE,
         JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER};
   private static final int[] INT_MONTHS = 
         {Calendar.JANUARY, Calendar.FEBRUARY, Calendar.MARCH,
          Calendar.APRIL, Calendar.MAY, Calendar.JUNE,
          Calendar.JULY, Calendar.AUGUST, Calendar.SEPTEMBER,
          Calendar.OCTOBER, Calendar.NOVEMBER, Calendar.DECEMBER};

   private static final String[] STRING_DAYS = 
         {SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY};
   private static final int[] INT_DAYS = 
         {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
          Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
          Calendar.SATURDAY};

   /**
    * Order must match the scale constants, since convertScale uses the array index as the scale
    * value.
    */
   private static final String[] SCALE_CONVERSION = 
      {"twoyears", "years", "halfyears", "quarters", "twomonths", "months", "twoweeks", 
      "weeks", "days", "sixhours", "threehours", "hours", "halfhours", "quarterhours"};

   /**
    * Mutable working calendar that every date method loads, adjusts and reads back.
    */
   private Calendar m_calendar;
   /**
    * First month of the year as a Calendar month constant, January unless changed.
    */
   private int m_fisrtMonth = Calendar.JANUARY;
   private int m_firstDay;
}
