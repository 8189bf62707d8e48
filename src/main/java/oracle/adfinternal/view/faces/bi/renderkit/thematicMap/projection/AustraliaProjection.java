package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Map projection for Australia
 */
public class AustraliaProjection extends MapProjection 
{
  /**
   * New Zealand extents in longitude/latitude.
   */
  private static final Rectangle2D NEW_ZEALAND_LAT_LON_RECT =
    new Rectangle2D.Double(163, -49, 17, 17);

  /**
   * Source bounds for the New Zealand inset transform in projectNewZealand.
   */
  private static final Rectangle2D NEW_ZEALAND_MERCATOR_RECT =
    _getMercatorRect(NEW_ZEALAND_LAT_LON_RECT);

  /**
   * Mercator-space bounds of the Australia map, fitted into the 800x500 viewport.
   */
  private static final Rectangle2D AUSTRALIA_MERCATOR_RECT =
    new Rectangle2D.Double(113.29667079927977,
                           -52.89550592498755,
                           65.25257389065216,
                           42.123114617504626);
    
  public AustraliaProjection() 
  {
  }

  /**
   * Returns the Mercator-space bounds of a longitude/latitude rectangle.
   */
  private static Rectangle2D _getMercatorRect(Rectangle2D latLonRect)
  {
    MapProjection projection = new MercatorProjection(new Point2D.Double(0,0));
    Rectangle2D rect = new Rectangle2D.Double();
    rect.setFrameFromDiagonal(
      projection.project(new Point2D.Double(latLonRect.getMinX(), latLonRect.getMinY())),
      projection.project(new Point2D.Double(latLonRect.getMaxX(), latLonRect.getMaxY())));
    return rect;
  }

  /**
   * Places New Zealand in a 200x200 inset at (500,200) of the same device space as Australia.
   */
  private Point2D projectNewZealand(double longitude, double latitude)
  {
    //The idea is to Mercator Project New Zealand and then translated 
    //to the desired position
    MapProjection projection = new MercatorProjection(new Point2D.Double(0,0));
    Point2D point = projection.project(new Point2D.Double(longitude, latitude));
    double x = point.getX();
    
    //Mercator transformation for New Zealand rectangle
    AffineTransform newZealandTransform = 
      getViewPortTransformation(NEW_ZEALAND_MERCATOR_RECT,
                                new Rectangle2D.Double(500,200,200,200 ));

    return newZealandTransform.transform(projection.project(new Point2D.Double(longitude, latitude)), null);       
  }
  
  /*
   * Points inside the New Zealand rectangle are projected into their own
   * inset; all others go to the Australia viewport.
   */
  public Point2D project(Point2D originalPoint) 
  {
    double x = originalPoint.getX();
    double y = originalPoint.getY();
    Point2D retVal = null;
    // Rectangle2D.contains excludes the right and bottom edges. Longitude 180 or latitude -32
    // therefore goes to projectAustralia.
    if (NEW_ZEALAND_LAT_LON_RECT.contains(x,y))
      retVal = projectNewZealand(x, y);
    else
      retVal = projectAustralia(x, y);
    
    return retVal; 
  }

  /**
   * Builds a new projection and transform on every call; nothing is cached.
   */
  private Point2D projectAustralia(double x, double y)
  {
    MapProjection projection = new MercatorProjection(new Point2D.Double(0,0));
    //Mercator transformation for Australia rectangle
    AffineTransform australiaTransform = 
      getViewPortTransformation(AUSTRALIA_MERCATOR_RECT,
                                new Rectangle2D.Double(0,0,800,500 ));
    return australiaTransform.transform(projection.project(new Point2D.Double(x, y)), null);    
  }

  
}
