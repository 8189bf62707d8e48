/*
 * Supplies Slovak-locale texts for a Gantt chart as a ListResourceBundle: time-axis label
 * patterns, menu, popup, tooltip, dialog and legend captions, and numbered DVT error and warning
 * messages. getContents hands the JDK bundle machinery the static _resources table of key/value
 * pairs, and the public String constants give callers the keys for the time-bucket and message
 * entries. Several time-bucket constants share one key value, so a single table entry serves a
 * whole family of buckets. Keys missing from the table resolve through the normal ResourceBundle
 * parent chain.
 */
package oracle.adf.view.faces.bi.resource.gantt;

import java.util.ListResourceBundle;

/**
 * Marked deprecated, so code that uses this class compiles with a deprecation warning. The _sk
 * suffix is the name ResourceBundle.getBundle looks for when the requested locale's language is
 * Slovak.
 */
@Deprecated
public class GanttBundle_sk extends ListResourceBundle {

  /**
   * ListResourceBundle calls this to build its key lookup. Each inner array must be a two-element
   * {String key, Object value} pair; a null key or value, or a non-String key, makes that lookup
   * fail at run time. Values here are either a String or a String[], so callers must fetch the
   * arrays with getStringArray or getObject, because getString on an array entry throws
   * ClassCastException.
   */
  @Override
    public Object[][] getContents() {
        // Returns the shared static array itself rather than a copy, so anything that writes into
        // it changes the texts for every user of this bundle.
        return _resources;
    }
  
  /*------Time Buckets ------- */

  public static final String QUARTERHOURS_SHORT = "hours_s";
  public static final String QUARTERHOURS_LONG = "hours_l";
  /**
   * Every hour-based bucket, from quarter hours to six hours, reuses the two keys "hours_s" and
   * "hours_l", so _resources lists them only under the QUARTERHOURS names. For example, a lookup
   * with HALFHOURS_SHORT or SIXHOURS_SHORT passes the key "hours_s" and gets the pattern "kk:mm".
   * Changing that one entry changes the short label of all five hour buckets at once.
   */
  public static final String HALFHOURS_SHORT = "hours_s";
  public static final String HALFHOURS_LONG = "hours_l";
  public static final String HOURS_SHORT = "hours_s";
  public static final String HOURS_LONG = "hours_l";
  public static final String THREEHOURS_SHORT = "hours_s";
  public static final String THREEHOURS_LONG = "hours_l";
  public static final String SIXHOURS_SHORT = "hours_s";
  public static final String SIXHOURS_LONG = "hours_l";
  /**
   * Unlike the hour keys, the short day key maps to an array of seven quoted single-letter labels,
   * while the long day key maps to a full date pattern. Code that reads these two keys must
   * therefore expect different value types.
   */
  public static final String DAYS_SHORT = "days_s";
  public static final String DAYS_LONG = "days_l";
  /**
   * "d.M" gives day then month number without padding, so March 5 renders as "5.3", while the long
   * form "MMM d, yy" adds the abbreviated month and a two-digit year.
   */
  public static final String WEEKS_SHORT = "weeks_s";
  public static final String WEEKS_LONG = "weeks_l";
  /**
   * TWOWEEKS reuses the weeks keys, so in this bundle the one-week and two-week buckets show the
   * same "d.M" and "MMM d, yy" patterns.
   */
  public static final String TWOWEEKS_SHORT = "weeks_s";
  public static final String TWOWEEKS_LONG = "weeks_l";
  /**
   * "MMM" yields the abbreviated month name and the long key's "MMMM" yields the full name.
   */
  public static final String MONTHS_SHORT = "months_s";
  public static final String MONTHS_LONG = "months_l";
  /**
   * TWOMONTHS likewise shares the month keys with MONTHS, so both resolve to "MMM" and "MMMM".
   */
  public static final String TWOMONTHS_SHORT = "months_s";
  public static final String TWOMONTHS_LONG = "months_l";
  /**
   * Quarter and half-year keys are not shared with any other constant. Their values are arrays of
   * four and two labels, one per period in order, instead of patterns.
   */
  public static final String QUARTERS_SHORT = "q_s";
  public static final String QUARTERS_LONG = "q_l";
  public static final String HALFYEARS_SHORT = "hy_s";
  public static final String HALFYEARS_LONG = "hy_l";
  public static final String YEARS_SHORT = "years_s";
  public static final String YEARS_LONG = "years_l";
  /**
   * TWOYEARS shares "years_s" and "years_l" with YEARS, giving the two-digit "yy" and four-digit
   * "yyyy" year patterns.
   */
  public static final String TWOYEARS_SHORT = "years_s";
  public static final String TWOYEARS_LONG = "years_l";

