// Stand-in for the DVT faces runtime (not served by any registry): the thresholds of a graph.
package oracle.adf.view.faces.bi.component.graph;

import java.util.Map;
import java.util.TreeMap;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.AttachedMapObject;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * The thresholds of a graph: the Threshold children by index, created on demand and saved with the
 * owner's state.
 */
public class ThresholdSet extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey THRESHOLDMAP_KEY =
    TYPE.registerKey("thresholdMap", Map.class, PropertyKey.CAP_NOT_BOUND | PropertyKey.CAP_TRANSIENT);
  private static final PropertyKey _ATTACHED_THRESHOLDMAP_KEY =
    TYPE.registerKey("attachedThresholdMap", AttachedMapObject.class, PropertyKey.CAP_STATE_HOLDER);

  public ThresholdSet()
  {
    super();
    registerAttachedObjectKey(THRESHOLDMAP_KEY, _ATTACHED_THRESHOLDMAP_KEY);
  }

  /** The Threshold at the index; with createNew, one is made when there is none yet. */
  public Threshold getThreshold(int index, boolean createNew)
  {
    Map<Integer, Threshold> map = getThresholdMap();
    if (map == null)
    {
      if (!createNew)
        return null;
      map = new TreeMap<Integer, Threshold>();
      setProperty(THRESHOLDMAP_KEY, map);
    }
    Threshold item = map.get(index);
    if (item == null && createNew)
    {
      item = new Threshold();
      item.setParent(this);
      item.setIndex(index);
      map.put(index, item);
    }
    return item;
  }

  /** The Threshold children by index, or null when none was made. */
  @SuppressWarnings("unchecked")
  public Map<Integer, Threshold> getThresholdMap()
  {
    return (Map<Integer, Threshold>) getProperty(THRESHOLDMAP_KEY);
  }

  @Override
  public BIComplexAttributeBase processSetAttribute(int index, String className)
  {
    if (Threshold.class.getName().equals(className))
      return getThreshold(index, true);
    return super.processSetAttribute(index, className);
  }

  @Override
  public Object saveState(FacesContext context)
  {
    AttachedMapObject.savePropertyState(this, THRESHOLDMAP_KEY, _ATTACHED_THRESHOLDMAP_KEY);
    return super.saveState(context);
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
