// Stand-in for Oracle ADF Faces (not served by any registry): the kind of data a drag carries.
package oracle.adf.view.rich.datatransfer;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** A flavor of transferred data, one per Java class (and discriminant). */
public final class DataFlavor<T> implements Serializable
{
  private DataFlavor(Class<T> representationClass, String discriminant)
  {
    _class = representationClass;
    _discriminant = discriminant;
  }

  public static <T> DataFlavor<T> getDataFlavor(Class<T> representationClass)
  {
    return getDataFlavor(representationClass, null);
  }

  @SuppressWarnings("unchecked")
  public static <T> DataFlavor<T> getDataFlavor(Class<T> representationClass, String discriminant)
  {
    String key = representationClass.getName() + "/" + discriminant;
    DataFlavor<?> flavor = _FLAVORS.get(key);
    if (flavor == null)
    {
      DataFlavor<?> created = new DataFlavor<T>(representationClass, discriminant);
      flavor = _FLAVORS.putIfAbsent(key, created);
      if (flavor == null)
        flavor = created;
    }
    return (DataFlavor<T>) flavor;
  }

  public Class<T> getRepresentationClass()
  {
    return _class;
  }

  public String getDiscriminant()
  {
    return _discriminant;
  }

  @Override
  public String toString()
  {
    return _class.getName() + (_discriminant == null ? "" : "/" + _discriminant);
  }

  private final Class<T> _class;
  private final String _discriminant;
  private static final ConcurrentMap<String, DataFlavor<?>> _FLAVORS = new ConcurrentHashMap<String, DataFlavor<?>>();
  private static final long serialVersionUID = 1L;
}
