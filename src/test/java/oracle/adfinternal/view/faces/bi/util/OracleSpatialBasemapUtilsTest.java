package oracle.adfinternal.view.faces.bi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection.MapProjection;

import org.junit.jupiter.api.Test;

class OracleSpatialBasemapUtilsTest {

  @Test
  void mercatorMapsKnownPlacesIntoTheViewportAndBack() {
    Map<String, String> config = new HashMap<String, String>();
    config.put(OracleSpatialBasemapUtils.PROJECTION, "mercator");
    config.put(OracleSpatialBasemapUtils.PROJECTED_MAP_BOUNDS, "-180,-180,360,360");
    MapProjection projection = OracleSpatialBasemapUtils.createProjection(config);

    // the 360x360 bounds fill the 500 high viewport, centred in its 800 width, y pointing down
    double scale = 500.0 / 360.0;
    Point2D origin = projection.project(new Point2D.Double(0, 0));
    assertEquals(400.0, origin.getX(), 1e-9);
    assertEquals(250.0, origin.getY(), 1e-9);

    // lon 90, lat 45: Mercator y = ln(tan(pi/4 + lat/2)) = 0.881374 rad = 50.49898 degrees
    Point2D p = projection.project(new Point2D.Double(90, 45));
    assertEquals(400.0 + 90 * scale, p.getX(), 1e-9);
    assertEquals(250.0 - 50.49898 * scale, p.getY(), 1e-4);

    // and back: undo the viewport, then latitude = atan(sinh(y))
    double lon = (p.getX() - 400.0) / scale;
    double lat = Math.toDegrees(Math.atan(Math.sinh(Math.toRadians((250.0 - p.getY()) / scale))));
    assertEquals(90.0, lon, 1e-9);
    assertEquals(45.0, lat, 1e-9);
  }

  @Test
  void australiaKeepsNewZealandInsideItsInset() {
    Map<String, String> config = new HashMap<String, String>();
    config.put(OracleSpatialBasemapUtils.PROJECTION, "australia");
    MapProjection projection = OracleSpatialBasemapUtils.createProjection(config);

    // Stewart Island, the south of New Zealand: the inset is the 200x200 box at (500,200)
    Point2D p = projection.project(new Point2D.Double(168, -47));
    assertTrue(p.getX() >= 500 && p.getX() <= 700, p.toString());
    assertTrue(p.getY() >= 200 && p.getY() <= 400, p.toString());
  }
}
