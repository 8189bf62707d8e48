package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * An abstract renderer class for subitem renderers.
 */
public abstract class RichDvtItemRenderer extends RichRenderer
{
  /**
   * Create a new item renderer.
   * @param type The FacesBean type.
   */
  public RichDvtItemRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /**
   * @see oracle.adf.view.rich.render.RichRenderer#getClientComponentType
   */
  @Override
  protected ClientComponent.Type  getClientComponentType(
    FacesContext facesContext,
    UIComponent  component,
    FacesBean    bean)
  {
    // Item renderers never create a client component; their data reaches the client only through
    // the parent.
    return ClientComponent.Type.SKIP_ALWAYS;
  }

  /**
   * Returns the client constructor.
   */
  protected String getClientConstructor()
  {
    return null;
  }

  /**
   * Each item is attached to its nearest ancestor that isValidParent accepts. If there is none,
   * nothing is written, and not even the children are encoded.
   */
  protected  void encodeAll(
     FacesContext     context,
     RenderingContext arc,
     UIComponent      component,
     ClientComponent  client,
     FacesBean        bean) throws IOException
  {
    // Find Key of parent renderer which will put this on request map
    String requestMapKey = null;
    UIComponent parent = component.getParent();
    while (parent != null)
    {
      if (isValidParent(parent))
      {
        requestMapKey = getKey(context, parent);
        break;
      }
      parent = parent.getParent();
    }
    
    if (requestMapKey == null)
    {
      return;
    }

    // Encode the children
   encodeChildPropertyComponents(context, component);

    // Write to request map - create list if necessary
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> items = (List<Map<String, Object>>)
                 context.getExternalContext().getRequestMap().get(requestMapKey);
    // The first item under a parent creates the list; later items append in encode order, which
    // the parent reads back through the same key.
    if (items == null)
    {
      items = new ArrayList<Map<String, Object>>();
      context.getExternalContext().getRequestMap().put(requestMapKey, items);
    }
    items.add(getProperties(component));
  }

  /**
   * Encode the attributeChangeProperty children.
   */
  @SuppressWarnings("unchecked")
  protected void encodeChildPropertyComponents(FacesContext context, UIComponent component) throws IOException
  {
    List<UIComponent> children = component.getChildren();
    for (UIComponent child : children)
    {
      child.encodeAll(context);
    }
  }

  /**
   * Returns a key for storage in the request map.
   */
  protected abstract String getKey(FacesContext context, UIComponent component);

  /**
   * Returns true if the parent is one of the DVT components that is expecting the data.
   */
  protected abstract boolean isValidParent(UIComponent parent);

  /**
   * Returns the properties this node represents.
   */
  protected abstract Map<String, Object> getProperties(UIComponent component);
}
