/*
 * Defines the keys of a basemap-generation property map and the helpers that read and use it.
 * parseConfigFile turns key:value lines from a file or reader into that map. createProjection
 * reads the projection type, center, standard parallels, projected bounds and rotation from the
 * map to build one AffineProjection wrapping the chosen MapProjection. getBaseIdColumnName picks
 * the last name from a comma-separated column list, and BASEMAP_HEADER formats the opening mapdef
 * element.
 */
package oracle.adfinternal.view.faces.bi.util;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.AffineProjection;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.AlbersEqualAreaConicProjection;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.AustraliaProjection;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.MapProjection;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.MercatorProjection;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.NullProjection;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.OrthographicProjection;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.USProjection;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.WorldProjection;

/**
 *  Configuration keys and helpers for basemap generation.
 */
public class OracleSpatialBasemapUtils {

  /**
   * Keys of the map returned by parseConfigFile; each must match the text before the first colon
   * on a config line exactly, since keys are neither trimmed nor case-folded.
   */
  public static final String PROJECTION = "projection";
  public static final String REGION_SHAPEFILE_BASE_NAME =
    "regionShapefileBaseName";
  public static final String LAYER_HIERARCHY = "layerHierarchy";
  public static final String LAYER_ID_COLUMNS = "layerIdColumns";
  public static final String OUTPUT_DIR = "outputDir";
  public static final String CUSTOM_MAP_NAME = "customMapName";
  /**
   * Splits every multi-value setting: center point, standard parallels, projected bounds and id
   * column lists.
   */
  private static final String SEPARATOR = ",";
  public static final String PARENT_ID_COLUMNS = "parentIdColumns";
  public static final String SHORT_LABEL_COLUMNS = "shortLabelColumns";
  public static final String LONG_LABEL_COLUMNS = "longLabelColumns";
  public static final String POINT_CSV_BASE_NAME = "pointCsvBaseName";
  public static final String POINT_LAYER_NAME = "pointLayerName";
  public static final String PROJECTION_CENTER_LATLON =
    "projectionCenterLatLon";
  public static final String AREA_LAYER_RESOURCE_BUNDLE_PREFIXES =
    "areaLayerResourceBundlePrefixes";
  public static final String DT_REGION_LAYER_PREFIXES =
    "dtRegionLayerPrefixes";
  public static final String DT_POINT_LAYER_PREFIX = "dtPointLayerPrefix";
  public static final String POINT_LAYER_RESOURCE_BUNDLE_PREFIX =
    "pointLayerResourceBundlePrefix";
  public static final String BASEMAP_DT_PREFIX = "basemapDtPrefix";
  public static final String STANDARD_PARALLELS = "standardParallels";
  public static final String MAP_ROTATION = "mapRotation";
  public static final String PROJECTED_MAP_BOUNDS = "projectedMapBounds";
  public static final String MAP_MAX_ZOOM_PERCENTAGE = "mapMaxZoomPercentage";
  public static final String AREA_LAYER_RESOURCE_BUNDLE_LONG_LABEL_COMMENTS =
    "areaLayerResourceBundleLongLabelComments";
  public static final String AREA_LAYER_RESOURCE_BUNDLE_SHORT_LABEL_COMMENTS =
    "areaLayerResourceBundleShortLabelComments";
  public static final String POINT_LAYER_RESOURCE_BUNDLE_LONG_LABEL_COMMENTS =
    "pointLayerResourceBundleLongLabelComments";
  public static final String POINT_LAYER_RESOURCE_BUNDLE_SHORT_LABEL_COMMENTS =
    "pointLayerResourceBundleShortLabelComments";
  public static final String DATABASE_REGION_ID_COLUMN_NAME =
    "databaseRegionIdColumnNames";
  public static final String DATABASE_GEOMETRY_COLUMN_NAME =
    "databaseGeometryColumnName";
  public static final String DATABASE_HOST_NAME = "databaseHostName";
  public static final String DATABASE_PORT_NUMBER = "databasePortNumber";
  public static final String DATABASE_SERVICE_NAME = "databaseServiceName";
  public static final String DATABASE_USER = "databaseUserName";
  public static final String DATABASE_PASSWORD = "databasePassword";
  public static final String DATABASE_DRIVER_TYPE = "databaseDriverType";
  public static final String DATABASE_QUERIES_FILE = "databaseQueriesFile";
  public static final String GENERATE_PLACEMENT_METADATA =
    "generatePlacementMetadata";
  public static final String IMPORT_METADATA_FILE = "importMetadataFile";
  public static final String __PROJECTION_OBJECT__ = "__PROJECTION_OBJECT__";
  /**
   * The same default, 6400, as text and as a number; the two are separate literals.
   */
  public static final String __DEFAULT_MAP_MAX_ZOOM_PERCENTAGE_STRING__ =
    "6400";
  public static final double __DEFAULT_MAP_MAX_ZOOM_PERCENTAGE_DOUBLE__ = 6400;
  public static final String __PARSED_DATABASE_QUERY_ARRAY__ =
    "__PARSED_DATABASE_QUERY_ARRAY__";

