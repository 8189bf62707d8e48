/*
 * Projects longitude/latitude in degrees with the Albers equal-area conic formulas on a unit
 * sphere. The constructor converts the origin and two standard parallels to radians and
 * precomputes the cone constant n, the constant C and the origin radius rho0; project then derives
 * the angle theta = n(lambda - lambda0) and radius rho for each point.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap.projection;

import java.awt.geom.Point2D;

public class AlbersEqualAreaConicProjection extends MapProjection
{

  private double m_rho0;
  private double m_lambda0;
  private double m_n;
  private double m_c;
  

  public AlbersEqualAreaConicProjection(double latOfOrigin,
                                        double lonOfOrigin,
                                        double standardParallel1,
                                        double standardParallel2) 
  {
    m_lambda0 = Math.toRadians(lonOfOrigin);
    double phi0 = Math.toRadians(latOfOrigin);
    standardParallel1 = Math.toRadians(standardParallel1);
    standardParallel2 = Math.toRadians(standardParallel2);

    // For parallels 30 and 60, n = (0.5 + 0.866) / 2 ≈ 0.683. Parallels symmetric about the
    // equator give n = 0, and the divisions by n then produce non-finite values.
    m_n = .5*(Math.sin(standardParallel1) + 
           Math.sin(standardParallel2));
    
    m_c = Math.pow(Math.cos(standardParallel1),2) + 
      2*m_n*Math.sin(standardParallel1);
    
    m_rho0 = (m_c-(2*m_n*Math.sin(phi0)));
    m_rho0 = Math.sqrt(m_rho0)/m_n;
  }

  public Point2D project(Point2D originalPoint)
  {    
    double lambda = Math.toRadians(originalPoint.getX());
    double phi = Math.toRadians(originalPoint.getY());
    
    double theta = (m_n*(lambda-m_lambda0));
    double rho = m_c - 2*m_n*Math.sin(phi);
    rho = Math.sqrt(rho)/m_n;

    double x = rho * Math.sin(theta);
    double y = m_rho0 - rho*Math.cos(theta);

    return (new Point2D.Double(x, y));
  }
}
