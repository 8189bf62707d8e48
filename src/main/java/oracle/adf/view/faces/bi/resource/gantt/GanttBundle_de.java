/*
 * Supplies German display strings, date-style patterns and numbered error and warning messages for
 * a Gantt chart through the standard ListResourceBundle mechanism. The public String constants are
 * the lookup keys. getContents hands the single static resources table to ListResourceBundle,
 * which turns its key and value rows into the map that getObject, getString and getStringArray
 * search. Several time-scale constants share one key string, so distinct scales such as hours and
 * six hours resolve to the same table row. Message keys are five-digit strings whose text repeats
 * the number after a DVT- prefix and may contain numbered placeholders that a caller fills in.
 */
package oracle.adf.view.faces.bi.resource.gantt;

import java.util.ListResourceBundle;

/**
 * Bundle for German locale.
 */
@Deprecated
public class GanttBundle_de extends ListResourceBundle
{
  /**
   * Kept public and argument-free because ResourceBundle.getBundle creates a bundle class
   * reflectively through such a constructor when it resolves the German locale by the _de
   * class-name suffix. All data lives in the static table, so nothing needs initialising here.
   */
  public GanttBundle_de()
  {
  }
  
  /**
   * Called by ListResourceBundle when it first builds its lookup, which it does once, so the
   * table's contents at that moment decide what the bundle serves. A key missing from the returned
   * table falls through to whatever parent bundle getBundle has chained in, so only entries that
   * differ need to appear here.
   */
  public Object[][] getContents() {
    // Returns the shared static array itself rather than a copy, so any change a caller made to it
    // would alter the table for every user of this class. Every row must hold a non-null String
    // key and a non-null value, since ListResourceBundle rejects nulls while building its lookup.
    return resources;
  }

    //Format Strings
    public static final String QUARTERHOURS_SHORT = "hours_s";
    /**
     * Short and long forms differ only by the _s or _l suffix of the key. The long hours key
     * resolves to the row holding "hh:mm a", while the short one holds "kk:mm".
     */
    public static final String QUARTERHOURS_LONG = "hours_l";
    /**
     * Half-hour labels reuse the same key strings as quarter hours, so a lookup with
     * HALFHOURS_SHORT returns the identical "kk:mm" row. Giving a scale its own format would need
     * both a new key string and a new table row.
     */
    public static final String HALFHOURS_SHORT = "hours_s";
    public static final String HALFHOURS_LONG = "hours_l";
    /**
     * Hours, three hours and six hours also point at hours_s and hours_l, so all five sub-day
     * scales from quarter hours up share just two table rows.
     */
    public static final String HOURS_SHORT = "hours_s";
    public static final String HOURS_LONG = "hours_l";
    public static final String THREEHOURS_SHORT = "hours_s";
    public static final String THREEHOURS_LONG = "hours_l";
    /**
     * These key constants are compile-time String constants, so code that references them gets the
     * literal inlined. Changing a key string here without recompiling those callers would leave
     * them looking up the old key.
     */
    public static final String SIXHOURS_SHORT = "hours_s";
    public static final String SIXHOURS_LONG = "hours_l";
    /**
     * The days_s row holds a seven-element String array rather than a single String, so it has to
     * be read with getStringArray or getObject; getString would fail with a ClassCastException.
     * Each element is wrapped in single quotes.
     */
    public static final String DAYS_SHORT = "days_s";
    /**
     * The long day pattern "EEEEE, d. MMMMM yyyy" is a plain String, unlike the array under the
     * short day key, so the two day keys must be read with different accessors.
     */
    public static final String DAYS_LONG = "days_l";
    /**
     * Weekly labels use "d. M" for the short form and "MMM d, yy" for the long form.
     */
    public static final String WEEKS_SHORT = "weeks_s";
    public static final String WEEKS_LONG = "weeks_l";
    /**
     * Two-week scales reuse the weekly keys, so they render with the same patterns as single
     * weeks.
     */
    public static final String TWOWEEKS_SHORT = "weeks_s";
    public static final String TWOWEEKS_LONG = "weeks_l";
    /**
     * Monthly short and long entries are plain Strings, "MMM" and "MMMM", readable with getString.
     */
    public static final String MONTHS_SHORT = "months_s";
    public static final String MONTHS_LONG = "months_l";
    /**
     * Two-month scales reuse the monthly keys and so resolve to the same two patterns as single
     * months.
     */
    public static final String TWOMONTHS_SHORT = "months_s";
    public static final String TWOMONTHS_LONG = "months_l";
    /**
     * Quarter entries q_s and q_l are four-element String arrays, one label per quarter. Like
     * days_s, they need getStringArray or getObject rather than getString.
     */
    public static final String QUARTERS_SHORT = "q_s";
    public static final String QUARTERS_LONG = "q_l";
    /**
     * Half-year entries hy_s and hy_l are two-element String arrays, one label for each half of
     * the year.
     */
    public static final String HALFYEARS_SHORT = "hy_s";
    public static final String HALFYEARS_LONG = "hy_l";
    public static final String YEARS_SHORT = "years_s";
    public static final String YEARS_LONG = "years_l";
    /**
     * Two-year scales reuse years_s and years_l, which map to the plain String patterns "yy" and
     * "yyyy".
     */
    public static final String TWOYEARS_SHORT = "years_s";
    public static final String TWOYEARS_LONG = "years_l";

//Keys for getContents()

/**
 * End time specified is before start time.
 */
    public static final String EXC_ENDDATE_BEFORE_STARTDATE = "23000";

/**
 * Error message for invalid time axes.
 */

