/*
 * Projects longitude/latitude onto a sphere viewed from above the centre point, scaled by the
 * MapProjection radius, and supplies a clip rectangle for MapProjection.clip.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * OrthographicProjection.
 */
public class OrthographicProjection extends MapProjection
{

    public OrthographicProjection(Point2D centerPoint)
    {
      setCenterPoint(centerPoint);
    }

    /**
     * Keeps a 180-degree longitude band centred on the centre longitude over all latitudes, for
     * example -10 to 170 for a centre at 80.
     */
    public Rectangle2D getClipRect()
    {
      double xMin = m_centerPoint.getX() - 90.0;
      return new Rectangle2D.Double(xMin, -90.0, 180.0, 180.0);
    }

    public Point2D project(Point2D originalPoint)
    {
      double radX = Math.toRadians(originalPoint.getX());
      double radY = Math.toRadians(originalPoint.getY());

      double centerX = Math.toRadians(m_centerPoint.getX());
      double centerY = Math.toRadians(m_centerPoint.getY());
      // Standard orthographic formulas: x depends only on the point's latitude and longitude
      // offset, while y also tilts by the centre latitude.
      double x = Math.cos(radY) * Math.sin(radX - centerX);
      double y = Math.cos(centerY) * Math.sin(radY) - 
              Math.sin(centerY) * Math.cos(radY) * Math.cos(radX - centerX);

      return (new Point2D.Double(x*MapProjection.Radius, y*MapProjection.Radius));
    }
    
}
