// Stand-in for Oracle ADF Faces (not served by any registry): an event an active data model sends to its listeners.
package oracle.adf.view.rich.event;

import java.util.EventObject;

/** An event raised by an active data source. */
public abstract class ActiveDataEvent extends EventObject
{
  protected ActiveDataEvent(Object source)
  {
    super(source);
  }

  private static final long serialVersionUID = 1L;
}
