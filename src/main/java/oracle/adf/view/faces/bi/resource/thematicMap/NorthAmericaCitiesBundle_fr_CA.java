/*
 * Supplies Canadian French display names for North and Central American and Caribbean cities. The
 * keys are strings that are also exposed as public constants, so callers can look them up without
 * typing the text. The constants feed the resources table, which getContents hands to
 * ListResourceBundle; that class reads the table once on first lookup and answers getString or
 * getObject from it. A key missing here falls through to the parent bundle in the getBundle chain,
 * if one exists. For example, getString with CUB_HAVANA_LONG_LABEL returns La Havane.
 */
package oracle.adf.view.faces.bi.resource.thematicMap;

import java.util.ListResourceBundle;

/**
 * The locale is chosen by the class name suffix alone: ResourceBundle.getBundle picks this class
 * for a fr_CA locale, so renaming it or moving its package breaks that match.
 */
public class NorthAmericaCitiesBundle_fr_CA extends ListResourceBundle
{
  /**
   * Each constant's value equals its own name, so the constant and the literal string work the
   * same as lookup keys; keep them equal when adding a city.
   */
  public static final String USA_SAN_DIEGO_LONG_LABEL = "USA_SAN_DIEGO_LONG_LABEL";
  public static final String USA_LOS_ANGELES_LONG_LABEL = "USA_LOS_ANGELES_LONG_LABEL";
  public static final String USA_MINNEAPOLIS_LONG_LABEL = "USA_MINNEAPOLIS_LONG_LABEL";
  public static final String HND_TEGUCIGALPA_LONG_LABEL = "HND_TEGUCIGALPA_LONG_LABEL";
  public static final String USA_PITTSBURGH_LONG_LABEL = "USA_PITTSBURGH_LONG_LABEL";
  public static final String USA_CHICAGO_LONG_LABEL = "USA_CHICAGO_LONG_LABEL";
  public static final String USA_TAMPA_LONG_LABEL = "USA_TAMPA_LONG_LABEL";
  public static final String PRI_SAN_JUAN_LONG_LABEL = "PRI_SAN_JUAN_LONG_LABEL";
  public static final String USA_BOSTON_LONG_LABEL = "USA_BOSTON_LONG_LABEL";
  public static final String MEX_GUADALAJARA_LONG_LABEL = "MEX_GUADALAJARA_LONG_LABEL";
  public static final String MEX_PUEBLA_LONG_LABEL = "MEX_PUEBLA_LONG_LABEL";
  public static final String GTM_GUATEMALA_CITY_LONG_LABEL = "GTM_GUATEMALA_CITY_LONG_LABEL";
  public static final String USA_RIVERSIDE_SAN_BERNARDINO_LONG_LABEL = "USA_RIVERSIDE_SAN_BERNARDINO_LONG_LABEL";
  public static final String USA_MIAMI_LONG_LABEL = "USA_MIAMI_LONG_LABEL";
  public static final String USA_DETROIT_LONG_LABEL = "USA_DETROIT_LONG_LABEL";
  public static final String USA_NEW_YORK_LONG_LABEL = "USA_NEW_YORK_LONG_LABEL";
  public static final String USA_PHILADELPHIA_LONG_LABEL = "USA_PHILADELPHIA_LONG_LABEL";
  public static final String SLV_SAN_SALVADOR_LONG_LABEL = "SLV_SAN_SALVADOR_LONG_LABEL";
  public static final String USA_BALTIMORE_LONG_LABEL = "USA_BALTIMORE_LONG_LABEL";
  public static final String NIC_MANAGUA_LONG_LABEL = "NIC_MANAGUA_LONG_LABEL";
  public static final String PAN_PANAMA_CITY_LONG_LABEL = "PAN_PANAMA_CITY_LONG_LABEL";
  public static final String CAN_TORONTO_LONG_LABEL = "CAN_TORONTO_LONG_LABEL";
  public static final String USA_SEATTLE_LONG_LABEL = "USA_SEATTLE_LONG_LABEL";
  public static final String ABW_ORANJESTAD_LONG_LABEL = "ABW_ORANJESTAD_LONG_LABEL";
  public static final String CAN_OTTAWA_LONG_LABEL = "CAN_OTTAWA_LONG_LABEL";
  public static final String USA_PHOENIX_LONG_LABEL = "USA_PHOENIX_LONG_LABEL";
  public static final String CUB_HAVANA_LONG_LABEL = "CUB_HAVANA_LONG_LABEL";
  public static final String USA_HOUSTON_LONG_LABEL = "USA_HOUSTON_LONG_LABEL";
  public static final String MEX_MEXICO_CITY_LONG_LABEL = "MEX_MEXICO_CITY_LONG_LABEL";
  public static final String USA_DENVER_LONG_LABEL = "USA_DENVER_LONG_LABEL";
  /**
   * ST__LOUIS keeps the double underscore in both name and value, so a caller spelling the key
   * with one underscore gets no match from this table.
   */
  public static final String USA_ST__LOUIS_LONG_LABEL = "USA_ST__LOUIS_LONG_LABEL";
  public static final String HTI_PORT_AU_PRINCE_LONG_LABEL = "HTI_PORT_AU_PRINCE_LONG_LABEL";
  public static final String USA_SAN_FRANCISCO_LONG_LABEL = "USA_SAN_FRANCISCO_LONG_LABEL";
  public static final String USA_DALLAS_LONG_LABEL = "USA_DALLAS_LONG_LABEL";
  public static final String MEX_MONTERREY_LONG_LABEL = "MEX_MONTERREY_LONG_LABEL";
  public static final String BLZ_BELMOPAN_LONG_LABEL = "BLZ_BELMOPAN_LONG_LABEL";
  public static final String USA_WASHINGTON_LONG_LABEL = "USA_WASHINGTON_LONG_LABEL";
  public static final String CRI_SAN_JOSE_LONG_LABEL = "CRI_SAN_JOSE_LONG_LABEL";
  public static final String CAN_MONTREAL_LONG_LABEL = "CAN_MONTREAL_LONG_LABEL";
  public static final String JAM_KINGSTON_LONG_LABEL = "JAM_KINGSTON_LONG_LABEL";
  public static final String DOM_SANTO_DOMINGO_LONG_LABEL = "DOM_SANTO_DOMINGO_LONG_LABEL";
  public static final String USA_ATLANTA_LONG_LABEL = "USA_ATLANTA_LONG_LABEL";

