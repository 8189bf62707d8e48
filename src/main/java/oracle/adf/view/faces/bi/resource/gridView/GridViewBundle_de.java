/*
 * Supplies the German texts for the grid view's direction labels, drill and pivot menu items,
 * navigation-bar status lines and pivot-table summary as a ListResourceBundle. Each public
 * constant is a lookup key whose value equals its own name. The static resources table pairs those
 * keys with German strings, and getContents hands that table to the bundle machinery, so callers
 * look strings up through these constants.
 */
package oracle.adf.view.faces.bi.resource.gridView;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for German locales by its _de name suffix; keys not
 * found here are looked up further along the parent chain that getBundle sets up.
 */
public class GridViewBundle_de extends ListResourceBundle
{
  /**
   * ResourceBundle.getBundle needs this public no-argument constructor to create the bundle
   * reflectively.
   */
  public GridViewBundle_de()
  {
  }

  /**
   * Returns the shared static table itself, not a copy. ListResourceBundle builds its key lookup
   * from it, so every pair must hold a String key and a non-null value.
   */
  protected Object[][] getContents()
  {
    return resources;
  }

  //----------------------------------------------------------------------------

  //
  // NOTE: ALL GRIDVIEW STRINGS ARE PRIVATE
  //       DO NOT HARDCODE THEM ANYWHERE OUTSIDE OF THIS PACKAGE
  //


  //
  // general
  //
  public static final String EXC_NAVIGATE_EVENT_FAILED = "19008";

  /**
   * TRUE and FALSE map to the lower-case words "true" and "false" rather than German words.
   */
  public static final String TRUE="TRUE";
  public static final String FALSE="FALSE";

  //
  // directions
  //
  public static final String UP="UP";
  public static final String DOWN="DOWN";
  public static final String LEFT="LEFT";
  public static final String RIGHT="RIGHT";

  //
  // Items in drill menu
  //
  public static final String DRILL_EXPAND = "DRILL_EXPAND";
  public static final String DRILL_COLLAPSE = "DRILL_COLLAPSE";

  //
  // Items in pivot menu
  //
  public static final String PIVOT_MOVE_UP = "PIVOT_MOVE_UP";
  /**
   * PIVOT_MOVE_UP and the plain UP key both resolve to "Nach oben", but PIVOT_MOVE_DOWN gives
   * "Nach unten" while DOWN gives "Unten", so direction keys and pivot keys are not
   * interchangeable.
   */
  public static final String PIVOT_MOVE_DOWN = "PIVOT_MOVE_DOWN";
  public static final String PIVOT_MOVE_LEFT = "PIVOT_MOVE_LEFT";
  public static final String PIVOT_MOVE_RIGHT = "PIVOT_MOVE_RIGHT";
  public static final String PIVOT_TO_ROWS = "PIVOT_TO_ROWS";
  public static final String PIVOT_TO_COLS = "PIVOT_TO_COLS";

  //
  // Items in navigation menu
  //
  public static final String NAVIGATE_LEFT = "NAVIGATE_LEFT";
  public static final String NAVIGATE_RIGHT = "NAVIGATE_RIGHT";

  //
  // Disabled Items in navigation menu
  //
  public static final String NAVIGATE_LEFT_DISABLED = "NAVIGATE_LEFT_DISABLED";
  /**
   * Disabled entries have their own keys, whose text is the enabled phrase followed by
   * "deaktiviert".
   */
  public static final String NAVIGATE_RIGHT_DISABLED = "NAVIGATE_RIGHT_DISABLED";

  //
  // Status
  //
  public static final String NAVBAR_ROWCOL_STATUS_FORMAT 
                            = "NAVBAR_ROWCOL_STATUS_FORMAT";

  /**
   * The combined ROWCOL format takes six arguments: first row, last row, row total, first column,
   * last column and column total. This row-only format takes the first three, so 1, 25 and 100
   * give "Zeilen 1-25 von 100".
   */
  public static final String NAVBAR_ROW_STATUS_FORMAT
                            = "NAVBAR_ROW_STATUS_FORMAT";

  public static final String NAVBAR_COL_STATUS_FORMAT
                            = "NAVBAR_COL_STATUS_FORMAT";  
  
