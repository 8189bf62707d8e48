// Stand-in for Oracle ADF Faces (not served by any registry): drag and drop values written for the client.
package oracle.adfinternal.view.faces.taglib.dnd;

import java.util.Set;

import oracle.adf.view.rich.dnd.DnDAction;

public final class DragDropUtils
{
  private DragDropUtils()
  {
  }

  /** The client constant of an action name: COPY gives AdfDnDContext.ACTION_COPY. */
  public static String clientValueOfDnDAction(String action)
  {
    return "AdfDnDContext.ACTION_" + action.toUpperCase();
  }

  /** The client value of a set of actions: their constants or-ed together, or the NONE one. */
  public static String clientValueOfDnDActionSet(Set<DnDAction> actions)
  {
    if (actions == null || actions.isEmpty())
      return clientValueOfDnDAction(DnDAction.NONE.name());
    StringBuilder builder = new StringBuilder();
    for (DnDAction action : actions)
    {
      if (builder.length() > 0)
        builder.append('|');
      builder.append(clientValueOfDnDAction(action.name()));
    }
    return builder.toString();
  }
}
