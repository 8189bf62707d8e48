// Stand-in for the DVT faces runtime (not served by any registry): a criterion of a query moved on a pivot filter bar: the descriptor, the attributes from and to, and how.
package oracle.adf.view.faces.bi.event.pivotFilterBar;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

import oracle.adf.view.faces.bi.model.PivotableQueryDescriptor;
import oracle.adf.view.rich.model.QueryDescriptor;

/** A pivot of query criteria. */
public class QueryPivotEvent extends FacesEvent
{
  public QueryPivotEvent(UIComponent source, QueryDescriptor descriptor, String fromAttribute,
                         String toAttribute, PivotableQueryDescriptor.PivotOperation operation)
  {
    super(source);
    _descriptor = descriptor;
    _from = fromAttribute;
    _to = toAttribute;
    _operation = operation;
  }

  public QueryDescriptor getDescriptor()
  {
    return _descriptor;
  }

  public String getFromAttribute()
  {
    return _from;
  }

  public String getToAttribute()
  {
    return _to;
  }

  public PivotableQueryDescriptor.PivotOperation getOperation()
  {
    return _operation;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof QueryPivotListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((QueryPivotListener) listener).processQueryPivot(this);
  }

  private final QueryDescriptor _descriptor;
  private final String _from;
  private final String _to;
  private final PivotableQueryDescriptor.PivotOperation _operation;
  private static final long serialVersionUID = 1L;
}