  /**
   * Each INCFETCH variant drops the "von" total for the axis it names, and later indices shift
   * down to fill the gap. Here rows use {0}-{1} and columns use {2}-{3} von {4}, so the format
   * takes five arguments instead of six.
   */
  public static final String NAVBAR_ROWCOL_INCFETCHROWS_STATUS_FORMAT 
                            = "NAVBAR_ROWCOL_INCFETCHROWS_STATUS_FORMAT";

  public static final String NAVBAR_ROW_INCFETCH_STATUS_FORMAT
                            = "NAVBAR_ROW_INCFETCH_STATUS_FORMAT";

  public static final String NAVBAR_ROWCOL_INCFETCHCOLS_STATUS_FORMAT 
                            = "NAVBAR_ROWCOL_INCFETCHCOLS_STATUS_FORMAT";

  public static final String NAVBAR_COL_INCFETCH_STATUS_FORMAT
                            = "NAVBAR_COL_INCFETCH_STATUS_FORMAT";  

  /**
   * Both totals are dropped, leaving four arguments: first and last row, then first and last
   * column.
   */
  public static final String NAVBAR_ROWCOL_INCFETCH_STATUS_FORMAT 
                            = "NAVBAR_ROWCOL_INCFETCH_STATUS_FORMAT";
    
  /**
   * Each count text takes a single argument, so 40 gives "40 Spalten" for NAVBAR_COLUMNS_FORMAT.
   * The singular texts are separate keys, NAVBAR_1ROW and NAVBAR_1COL, and have no placeholder.
   */
  public static final String NAVBAR_ROWS_FORMAT = "NAVBAR_ROWS_FORMAT";
  public static final String NAVBAR_COLUMNS_FORMAT = "NAVBAR_COLUMNS_FORMAT";

  //
  // Navigation Bar
  //
  public static final String NAVBAR_ROW_NAV_OPTIONS
                            = "NAVBAR_ROW_NAV_OPTIONS";

  public static final String NAVBAR_COLUMN_NAV_OPTIONS
                            = "NAVBAR_COLUMN_NAV_OPTIONS";

  public static final String NAVBAR_1COL
                            = "NAVBAR_1COL";

  public static final String NAVBAR_1ROW
                            = "NAVBAR_1ROW";

  public static final String NAVBAR_ROW_FIRST
                            = "NAVBAR_ROW_FIRST";

  public static final String NAVBAR_COLUMN_FIRST
                            = "NAVBAR_COLUMN_FIRST";

  public static final String NAVBAR_ROW_LAST
                            = "NAVBAR_ROW_LAST";

  public static final String NAVBAR_COLUMN_LAST
                            = "NAVBAR_COLUMN_LAST";

  /**
   * Takes two arguments: arguments A and B give "A ist die erste B". NAVBAR_LEVEL_LAST and
   * NAVBAR_LEVEL_ONLY have the same two-argument shape.
   */
  public static final String NAVBAR_LEVEL_FIRST
                            = "NAVBAR_LEVEL_FIRST";

  public static final String NAVBAR_LEVEL_LAST
                            = "NAVBAR_LEVEL_LAST";

  /**
   * The GENERIC forms take a single argument, which follows "Die letzte" or "Die erste".
   */
  public static final String NAVBAR_LEVEL_LAST_GENERIC
                            = "NAVBAR_LEVEL_LAST_GENERIC";

  public static final String NAVBAR_LEVEL_ONLY
                            = "NAVBAR_LEVEL_ONLY";

  public static final String NAVBAR_LEVEL_FIRST_GENERIC
                            = "NAVBAR_LEVEL_FIRST_GENERIC";

  public static final String NO_DATA_ON_EDGE
                            = "NO_DATA_ON_EDGE";

  //Pivot Tabl summary format. This string takes an arg list of 2 strings
  public static final String DEFAULT_PIVOTTABLE_SUMMARY_FORMAT
                            = "DEFAULT_PIVOTTABLE_SUMMARY_FORMAT";


  /**
   * COMMA resolves to a comma plus a trailing space, and SEPARATOR resolves to a run of twenty
   * hyphens. Both are literal texts with no placeholders.
   */
  public static final String COMMA = "COMMA";
  public static final String SEPARATOR = "SEPARATOR";