    public static final String EXC_MAJOR_LESS_MINOR = "23001";
    
/**
 * Invalid time scale specified.
 */
    public static final String EXC_INVALID_TIME_SCALE = "23002";


    /**
     * Warning to indicate end date earlier then start date.
     */
    public static final String WARN_TASK_ENDDATE_BEFORE_STARTDATE = "23003";
    
    /**
     * Tooltip key label attributes is missing
     */
    public static final String WARN_TOOLTIP_KEY_LABEL_MISSING = "23004";
    
    /**
     * legend key label attribute is missing
     */
    public static final String WARN_LEGEND_KEY_LABEL_MISSING = "23005";
    
    /**
     * tooltip key and label counts do not match
     */
    public static final String WARN_TOOLTIP_KEY_LABEL_MISMATCH = "23006";
    
    /**
     * legend key and label counts do not match
     */
    public static final String WARN_LEGEND_KEY_LABEL_MISMATCH = "23007";
    
    /**
     * start date is outside available date range
     */
    public static final String WARN_DATE_OUT_OF_RANGE = "23008";
    
    /**
     * format not found
     */
    public static final String WARN_FORMAT_NOT_FOUND = "23009";
    
    /**
     * Invalid day of the week found
     */
    public static final String WARN_INVALID_DAY_OF_WEEK = "23010";
    /**
     * Invalid alignment value specified for task with given ID
     */
    public static final String WARN_INVALID_ALIGNMENT = "23011";
    
    /**
     * A GanttDropTarget can only be associated with one Gantt component.
     */
    public static final String WARN_INVALID_DROPTARGET = "23012";
    

    /**
     * Gantt component requires  startTime to be non-null.
     */
    public static final String WARN_TASK_STARTDATE_NULL = "23013";
    
    
  /**
   * Gantt component requires  id to be non-null.
   */
    public static final String WARN_TASK_ID_NULL = "23014";

  /**
   * Next date is before prev date
   */
    public static final String EXC_NEXTDATE_BEFORE_PREVDATE = "23015";