  /**
   * Returns the shared static table itself rather than building a new one per call;
   * ListResourceBundle only reads it to fill its own lookup map.
   */
  @Override
  public Object[][] getContents()
  {
      return resources;
  }
  
  /**
   * Rows are key/value pairs: column zero holds a constant from above and column one the French
   * name. Row order does not affect lookup, and if a key were listed twice, the later row would
   * replace the earlier one in the lookup map. Where the French form differs from the English one,
   * the value carries it, as Détroit, Philadelphie or Saint-Domingue.
   */
  private static final Object[][] resources =
  {
    {USA_SAN_DIEGO_LONG_LABEL, "San Diego"},
    {USA_LOS_ANGELES_LONG_LABEL, "Los Angeles"},
    {USA_MINNEAPOLIS_LONG_LABEL, "Minneapolis"},
    {HND_TEGUCIGALPA_LONG_LABEL, "Tegucigalpa"},
    {USA_PITTSBURGH_LONG_LABEL, "Pittsburgh"},
    {USA_CHICAGO_LONG_LABEL, "Chicago"},
    {USA_TAMPA_LONG_LABEL, "Tampa"},
    {PRI_SAN_JUAN_LONG_LABEL, "San Juan"},
    {USA_BOSTON_LONG_LABEL, "Boston"},
    {MEX_GUADALAJARA_LONG_LABEL, "Guadalajara"},
    {MEX_PUEBLA_LONG_LABEL, "Puebla"},
    {GTM_GUATEMALA_CITY_LONG_LABEL, "Guatemala-Ville"},
    {USA_RIVERSIDE_SAN_BERNARDINO_LONG_LABEL, "Riverside-San Bernardino"},
    {USA_MIAMI_LONG_LABEL, "Miami"},
    {USA_DETROIT_LONG_LABEL, "Détroit"},
    {USA_NEW_YORK_LONG_LABEL, "New York"},
    {USA_PHILADELPHIA_LONG_LABEL, "Philadelphie"},
    {SLV_SAN_SALVADOR_LONG_LABEL, "San Salvador"},
    {USA_BALTIMORE_LONG_LABEL, "Baltimore"},
    {NIC_MANAGUA_LONG_LABEL, "Managua"},
    {PAN_PANAMA_CITY_LONG_LABEL, "Panama-Ville"},
    {CAN_TORONTO_LONG_LABEL, "Toronto"},
    {USA_SEATTLE_LONG_LABEL, "Seattle"},
    {ABW_ORANJESTAD_LONG_LABEL, "Oranjestad"},
    {CAN_OTTAWA_LONG_LABEL, "Ottawa"},
    {USA_PHOENIX_LONG_LABEL, "Phoenix"},
    {CUB_HAVANA_LONG_LABEL, "La Havane"},
    {USA_HOUSTON_LONG_LABEL, "Houston"},
    {MEX_MEXICO_CITY_LONG_LABEL, "Mexico"},
    {USA_DENVER_LONG_LABEL, "Denver"},
    {USA_ST__LOUIS_LONG_LABEL, "Saint-Louis"},
    {HTI_PORT_AU_PRINCE_LONG_LABEL, "Port-au-Prince"},
    {USA_SAN_FRANCISCO_LONG_LABEL, "San Francisco"},
    {USA_DALLAS_LONG_LABEL, "Dallas"},
    {MEX_MONTERREY_LONG_LABEL, "Monterrey"},
    {BLZ_BELMOPAN_LONG_LABEL, "Belmopan"},
    {USA_WASHINGTON_LONG_LABEL, "Washington"},
    {CRI_SAN_JOSE_LONG_LABEL, "San José"},
    {CAN_MONTREAL_LONG_LABEL, "Montréal"},
    {JAM_KINGSTON_LONG_LABEL, "Kingston"},
    {DOM_SANTO_DOMINGO_LONG_LABEL, "Saint-Domingue"},
    {USA_ATLANTA_LONG_LABEL, "Atlanta"}
  };
}
