// Stand-in for the DVT faces runtime (not served by any registry): a tree model a gantt keeps with its view.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.Serializable;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;

/** A tree of the instance's rows whose children are in their "children" property. */
public class SerializableChildPropertyTreeModel extends ChildPropertyTreeModel implements Serializable
{
  public SerializableChildPropertyTreeModel(Object instance)
  {
    super(instance, "children");
  }

  private static final long serialVersionUID = 1L;
}
