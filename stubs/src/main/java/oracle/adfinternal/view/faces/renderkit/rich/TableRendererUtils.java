// Stand-in for Oracle ADF Faces (not served by any registry): helpers of the collection renderers.
package oracle.adfinternal.view.faces.renderkit.rich;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.model.RowKeyChangeEvent;
import org.apache.myfaces.trinidad.model.RowKeyChangeListener;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

public final class TableRendererUtils
{
  private TableRendererUtils()
  {
  }

  /** Adds to the set the row keys of the client row keys in the text, separated by commas or white space. */
  public static void StringToRowKeySet(FacesContext context, UIXCollection collection, String clientRowKeys,
                                       RowKeySet keySet)
  {
    if (clientRowKeys == null)
      return;
    ClientRowKeyManager manager = collection.getClientRowKeyManager();
    for (String token : clientRowKeys.split("[,\\s]+"))
    {
      if (token.isEmpty())
        continue;
      Object rowKey = manager.getRowKey(context, collection, token);
      if (rowKey != null)
        keySet.add(rowKey);
    }
  }

  /**
   * Keeps the client row keys of the collection valid when its model changes the key of a row: the
   * new key takes over the client key of the old one.
   */
  public static void registerRowKeyChangeListener(final UIXCollection collection, Object value)
  {
    CollectionModel model = ModelUtils.toCollectionModel(value);
    model.addRowKeyChangeListener(new RowKeyChangeListener()
    {
      @Override
      public void onRowKeyChange(RowKeyChangeEvent event)
      {
        collection.getClientRowKeyManager().replaceRowKey(FacesContext.getCurrentInstance(), collection,
                                                          event.getOldRowKey(), event.getNewRowKey());
      }
    });
  }
}
