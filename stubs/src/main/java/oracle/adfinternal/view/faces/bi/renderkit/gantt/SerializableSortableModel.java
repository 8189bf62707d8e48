// Stand-in for the DVT faces runtime (not served by any registry): a sortable list model a gantt keeps with its view.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;

import org.apache.myfaces.trinidad.model.SortableModel;

/** A sortable model of a list. */
public class SerializableSortableModel extends SortableModel implements Serializable
{
  public SerializableSortableModel(Object data)
  {
    super(data);
  }

  private static final long serialVersionUID = 1L;
}
