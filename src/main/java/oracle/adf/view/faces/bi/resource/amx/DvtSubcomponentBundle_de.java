/*
 * Supplies the German text for DVT subcomponent labels through the standard ListResourceBundle
 * lookup. ResourceBundle picks this class for the de locale because of its _de class-name suffix.
 * Each key is a public constant made from one shared prefix plus a name. The resources table pairs
 * those keys with German text, and getContents hands that table to the base class, which builds
 * its key lookup from it when the bundle is loaded. Callers can use the public constants rather
 * than spelling out the key strings.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 *  German translation of DVT subcomponent strings
 */
public class DvtSubcomponentBundle_de extends ListResourceBundle
{
  // Subcomponents
  private static final String DVT_AMX_PREFIX = "DvtSubcomponentBundle.";

  // Control panel (top-level)
  public static final String CONTROL_PANEL = DVT_AMX_PREFIX + "CONTROL_PANEL";


  // Control panel (main menu)
  public static final String CONTROL_PANEL_ZOOMANDCENTER = DVT_AMX_PREFIX + "CONTROL_PANEL_ZOOMANDCENTER";
  /**
   * Each key is a compile-time constant, so classes that reference it get the string inlined. For
   * example, this one is "DvtSubcomponentBundle.CONTROL_PANEL_PAN", and looking that up in this
   * bundle returns "Schwenken".
   */
  public static final String CONTROL_PANEL_PAN = DVT_AMX_PREFIX + "CONTROL_PANEL_PAN";
  public static final String CONTROL_PANEL_LAYOUT = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT";
  public static final String CONTROL_PANEL_LAYOUT_VERT_TOP = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT_VERT_TOP";
  public static final String CONTROL_PANEL_LAYOUT_VERT_BOTTOM = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT_VERT_BOTTOM";
  public static final String CONTROL_PANEL_LAYOUT_HORIZ_LEFT = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT_HORIZ_LEFT";
  public static final String CONTROL_PANEL_LAYOUT_HORIZ_RIGHT = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT_HORIZ_RIGHT";
  public static final String CONTROL_PANEL_LAYOUT_HORIZ_START = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT_HORIZ_START";
  public static final String CONTROL_PANEL_LAYOUT_RADIAL = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT_RADIAL";
  public static final String CONTROL_PANEL_LAYOUT_TREE = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT_TREE";
  public static final String CONTROL_PANEL_LAYOUT_CIRCLE = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT_CIRCLE";
  public static final String CONTROL_PANEL_SYNC = DVT_AMX_PREFIX + "CONTROL_PANEL_SYNC";

  // Control panel (zoom and center menu)
  public static final String CONTROL_PANEL_ZOOMTOFIT = DVT_AMX_PREFIX + "CONTROL_PANEL_ZOOMTOFIT";
  /**
   * Changing a constant's string changes the lookup key itself, so a caller still asking for the
   * old key string would no longer find the text stored in the table below.
   */
  public static final String CONTROL_PANEL_ZOOMIN = DVT_AMX_PREFIX + "CONTROL_PANEL_ZOOMIN";
  public static final String CONTROL_PANEL_ZOOMOUT = DVT_AMX_PREFIX + "CONTROL_PANEL_ZOOMOUT";
  public static final String CONTROL_PANEL_RESET = DVT_AMX_PREFIX + "CONTROL_PANEL_RESET";

  // Control panel (navigation menu)
  public static final String CONTROL_PANEL_DRILLUP = DVT_AMX_PREFIX + "CONTROL_PANEL_DRILLUP";
  public static final String CONTROL_PANEL_DRILLDOWN = DVT_AMX_PREFIX + "CONTROL_PANEL_DRILLDOWN";
  
  // Legend
  public static final String LEGEND = DVT_AMX_PREFIX + "LEGEND";
  
  // Overview
  public static final String OVERVIEW = DVT_AMX_PREFIX + "OVERVIEW";

  // Palette
  public static final String PALETTE = DVT_AMX_PREFIX + "PALETTE";

