package oracle.adfinternal.view.faces.bi.renderkit.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.sunburst.UISunburst;
import oracle.adf.view.faces.bi.component.treemap.UITreemap;
import oracle.adfinternal.view.faces.bi.renderkit.sunburst.SunburstWrapper;
import oracle.adfinternal.view.faces.bi.renderkit.treemap.TreemapWrapper;

import org.apache.myfaces.trinidad.component.UIXHierarchy;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

/**
 * Base wrapper class for all graphical tree components (Treemap or Sunburst).
 *
 */
public abstract class GraphicalTreeWrapper
{
  // Creates an instance of graphical tree wrapper.
  // Creates a tree depending on the given hierarchy component. 
  public static GraphicalTreeWrapper getInstance(UIXHierarchy hierarchy) 
  {
    // Sunburst is tested before treemap. Any other hierarchy, and null, gives null.
    if (hierarchy instanceof UISunburst)
    {
      return new SunburstWrapper((UISunburst)hierarchy);
    } 
    else if (hierarchy instanceof UITreemap)
    {
      return new TreemapWrapper((UITreemap)hierarchy); 
    } 
    return null;
  }
  
  /**
   * The result is never null. It holds the client row keys in the selected set's iteration order,
   * and is empty when the set is null or empty.
   */
  public List<String> getSelectedClientRowKeys() 
  {
    List<String> ret = new ArrayList<String>();

    RowKeySet selectedRowKeys = getSelectedRowKeys();
    ClientRowKeyManager crkm = getClientRowKeyManager();
    if (    (selectedRowKeys != null) 
              && (selectedRowKeys.size() > 0)) 
    {
      for (Object rowKey : selectedRowKeys)
      {
        ret.add(crkm.getClientRowKey(fc, getComponent(), rowKey));
      }
    }
    return ret;  
  }

  /**
   * Returns all node stamps within the data component
   * @return list with <tt>UITreemapNode</tt> or <tt>UISunburstNode</tt>
   */
  public List<UIComponent> getNodeStamps() 
  {
    List<UIComponent> list = new ArrayList<UIComponent>();
    addNodeStamps(list, getComponent()); 
    return list;  
  }

  // Recursively adds all UITreemapNode/Sunburst nodes, within the given component, into the given list. 
  private void addNodeStamps(List<UIComponent> list, UIComponent component)
  {
    // Recursion stops at a node stamp, so stamps nested inside another stamp are not collected.
    // Facets are searched as well as children.
    if (isNodeStamp(component))
    {
      list.add(component);
    } 
    else 
    {
      Iterator<UIComponent> children = component.getFacetsAndChildren();
      while (children.hasNext()) 
      {
        UIComponent child = children.next();
        addNodeStamps(list, child);
      }
    }
  }

  /**
   * Converts the <code>value</code> property of hierarchy component to <code>TreeModel</code>.
   * 
   * @return The <tt>TreeModel</tt> representation of data model.
   */
  public TreeModel getTreeModel() 
  {
      Object value = getValue();
      return ModelUtils.toTreeModel(value);
  }

  /**
   * Returns Treemap/Sunburst bean wrapped by this wrapper.
   * @return Treemap/Sunburst bean
   */
  public abstract UIXHierarchy getComponent();

  /**
   * Returns Treemap/Sunburst walker object
   * @return walker intsance
   */
  public abstract GraphicalTreeWalker getTreeWalker(FacesContext context);

  /**
   * True if the component is a Treemap/Sunburst node component
   * @param component
   * @return true if Treemap/Sunburst node
   */
  protected abstract boolean isNodeStamp(UIComponent component);

  /**
   * Returns the value property of the graphical tree component.
   * 
   * @return the data value of the graphical tree component (Treemap or Sunburst)
   */
  public abstract Object getValue(); 

  /**
   * Returns the content delivery mode of the component.
   * @return
   */
  public abstract String getContentDelivery();

  /**
   * Returns the legend source of the component.
   * @return legend source
   */
  public abstract String getLegendSource();

  public abstract String getSizeLabel();

  public abstract String getColorLabel();

  public abstract String getEmptyText();

  public abstract String getNodeSelection();

  public abstract Object getAnimationDuration(RenderingContext rc);

  public abstract String getAnimationOnDataChange();

  public abstract String getAnimationOnDisplay();

  public abstract ClientRowKeyManager getClientRowKeyManager();

  /**
   * The number of child levels the walker expands below the top level it starts from.
   */
  public abstract int getDisplayLevelsChildren();

  public abstract void setPopupContext(RowKeySet rowKeySet);

  /**
   * Null unless a custom root is set. With null, the walker starts at the model's top level.
   */
  public abstract Object getRootRowKey();

  public abstract void setRootRowKey(Object rowKey);

  public abstract RowKeySet getSelectedRowKeys();

  public abstract void setSelectedRowKeys(RowKeySet rowKeys);

  public abstract boolean hasSelectionListener();

  public abstract String getSorting();

  public abstract String getSummary();

  /**
   * Gets content of style attribute for the visual container.
   * @return string representing content of style attribute.
   */
  public abstract String getInlineStyle();

  public abstract void setInlineStyle(String inlineStyle);

  public abstract double getOtherThreshold();

  public abstract String getOtherThresholdBasis();

  public abstract Color getOtherColor(FacesContext context, RowKeySet rowKeySet);

  public abstract String getOtherPattern(FacesContext context, RowKeySet rowKeySet);

  /**
   * fc and rc are captured from the current request when the wrapper is constructed. A wrapper
   * therefore belongs to that request and must not be kept across requests.
   */
  protected final FacesContext fc = FacesContext.getCurrentInstance();
  protected final RenderingContext rc = RenderingContext.getCurrentInstance();

}
