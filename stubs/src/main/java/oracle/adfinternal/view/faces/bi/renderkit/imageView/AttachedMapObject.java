// Stand-in for the DVT faces runtime (not served by any registry): saves a map of complex attributes (index or value to attribute) as one state-holding value.
package oracle.adfinternal.view.faces.bi.renderkit.imageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;

import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * A map kept as an attached state object: each value (a complex attribute or a plain value) is
 * saved with its own state, the keys as they are.
 */
public class AttachedMapObject implements StateHolder, Serializable
{
  public AttachedMapObject()
  {
    this(new LinkedHashMap<Object, Object>());
  }

  public AttachedMapObject(Map<?, ?> map)
  {
    _map = new LinkedHashMap<Object, Object>(map);
  }

  /**
   * Copies the map held under mapKey into attachedKey, wrapped, so that it is saved with the
   * owner's state; a missing map clears attachedKey.
   */
  public static void savePropertyState(BIComplexAttributeBase owner, PropertyKey mapKey,
                                       PropertyKey attachedKey)
  {
    Object map = owner.getProperty(mapKey);
    owner.setProperty(attachedKey, (map instanceof Map) ? new AttachedMapObject((Map<?, ?>) map) : null);
  }

  public Map<Object, Object> getMap()
  {
    return _map;
  }

  public Object saveState(FacesContext context)
  {
    List<Object[]> entries = new ArrayList<Object[]>(_map.size());
    for (Map.Entry<Object, Object> e : _map.entrySet())
    {
      Object value = e.getValue();
      entries.add(new Object[] { e.getKey(), UIComponentBase.saveAttachedState(context, value) });
    }
    return entries.toArray();
  }

  public void restoreState(FacesContext context, Object state)
  {
    _map = new LinkedHashMap<Object, Object>();
    if (state == null)
      return;
    for (Object o : (Object[]) state)
    {
      Object[] entry = (Object[]) o;
      _map.put(entry[0], UIComponentBase.restoreAttachedState(context, entry[1]));
    }
  }

  public boolean isTransient()
  {
    return false;
  }

  public void setTransient(boolean newTransientValue)
  {
  }

  private transient Map<Object, Object> _map;
  private static final long serialVersionUID = 1L;
}
