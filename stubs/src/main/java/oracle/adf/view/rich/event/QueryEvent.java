// Stand-in for Oracle ADF Faces (not served by any registry): a search (e.g. a table filter) to run with a query descriptor.
package oracle.adf.view.rich.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

import oracle.adf.view.rich.model.QueryDescriptor;

public class QueryEvent extends FacesEvent
{
  public QueryEvent(UIComponent source, QueryDescriptor descriptor)
  {
    super(source);
    _descriptor = descriptor;
  }

  public QueryDescriptor getDescriptor()
  {
    return _descriptor;
  }

  @Override
  public boolean isAppropriateListener(FacesListener listener)
  {
    return listener instanceof QueryListener;
  }

  @Override
  public void processListener(FacesListener listener)
  {
    ((QueryListener) listener).processQuery(this);
  }

  private final QueryDescriptor _descriptor;
  private static final long serialVersionUID = 1L;
}
