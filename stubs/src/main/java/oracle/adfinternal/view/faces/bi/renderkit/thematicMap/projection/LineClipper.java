// Stand-in for the DVT thematic map runtime (not served by any registry): clips a segment to a rectangle.
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Clips segments to a rectangle (Liang-Barsky). clip moves the two end points onto the rectangle's
 * boundary where the segment leaves it, and tells whether any part of the segment is inside.
 */
class LineClipper {
  private final Rectangle2D m_rect;

  LineClipper(Rectangle2D rect) {
    m_rect = rect;
  }

  boolean clip(Point2D p1, Point2D p2) {
    double x1 = p1.getX(), y1 = p1.getY();
    double dx = p2.getX() - x1, dy = p2.getY() - y1;
    double[] t = {0.0, 1.0};
    if (!clipT(-dx, x1 - m_rect.getMinX(), t) || !clipT(dx, m_rect.getMaxX() - x1, t) ||
        !clipT(-dy, y1 - m_rect.getMinY(), t) || !clipT(dy, m_rect.getMaxY() - y1, t))
      return false;
    if (t[1] < 1.0)
      p2.setLocation(x1 + t[1] * dx, y1 + t[1] * dy);
    if (t[0] > 0.0)
      p1.setLocation(x1 + t[0] * dx, y1 + t[0] * dy);
    return true;
  }

  /** Narrows [t0, t1] by the edge p * t <= q; false when nothing is left. */
  private static boolean clipT(double p, double q, double[] t) {
    if (p == 0.0)
      return q >= 0.0;
    double r = q / p;
    if (p < 0.0) {
      if (r > t[1])
        return false;
      if (r > t[0])
        t[0] = r;
    } else {
      if (r < t[0])
        return false;
      if (r < t[1])
        t[1] = r;
    }
    return true;
  }
}
