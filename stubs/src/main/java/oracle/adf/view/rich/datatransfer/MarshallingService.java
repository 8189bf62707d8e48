// Stand-in for Oracle ADF Faces (not served by any registry): the client flavors of an application and their server flavors.
package oracle.adf.view.rich.datatransfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.ExternalContext;

/** One per application: maps the names of client data flavors to server data flavors. */
public class MarshallingService
{
  public static MarshallingService getCurrentInstance(ExternalContext externalContext)
  {
    Map<String, Object> appMap = externalContext.getApplicationMap();
    MarshallingService service = (MarshallingService) appMap.get(_KEY);
    if (service == null)
    {
      synchronized (MarshallingService.class)
      {
        service = (MarshallingService) appMap.get(_KEY);
        if (service == null)
        {
          service = new MarshallingService();
          appMap.put(_KEY, service);
        }
      }
    }
    return service;
  }

  public DataFlavor<?> getServerDataFlavor(String clientFlavor)
  {
    return _aliases.get(clientFlavor);
  }

  public void registerClientDataFlavorAlias(String clientFlavor, DataFlavor<?> serverFlavor)
  {
    _aliases.put(clientFlavor, serverFlavor);
  }

  private final Map<String, DataFlavor<?>> _aliases = new ConcurrentHashMap<String, DataFlavor<?>>();
  private static final String _KEY = MarshallingService.class.getName();
}
