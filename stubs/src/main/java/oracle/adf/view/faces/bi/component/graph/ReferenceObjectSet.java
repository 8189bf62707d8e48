// Stand-in for the DVT faces runtime (not served by any registry): the reference objects of a graph.
package oracle.adf.view.faces.bi.component.graph;

import java.util.Map;
import java.util.TreeMap;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.AttachedMapObject;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * The reference objects of a graph: the ReferenceObject children by index, created on demand and saved with the
 * owner's state.
 */
public class ReferenceObjectSet extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey REFERENCEOBJECTMAP_KEY =
    TYPE.registerKey("referenceObjectMap", Map.class, PropertyKey.CAP_NOT_BOUND | PropertyKey.CAP_TRANSIENT);
  private static final PropertyKey _ATTACHED_REFERENCEOBJECTMAP_KEY =
    TYPE.registerKey("attachedReferenceObjectMap", AttachedMapObject.class, PropertyKey.CAP_STATE_HOLDER);

  public ReferenceObjectSet()
  {
    super();
    registerAttachedObjectKey(REFERENCEOBJECTMAP_KEY, _ATTACHED_REFERENCEOBJECTMAP_KEY);
  }

  /** The ReferenceObject at the index; with createNew, one is made when there is none yet. */
  public ReferenceObject getReferenceObject(int index, boolean createNew)
  {
    Map<Integer, ReferenceObject> map = getReferenceObjectMap();
    if (map == null)
    {
      if (!createNew)
        return null;
      map = new TreeMap<Integer, ReferenceObject>();
      setProperty(REFERENCEOBJECTMAP_KEY, map);
    }
    ReferenceObject item = map.get(index);
    if (item == null && createNew)
    {
      item = new ReferenceObject();
      item.setParent(this);
      item.setIndex(index);
      map.put(index, item);
    }
    return item;
  }

  /** The ReferenceObject children by index, or null when none was made. */
  @SuppressWarnings("unchecked")
  public Map<Integer, ReferenceObject> getReferenceObjectMap()
  {
    return (Map<Integer, ReferenceObject>) getProperty(REFERENCEOBJECTMAP_KEY);
  }

  @Override
  public BIComplexAttributeBase processSetAttribute(int index, String className)
  {
    if (ReferenceObject.class.getName().equals(className))
      return getReferenceObject(index, true);
    return super.processSetAttribute(index, className);
  }

  @Override
  public Object saveState(FacesContext context)
  {
    AttachedMapObject.savePropertyState(this, REFERENCEOBJECTMAP_KEY, _ATTACHED_REFERENCEOBJECTMAP_KEY);
    return super.saveState(context);
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
