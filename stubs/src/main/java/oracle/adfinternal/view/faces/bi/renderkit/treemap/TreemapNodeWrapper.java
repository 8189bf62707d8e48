// Stand-in for the DVT faces runtime (not served by any registry): the tree node view of a treemap node.
package oracle.adfinternal.view.faces.bi.renderkit.treemap;

import java.awt.Color;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.treemap.UITreemapNode;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalNodeWrapper;

/** The tree node view of a treemap node. */
public class TreemapNodeWrapper extends GraphicalNodeWrapper
{
  public TreemapNodeWrapper(UITreemapNode node)
  {
    m_node = node;
  }

  @Override
  public UIComponent getComponent()
  {
    return m_node;
  }

  /** The node's value; 0 when it has none. */
  @Override
  public double getValue()
  {
    Number value = m_node.getValue();
    return (value != null) ? value.doubleValue() : 0;
  }

  @Override
  public Color getFillColor()
  {
    return m_node.getFillColor();
  }

  @Override
  public String getFillPattern()
  {
    return m_node.getFillPattern();
  }

  @Override
  public String getLabel()
  {
    return m_node.getLabel();
  }

  @Override
  public String getShortDesc()
  {
    return m_node.getShortDesc();
  }

  @Override
  public String getLabelDisplay()
  {
    return m_node.getLabelDisplay();
  }

  @Override
  public String getLabelStyle()
  {
    return m_node.getLabelStyle();
  }

  @Override
  public String getDrilling()
  {
    return m_node.getDrilling();
  }

  @Override
  public String getSelectable()
  {
    return m_node.getSelectable();
  }

  private final UITreemapNode m_node;
}