  /**
   * Each inner array holds exactly two items: the key first, then its German text. In the summary
   * format, {0} is the text for the column axis and {1} the text for the row axis. The field is
   * package-private, so other classes in this package can read it directly.
   */
  static final Object[][] resources =  
  {
    // key,               value (german)
    {TRUE, "true"},
    {FALSE,"false"},
    
    {UP, "Nach oben"},
    {DOWN, "Unten"},
    {LEFT, "Links"},
    {RIGHT, "Rechts"},

    {DRILL_EXPAND, "Aufgliederung erweitern"},
    {DRILL_COLLAPSE, "Aufgliederung reduzieren"},
    {PIVOT_MOVE_UP, "Nach oben"},
    {PIVOT_MOVE_DOWN, "Nach unten"},
    {PIVOT_MOVE_LEFT, "Nach links verschieben"},
    {PIVOT_MOVE_RIGHT, "Nach rechts verschieben"},
    {PIVOT_TO_ROWS, "In Zeilen verschieben"},
    {PIVOT_TO_COLS, "In Spalten verschieben"},
    
    {NAVIGATE_LEFT, "Nach links navigieren"},
    {NAVIGATE_RIGHT, "Nach rechts navigieren"},

    {NAVIGATE_LEFT_DISABLED, "Nach links navigieren deaktiviert"},
    {NAVIGATE_RIGHT_DISABLED, "Nach rechts navigieren deaktiviert"},

    {NAVBAR_ROWCOL_STATUS_FORMAT
               , "Zeilen {0}-{1} von {2}, Spalten {3}-{4} von {5}"},
    
    {NAVBAR_ROW_STATUS_FORMAT, "Zeilen {0}-{1} von {2}"},
    
    {NAVBAR_COL_STATUS_FORMAT, "Spalten {0}-{1} von {2}"},
    
    {NAVBAR_ROWCOL_INCFETCHROWS_STATUS_FORMAT
               , "Zeilen {0}-{1}, Spalten {2}-{3} von {4}"},
    
    {NAVBAR_ROW_INCFETCH_STATUS_FORMAT, "Zeilen {0}-{1}"},
    
    {NAVBAR_ROWCOL_INCFETCHCOLS_STATUS_FORMAT
               , "Zeilen {0}-{1} von {2}, Spalten {3}-{4}"},
    
    {NAVBAR_COL_INCFETCH_STATUS_FORMAT, "Spalten {0}-{1}"},
    
    {NAVBAR_ROWCOL_INCFETCH_STATUS_FORMAT
               , "Zeilen {0}-{1}, Spalten {2}-{3}"},
    
    {NAVBAR_ROWS_FORMAT, "{0} Zeilen"},
    {NAVBAR_COLUMNS_FORMAT, "{0} Spalten"},

    {NAVBAR_ROW_NAV_OPTIONS, "Optionen zur Zeilennavigation"},
    {NAVBAR_COLUMN_NAV_OPTIONS, "Optionen zur Spaltennavigation"},
    
    {NAVBAR_1COL, "1 Spalte"},
    {NAVBAR_1ROW, "1 Zeile"},
    {NAVBAR_ROW_FIRST, "Die erste Zeile wird angezeigt"},
    {NAVBAR_COLUMN_FIRST, "Die erste Spalte wird angezeigt"},
    {NAVBAR_ROW_LAST, "Die letzte Zeile wird angezeigt"},
    {NAVBAR_COLUMN_LAST, "Die letzte Spalte wird angezeigt"},
    {NAVBAR_LEVEL_FIRST, "{0} ist die erste {1}"},
    {NAVBAR_LEVEL_LAST, "{0} ist die letzte {1}"},
    {NAVBAR_LEVEL_LAST_GENERIC, "Die letzte {0} wurde angezeigt"},
    {NAVBAR_LEVEL_ONLY, "{0} ist die einzige {1}"},
    {NAVBAR_LEVEL_FIRST_GENERIC, "Die erste {0} wurde angezeigt"},

    {NO_DATA_ON_EDGE, "Keine Daten"},

    {DEFAULT_PIVOTTABLE_SUMMARY_FORMAT
         , "Pivot-Tabelle mit {0} auf der Spaltenachse und {1} auf der Zeilenachse"},
    
    {COMMA,", "},
    {SEPARATOR,"--------------------"}
  
  };
}
