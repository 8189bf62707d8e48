// Stand-in for Oracle ADF Faces (not served by any registry): helpers of the tree renderers.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

public final class TreeRendererUtils
{
  private TreeRendererUtils()
  {
  }

  /** The number of rows of the container the tree model is in now. */
  public static int getCurrentContainerRowCount(TreeModel treeModel)
  {
    return treeModel.getRowCount();
  }

  /** A client row key manager for the tree in the bean's value: client keys are numbers handed out in turn. */
  public static ClientRowKeyManager createClientRowKeyManager(FacesContext context, FacesBean bean, PropertyKey valueKey)
  {
    return new TreeClientRowKeyManager();
  }

  /** Gives each row key a short token, the same one as long as the manager lives. */
  private static final class TreeClientRowKeyManager extends ClientRowKeyManager
  {
    @Override
    public String getClientRowKey(FacesContext context, UIComponent component, Object rowKey)
    {
      String token = _tokens.get(rowKey);
      if (token == null)
      {
        token = Integer.toString(_tokens.size());
        _tokens.put(rowKey, token);
        _keys.put(token, rowKey);
      }
      return token;
    }

    @Override
    public Object getRowKey(FacesContext context, UIComponent component, String clientRowKey)
    {
      return _keys.get(clientRowKey);
    }

    @Override
    public boolean replaceRowKey(FacesContext context, UIComponent component, Object oldRowKey, Object newRowKey)
    {
      String token = _tokens.remove(oldRowKey);
      if (token == null)
        return false;
      _tokens.put(newRowKey, token);
      _keys.put(token, newRowKey);
      return true;
    }

    private final HashMap<Object, String> _tokens = new HashMap<Object, String>();
    private final Map<String, Object> _keys = new HashMap<String, Object>();
    private static final long serialVersionUID = 1L;
  }
}
