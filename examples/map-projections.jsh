// Thematic map projections project a few longitude/latitude points into the map's 800 x 500 viewport
// (x to the right, y down), each projection made from a basemap configuration as the basemap tools make it.
import java.awt.geom.Point2D;
import java.util.Map;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.MapProjection;
import oracle.adfinternal.view.faces.bi.util.OracleSpatialBasemapUtils;

Map<String, double[]> places = new java.util.LinkedHashMap<>();
places.put("Moscow", new double[] { 37.62, 55.75 });
places.put("New York", new double[] { -74.01, 40.71 });
places.put("Sydney", new double[] { 151.21, -33.87 });
places.put("Null Island", new double[] { 0, 0 });

Map<String, Map<String, String>> configs = new java.util.LinkedHashMap<>();
configs.put("mercator", Map.of("projection", "mercator", "projectedMapBounds", "-180,-180,360,360"));
configs.put("robinson", Map.of("projection", "robinson"));

for (var config : configs.entrySet()) {
  MapProjection projection = OracleSpatialBasemapUtils.createProjection(config.getValue());
  System.out.println(config.getKey() + ":");
  for (var place : places.entrySet()) {
    Point2D p = projection.project(new Point2D.Double(place.getValue()[0], place.getValue()[1]));
    System.out.printf("  %-12s lon %7.2f lat %6.2f  ->  x %7.2f  y %7.2f%n", place.getKey(),
        place.getValue()[0], place.getValue()[1], p.getX(), p.getY());
  }
}
/exit