  /**
   * Return the base id column name for hierarchy.
   * @param idFieldNames comma delimited column names
   * @return the last column name
   */
  public static String getBaseIdColumnName(String idFieldNames) {

    // Example: "STATE_ID,COUNTY_ID" gives "COUNTY_ID"; a single name with no comma is returned as
    // it is.
    return (getLastElementInCommaDelimitedString(idFieldNames));
  }


  /**
   * {0} fills the id attribute, {1} is the prefix joined to _BASEMAP_NAME, _BASEMAP_DESCRIPTION
   * and _BASEMAP_THUMBNAIL, and {2} is the max zoom; height 500 and width 800 are fixed. With {1}
   * = WORLD the name attribute becomes WORLD_BASEMAP_NAME.
   */
  public static final MessageFormat BASEMAP_HEADER =
    new MessageFormat(" <mapdef id=\"{0}\" height=\"500\" width=\"800\"\n  name=\"{1}_BASEMAP_NAME\" \n  description=\"{1}_BASEMAP_DESCRIPTION\"\n  thumbnail=\"{1}_BASEMAP_THUMBNAIL\" mapMaxZoom=\"{2}\" >\n\n");


  /**
   * createProjection takes the projection type from the property map and
   * creates the corresponding projection.
   * @param propMap
   * @return MapProjection
   */
  public static MapProjection createProjection(Map propMap) {
    // A missing projection key makes projType null, and the first equals call then throws
    // NullPointerException. Matching is exact and case-sensitive, and an unrecognized type leaves
    // the wrapper holding the null projection it was built with.
    String projType = (String)propMap.get(PROJECTION);
    MapProjection proj = null;
    AffineProjection affineProjection = new AffineProjection(proj);
    if (projType.equals("mercator"))
      affineProjection.setProjection(new MercatorProjection(new Point2D.Double(0,
                                                                               0)));
    else if (projType.equals("robinson"))
      affineProjection.setProjection(new WorldProjection());
    else if (projType.equals("orthographic")) {
      // The setting holds two comma-separated numbers; the first becomes x and the second y of the
      // center point, so "-95,36" gives (-95, 36). Fewer than two values throws
      // ArrayIndexOutOfBoundsException.
      String centerPointString = (String)propMap.get(PROJECTION_CENTER_LATLON);
      String coord[] = centerPointString.split(SEPARATOR);
      Point2D centerPoint =
        new Point2D.Double(Double.parseDouble(coord[0]), Double.parseDouble(coord[1]));
      affineProjection.setProjection(new OrthographicProjection(centerPoint));
    } else if (projType.equals("none"))
      affineProjection.setProjection(new NullProjection());
    else if (projType.equals("equalArea")) {
      // Center values and the two standard parallels are passed in the order they appear: center
      // "-96,23" and parallels "29.5,45.5" give arguments -96, 23, 29.5, 45.5.
      String centerPointString = (String)propMap.get(PROJECTION_CENTER_LATLON);
      String coord[] = centerPointString.split(SEPARATOR);
      String standardParallelsString =
        (String)propMap.get(STANDARD_PARALLELS);
      String standardParallels[] = standardParallelsString.split(SEPARATOR);
      affineProjection.setProjection(new AlbersEqualAreaConicProjection(Double.parseDouble(coord[0]),
                                                                        Double.parseDouble(coord[1]),
                                                                        Double.parseDouble(standardParallels[0]),
                                                                        Double.parseDouble(standardParallels[1])));

    } else if (projType.equals("australia"))
      affineProjection.setProjection(new AustraliaProjection());
    else if (projType.equals("usa"))
      affineProjection.setProjection(new USProjection());


    //Now set the scale and shift
    String projectedBoundsString =
      (String)propMap.get(PROJECTED_MAP_BOUNDS);
    //For robinson, australia and usa don't need to set the transformation
    //So do not do the scale and shift, the projection will calculate the right
    //scale and shift
    if (projType.equals("robinson") ||
        projType.equals("australia") ||
        projType.equals("usa")) {
    }
    //if projected bounds are given, just use them.
    else if (projectedBoundsString != null) {
      // The bounds setting must hold four comma-separated numbers, passed in order;
      // Double.parseDouble ignores surrounding spaces, so "0, 0, 800, 500" also parses.
      String[] boundsInfo = projectedBoundsString.split(SEPARATOR);
      affineProjection.updateViewportTransform(Double.parseDouble(boundsInfo[0]),
                                               Double.parseDouble(boundsInfo[1]),
                                               Double.parseDouble(boundsInfo[2]),
                                               Double.parseDouble(boundsInfo[3]));
    }
    else {
      // With no bounds given, only the y axis is flipped: (10, 20) becomes (10, -20), with no
      // scale or shift.
      affineProjection.setAffineTransform(AffineTransform.getScaleInstance(1,
                                                                           -1));
    }
    String rotationString = (String)propMap.get(MAP_ROTATION);
    // Rotation is read in degrees and applies to every projection type, including the three that
    // skip the block above; "90" becomes π/2 radians.
    if (rotationString != null) {
      affineProjection.concatenateTransform(AffineTransform.getRotateInstance(Math.toRadians(Double.parseDouble(rotationString))));
    }
    //Set the hemisphere again after update transformation.
    affineProjection.setHemisphere(0);
    // The caller always gets the AffineProjection wrapper, never the inner projection itself.
    return affineProjection;
  }


