// Stand-in for Oracle ADF Faces (not served by any registry): the changes of an active data model.
package oracle.adf.view.rich.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The list of changes an active data model made at once. */
public class ActiveDataUpdateEvent extends ActiveDataEvent
{
  public ActiveDataUpdateEvent(Object source, List<ActiveDataEntry> changes)
  {
    super(source);
    _changes = new ArrayList<ActiveDataEntry>(changes);
  }

  public List<ActiveDataEntry> getChangeList()
  {
    return Collections.unmodifiableList(_changes);
  }

  private final List<ActiveDataEntry> _changes;
  private static final long serialVersionUID = 1L;
}
