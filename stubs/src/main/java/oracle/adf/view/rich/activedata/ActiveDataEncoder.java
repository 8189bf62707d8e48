// Stand-in for Oracle ADF Faces (not served by any registry): writes the changes of an active data event for a component's client.
package oracle.adf.view.rich.activedata;

import java.io.IOException;
import java.io.Writer;

import oracle.adf.view.rich.datatransfer.ClientEncoder;
import oracle.adf.view.rich.event.ActiveDataUpdateEvent;

public abstract class ActiveDataEncoder
{
  /**
   * Writes the changes of the event for the client; returns true when they cannot be sent and the
   * component must be refreshed instead.
   */
  public abstract boolean encode(ClientEncoder clientEncoder, Writer writer, ActiveDataUpdateEvent event)
    throws IOException;
}