  /**
   * Parse configuration file and populate the map of parameters
   */
  public static Map parseConfigFile(String configFile) {

    //obtain the parameters

    try {
      // Returns null when the file cannot be opened or read; the key/value parsing is done by the
      // reader overload.
      BufferedReader in = new BufferedReader(new FileReader(configFile));
      Map propMap = parseConfigFile(in);
      // The overload has already closed the reader on success; closing a BufferedReader a second
      // time has no effect.
      in.close();
      return propMap;
    } catch (FileNotFoundException e) {
    } catch (IOException e) {
    }
    return null;
  }

  /**
   * Each line is split at its first colon: the text before it is the key and everything after it,
   * colons included, is the value, with no trimming. "outputDir:C:/maps" gives key outputDir and
   * value C:/maps. Lines with no colon or starting with one are skipped, and a repeated key keeps
   * its last value.
   */
  public static Map parseConfigFile(BufferedReader in) {
    Map propMap = new HashMap();
    try {
      //construct the key/value map for each line of the property file

      String str;
      while ((str = in.readLine()) != null) {

        int splitPoint = str.indexOf(":");
        if (splitPoint > 0) {
          String prop = str.substring(0, splitPoint);
          String value = str.substring(splitPoint + 1);
          propMap.put(prop, value);
        }
      }
      in.close();

    } catch (IOException e) {
      // A read error is printed and the pairs read so far are still returned.
      e.printStackTrace();
    }
    return propMap;
  }


  /**
   * String.split drops trailing empty strings, so "A,B," gives "B".
   */
  private static String getLastElementInCommaDelimitedString(String s) {
    String[] list = s.split(SEPARATOR);
    return list[list.length - 1];
  }


}