  /*---- Exploded Exception Keys ----- */
  
  public static final String EXC_ENDDATE_BEFORE_STARTDATE = "23000";
  /**
   * Message keys are plain numeric strings, and each matching text in _resources starts with
   * "DVT-" followed by the same number. For example, key "23001" pairs with a text that opens
   * "DVT-23001", so a renumbered key needs its message prefix changed to match.
   */
  public static final String EXC_MAJOR_LESS_MINOR = "23001";
  public static final String EXC_INVALID_TIME_SCALE = "23002";
  
  /**
   * Warning keys continue the same numbering from 23003, in one sequence with the EXC_ keys.
   * Nothing in this class distinguishes a warning from an exception except the constant name. This
   * key's text carries {0} and {1} placeholders for the two dates.
   */
  public static final String WARN_TASK_ENDDATE_BEFORE_STARTDATE = "23003";
  public static final String WARN_TOOLTIP_KEY_LABEL_MISSING = "23004";
  public static final String WARN_LEGEND_KEY_LABEL_MISSING = "23005";
  public static final String WARN_TOOLTIP_KEY_LABEL_MISMATCH = "23006";
  public static final String WARN_LEGEND_KEY_LABEL_MISMATCH = "23007";
  /**
   * This key and the next three have texts with placeholders: {0}, plus {1} for
   * WARN_FORMAT_NOT_FOUND. They stay literal braces unless the caller formats the fetched string
   * with its arguments.
   */
  public static final String WARN_DATE_OUT_OF_RANGE = "23008";
  public static final String WARN_FORMAT_NOT_FOUND = "23009";
  public static final String WARN_INVALID_DAY_OF_WEEK = "23010";
  public static final String WARN_INVALID_ALIGNMENT = "23011";
  public static final String WARN_INVALID_DROPTARGET = "23012";
  /**
   * Neither this text nor the next has placeholders, so the resulting message does not identify
   * which task had the null value.
   */
  public static final String WARN_TASK_STARTDATE_NULL = "23013";
  public static final String WARN_TASK_ID_NULL = "23014";
  /**
   * Although it uses the EXC_ prefix, this key takes the highest number in the sequence, 23015.
   * Its row sits among the other EXC_ rows in _resources, but position in the table has no effect
   * on lookup; only the key does. The next unused number is 23016.
   */
  public static final String EXC_NEXTDATE_BEFORE_PREVDATE = "23015";

  
  /**
   * Each row is {key, value}. The time-bucket rows use the constants above, the caption rows use
   * literal dotted keys such as "MENUBAR.CUT" that have no constants here, and the DVT rows use
   * the message constants. In date-pattern syntax such as SimpleDateFormat's, text inside single
   * quotes is literal rather than pattern letters, which is why the day and quarter labels are
   * quoted. Non-ASCII letters are written as Unicode escapes, so the source stays ASCII. A
   * repeated key would silently keep only the later row's value.
   */
  private static final Object[][] _resources = 
    {
      {QUARTERHOURS_SHORT, "kk:mm"},
      {QUARTERHOURS_LONG, "hh:mm a"},
      {DAYS_SHORT, new String[]{"'N'","'P'", "'U'","'S'","'\u0160'", "'P'" , "'S'"}},
      {DAYS_LONG, "EEEEE, d. MMMMM yyyy"},
      {WEEKS_SHORT, "d.M"},
      {WEEKS_LONG, "MMM d, yy"},
      {MONTHS_SHORT, "MMM"},
      {MONTHS_LONG, "MMMM"},
      {QUARTERS_SHORT, new String[]{
       "'1. \u0161tv.'","'2. \u0161tv.'",
       "'3. \u0161tv.'","'4. \u0161tv.'"}},
      {QUARTERS_LONG, new String[]{
       "'1. \u0161tvr\u0165rok'","'2. \u0161tvr\u0165rok'",
       "'3. \u0161tvr\u0165rok'","'4. \u0161tvr\u0165rok'"}},
      {HALFYEARS_SHORT, new String[]{
       "H1","H2"}},
      {HALFYEARS_LONG, new String[]{
       "'1. polrok'","'2. polrok'"}},
      {YEARS_SHORT, "yy"},
      {YEARS_LONG, "yyyy"},


      {"GANTT.NODATA",  "K dispoz\u00edcii nie s\u00fa \u017eiadne d\u00e1ta na zobrazenie."},
      {"MENUBAR.TIMEBUCKET",  "\u010casov\u00fd interval"},
      {"MENUBAR.TASK",  "\u00daloha"},
      {"MENUBAR.CREATE",  "Vytvori\u0165..."},
      {"MENUBAR.UPDATE",  "Aktualizova\u0165..."},
      {"MENUBAR.CUT",  "Vystrihn\u00fa\u0165"},
      {"MENUBAR.COPY",  "Kop\u00edrova\u0165"},
      {"MENUBAR.PASTE",  "Prilepi\u0165"},
      {"MENUBAR.DELETE",  "Odstr\u00e1ni\u0165"},
      {"MENUBAR.INDENT",  "Vlo\u017ei\u0165 zar\u00e1\u017eku"},
      {"MENUBAR.OUTDENT",  "Odstr\u00e1ni\u0165 zar\u00e1\u017eku"},
      {"MENUBAR.LEGEND",  "Legenda"},
      {"MENUBAR.PRINT",  "Tla\u010d"},
      {"MENUBAR.LINK",  "Prepoji\u0165"},
      {"MENUBAR.UNLINK",  "Zru\u0161i\u0165 prepojenie"},
      {"MENUBAR.VIEW",  "Zobrazi\u0165"},
      {"MENUBAR.ASLIST",  "Zobrazi\u0165 ako zoznam"},
      {"MENUBAR.ASHIER",  "Zobrazi\u0165 ako hierarchiu"},
      {"MENUBAR.TIMEAXIS",  "\u010casov\u00e1 mierka..."},
      {"MENUBAR.GOTODATE",  "Prejs\u0165 na d\u00e1tum..."},
      {"MENUBAR.EDIT",  "Upravi\u0165"},
      {"MENUBAR.UNDO",  "Odvola\u0165"},
      {"MENUBAR.REDO",  "Znova"},
      {"MENUBAR.LISTPANE",  "Podokno zoznamu"},
      {"MENUBAR.SNAPTO",  "Prichyti\u0165 k"},
      {"MENUBAR.RESOURCE",  "Prostriedok"},
      {"MENUBAR.SPLIT",  "Rozdeli\u0165"},
      {"MENUBAR.MERGE",  "Zl\u00fa\u010di\u0165"},
      {"MENUBAR.EXPAND",  "Rozbali\u0165"},
      {"MENUBAR.EXPANDALL",  "Rozbali\u0165 v\u0161etko"},
      {"MENUBAR.EXPANDALLBELOW",  "Rozbali\u0165 v\u0161etko pod"},
      {"MENUBAR.COLLAPSE",  "Zbali\u0165"},
      {"MENUBAR.COLLAPSEALL",  "Zbali\u0165 v\u0161etko"},
      {"MENUBAR.COLLAPSEALLBELOW",  "Zbali\u0165 v\u0161etko pod"},
      {"MENUBAR.PROPERTIES",  "Vlastnosti"},
      {"MENUBAR.COLUMNS",  "St\u013apce"},
      {"MENUBAR.SHOWALLCOLUMNS",  "Zobrazi\u0165 v\u0161etko"},
      {"MENUBAR.MORECOLUMNS",  "\u010eal\u0161ie"},

      {"POPUP.INDENTTASK",  "Vlo\u017ei\u0165 zar\u00e1\u017eku pred \u00falohu"},
      {"POPUP.OUTDENTTASK",  "Odstr\u00e1ni\u0165 zar\u00e1\u017eku \u00falohy"},
      {"POPUP.INDENTRESOURCE",  "Zar\u00e1\u017eka prostriedku"},
      {"POPUP.OUTDENTRESOURCE",  "Odstr\u00e1ni\u0165 zar\u00e1\u017eku prostriedku"},
      {"POPUP.UPDATETASK",  "Aktualizova\u0165..."},
      {"POPUP.VIEWSELECTEDTASKINCHART",  "Posun\u00fa\u0165 na \u00falohu"},
      {"POPUP.ZOOM",  "Jednotka \u010dasu"},
      {"POPUP.LINKTASK",  "Prepoji\u0165"},
      {"POPUP.UNLINKTASK",  "Zru\u0161i\u0165 prepojenie"},
      {"POPUP.SPLITTASK",  "Rozdeli\u0165"},
      {"POPUP.MERGETASK",  "Zl\u00fa\u010di\u0165"},
      {"POPUP.SNAPTO",  "Prichyti\u0165 k"},

      {"TOOLTIP.CREATE",  "Vytvori\u0165 \u00falohu"},
      {"TOOLTIP.CREATERESOURCE",  "Vytvori\u0165 prostriedok"},
      {"TOOLTIP.EDIT",  "Aktualizova\u0165 \u00falohu"},
      {"TOOLTIP.UPDATE",  "Aktualizova\u0165"},
      {"TOOLTIP.DELETE",  "Odstr\u00e1ni\u0165 \u00falohu"},
      {"TOOLTIP.DELETE2",  "Odstr\u00e1ni\u0165"},
      {"TOOLTIP.UNDO",  "Odvola\u0165"},
      {"TOOLTIP.REDO",  "Znova"},
      {"TOOLTIP.INDENT",  "Zar\u00e1\u017eka"},
      {"TOOLTIP.OUTDENT",  "Odstr\u00e1ni\u0165 zar\u00e1\u017eku"},
      {"TOOLTIP.ZOOMOUT",  "Oddiali\u0165"},
      {"TOOLTIP.ZOOMIN",  "Pribl\u00ed\u017ei\u0165"},
      {"TOOLTIP.PRINT",  "Tla\u010d"},
      {"TOOLTIP.LEGEND",  "Zobrazi\u0165/skry\u0165 legendu"},
      {"TOOLTIP.ZOOMTOFIT",  "Pribl\u00ed\u017ei\u0165 na..."},
      {"TOOLTIP.FILTER",  "Filter"},
      {"TOOLTIP.LINK",   "Prepoji\u0165 \u00falohy"},
      {"TOOLTIP.UNLINK", "Zru\u0161i\u0165 prepojenie \u00faloh"},

      {"ZOOM.CUSTOM",  "Predvolen\u00e9"},
      {"ZOOM.ONEWEEK",  "1 t\u00fd\u017ede\u0148"},
      {"ZOOM.TWOWEEKS",  "2 t\u00fd\u017edne"},
      {"ZOOM.ONEMONTH",  "1 mesiac"},
      {"ZOOM.THREEMONTHS",  "3 mesiace"},
      {"ZOOM.SIXMONTHS",  "6 mesiacov"},
      {"ZOOM.ONEYEAR",  "1 rok"},
      {"ZOOM.SELECTED",  "Vybran\u00e1 \u00faloha"},
      {"ZOOM.ENTIRE",  "Zobrazi\u0165 cel\u00fd projekt"},
      
      {"TIMEAXISDIALOG.MAJORAXIS",  "Hlavn\u00e1 os"}, 
      {"TIMEAXISDIALOG.MINORAXIS",  "Ved\u013eaj\u0161ia os"},
      {"TIMEAXISDIALOG.TITLE",  "\u010casov\u00e1 mierka"},
      {"TIMEAXISDIALOG.POSITION",  "\u010casov\u00e1 mierka"},
      {"TIMEAXISDIALOG.TIMEUNIT",  "Jednotka \u010dasu"},
      {"TIMEAXISDIALOG.TIMELABEL",  "N\u00e1ves\u0165"},
      {"TIMEAXISDIALOG.QUARTERHOUR",  "15 min\u00fat"},
      {"TIMEAXISDIALOG.HALFHOUR",  "30 min\u00fat"},
      {"TIMEAXISDIALOG.HOUR",  "Hodiny"},
      {"TIMEAXISDIALOG.THREEHOUR",  "Tri hodiny"},
      {"TIMEAXISDIALOG.SIXHOUR",  "\u0160es\u0165 hod\u00edn"},
      {"TIMEAXISDIALOG.DAY",  "Dni"},
      {"TIMEAXISDIALOG.WEEK",  "T\u00fd\u017edne"},
      {"TIMEAXISDIALOG.TWOWEEK",  "Dva t\u00fd\u017edne"},
      {"TIMEAXISDIALOG.MONTH",  "Mesiace"},
      {"TIMEAXISDIALOG.TWOMONTH",  "Dva mesiace"},
      {"TIMEAXISDIALOG.QUARTER",  "\u0160tvr\u0165roky"},
      {"TIMEAXISDIALOG.HALFYEAR",  "Polroky"},
      {"TIMEAXISDIALOG.YEAR",  "Roky"},
      {"TIMEAXISDIALOG.TWOYEAR",  "2 roky"},
      {"TIMEAXISDIALOG.SAMPLE",  "Napr\u00edklad"},
      {"TIMEAXISDIALOG.AUTOMATIC",  "<Automatick\u00e9>"},
      {"TIMEAXISDIALOG.HALFYEARLABEL",  "1. polovica, 2. polovica"},
      {"TIMEAXISDIALOG.QUARTERLABEL",  "1. \u0161tvr\u0165rok, 2. \u0161tvr\u0165rok"},
      {"TIMEAXISDIALOG.MONTHLABEL",  "Jan, Feb"},
      {"TIMEAXISDIALOG.DAYLABEL",  "P, U, S, \u0160, P"},
      
      {"GOTODATEDIALOG.TITLE",  "Prejs\u0165 na d\u00e1tum"},
      {"GOTODATEDIALOG.INPUT",  "D\u00e1tum"},

      {"FILTER.ALLTASKS",  "V\u0161etky \u00falohy"},
      {"FILTER.ALLRESOURCES", "V\u0161etky prostriedky"},

      {"TASK.SUMMARY", "S\u00fahrn"},
      {"TASK.CRITICALSUMMARY", "Kritick\u00fd s\u00fahrn"},
      {"TASK.ACTUALSUMMARYPERCENTCOMPLETE", "Priebeh kritick\u00e9ho s\u00fahrnu"},
      {"TASK.SUMMARYPERCENTCOMPLETE", "Priebeh s\u00fahrnu"},
      {"TASK.NORMAL", "\u00daloha"},
      {"TASK.MILESTONE", "K\u013e\u00fa\u010dov\u00e1 udalos\u0165"},
      {"TASK.BASELINEMILESTONE", "Z\u00e1kladn\u00e1 k\u013e\u00fa\u010dov\u00e1 udalos\u0165"},
      {"TASK.CRITICALMILESTONE", "Kritick\u00e1 k\u013e\u00fa\u010dov\u00e1 udalos\u0165"},
      {"TASK.BASELINECRITICALMILESTONE", "Z\u00e1kladn\u00e1 kritick\u00e1 k\u013e\u00fa\u010dov\u00e1 udalos\u0165"},
      {"TASK.PERCENTCOMPLETE", "Priebeh \u00falohy"},
      {"TASK.CRITICALPERCENTCOMPLETE", "Kritick\u00fd priebeh"},
      {"TASK.BASELINE", "Z\u00e1kladn\u00e1"},
      {"TASK.ACTUAL", "Skuto\u010dn\u00e1"},
      {"TASK.ACTUALPERCENTCOMPLETE", "Aktu\u00e1lny priebeh"},
      {"TASK.ACTUALCRITICALPERCENTCOMPLETE", "Aktu\u00e1lny kritick\u00fd priebeh"},
      {"TASK.CRITICAL", "Kritick\u00e1 \u00faloha"},
      {"TASK.ACTUALCRITICAL", "Aktu\u00e1lna kritick\u00e1 \u00faloha"},
      {"TASK.SCHEDULED", "Pl\u00e1novan\u00e1 \u00faloha"},

      {"LEGEND.EMPTY", "Nie je vybran\u00e1 \u017eiadna \u00faloha"},
      {"LEGEND.MISSING", "ch\u00fdba"},
      {"LEGEND.RESOLVEFAILED", "V\u00fdraz nie je mo\u017en\u00e9 rozpozna\u0165"},

      {"ADADIALOG.TITLE2", "Vlastnosti \u010dasov\u00e9ho intervalu"},
      {"ADADIALOG.TITLE",  "Vlastnosti \u00falohy - {0}"},
      {"ADADIALOG.ATTRIBUTES.HEADER1", "Atrib\u00fat"},
      {"ADADIALOG.ATTRIBUTES.HEADER2", "Hodnota"},
      {"ADADIALOG.DEPENDENCIES.ADD", "Prida\u0165..."},
      {"ADADIALOG.DEPENDENCIES.REMOVE", "Odstr\u00e1ni\u0165"},
      {"ADADIALOG.DEPENDENCIES.HEADER1", "\u00daloha"},
      {"ADADIALOG.DEPENDENCIES.HEADER2", "Typ"},
      {"ADADIALOG.ADDPRED.TITLE", "Prida\u0165 predch\u00e1dzaj\u00facu \u00falohu"},
      {"ADADIALOG.ADDPRED.TASKNAME", "N\u00e1zov \u00falohy"},
      {"ADADIALOG.ADDPRED.TASKTYPE", "Typ"},
      {"ADADIALOG.ADDPRED.FF", "Dokon\u010denie - Dokon\u010denie"},
      {"ADADIALOG.ADDPRED.FS", "Dokon\u010denie - Za\u010diatok"},
      {"ADADIALOG.ADDPRED.SS", "Za\u010diatok - Za\u010diatok"},
      {"ADADIALOG.ADDPRED.SF", "Za\u010diatok - Dokon\u010denie"},
      {"ADADIALOG.GENERAL", "V\u0161eobecn\u00e9"},
      {"ADADIALOG.PREDECESSORS", "Predch\u00e1dzaj\u00face \u00falohy"},
      {"ADADIALOG.SPLITMERGE", "Rozdelen\u00e9 \u010dasti"},
      {"ADADIALOG.ATTRIBUTES", "Atrib\u00faty"},
      {"ADADIALOG.CUSTOM", "Vlastn\u00e9"},
      {"ADADIALOG.GENERAL.TASKNAME", "N\u00e1zov \u00falohy"},
      {"ADADIALOG.GENERAL.STARTDATE", "Po\u010diato\u010dn\u00fd d\u00e1tum"},
      {"ADADIALOG.GENERAL.ENDDATE", "Koncov\u00fd d\u00e1tum"},
      {"ADADIALOG.GENERAL.DATE", "D\u00e1tum"},
      {"ADADIALOG.GENERAL.PERCENTCOMPLETE", "Dokon\u010den\u00e9 percento"},
      {"ADADIALOG.GENERAL.ACTUALSTART", "Skuto\u010dn\u00fd po\u010diato\u010dn\u00fd d\u00e1tum"},
      {"ADADIALOG.GENERAL.ACTUALEND", "Skuto\u010dn\u00fd koncov\u00fd d\u00e1tum"},
      {"ADADIALOG.GENERAL.TASKTYPE", "Typ \u00falohy"},
      {"ADADIALOG.SPLITMERGE.SPLIT", "Rozdeli\u0165"},
      {"ADADIALOG.SPLITMERGE.MERGE", "Zl\u00fa\u010di\u0165"},
      {"ADADIALOG.SPLITMERGE.HEADER1", "Za\u010diatok"},
      {"ADADIALOG.SPLITMERGE.HEADER2", "Koniec"},
      {"ADADIALOG.GENERAL.RESOURCE", "Prostriedok"},
      {"ADADIALOG.GENERAL.COMPLETETHROUGH", "Dokon\u010di\u0165 do"},

      {"SAMPLE.TYPE1", "Klient 1"},
      {"SAMPLE.TYPE2", "Klient 2"},
      {"SAMPLE.TYPE3", "Klient 3"},

      {"SAMPLE.VALUE1", "Hodnota 1"},
      {"SAMPLE.VALUE2", "Hodnota 2"},
      {"SAMPLE.VALUE3", "Hodnota 3"},

      // Examples of standard tooltip content
      {"CLIENT.START_TIME", "\u010cas za\u010diatku"},
      {"CLIENT.END_TIME", "\u010cas skon\u010denia"},
      {"CLIENT.DURATION", "Trvanie \u00falohy"},
      {"CLIENT.DAYS", "dni (dn\u00ed)"},
      {"CLIENT.RESOURCE", "Prostriedok"},
      {"CLIENT.COMPLETE_THROUGH", "Dokon\u010di\u0165 do"},
            
      {EXC_ENDDATE_BEFORE_STARTDATE, 
       "DVT-23000 Koncov\u00fd d\u00e1tum nem\u00f4\u017ee by\u0165 " +
       "skor\u0161\u00ed ako po\u010diato\u010dn\u00fd d\u00e1tum."},
      {EXC_MAJOR_LESS_MINOR,
       "DVT-23001 Jednotka \u010dasu na hlavnej osi mus\u00ed " + 
       "by\u0165 v\u00e4\u010d\u0161ia ako jednotka \u010dasu na " +
       "ved\u013eaj\u0161ej osi."},
      {EXC_INVALID_TIME_SCALE,
       "DVT-23002 Zadan\u00e1 \u010dasov\u00e1 mierka je neplatn\u00e1."},
      {EXC_NEXTDATE_BEFORE_PREVDATE,
        "DVT-23015 Nasleduj\u00faci d\u00e1tum nem\u00f4\u017ee by\u0165 " + 
       "skor\u0161\u00ed ako predch\u00e1dzaj\u00faci d\u00e1tum."},
      {WARN_TASK_ENDDATE_BEFORE_STARTDATE,
       "DVT-23003 Koncov\u00fd d\u00e1tum \u00falohy nem\u00f4\u017ee by\u0165 " +
       "skor\u0161\u00ed ako jej po\u010diato\u010dn\u00fd d\u00e1tum. " +
       "Po\u010diato\u010dn\u00fd d\u00e1tum: {0}, koncov\u00fd d\u00e1tum: {1}"},
      {WARN_TOOLTIP_KEY_LABEL_MISSING,
       "DVT-23004 Nie s\u00fa zadan\u00e9 \u017eiadne k\u013e\u00fa\u010de " +
       "popisu ani n\u00e1vesti."},
      {WARN_LEGEND_KEY_LABEL_MISSING,
       "DVT-23005 Nie s\u00fa zadan\u00e9 \u017eiadne k\u013e\u00fa\u010de legendy " +
       "ani n\u00e1vesti."},
      {WARN_TOOLTIP_KEY_LABEL_MISMATCH,
       "DVT-23006 Po\u010det k\u013e\u00fa\u010dov popisu sa nezhoduje s po\u010dtom " +
       "n\u00e1vest\u00ed popisu."},
      {WARN_LEGEND_KEY_LABEL_MISMATCH,
       "DVT-23007 Po\u010det k\u013e\u00fa\u010dov legendy sa nezhoduje " + 
       "s po\u010dtom n\u00e1vest\u00ed legendy."},
      {WARN_DATE_OUT_OF_RANGE,
       "DVT-23008 Po\u010diato\u010dn\u00fd d\u00e1tum \u00falohy je mimo rozsahu. " +
       "Hodnota: {0}"},
      {WARN_FORMAT_NOT_FOUND,
       "DVT-23009 nie je mo\u017en\u00e9 n\u00e1js\u0165 form\u00e1t pre typ {0}. "+
       "Vynech\u00e1va sa \u00faloha: {1}"},
      {WARN_INVALID_DAY_OF_WEEK,
       "DVT-23010 Zadan\u00fd de\u0148 t\u00fd\u017ed\u0148a je neplatn\u00fd. " +
       "Hodnota: {0}"},
      {WARN_INVALID_ALIGNMENT,
       "DVT-23011 Hodnota zadan\u00e1 pre zarovnanie je neplatn\u00e1. " + 
       "ID \u00falohy: {0}"},
      {WARN_INVALID_DROPTARGET,
       "DVT-23012 GanttDropTarget je mo\u017en\u00e9 pripoji\u0165 " +
       "len ku komponentu Ganttov diagram."},
      {WARN_TASK_STARTDATE_NULL,
       "DVT-23013 Po\u010diato\u010dn\u00fd d\u00e1tum \u00falohy je null."},
      {WARN_TASK_ID_NULL,
       "DVT-23014 ID \u00falohy je null."}
    };
}
