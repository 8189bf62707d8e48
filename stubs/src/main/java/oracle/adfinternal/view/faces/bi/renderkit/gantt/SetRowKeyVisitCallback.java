// Stand-in for the DVT faces runtime (not served by any registry): makes a row current in the collection visited.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitResult;

import org.apache.myfaces.trinidad.component.UIXCollection;

/** Sets the row key on the collection component it visits, then ends the visit. */
class SetRowKeyVisitCallback implements VisitCallback
{
  SetRowKeyVisitCallback(Object rowKey)
  {
    _rowKey = rowKey;
  }

  @Override
  public VisitResult visit(VisitContext context, UIComponent target)
  {
    if (target instanceof UIXCollection)
    {
      ((UIXCollection) target).setRowKey(_rowKey);
      return VisitResult.COMPLETE;
    }
    return VisitResult.ACCEPT;
  }

  private final Object _rowKey;
}
