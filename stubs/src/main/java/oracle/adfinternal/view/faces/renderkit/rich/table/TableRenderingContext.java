// Stand-in for Oracle ADF Faces (not served by any registry): what the rendering of one table shares with its column renderers.
package oracle.adfinternal.view.faces.renderkit.rich.table;

import javax.faces.component.UIComponent;

public class TableRenderingContext
{
  public TableRenderingContext(UIComponent table)
  {
    _table = table;
  }

  /** The table (or other collection) that owns the columns. */
  public UIComponent getTable()
  {
    return _table;
  }

  private final UIComponent _table;
}
