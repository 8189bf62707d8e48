/*
 * Supplies the Greek text for the same DVT subcomponent keys through ListResourceBundle, chosen
 * for the el locale by the _el class-name suffix. The public constants repeat the prefix-plus-name
 * keys, the resources table maps each one to Greek text, and getContents passes that table to the
 * base class for its lookup. A key left out of the table would not be found in this class, so
 * every constant declared here has a matching row.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

/**
 *  Greek translation of DVT subcomponent strings
 */
public class DvtSubcomponentBundle_el extends ListResourceBundle
{
  // Subcomponents
  private static final String DVT_AMX_PREFIX = "DvtSubcomponentBundle.";

  // Control panel (top-level)
  public static final String CONTROL_PANEL = DVT_AMX_PREFIX + "CONTROL_PANEL";


  // Control panel (main menu)
  public static final String CONTROL_PANEL_ZOOMANDCENTER = DVT_AMX_PREFIX + "CONTROL_PANEL_ZOOMANDCENTER";
  public static final String CONTROL_PANEL_PAN = DVT_AMX_PREFIX + "CONTROL_PANEL_PAN";
  public static final String CONTROL_PANEL_LAYOUT = DVT_AMX_PREFIX + "CONTROL_PANEL_LAYOUT";
  /**
   * For example, this constant's value is "DvtSubcomponentBundle.CONTROL_PANEL_LAYOUT_VERT_TOP",
   * and getString with that key on this bundle returns "Κατακόρυφα, από κορυφή προς βάση".
   */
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
   * The zoom keys resolve the same way. For instance "DvtSubcomponentBundle.CONTROL_PANEL_ZOOMIN"
   * maps to "Μεγέθυνση" and the ZOOMOUT key maps to "Σμίκρυνση".
   */
  public static final String CONTROL_PANEL_ZOOMIN = DVT_AMX_PREFIX + "CONTROL_PANEL_ZOOMIN";
  public static final String CONTROL_PANEL_ZOOMOUT = DVT_AMX_PREFIX + "CONTROL_PANEL_ZOOMOUT";
  public static final String CONTROL_PANEL_RESET = DVT_AMX_PREFIX + "CONTROL_PANEL_RESET";

  // Control panel (navigation menu)
  public static final String CONTROL_PANEL_DRILLUP = DVT_AMX_PREFIX + "CONTROL_PANEL_DRILLUP";
  /**
   * Drill up and drill down get parallel Greek phrases that differ only in the direction word.
   */
  public static final String CONTROL_PANEL_DRILLDOWN = DVT_AMX_PREFIX + "CONTROL_PANEL_DRILLDOWN";
  
  // Legend
  public static final String LEGEND = DVT_AMX_PREFIX + "LEGEND";
  
  // Overview
  public static final String OVERVIEW = DVT_AMX_PREFIX + "OVERVIEW";

  // Palette
  public static final String PALETTE = DVT_AMX_PREFIX + "PALETTE";

  // Search
  public static final String SEARCH = DVT_AMX_PREFIX + "SEARCH";
  public static final String SEARCH_TEXT = DVT_AMX_PREFIX + "SEARCH_TEXT";
  public static final String SEARCH_TEXT_ALTA = DVT_AMX_PREFIX + "SEARCH_TEXT_ALTA";
  /**
   * Unlike the German bundle, SEARCH_TEXT and SEARCH_TEXT_ALTA map to different words here:
   * "Αναζήτηση" and "Εύρεση".
   */
  public static final String SEARCH_RESULTS = DVT_AMX_PREFIX + "SEARCH_RESULTS";
  public static final String SEARCH_RESULTS_ALTA = DVT_AMX_PREFIX + "SEARCH_RESULTS_ALTA";
  public static final String SEARCH_RESULTS_CLOSE = DVT_AMX_PREFIX + "SEARCH_RESULTS_CLOSE";
  public static final String SEARCH_RESULTS_NO_DATA = DVT_AMX_PREFIX + "SEARCH_RESULTS_NO_DATA";
  
  /**
   * Each row pairs a key constant with its Greek value, and ListResourceBundle needs both to be
   * non-null. The {0} in the two results strings is returned unchanged, leaving the count
   * substitution to whoever formats the message.
   */
  private static final Object[][] resources = {
    // Subcomponents
    // Control panels (top-level)
    {CONTROL_PANEL, "Πίνακας ελέγχου"},

    // Control panels
    {CONTROL_PANEL_ZOOMANDCENTER, "Ζουμ και κεντράρισμα"},
    {CONTROL_PANEL_PAN, "Πανοραμική απεικόνιση"},
    {CONTROL_PANEL_LAYOUT, "Διάταξη"},
    {CONTROL_PANEL_LAYOUT_VERT_TOP, "Κατακόρυφα, από κορυφή προς βάση"},
    {CONTROL_PANEL_LAYOUT_VERT_BOTTOM, "Κατακόρυφα, από βάση προς κορυφή"},
    {CONTROL_PANEL_LAYOUT_HORIZ_LEFT, "Οριζόντια, αριστερά προς τα δεξιά"},
    {CONTROL_PANEL_LAYOUT_HORIZ_RIGHT, "Οριζόντια, δεξιά προς τα αριστερά"},
    {CONTROL_PANEL_LAYOUT_HORIZ_START, "Οριζόντια, αρχή προς τέλος"},
    {CONTROL_PANEL_LAYOUT_RADIAL, "Ακτινωτά"},
    {CONTROL_PANEL_LAYOUT_TREE, "Δενδρική δομή"},
    {CONTROL_PANEL_LAYOUT_CIRCLE, "Κύκλος"},
    {CONTROL_PANEL_SYNC, "Προβολή"},
    {CONTROL_PANEL_ZOOMTOFIT, "Προσαρμογή στο μέγεθος"},
    {CONTROL_PANEL_ZOOMIN, "Μεγέθυνση"},
    {CONTROL_PANEL_ZOOMOUT, "Σμίκρυνση"},
    {CONTROL_PANEL_RESET, "Επαναφορά χάρτη"},

    {CONTROL_PANEL_DRILLUP, "Ιεράρχηση προς τα πάνω"},
    {CONTROL_PANEL_DRILLDOWN, "Ιεράρχηση προς τα κάτω"},
    
    // Legend
    {LEGEND, "Λεζάντα"},
    
    // Overview
    {OVERVIEW, "Επισκόπηση"},

    // Palette
    {PALETTE, "Παλέτα"},

    // Search
    {SEARCH, "Αναζήτηση"},
    {SEARCH_TEXT, "Αναζήτηση"},
    {SEARCH_TEXT_ALTA, "Εύρεση"},
    {SEARCH_RESULTS, "Αποτελέσματα αναζήτησης [{0}]"},
    {SEARCH_RESULTS_ALTA, "{0} Αποτελέσματα"},
    {SEARCH_RESULTS_CLOSE, "Κλείσιμο"},
    {SEARCH_RESULTS_NO_DATA, "Δεν υπάρχουν αποτελέσματα προς εμφάνιση"}

  };    
  
  /**
   * Hands back the shared static table itself on every call. ListResourceBundle reads it when it
   * builds the lookup for this bundle.
   */
  public Object[][] getContents()
  {
    return resources;
  }
  
}
