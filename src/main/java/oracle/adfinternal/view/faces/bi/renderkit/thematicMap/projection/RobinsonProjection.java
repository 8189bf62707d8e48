package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.Point2D;

/**
 * Robinson projection, computed by interpolating a table of projected
 * coordinates taken every 5 degrees of latitude.
 */
public class RobinsonProjection extends  MapProjection
{

  /**
   * Row i holds the x scale factor and the projected y fraction at latitude 5*i degrees, so the 19
   * rows span 0 to 90.
   */
  double[][] coordinate = {
    { 1.0000, 0.0000},
    { 0.9986, 0.0314},
    { 0.9954, 0.0629},
    { 0.9900, 0.0943},
    { 0.9822, 0.1258},
    { 0.9730, 0.1572},
    { 0.9600, 0.1887},
    { 0.9427, 0.2201},
    { 0.9216, 0.2515},
    { 0.8962, 0.2826},
    { 0.8679, 0.3132},
    { 0.8350, 0.3433},
    { 0.7986, 0.3726},
    { 0.7597, 0.4008},
    { 0.7186, 0.4278},
    { 0.6732, 0.4532},
    { 0.6213, 0.4765},
    { 0.5722, 0.4951},
    { 0.5322, 0.5072}};
  
  /**
   * The Constructor sets the centerPoint of this projection.
   * 
   * @param centerPoint
   */
  public RobinsonProjection(Point2D centerPoint)
  {
     super.setCenterPoint(centerPoint);     
  }

  /**
   * This gets the x,y coordinate using the matrix coordinate to do the 
   * Projection calculation.  
   * 
   */
  public Point2D project(Point2D originalPoint)
  {       
        double x = originalPoint.getX();
        double y = originalPoint.getY();
        //determine which pair of table rows to interpolate between
        int ycriteria = (int)Math.floor(Math.abs(y) / 5.0);
        // Keeps ycriteria+1 inside the table: from 85 degrees upward the last pair (85 to 90) is
        // used, with yInterval reaching 1 at 90 and above 1 beyond.
        if(ycriteria >= coordinate.length-1)
        {
          ycriteria = coordinate.length -2;   
        }
        double yInterval = (Math.abs(y) - ycriteria*5)/5;
        double xLength = coordinate[ycriteria +1][0] -coordinate[ycriteria][0];
        double yLength = coordinate[ycriteria +1][1] -coordinate[ycriteria][1];
        // Example: y=42.5 gives row 8 and yInterval 0.5, so the x factor is 0.9089 and newY is
        // 0.26705, which times 180 is about 48.07.
        double newX = x * (coordinate[ycriteria ][0] + yInterval * xLength);
        double newY = coordinate[ycriteria ][1] + yInterval * yLength;
        // The table covers only one hemisphere; southern latitudes mirror the northern value.
        if(y<0)
          newY = -1 *newY;
        return new Point2D.Double(newX, newY*180);


  }
}
