package oracle.adf.view.faces.bi.component.geoMap;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.AttachedMapObject;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * Class to show the style for a set of Bar items.
 */
public class BarThemeInfoSet extends BIComplexAttributeBase
{
  public BarThemeInfoSet()
  {
    // Pairs the transient map key with its attached key, so the map's state is saved through the
    // attached key.
    registerAttachedObjectKey(BARINFO_MAP_KEY, ATTACHED_BAR_INFO_MAP_KEY);
  }

  /**
   * Get the BarThemeInfoItem object of a series of Bar item
   * @param i serverIndex of of the BarThemeInfoItem object
   * @param createNew create a new object if it's true
   * @return BarThemeInfoItem
   */
  @Concealed
  public BarThemeInfoItem getBarInfo(int i, boolean createNew)
  {
    Map barInfoMap = (Map)getProperty(BARINFO_MAP_KEY);
    // Even a pure read with createNew false creates and stores an empty map when none exists.
    if(barInfoMap == null)
    {
      barInfoMap = new HashMap();
      setBarInfoMap(barInfoMap);  
    }

    // Keys are Integer; new Integer(i) and Integer.valueOf(i) are equal, so lookups and puts
    // match.
    BarThemeInfoItem barItem = (BarThemeInfoItem) barInfoMap.get(new Integer(i));

    if(barItem==null&&createNew)
    {
      barItem = new BarThemeInfoItem();
      // The parent is set before the item is stored, so every created item points back to this
      // set.
      barItem.setParent(this);
      barItem.setProperty(BarThemeInfoItem.INDEX_KEY, Integer.valueOf(i));
      barItem.setIndex(i);
      barInfoMap.put(new Integer(i), barItem);
    }

    return barItem;
  }

  // Getter and setter for the HashMap of BarThemeInfoItem(s)

  /**
   * Sets the the map which stores the BarThemeInfoItem(s)
   * @param map which stores the BarThemeInfoItem(s)
   */
  public void setBarInfoMap(Map map )
  {
    setProperty(BARINFO_MAP_KEY, map);
  }

  /**
   * Returns the map which stores the BarThemeInfoItem(s)
   * @return the map stores the BarThemeInfoItem(s)
   */
  public Map getBarInfoMap(
    )
  {
    return (Map) getProperty(BARINFO_MAP_KEY);
  }

  /**
   * Use this method to mark the bar info map state as an attached object
   * @param context The current faces context
   * @return The state object that can be saved for this object
   */
  @Override
  public Object saveState(FacesContext context)
  {
    // Make bar info Map state stored as an attached object
    AttachedMapObject.savePropertyState(this, BARINFO_MAP_KEY,
                                        ATTACHED_BAR_INFO_MAP_KEY);
    // savePropertyState has to run first so the map is copied into the attached key before the
    // superclass saves state. The transient map key alone would be lost.
    return super.saveState(context);
  }
  
  public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);

  /**
   * CAP_TRANSIENT keeps the map out of normal state saving, and CAP_NOT_BOUND rules out a value
   * expression.
   */
  public static final PropertyKey BARINFO_MAP_KEY = TYPE.registerKey("BarInfoMap", Map.class, PropertyKey.CAP_NOT_BOUND | PropertyKey.CAP_TRANSIENT);
  private static final PropertyKey  ATTACHED_BAR_INFO_MAP_KEY = TYPE.registerKey("attachedBarInfoMap", AttachedMapObject.class,PropertyKey.CAP_STATE_HOLDER);
  @Concealed
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  @Concealed
  @Override
  public Object getProperty(PropertyKey propertyKey)
  {
    return super.getProperty(propertyKey);
  }

  /**
   * Returns the bar item for the index, creating it when missing.
   */
  @Concealed
  @Override
  public BIComplexAttributeBase processSetAttribute(int index, String className)
  {
    // className must not be null. Other class names go to the superclass.
    if (className.equals(BarThemeInfoItem.class.getName()))
    {
       // Creates the item when missing, so the caller always gets one to set attributes on.
       return getBarInfo(Integer.valueOf(index), true);
    }
    else
    {
      return super.processSetAttribute(index, className);
    }
  }
  
  
  /**
   * Stores the given bar item in the bar info map under the index.
   */  
  @Concealed
  public void processSetAttributeAndAdd(int index, 
                                        String className, 
                                        BIComplexAttributeBase toAdd)
  {
    if (className.equals(BarThemeInfoItem.class.getName()))
    {
       // The map is created when none exists yet. The item is stored as given; its index and
       // parent are not set here. Other class names are ignored.
       Map barInfoMap = getBarInfoMap();
       if (barInfoMap == null)
       {
         barInfoMap = new HashMap();
         setBarInfoMap(barInfoMap);
       }
       barInfoMap.put(Integer.valueOf(index), toAdd);
    } 
  }
  
  
}
