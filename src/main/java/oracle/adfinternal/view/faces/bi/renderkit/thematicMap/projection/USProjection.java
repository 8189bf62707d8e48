/*
 * Projects longitude/latitude points for a US map by choosing one of three pipelines from the
 * rectangle the point falls in. Points in either Alaska rectangle get a Mercator projection and
 * their own viewport transform. Hawaii points skip projection and go straight through a transform.
 * Mainland points get an orthographic projection centered at (-95, 36) and a transform onto an 800
 * by 500 target. Points outside all four rectangles give null.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Project US for SWAS
 */
public class USProjection extends MapProjection
{

  //The projection rectangle is defined here
  private static final Rectangle2D USMAINRECT = 
    new Rectangle2D.Double(-124.8,24.4, 58.0, 25.5);

  /**
   * Longitudes 172 up to 180 at latitudes 51 to 54, the east-longitude side of the 180 meridian;
   * ALASKA2RECT covers -180 to -129 at latitudes 51 to 72.
   */
  private static final Rectangle2D ALASKA1RECT = 
    new Rectangle2D.Double(172.0,51.0, 8.0, 3.0);
  
  private static final Rectangle2D ALASKA2RECT =
        new Rectangle2D.Double(-180.0,51.0, 51, 21);
  
  /**
   * Longitudes -178.5 to -143.5 at latitudes 18.9 to 29.9; none of the four rectangles overlap, so
   * the test order in project does not change the result.
   */
  private static final  Rectangle2D HAWAIIRECT = 
    new Rectangle2D.Double(-178.5,18.9, 35.0, 11); 
    
  //The orth USProject is the desired view port for main US.
  private static final Rectangle2D USPROJECT =      
    new Rectangle2D.Double(-2386803.25,-1183550.5,  4514111.0, 2908402.0);
  //The Alaska project is the desired viewport for Alaska.
  private static final Rectangle2D AlaskaProject = 
   new Rectangle2D.Double(-187.5517578125,
                          59.82610321044922,  
                          57.562225341796875,  
                          43.83738708496094);
  
  //Projection rectangle for Hawaii 
  private static final Rectangle2D HawaiiProject = 
    new Rectangle2D.Double(-160.23606872558594,18.91549301147461,5.4374847412109375,3.3189010620117188);
  
  public USProjection()
  {
      super.setHemisphere(1);
  }
  
  /**
   * Projection for main US
   */
  private Point2D projectUSMain(Point2D point)
  {
    //orthographic projection define here
    MapProjection projection = new OrthographicProjection(new Point2D.Double(-95.0, 36.0));
    projection.setHemisphere(1);
    AffineTransform viewPortTransform = 
      getViewPortTransformation(USPROJECT, 
                                new Rectangle2D.Double(0, 0, 800.0, 500.0));
       
    return viewPortTransform.transform(projection.project(point), null);
  }
  
  /**
   * Project Alaska, it combines Mercator Project and the view port definition
   * for Alaska.
   */
  private Point2D projectAlaska(Point2D point)
  {
    //Alaska uses mercator projection
    MapProjection projection = new MercatorProjection(new Point2D.Double(0.0, 0.0));
    projection.setHemisphere(1);
    AffineTransform alaskaTransform = getViewPortTransformation(AlaskaProject, new Rectangle2D.Double(-75, 350.0, 240,150 ));
    return alaskaTransform.transform(projection.project(point), null);
  }
  /**
   * Projection for Hawaii
   */
  private Point2D projectHawaii(double longitude, double latitude)
  {
    AffineTransform hawaiiTransform = getViewPortTransformation(HawaiiProject, new Rectangle2D.Double(165, 400, 100, 100.0));
    // Raw longitude and latitude are the source coordinates here, so HawaiiProject is given in
    // degrees rather than projected units.
    return hawaiiTransform.transform(new Point2D.Double(longitude, latitude), null); 
  }
  
  public Point2D project(Point2D point)
  {
    double longitude = point.getX();
    double latitude = point.getY();
    
    // Rectangle2D.contains includes the left and bottom edges but not the right and top ones, so
    // longitude -66.8 exactly falls outside the mainland rectangle; (-150, 61) lies in ALASKA2RECT
    // and goes to projectAlaska.
    if (ALASKA1RECT.contains(longitude, latitude) ||
        ALASKA2RECT.contains(longitude, latitude))
    {
      return projectAlaska(point);
    }
    else if(HAWAIIRECT.contains(longitude, latitude))
    {
      return projectHawaii(longitude, latitude);  
    }
    
    else if (USMAINRECT.contains(longitude, latitude))
    {
      
      return projectUSMain(point) ;
    }
    else
    {
      return null;
    }
  }
  
  public static void printPoint(Point2D point)
  {
    System.out.println("X:"+ point.getX()
    + " Y: " + point.getY());
  }

}
