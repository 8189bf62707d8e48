// Stand-in for the DVT faces runtime (not served by any registry): a complex attribute of a DVT component (a frame, a theme, a style set...): an object that is not a component but keeps its settings in a FacesBean of its own and saves them with the component's state.
package oracle.adf.view.faces.bi.component;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.StateHolder;
import javax.faces.context.FacesContext;

import oracle.adfinternal.view.faces.bi.renderkit.imageView.AttachedMapObject;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.FacesBeanImpl;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * A complex attribute: its settings live in its own FacesBean, typed by getBeanType(). Maps of
 * child attributes held under a transient key are saved through an attached key registered with
 * registerAttachedObjectKey, and put back under the map key when the state is restored.
 */
public abstract class BIComplexAttributeBase implements StateHolder
{
  public static final FacesBean.Type TYPE = new FacesBean.Type();
  public static final PropertyKey ID_KEY = TYPE.registerKey("id", String.class);

  protected BIComplexAttributeBase()
  {
  }

  /** The bean type of this attribute; subclasses return their own. */
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  public FacesBean getFacesBean()
  {
    if (_bean == null)
    {
      final FacesBean.Type type = getBeanType();
      _bean = new FacesBeanImpl()
      {
        @Override
        public FacesBean.Type getType()
        {
          return type;
        }
      };
    }
    return _bean;
  }

  public Object getProperty(PropertyKey key)
  {
    return getFacesBean().getProperty(key);
  }

  public void setProperty(PropertyKey key, Object value)
  {
    getFacesBean().setProperty(key, value);
  }

  public String getId()
  {
    return (String) getProperty(ID_KEY);
  }

  public void setId(String id)
  {
    setProperty(ID_KEY, id);
  }

  /** The complex attribute this one belongs to, or null. */
  public BIComplexAttributeBase getParent()
  {
    return _parent;
  }

  public void setParent(BIComplexAttributeBase parent)
  {
    _parent = parent;
  }

  /**
   * Returns the child attribute of the given class at the given index, creating it when this
   * attribute keeps such children. The base keeps none and returns null.
   */
  public BIComplexAttributeBase processSetAttribute(int index, String className)
  {
    return null;
  }

  /**
   * Declares that the map under mapKey is saved through attachedKey (see
   * AttachedMapObject.savePropertyState) and is put back under mapKey on restore.
   */
  protected void registerAttachedObjectKey(PropertyKey mapKey, PropertyKey attachedKey)
  {
    _attachedKeys.put(mapKey, attachedKey);
  }

  public Object saveState(FacesContext context)
  {
    return getFacesBean().saveState(context);
  }

  public void restoreState(FacesContext context, Object state)
  {
    getFacesBean().restoreState(context, state);
    for (Map.Entry<PropertyKey, PropertyKey> e : _attachedKeys.entrySet())
    {
      Object attached = getProperty(e.getValue());
      if (attached instanceof AttachedMapObject)
      {
        Map<Object, Object> map = ((AttachedMapObject) attached).getMap();
        for (Object child : map.values())
        {
          if (child instanceof BIComplexAttributeBase)
            ((BIComplexAttributeBase) child).setParent(this);
        }
        setProperty(e.getKey(), map);
      }
    }
  }

  public boolean isTransient()
  {
    return _transient;
  }

  public void setTransient(boolean newTransientValue)
  {
    _transient = newTransientValue;
  }

  private transient FacesBean _bean;
  private transient BIComplexAttributeBase _parent;
  private boolean _transient;
  private final Map<PropertyKey, PropertyKey> _attachedKeys =
    new LinkedHashMap<PropertyKey, PropertyKey>();
}
