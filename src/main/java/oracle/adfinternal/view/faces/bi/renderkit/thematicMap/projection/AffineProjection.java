/*
 * Wraps another projection and runs each projected point through an optional affine transform,
 * widening running min/max bounds with every point it returns. updateViewportTransform then turns
 * those bounds into a transform that scales and centres them into an 800 by 500 viewport with Y
 * flipped. Points therefore need projecting once to collect bounds before the viewport transform
 * is built; later calls keep widening the same bounds with already transformed points.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class AffineProjection extends MapProjection {
  private MapProjection m_proj;
  private Rectangle2D   m_projectedBounds;
  private Rectangle2D   m_viewportBounds = new Rectangle2D.Double(0, 0, 800, 500);
  private AffineTransform m_transform = null;
  
  /**
   * Sentinel extremes: the first projected point with coordinates within plus or minus 99999
   * replaces both the min and the max.
   */
  private double m_minX = 99999;
  private double m_maxX = -99999;
  private double m_minY = 99999;
  private double m_maxY = -99999;

  public AffineProjection(MapProjection proj) {
    m_proj = proj;
  }
  
  public void setAffineTransform(AffineTransform transform) {
    m_transform = transform;
  }
  
  public void setProjection(MapProjection projection)
  {
    m_proj = projection;
  }
      

  public Point2D project(Point2D originalPoint)
  {
    Point2D pt = m_proj.project(originalPoint);
    if (m_transform != null) {
      pt = m_transform.transform(pt, null);
    }
    
    updateMinMax(pt);
    return pt;
  }
  
  /**
   * Replaces any existing transform, including ones added through concatenateTransform, with the
   * fit of the current bounds to the viewport.
   */
  public void updateViewportTransform() {
    m_projectedBounds = new Rectangle2D.Double(m_minX, m_minY, m_maxX - m_minX, m_maxY - m_minY);
    m_transform = getViewPortTransformation(m_projectedBounds, m_viewportBounds);    
  }
  
  public void updateViewportTransform(double minX, double minY, double width, double height) {
    m_minX = minX;
    m_maxX = minX + width;
    m_minY = minY;
    m_maxY = minY + height;
    updateViewportTransform();
  }

  private void updateMinMax(Point2D pt) {
    double x = pt.getX();
    double y = pt.getY();
        
    if (x > m_maxX)
      m_maxX = x;
    if (x < m_minX)
      m_minX = x;
      
    if (y > m_maxY)
      m_maxY = y;
    if (y < m_minY)
      m_minY = y;

  }
  
  protected boolean needCoordinateFix(double adjustment) {
    return m_proj.needCoordinateFix(adjustment);
  }
  
  /**
   * With Java's concatenate the given transform is applied to points before the existing one; when
   * none exists the given object itself is adopted, so later concatenations modify that
   * caller-supplied instance.
   */
  public void concatenateTransform(AffineTransform transform) 
  {
    if (m_transform != null)
      m_transform.concatenate(transform);
    else
      m_transform = transform;
  }
  
  public void printProjectedBounds()
  {
      System.out.println("new Rectangle2D.Double("+ m_minX + ", "+ m_minY + ", " +(m_maxX - m_minX) + ", " + (m_maxY - m_minY)+ ")");
  
      System.out.println("projectedMapBounds:" + m_minX + "," + m_minY + "," + (m_maxX - m_minX) + "," +  (m_maxY - m_minY));    
  }
}
