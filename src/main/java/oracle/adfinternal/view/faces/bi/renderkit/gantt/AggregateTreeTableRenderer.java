package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * <p> Interface to the renderers of each aggregation in gantt
 *     chart</p>
 */
public interface AggregateTreeTableRenderer
{
  /**
   * This method sets up the record at the specific rowKey.
   * @param rowKey The row key.
   * @param stampChild stampChild
   * 
   * @return boolean
   */
  public boolean setRowKey(Object rowKey, UIComponent stampChild);

  /**
   * This method sets the row index.
   * @param rowIndex The row index.
   * @param child the child
   * 
   * @return boolean
   */
  public boolean setRowIndex(int rowIndex, UIComponent child);
  
  public Object getTableActiveRowKey(UIComponent stamp);
  
  public boolean setTableActiveRowKey(Object childRowKey, UIComponent stamp);
  
  public List<UIComponent> getStamps(UIComponent stamp);
  
  /**
   * Takes the client id produced for a component inside the chart and returns the client id to use
   * in its place.
   */
  public String fixClientId(FacesContext context,
                            UIComponent chart,
                            String inputClientId);
  
  /**
   * Meant to be paired with tearDownVisitingContext on the same context and component.
   */
  public void setupVisitingContext(FacesContext context, UIComponent component);
  
  public void tearDownVisitingContext(FacesContext context, UIComponent component);
}
