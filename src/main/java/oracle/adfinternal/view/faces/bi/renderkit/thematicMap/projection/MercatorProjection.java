package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.Point2D;

/**
 * MercatorProjection.
 * Uses standard X = longitude, Y = latitude.
 * earth's radius is set to 1
 */
public class MercatorProjection extends MapProjection
{
    public MercatorProjection(Point2D centerPoint)
    {
      setCenterPoint(centerPoint);
    }
    
    /**
     * Returns proj(p).
     * Converts: 
     *   lon (longitude) to X
     *   lat (latitude) to Y
     */
    public Point2D project(Point2D originalPoint)
    {
      double x = Math.toRadians(originalPoint.getX() - m_centerPoint.getX());
      // Output is in degrees. Latitude 0 maps to 0, and latitude -90 gives log(0) = -Infinity.
      double y = Math.log(Math.tan(Math.PI/4.0 + .5*Math.toRadians(originalPoint.getY())));
      return (new Point2D.Double(Math.toDegrees(x),Math.toDegrees(y)));
    }
}
