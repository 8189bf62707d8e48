// Stand-in for the DVT faces runtime (not served by any registry): the series settings of a graph.
package oracle.adf.view.faces.bi.component.graph;

import java.util.Map;
import java.util.TreeMap;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.AttachedMapObject;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * The series settings of a graph: the Series children by index, created on demand and saved with the
 * owner's state.
 */
public class SeriesSet extends BIComplexAttributeBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
  public static final PropertyKey SERIESMAP_KEY =
    TYPE.registerKey("seriesMap", Map.class, PropertyKey.CAP_NOT_BOUND | PropertyKey.CAP_TRANSIENT);
  private static final PropertyKey _ATTACHED_SERIESMAP_KEY =
    TYPE.registerKey("attachedSeriesMap", AttachedMapObject.class, PropertyKey.CAP_STATE_HOLDER);

  public SeriesSet()
  {
    super();
    registerAttachedObjectKey(SERIESMAP_KEY, _ATTACHED_SERIESMAP_KEY);
  }

  /** The Series at the index; with createNew, one is made when there is none yet. */
  public Series getSeries(int index, boolean createNew)
  {
    Map<Integer, Series> map = getSeriesMap();
    if (map == null)
    {
      if (!createNew)
        return null;
      map = new TreeMap<Integer, Series>();
      setProperty(SERIESMAP_KEY, map);
    }
    Series item = map.get(index);
    if (item == null && createNew)
    {
      item = new Series();
      item.setParent(this);
      item.setIndex(index);
      map.put(index, item);
    }
    return item;
  }

  /** The Series children by index, or null when none was made. */
  @SuppressWarnings("unchecked")
  public Map<Integer, Series> getSeriesMap()
  {
    return (Map<Integer, Series>) getProperty(SERIESMAP_KEY);
  }

  @Override
  public BIComplexAttributeBase processSetAttribute(int index, String className)
  {
    if (Series.class.getName().equals(className))
      return getSeries(index, true);
    return super.processSetAttribute(index, className);
  }

  @Override
  public Object saveState(FacesContext context)
  {
    AttachedMapObject.savePropertyState(this, SERIESMAP_KEY, _ATTACHED_SERIESMAP_KEY);
    return super.saveState(context);
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
