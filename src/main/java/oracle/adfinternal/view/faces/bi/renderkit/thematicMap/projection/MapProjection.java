package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import oracle.adf.view.faces.bi.component.thematicMap.mapProvider.Projection;

/**
 * An abstract class that performs projection for geographic datalayer.
 * Subclass of this class will define the actual projection behaviors. 
 */
public abstract class MapProjection extends Projection
{
  protected Point2D m_centerPoint;
  
  /**
   * Only the orthographic projection uses this, to scale its unit-sphere output.
   */
  public final static double Radius = 6378206.4;

  /**
   * Different Hemisphere constants
   */
  public final static int WEST_HEMISPHERE = 1;
  public final static int EAST_HEMISPHERE = 2;

  /**
   * The hemisphere used for a projection.
   */
  private int m_hemisphere = 0;

  /**
   * Sets hemisphere to be used for the projection.
   */
  public void setHemisphere(int hemisphere)
  {
    m_hemisphere = hemisphere;
  }

  /**
   * Returns hemisphere used for the projection.
   */
  public int getHemisphere()
  {
    return m_hemisphere;
  }
  
  public void setCenterPoint(Point2D centerPoint)
  {
    m_centerPoint = centerPoint;
  }

  /**
   * Determines whether coordinate value needs hemisphere based adjustment.
   */
  private boolean needAdjustment(double []coordinate, int index)
  {
    // Indices past the array end never need adjustment. Only longitudes on the opposite side of
    // the chosen hemisphere do.
    if (coordinate!= null && coordinate.length > index)
    {
      if ((getHemisphere() == WEST_HEMISPHERE) && (coordinate[index] > 0))
        return true;
      if ((getHemisphere() == EAST_HEMISPHERE) && (coordinate[index] < 0))
        return true;
    }
    return false;
  }

   /**
    * Determines whether a particular map projection needs coordinate clipping
    * for extremely large latitude/longitude values.
    */
   protected boolean needCoordinateFix(double adjustment)
   {
      // Clamping runs only when no hemisphere shift applies. Shifted longitudes such as -190 lie
      // outside ±180 on purpose and would otherwise collapse onto 180.
      if (adjustment == 0)
         return true;
      else
         return false;

   }
  /**
   * Projects a point; returns null if the result is not a finite point.
   */
  private Point2D projectPoint(Point2D p)
  {
    Point2D resultPoint;
    // A null from project passes straight through. Non-finite results become null, e.g. Mercator
    // at latitude -90 gives -Infinity.
    resultPoint = project(p);
    if (resultPoint != null)
    {
      double pX = resultPoint.getX();
      double pY = resultPoint.getY();
      if (Double.isInfinite(pX) || Double.isNaN(pX) ||
        Double.isInfinite(pY) || Double.isNaN(pY))
      {
        return null;
      }
    }
    return resultPoint;
  }
  
  /**
   * Method that limit the latitude and longitude value range when 
   * projecting to avoid unexpected projected shapes. 
   */
   private void fixCoordinate(double [] coordinate)
   {
     boolean isOdd = false;
     if (coordinate == null)     return;
     // Entries alternate longitude then latitude. Example: 200 becomes 180, and -95 becomes -90.
     // Trailing unused slots are clamped too, which leaves zeros unchanged.
     for (int i=0; i<coordinate.length; i++)
     {
       if (!isOdd)
       {
          //longitude
          if (coordinate[i] < -180.0)
            coordinate[i] = -180.0;
          if (coordinate[i] > 180.0)
            coordinate[i] = 180.0;
       }else
       {
          //latitude
          if (coordinate[i] < -90.0)
            coordinate[i] = -90.0;
          if (coordinate[i] > 90.0)
            coordinate[i] = 90.0;
       }
       isOdd = !isOdd;
     }
   }
   
