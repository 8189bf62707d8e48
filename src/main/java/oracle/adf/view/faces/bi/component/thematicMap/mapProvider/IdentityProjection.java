/*
 * Supplies a Projection whose project method returns the given point object itself, null included;
 * getInstance builds one shared instance on its first call and reuses it.
 */
package oracle.adf.view.faces.bi.component.thematicMap.mapProvider;

import java.awt.geom.Point2D;

/**
 * Projection that does nothing: points are returned unchanged.
 */
public class IdentityProjection extends Projection {
    private static IdentityProjection instance = null;
    private IdentityProjection() {
        super();
    }

    public static IdentityProjection getInstance() {
        if (instance == null) {
            instance = new IdentityProjection();
        }
        return instance;
    }
    
    public Point2D project(Point2D point) {
       return point;
    }
}
