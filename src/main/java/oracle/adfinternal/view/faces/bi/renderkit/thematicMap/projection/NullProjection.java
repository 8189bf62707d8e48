package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.Point2D;

/**
 * NullProjection is used for certain layers that are defined in XYZ form
 * and can be "projected" by simply doing a unity transformation.
 * In other words, they can be rendered as-is, no latitude/longitude 
 * transformation needed.
 *
 */
public class NullProjection extends MapProjection
{
  /**
   * Returns originalPoint without alteration.
   */
  public Point2D project(Point2D originalPoint)
  {
    return originalPoint;
  }

   /**
    * Coordinates here are not longitude/latitude, so they must never be clamped to ±180/±90.
    */
   protected boolean needCoordinateFix(double adjustment)
   {
      return false;
   }

}
