/*
 * Gives renderers one view of treemap and sunburst node stamps: getInstance picks a concrete
 * wrapper by the component's class, and callers then read the node's value, fill, label and
 * interaction settings through the abstract getters without casting to either node type.
 */
package oracle.adfinternal.view.faces.bi.renderkit.tree;

import java.awt.Color;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.sunburst.UISunburstNode;
import oracle.adf.view.faces.bi.component.treemap.UITreemapNode;
import oracle.adfinternal.view.faces.bi.renderkit.sunburst.SunburstNodeWrapper;
import oracle.adfinternal.view.faces.bi.renderkit.treemap.TreemapNodeWrapper;

/**
 * Base wrapper for any graphical tree nodes.
 *
 */
public abstract class GraphicalNodeWrapper {

  /**
   * Returns null for a null component and also for any component that is neither a UITreemapNode
   * nor a UISunburstNode, so callers must check the result before use.
   */
  public static GraphicalNodeWrapper getInstance(UIComponent component) {
    if (component == null) {
      return null;
    } else if (component instanceof UITreemapNode) {
      return new TreemapNodeWrapper((UITreemapNode)component);
    } else  if (component instanceof UISunburstNode) {
      return new SunburstNodeWrapper((UISunburstNode)component);
    }
    return null;
  }

  /**
   * Returns the wrapped UIComponent instance.
   * @return attached UIComponent
   */
  public abstract UIComponent getComponent();

  public abstract double getValue();

  public abstract Color getFillColor();

  public abstract String getFillPattern();

  public abstract String getLabel();

  public abstract String getShortDesc();

  public abstract String getLabelDisplay();

  public abstract String getLabelStyle();

  public abstract String getDrilling();
    
  public abstract String getSelectable();
}
