// Stand-in for the DVT faces runtime (not served by any registry): names the data attributes of a template's EL bindings.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

/**
 * Gives each EL-bound attribute of a node template a data attribute name of its own ("a0", "a1",
 * ...), under which the rows' values are sent; and names the component the template belongs to.
 */
public class DataAttributeNameProvider
{
  public DataAttributeNameProvider(String componentId)
  {
    _componentId = componentId;
  }

  public String getDataAttributeName()
  {
    return "a" + (_next++);
  }

  public String getComponentId()
  {
    return _componentId;
  }

  private final String _componentId;
  private int _next;
}