    /**
     * Each row is a two-element array of key then value, where the value is either a String or a
     * String array. The fourteen distinct format keys come first, then component labels grouped by
     * dotted prefix, then the numbered messages. Placeholders are filled in index order: the row
     * under "23003" takes the task start date as {0} and the end date as {1}, and the row under
     * "23009" takes a type as {0} and a task as {1}. Keys must stay unique, because a repeated key
     * would replace the earlier row when ListResourceBundle fills its map.
     */
    private static final Object[][] resources =
        {
            { QUARTERHOURS_SHORT,     "kk:mm"},
            { QUARTERHOURS_LONG,      "hh:mm a"},
            { DAYS_SHORT,             new String[] { "'S'", "'M'", "'D'", "'M'", "'D'", "'F'", "'S'"}},
            { DAYS_LONG,              "EEEEE, d. MMMMM yyyy"},
            { WEEKS_SHORT,            "d. M"},
            { WEEKS_LONG,             "MMM d, yy"},
            { MONTHS_SHORT,           "MMM"},
            { MONTHS_LONG,            "MMMM"},
            { QUARTERS_SHORT,         new String[] { "'Q1'", "'Q2'", "'Q3'", "'Q4'"}},
            { QUARTERS_LONG,          new String[] { "'1. Quartal'", "'2. Quartal'", "'3. Quartal'", "'4. Quartal'"}},
            { HALFYEARS_SHORT,        new String[] { "H1", "H2"}},
            { HALFYEARS_LONG,         new String[] { "'1. Hbj.'", "'2. Hbj.'"}},
            { YEARS_SHORT,            "yy"},
            { YEARS_LONG,             "yyyy"},

            /* Strings for displaying Components */
            { "GANTT.NODATA",              "Es sind keine anzuzeigenden Daten vorhanden." }, 

            { "MENUBAR.TIMEBUCKET",        "Zeitspeicherbereich" }, 
            { "MENUBAR.TASK",              "Aufgabe" },
            { "MENUBAR.CREATE",            "Erstellen..."},
            { "MENUBAR.UPDATE",            "Aktualisieren..."},
            { "MENUBAR.CUT",               "Ausschneiden"},
            { "MENUBAR.COPY",              "Kopieren"},
            { "MENUBAR.PASTE",             "Einfügen"},
            { "MENUBAR.DELETE",            "Löschen"},
            { "MENUBAR.INDENT",            "Einrücken"},
            { "MENUBAR.OUTDENT",           "Ausrücken"},
            { "MENUBAR.LEGEND",            "Legende"},
            { "MENUBAR.PRINT",             "Drucken"},
            { "MENUBAR.LINK",              "Verknüpfen" },
            { "MENUBAR.UNLINK",            "Verknüpfung aufheben" },
            { "MENUBAR.VIEW",              "Anzeigen"},
            { "MENUBAR.ASLIST",            "Als Liste anzeigen"},            
            { "MENUBAR.ASHIER",            "Als Hierarchie anzeigen"},            
            { "MENUBAR.TIMEAXIS",          "Zeitmaßstab..." },
            { "MENUBAR.GOTODATE",          "Gehe zu Datum..." },
            { "MENUBAR.EDIT",              "Bearbeiten" },
            { "MENUBAR.UNDO",              "Rückgängig" },
            { "MENUBAR.REDO",              "Wiederholen" },
            { "MENUBAR.LISTPANE",          "Listenfensterbereich" },
            { "MENUBAR.SNAPTO",            "Ausrichten an" },
            { "MENUBAR.RESOURCE",          "Ressource" },
            { "MENUBAR.SPLIT",             "Teilen" },
            { "MENUBAR.MERGE",             "Zusammenführen" },
            { "MENUBAR.EXPAND",            "Einblenden" },
            { "MENUBAR.EXPANDALL",         "Alles einblenden" },
            { "MENUBAR.EXPANDALLBELOW",    "Alles unten einblenden" },
            { "MENUBAR.COLLAPSE",          "Ausblenden" },
            { "MENUBAR.COLLAPSEALL",       "Alles ausblenden" },
            { "MENUBAR.COLLAPSEALLBELOW",  "Alles unten ausblenden" },
            { "MENUBAR.PROPERTIES",        "Eigenschaften" },
            { "MENUBAR.COLUMNS",           "Spalten" },
            { "MENUBAR.SHOWALLCOLUMNS",    "Alle anzeigen" },
            { "MENUBAR.MORECOLUMNS",       "Weitere" },

            { "POPUP.INDENTTASK",          "Aufgabe einrücken" },
            { "POPUP.OUTDENTTASK",         "Aufgabe ausrücken" },            
            { "POPUP.INDENTRESOURCE",      "Ressource einrücken" },
            { "POPUP.OUTDENTRESOURCE",     "Ressource ausrücken" },
            { "POPUP.UPDATETASK",          "Aktualisieren..." },      
            { "POPUP.VIEWSELECTEDTASKINCHART", "Zu Aufgabe scrollen" },
            { "POPUP.ZOOM",                "Zeiteinheit"},
            { "POPUP.LINKTASK",            "Verknüpfen" },
            { "POPUP.UNLINKTASK",          "Verknüpfung aufheben" },
            { "POPUP.SPLITTASK",           "Teilen" },
            { "POPUP.MERGETASK",           "Zusammenführen" },
            { "POPUP.SNAPTO",              "Ausrichten an" },

            { "TOOLTIP.CREATE",            "Aufgabe erstellen"}, 
            { "TOOLTIP.CREATERESOURCE",    "Ressource erstellen"}, 
            { "TOOLTIP.EDIT",              "Aufgabe aktualisieren"}, 
            { "TOOLTIP.UPDATE",            "Aktualisieren"}, 
            { "TOOLTIP.DELETE",            "Aufgabe löschen"},
            { "TOOLTIP.DELETE2",           "Löschen"},
            { "TOOLTIP.UNDO",              "Rückgängig"},
            { "TOOLTIP.REDO",              "Wiederholen"},
            { "TOOLTIP.INDENT",            "Einrücken"},
            { "TOOLTIP.OUTDENT",           "Ausrücken"},
            { "TOOLTIP.ZOOMOUT",           "Verkleinern"},
            { "TOOLTIP.ZOOMIN",            "Vergrößern"},
            { "TOOLTIP.PRINT",             "Drucken"},
            { "TOOLTIP.LEGEND",            "Legende anzeigen/ausblenden"},
            { "TOOLTIP.ZOOMTOFIT",         "Zeitraum anzeigen..." },
            { "TOOLTIP.FILTER",            "Filter" },
            { "TOOLTIP.LINK",              "Aufgaben verknüpfen" },
            { "TOOLTIP.UNLINK",            "Aufgabenverknüpfung aufheben" },

            { "ZOOM.CUSTOM",               "Standard" },
            { "ZOOM.ONEWEEK",              "1 Woche" },
            { "ZOOM.TWOWEEKS",             "2 Wochen" },
            { "ZOOM.ONEMONTH",             "1 Monat" },
            { "ZOOM.THREEMONTHS",          "3 Monate" },
            { "ZOOM.SIXMONTHS",            "6 Monate" },
            { "ZOOM.ONEYEAR",              "1 Jahr" },
            { "ZOOM.SELECTED",             "Ausgewählte Aufgabe" },
            { "ZOOM.ENTIRE",               "Ganzes Projekt anzeigen" },

            { "TIMEAXISDIALOG.MAJORAXIS",  "Größere Achse" },
            { "TIMEAXISDIALOG.MINORAXIS",  "Kleinere Achse" },
            { "TIMEAXISDIALOG.TITLE",      "Zeitmaßstab" },
            { "TIMEAXISDIALOG.POSITION",   "Zeitmaßstab" },
            { "TIMEAXISDIALOG.TIMEUNIT",   "Zeiteinheit" },
            { "TIMEAXISDIALOG.TIMELABEL",  "Beschriftung" },
            { "TIMEAXISDIALOG.QUARTERHOUR","15 Minuten" },
            { "TIMEAXISDIALOG.HALFHOUR",   "30 Minuten" },  
            { "TIMEAXISDIALOG.HOUR",       "Stunden" },
            { "TIMEAXISDIALOG.THREEHOUR",  "Drei Stunden" },
            { "TIMEAXISDIALOG.SIXHOUR",    "Sechs Stunden" },
            { "TIMEAXISDIALOG.DAY",        "Tage" },
            { "TIMEAXISDIALOG.WEEK",       "Wochen" },
            { "TIMEAXISDIALOG.TWOWEEK",    "Zwei Wochen" },  
            { "TIMEAXISDIALOG.MONTH",      "Monate" },
            { "TIMEAXISDIALOG.TWOMONTH",   "Zwei Monate" },
            { "TIMEAXISDIALOG.QUARTER",    "Quartale" },
            { "TIMEAXISDIALOG.HALFYEAR",   "Halbe Jahre" },
            { "TIMEAXISDIALOG.YEAR",       "Jahre" },
            { "TIMEAXISDIALOG.TWOYEAR",    "2 Jahre" },
            { "TIMEAXISDIALOG.SAMPLE",     "Beispiel" },
            { "TIMEAXISDIALOG.AUTOMATIC",  "<Automatisch>" },
            { "TIMEAXISDIALOG.HALFYEARLABEL", "1. Halbjahr, 2. Halbjahr" },
            { "TIMEAXISDIALOG.QUARTERLABEL",  "Qrt. 1, Qrt. 2" },
            { "TIMEAXISDIALOG.MONTHLABEL",    "Jan, Feb" },
            { "TIMEAXISDIALOG.DAYLABEL",      "M, D, W, D, F" },

            { "GOTODATEDIALOG.TITLE",          "Gehe zu Datum" },
            { "GOTODATEDIALOG.INPUT",          "Datum" },

            { "FILTER.ALLTASKS",           "Alle Aufgaben" },
            { "FILTER.ALLRESOURCES",       "Alle Ressourcen" },

            { "TASK.SUMMARY",              "Zusammenfassung"},
            { "TASK.CRITICALSUMMARY",      "Zusammenfassung - kritisch"},
            { "TASK.ACTUALSUMMARYPERCENTCOMPLETE",   "Zusammenfassung - kritisch - Fortschritt"},
            { "TASK.SUMMARYPERCENTCOMPLETE", "Fortschritt - Zusammenfassung"},
            { "TASK.NORMAL",               "Aufgabe"},
            { "TASK.MILESTONE",            "Meilenstein"},
            { "TASK.BASELINEMILESTONE",    "Meilenstein - Baseline"},
            { "TASK.CRITICALMILESTONE",    "Meilenstein - kritisch"},
            { "TASK.BASELINECRITICALMILESTONE",    "Meilenstein - Baseline und kritisch"},
            { "TASK.PERCENTCOMPLETE",      "Fortschritt - Aufgabe"},
            { "TASK.CRITICALPERCENTCOMPLETE",   "Fortschritt - kritisch"},
            { "TASK.BASELINE",             "Baseline"},
            { "TASK.ACTUAL",               "Tatsächlich"},
            { "TASK.ACTUALPERCENTCOMPLETE", "Fortschritt - tatsächlich"},
            { "TASK.ACTUALCRITICALPERCENTCOMPLETE", "Fortschritt - tatsächlich und kritisch"},
            { "TASK.CRITICAL",             "Kritische Aufgabe"},
            { "TASK.ACTUALCRITICAL",       "Aufgabe - tatsächlich und kritisch"},
            { "TASK.SCHEDULED",            "Geplante Aufgabe"},

            { "LEGEND.EMPTY",              "Keine Aufgaben ausgewählt"},
            { "LEGEND.MISSING",            "fehlt"},
            { "LEGEND.RESOLVEFAILED",      "Ausdruck kann nicht aufgelöst werden"},

            { "ADADIALOG.TITLE2",           "Eigenschaften des Zeitspeicherbereichs" },
            { "ADADIALOG.TITLE",           "Aufgabeneigenschaften - {0}" },


            { "ADADIALOG.ATTRIBUTES.HEADER1",   "Attribut" },
            { "ADADIALOG.ATTRIBUTES.HEADER2",   "Wert" },
            { "ADADIALOG.DEPENDENCIES.ADD",    "Hinzufügen..." },
            { "ADADIALOG.DEPENDENCIES.REMOVE",  "Entfernen" },
            { "ADADIALOG.DEPENDENCIES.HEADER1", "Aufgabe" },
            { "ADADIALOG.DEPENDENCIES.HEADER2", "Typ" },
            { "ADADIALOG.ADDPRED.TITLE",       "Vorgänger hinzufügen" },
            { "ADADIALOG.ADDPRED.TASKNAME",    "Aufgabenname" },
            { "ADADIALOG.ADDPRED.TASKTYPE",    "Typ" },
            { "ADADIALOG.ADDPRED.FF",          "Fertig-Fertig" },
            { "ADADIALOG.ADDPRED.FS",          "Fertig-Start" },
            { "ADADIALOG.ADDPRED.SS",          "Start-Start" },
            { "ADADIALOG.ADDPRED.SF",          "Start-Fertig" },
            { "ADADIALOG.GENERAL",             "Allgemein" },
            { "ADADIALOG.PREDECESSORS",        "Vorgänger" },
            { "ADADIALOG.SPLITMERGE",          "Teilungen" },
            { "ADADIALOG.ATTRIBUTES",          "Attribute" },
            { "ADADIALOG.CUSTOM",      "Benutzerdefiniert" },
            { "ADADIALOG.GENERAL.TASKNAME",    "Aufgabenname" },
            { "ADADIALOG.GENERAL.STARTDATE",   "Startdatum" },
            { "ADADIALOG.GENERAL.ENDDATE",     "Enddatum" },
            { "ADADIALOG.GENERAL.DATE",        "Datum" },
            { "ADADIALOG.GENERAL.PERCENTCOMPLETE",  "Prozent abgeschlossen" },
            { "ADADIALOG.GENERAL.ACTUALSTART", "Tatsächliches Startdatum" },
            { "ADADIALOG.GENERAL.ACTUALEND",   "Tatsächliches Enddatum" },
            { "ADADIALOG.GENERAL.TASKTYPE",    "Aufgabentyp" },
            { "ADADIALOG.SPLITMERGE.SPLIT",    "Teilen" },
            { "ADADIALOG.SPLITMERGE.MERGE",    "Zusammenführen" },
            { "ADADIALOG.SPLITMERGE.HEADER1",  "Start" },
            { "ADADIALOG.SPLITMERGE.HEADER2",  "Ende" },
            { "ADADIALOG.GENERAL.RESOURCE",        "Ressource" },
            { "ADADIALOG.GENERAL.COMPLETETHROUGH", "Fertig bis" },
            { "SAMPLE.TYPE1",       "Client 1"},
            { "SAMPLE.TYPE2",       "Client 2"},
            { "SAMPLE.TYPE3",       "Client 3"},
            { "SAMPLE.VALUE1",      "Wert 1"},
            { "SAMPLE.VALUE2",      "Wert 2"},
            { "SAMPLE.VALUE3",      "Wert 3"},

            { "CLIENT.START_TIME",      "Startzeit"},
            { "CLIENT.END_TIME",        "Endzeit"},
            { "CLIENT.DURATION",        "Aufgabendauer"},
            { "CLIENT.DAYS",            "Tage"},
            { "CLIENT.RESOURCE",        "Ressource"},
            { "CLIENT.COMPLETE_THROUGH",  "Fertig bis"},


            {
                EXC_ENDDATE_BEFORE_STARTDATE,
                "DVT-23000 Enddatum kann nicht vor Anfangsdatum liegen."
            },

            {
                EXC_MAJOR_LESS_MINOR,
                "DVT-23001 Die Zeiteinheit in der großen Achse muss größer sein als die Zeiteinheit in der kleinen Achse."
            },
            
            {
                EXC_INVALID_TIME_SCALE,
                "DVT-23002 Ein ungültiger Zeitmaßstab wurde angegeben."
            },
            
            {
                EXC_NEXTDATE_BEFORE_PREVDATE,
                "DVT-23015 Das nächste Datum kann nicht vor dem vorherigen Datum liegen."
            },
            {
                WARN_TASK_ENDDATE_BEFORE_STARTDATE,
                "DVT-23003 Enddatum einer Aufgabe kann nicht vor dem Anfangsdatum liegen. Anfangsdatum: {0}, Enddatum: {1}"
            },            
            {
                WARN_TOOLTIP_KEY_LABEL_MISSING,
                "DVT-23004 Keine QuickInfo-Tasten oder Beschriftungen sind angegeben."
            },
            {
                WARN_LEGEND_KEY_LABEL_MISSING,
                "DVT-23005 Keine Legendentasten oder Beschriftungen sind angegeben."
            },
            {
                WARN_TOOLTIP_KEY_LABEL_MISMATCH,
                "DVT-23006 Die Anzahl von QuickInfo-Tasten stimmt nicht mit der Anzahl von QuickInfo-Beschriftungen überein."
            },
            {
                WARN_LEGEND_KEY_LABEL_MISMATCH,
                "DVT-23007 Die Anzahl von Legendentasten stimmt nicht mit der Anzahl von Legendenbeschriftungen überein."
            },
            {
                WARN_DATE_OUT_OF_RANGE,
                "DVT-23008 Das Anfangsdatum der Aufgabe liegt außerhalb des zulässigen Bereichs. Wert: {0}"
            },
            {
                WARN_FORMAT_NOT_FOUND,
                "DVT-23009 Kein Format gefunden für Typ {0}. Aufgabe {1} wird übersprungen."
            },
            {
                WARN_INVALID_DAY_OF_WEEK,
                "DVT-23010 Angegebener Wochentag unzulässig. Wert: {0}"
            },
            {
                WARN_INVALID_ALIGNMENT,
                "DVT-23011 Angegebener Wert für Ausrichtung unzulässig. Aufgaben-ID: {0}"
            },            
            {
                WARN_INVALID_DROPTARGET,
                "DVT-23012 GanttDropTarget kann nur einer Gantt-Komponente zugeordnet sein."
            },
            {
                WARN_TASK_STARTDATE_NULL,
                "DVT-23013 Anfangsdatum für Aufgabe ist Null."
            },
            {
                WARN_TASK_ID_NULL,
                "DVT-23014 Aufgaben-ID ist Null."
            },
        };


}