  /**
   * Projects a segment according to its type.
   * Return true if ok.
   */
  private boolean project(GeneralPath path, double[] coordinate, int segmentType)
  {
      // Shifts by ±360 so shapes that cross the antimeridian stay contiguous. With WEST, 170
      // becomes -190; with EAST, -170 becomes 190. Only the x slots 0, 2 and 4 are shifted.
      double adjustment = 0.0;
      if (getHemisphere() == WEST_HEMISPHERE)
      {
          adjustment = -2.0*180.0;
      }
      else if (getHemisphere() == EAST_HEMISPHERE)
      {
          adjustment = 2.0*180.0;
      }


      if (needAdjustment(coordinate, 0))
          coordinate[0] += adjustment;
      if (needAdjustment(coordinate, 2))
          coordinate[2] += adjustment;
      if (needAdjustment(coordinate, 4))
          coordinate[4] += adjustment;
      if (needCoordinateFix(adjustment))
          fixCoordinate(coordinate);

      // A false return drops this segment. project(Shape) ignores the result and keeps building
      // the path.
      if (segmentType == PathIterator.SEG_MOVETO ||
          segmentType == PathIterator.SEG_LINETO)
      {
          Point2D p = projectPoint(new Point2D.Double(coordinate[0], coordinate[1]));
          if (p == null) return false;
          if (segmentType == PathIterator.SEG_MOVETO)
              path.moveTo(p.getX(), p.getY());
          else
              path.lineTo(p.getX(), p.getY());
      }
      else if (segmentType == PathIterator.SEG_QUADTO)
      {
          Point2D p1 = projectPoint(new Point2D.Double(coordinate[0], coordinate[1]));
          Point2D p2 = projectPoint(new Point2D.Double(coordinate[2], coordinate[3]));
          if (p1 == null || p2 == null) return false;
          path.quadTo(p1.getX(), p1.getY(), p2.getX(), p2.getY());
      }
      else if (segmentType == PathIterator.SEG_CUBICTO)
      {
          Point2D p1 = projectPoint(new Point2D.Double(coordinate[0], coordinate[1]));
          Point2D p2 = projectPoint(new Point2D.Double(coordinate[2], coordinate[3]));
          Point2D p3 = projectPoint(new Point2D.Double(coordinate[4], coordinate[5]));
          if (p1 == null || p2 == null || p3 == null) return false;
          path.curveTo(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
      }
      else if (segmentType == PathIterator.SEG_CLOSE)
      {
          path.closePath();
      }
      return true;
  }

  /**
   * Returns projection clip rectangle.  Subclass that needs clipping should
   * override this method.
   */
  public Rectangle2D getClipRect()
  {
    return null;
  }

  /**
   * Splits a clip rectangle that crosses ±180 into an in-range part and a wrapped part. Example:
   * minX -200, width 180 gives (-180, width 160) and (160, width 20). Returns null if no split is
   * needed.
   */
  private Rectangle2D[] getAlternateClipRect(Rectangle2D clipRect)
  {

    double minX = clipRect.getMinX();
    double maxX = clipRect.getMaxX();
    Rectangle2D newClipRect = null;
    Rectangle2D oldClipRect = null;
    
    if (minX < -180.0)
    {
      double width2 = -180.0 - minX;
      double width1 = clipRect.getWidth() - width2;
      oldClipRect = new Rectangle2D.Double(-180.0, clipRect.getMinY(), width1, clipRect.getHeight());
      newClipRect = new Rectangle2D.Double(180.0 - width2, clipRect.getMinY(), width2, clipRect.getHeight());
    }
    else if (maxX > 180.0)
    {
      double width2 = maxX - 180.0;
      double width1 = clipRect.getWidth() - width2;
      oldClipRect = new Rectangle2D.Double(clipRect.getMinX(), clipRect.getMinY(), width1, clipRect.getHeight());
      newClipRect = new Rectangle2D.Double(-180.0, clipRect.getMinY(), width2, clipRect.getHeight());
    }

    if (oldClipRect == null) return null;
    return new Rectangle2D[]{oldClipRect, newClipRect};
  }
  
  /**
   * Clips the shape path according to the clip rectangle if needed.
   */
  protected Shape clip(Shape path)
  {
    Rectangle2D clipRect = getClipRect();
    if (clipRect == null) return path;

    // Special check for clip rectangles crossing the +/-180 longitude line.
    Rectangle2D[] alternateRect = getAlternateClipRect(clipRect);
    // When split, the first part's result is passed as the accumulator for the second, so both
    // land in one path.
    if (alternateRect == null)
       return clip(path, clipRect, null);

    Shape clipShape = clip(path, alternateRect[0], null);
    // A non-GeneralPath result means the original shape lay fully inside the first part, so it is
    // returned unchanged.
    if ((clipShape != null) && (! (clipShape instanceof GeneralPath)))
       return clipShape;
    return clip(path, alternateRect[1], (GeneralPath)clipShape);
  }

  protected Shape clip(Shape path, Rectangle2D clipRect, GeneralPath resultPath)
  {
    // Returns the shape untouched if fully inside the rectangle, and the accumulator, possibly
    // null, if disjoint. Otherwise only straight segments survive; curves are dropped.
    Rectangle2D rectBound = path.getBounds2D();
    if (clipRect.contains(rectBound)) return path;
    if (!clipRect.intersects(rectBound)) return resultPath;
    LineClipper clipper = new LineClipper(clipRect);

    PathIterator iter = path.getPathIterator(null);
    Point2D lastPoint = null;
    boolean hasMove = false; // there exists MOVE such that visible
    
    while (!iter.isDone())
    {
      // A fresh array each time, because currentSegment fills only the slots the segment type
      // uses.
      double[] coords = new double[6];
      int segmentType = iter.currentSegment(coords);
      
      if (segmentType == PathIterator.SEG_MOVETO || segmentType == PathIterator.SEG_LINETO)
      {
        if (lastPoint == null)
        {
          lastPoint = new Point2D.Double(coords[0], coords[1]);
        }
        else
        {
          Point2D newPoint = new Point2D.Double(coords[0], coords[1]);
          // Saved before clipping so a start point moved onto the boundary can be detected
          // afterwards.
          double lastX = lastPoint.getX();
          double lastY = lastPoint.getY();
          if (clipper.clip(lastPoint, newPoint))
          {
            if (!hasMove) 
            {
              if (resultPath == null)      resultPath = new GeneralPath();
              resultPath.moveTo(lastPoint.getX(), lastPoint.getY());
              hasMove = true;
            }
            if ((lastX != lastPoint.getX()) || (lastY != lastPoint.getY()))
            {
              // Start on clipping boundary. Draw a line from initial point to
              // the intersection point on the boundary line
              if (resultPath == null)      resultPath = new GeneralPath();
              resultPath.lineTo(lastPoint.getX(), lastPoint.getY());
            }
            if (resultPath == null)      resultPath = new GeneralPath();
            resultPath.lineTo(newPoint.getX(), newPoint.getY());
            lastPoint = new Point2D.Double(coords[0], coords[1]);
          }
          else
          {
            // The new segment is not in the rectangle. reset.
            lastPoint = new Point2D.Double(coords[0], coords[1]);
          }
        }
      }
      else if (segmentType == PathIterator.SEG_QUADTO)
      {
        // curve segments are skipped
      }
      else if (segmentType == PathIterator.SEG_CUBICTO)
      {
        // curve segments are skipped
      }
      else if (segmentType == PathIterator.SEG_CLOSE)
      {
        // Closes only a subpath that actually emitted a move. Resetting lastPoint keeps the next
        // subpath from joining this one.
        if (hasMove) 
        {
          // include segment from last point to the start point
          if (resultPath == null) resultPath = new GeneralPath();
          resultPath.closePath();
          hasMove = false;
        }
        lastPoint = null;
      }
      iter.next();
    }

    return resultPath;
  }
  /**
   * Projects the shape according to the projection definitions.
   */
  public Shape project(Shape path)
  {
    // A fully clipped-away shape yields an empty path rather than null.
    Shape clipShape = clip(path);
    if (clipShape == null) return new GeneralPath();
    PathIterator iter = clipShape.getPathIterator(null);
    
    GeneralPath resultPath = new GeneralPath();
    while (!iter.isDone())
    {
      double[] coords = new double[6];
      int segmentType = iter.currentSegment(coords);
      project(resultPath, coords, segmentType);
      iter.next();
    }

    return resultPath;
  }

  /**
   * Uses one scale, the smaller of the x and y ratios, to keep the aspect ratio. It centres along
   * the slack axis and flips Y. Example: map (0,0,100,50) into (0,0,800,500) gives scale 8,
   * translate (0,450). Map y=0 maps to 450 and y=50 to 50, a 400-unit band centred in 500.
   */
  protected AffineTransform getViewPortTransformation(Rectangle2D mapBound, 
                                                      Rectangle2D deviceView)
  {
    double deviceMinX = deviceView.getMinX();
    double deviceMinY = deviceView.getMinY();
    double deviceMaxX = deviceView.getMaxX();
    double deviceMaxY = deviceView.getMaxY();
    double mapWidth   = mapBound.getWidth();
    double mapHeight  = mapBound.getHeight();
    double scale = 0;
    
    // Calculate scale to use
    double scaleX = (deviceMaxX - deviceMinX)/mapWidth;
    double scaleY = (deviceMaxY - deviceMinY)/mapHeight;
    scale = (scaleX<= scaleY ? scaleX : scaleY);   
    
    // Calculate Translation factors to use
    double translateX = deviceMinX - mapBound.getMinX()*scale;
    // Added rather than subtracted because the Y scale is negative: y' = -scale*y + translateY.
    double translateY = deviceMinY + mapBound.getMinY()*scale;
    
    // Calculate correction factors to move information to center of window
    translateX =translateX + (deviceMaxX - deviceMinX - (mapWidth * scale))/2;

    //  Calculate correction factors to move information to center of window
    //  and flip the Y axis
    translateY = translateY + (deviceMaxY - deviceMinY) - (deviceMaxY - deviceMinY - (mapHeight * scale))/2;
    
    // calculation for translation construct a transform.
    AffineTransform finalTransform = new  
      AffineTransform(scale,0,0,-scale,translateX,translateY);

    return (finalTransform);
  }


}