  // Search
  public static final String SEARCH = DVT_AMX_PREFIX + "SEARCH";
  /**
   * The search keys come in plain and ALTA pairs. Here both SEARCH_TEXT variants map to the same
   * word "Suchen", while the two results variants use different wording.
   */
  public static final String SEARCH_TEXT = DVT_AMX_PREFIX + "SEARCH_TEXT";
  public static final String SEARCH_TEXT_ALTA = DVT_AMX_PREFIX + "SEARCH_TEXT_ALTA";
  public static final String SEARCH_RESULTS = DVT_AMX_PREFIX + "SEARCH_RESULTS";
  public static final String SEARCH_RESULTS_ALTA = DVT_AMX_PREFIX + "SEARCH_RESULTS_ALTA";
  public static final String SEARCH_RESULTS_CLOSE = DVT_AMX_PREFIX + "SEARCH_RESULTS_CLOSE";
  public static final String SEARCH_RESULTS_NO_DATA = DVT_AMX_PREFIX + "SEARCH_RESULTS_NO_DATA";
  
  /**
   * Each row is a key and value pair, and ListResourceBundle needs a non-null String key and a
   * non-null value in every row. SEARCH_RESULTS and SEARCH_RESULTS_ALTA hold a literal {0} token.
   * The bundle returns it unchanged, so putting a result count in its place is up to the caller.
   */
  private static final Object[][] resources = {
    // Subcomponents
    // Control panels (top-level)
    {CONTROL_PANEL, "Systemsteuerung"},

    // Control panels
    {CONTROL_PANEL_ZOOMANDCENTER, "Zoomen und zentrieren"},
    {CONTROL_PANEL_PAN, "Schwenken"},
    {CONTROL_PANEL_LAYOUT, "Layout"},
    {CONTROL_PANEL_LAYOUT_VERT_TOP, "Vertikal, von oben nach unten"},
    {CONTROL_PANEL_LAYOUT_VERT_BOTTOM, "Vertikal, von unten nach oben"},
    {CONTROL_PANEL_LAYOUT_HORIZ_LEFT, "Horizontal, von links nach rechts"},
    {CONTROL_PANEL_LAYOUT_HORIZ_RIGHT, "Horizontal, von rechts nach links"},
    {CONTROL_PANEL_LAYOUT_HORIZ_START, "Horizontal, von Anfang bis Ende"},
    {CONTROL_PANEL_LAYOUT_RADIAL, "Radial"},
    {CONTROL_PANEL_LAYOUT_TREE, "Baum"},
    {CONTROL_PANEL_LAYOUT_CIRCLE, "Kreis"},
    {CONTROL_PANEL_SYNC, "Anzeigen"},
    {CONTROL_PANEL_ZOOMTOFIT, "Anpassen"},
    {CONTROL_PANEL_ZOOMIN, "Vergrößern"},
    {CONTROL_PANEL_ZOOMOUT, "Verkleinern"},
    {CONTROL_PANEL_RESET, "Zuordnung zurücksetzen"},

    {CONTROL_PANEL_DRILLUP, "Weniger Verzweigungsebenen anzeigen"},
    {CONTROL_PANEL_DRILLDOWN, "Aufgliedern"},
    
    // Legend
    {LEGEND, "Legende"},
    
    // Overview
    {OVERVIEW, "Überblick"},

    // Palette
    {PALETTE, "Palette"},

    // Search
    {SEARCH, "Suchen"},
    {SEARCH_TEXT, "Suchen"},
    {SEARCH_TEXT_ALTA, "Suchen"},
    {SEARCH_RESULTS, "Suchergebnisse [{0}]"},
    {SEARCH_RESULTS_ALTA, "{0} Ergebnisse"},
    {SEARCH_RESULTS_CLOSE, "Schließen"},
    {SEARCH_RESULTS_NO_DATA, "Keine anzuzeigenden Ergebnisse"}

  };    
  
  /**
   * Returns the same static array on every call, not a copy. The base class reads it to build its
   * lookup.
   */
  public Object[][] getContents()
  {
    return resources;
  }
  
}
