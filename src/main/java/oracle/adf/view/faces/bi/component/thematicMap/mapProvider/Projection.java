/*
 * Declares project, the one abstract operation, which maps one Point2D to another.
 */
package oracle.adf.view.faces.bi.component.thematicMap.mapProvider;

import java.awt.geom.Point2D;

public abstract class Projection {
    
    public abstract Point2D project(Point2D point);
    
}
