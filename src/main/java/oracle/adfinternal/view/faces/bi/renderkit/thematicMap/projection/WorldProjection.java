/*
 * Projects longitude/latitude onto an 800 by 500 world map: RobinsonProjection's table
 * interpolation runs first, then one affine transform built in the constructor.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This is the world projection for SWAS.
 */
public class WorldProjection extends MapProjection
{

  private RobinsonProjection m_robinsonProj =
    new RobinsonProjection(new Point2D.Double(0, 0));
  private AffineTransform m_transform = null;


  public WorldProjection()
  {
    // Built once and reused by every project call; the source rectangle is in the units
    // RobinsonProjection returns.
    m_transform =
        getViewPortTransformation(new Rectangle2D.Double(-171.9, -62.6,
                                                         349.8, 150.8),
                                  new Rectangle2D.Double(0, 0, 800, 500));


  }

  public Point2D project(Point2D originalPoint)
  {
    Point2D pt = m_robinsonProj.project(originalPoint);
    pt = m_transform.transform(pt, null);
    return pt;
  }


}
