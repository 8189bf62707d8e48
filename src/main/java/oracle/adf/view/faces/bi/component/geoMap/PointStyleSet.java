/*
 * Keeps a collection of PointStyleItem objects in a map stored as a bean property, plus a separate
 * default item held in a field. Items are fetched or created by key, or found by testing a numeric
 * string against each item's min and max range. The map is created lazily by the first lookup or
 * getPointStyleMap call. Before state is saved, the map is copied into its paired attached key,
 * which the constructor registers.
 */
package oracle.adf.view.faces.bi.component.geoMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.AttachedMapObject;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class PointStyleSet extends BIComplexAttributeBase
{
    /**
     * Starts as a plain item without the default flag; only getDefaultPointStyleItem(true)
     * replaces it with a flagged one.
     */
    PointStyleItem m_defaultPointStyleItem = new PointStyleItem();
    public PointStyleSet() {
        super();
        // Pairs the map key with the attached key that saveState fills; both keys are needed for
        // the map to be saved.
        registerAttachedObjectKey(POINTSTYLE_MAP_KEY, ATTACHED_POINT_STYLE_MAP_KEY);
    }
    
    @Concealed
    public PointStyleItem getDefaultPointStyleItem(boolean createNew) {

        // With createNew the previous default is discarded, not updated, so any earlier references
        // keep the old object.
        if (createNew == true) {
            m_defaultPointStyleItem = new PointStyleItem();
            m_defaultPointStyleItem.setProperty(PointStyleItem.DEFAULTPOINTSTYLE_KEY, true);
        }
        
        return m_defaultPointStyleItem;
    }
    
    @Concealed
    public PointStyleItem findPointStyleFromRange(String key) 
    {
        Map pointStyleMap = (Map)getProperty(POINTSTYLE_MAP_KEY);
        if (pointStyleMap != null)
        {              
            Iterator iter = pointStyleMap.keySet().iterator();
            
            while(iter.hasNext())
            {
                Object objKey = iter.next();
                PointStyleItem item = (PointStyleItem)pointStyleMap.get(objKey);
                double dblMinValue =  item.getMinValue();
                double dblMaxValue =  item.getMaxValue();
                // The key is parsed once per entry, so an empty map returns null even for a
                // non-numeric key, while a non-empty one throws NumberFormatException. Bounds are
                // inclusive, and HashMap order decides which of two overlapping items wins. Key
                // "5" matches an item with min 0 and max 10.
                double dblKey = Double.parseDouble(key);
                
                if((dblKey >= dblMinValue)&&(dblKey <= dblMaxValue))
                {
                    return item; 
                }
            }
        }
        return null;
    }

    @Concealed
    public PointStyleItem getPointStyleItem(String key, boolean createNew) {
        PointStyleItem item = null;
        Map pointStyleMap = (Map)getProperty(POINTSTYLE_MAP_KEY);
        if (pointStyleMap == null)
        {
            pointStyleMap = new HashMap();
            setPointStyleMap(pointStyleMap);
        }
        
        // A null key with createNew files the new item under the current map size, so a map
        // holding 3 entries gets key "3".
        if (key == null)
        {
            if (createNew)
            {
                PointStyleItem pStyleItem = new PointStyleItem();
                String strKey = String.valueOf(pointStyleMap.size());
                pointStyleMap.put(strKey, pStyleItem);
                return pStyleItem;
            }
            else
                return null;
        }

        // first check if key exist in map directly.
        
        item = (PointStyleItem)pointStyleMap.get(key);
        
        // An existing item is returned untouched; only a missing key with createNew adds a new
        // one.
        if ((item == null)&&(createNew))
        {
            item = new PointStyleItem();
            pointStyleMap.put(key, item);
        }


        return item;
    }

    public void setPointStyleMap(Map map) {
        setProperty(POINTSTYLE_MAP_KEY, map);
    }

    public Map getPointStyleMap() {
        Map propMap = (Map)getProperty(POINTSTYLE_MAP_KEY);
        // Creates and stores an empty map on first use, so callers never get null.
        if (propMap == null)
        {
            propMap = new HashMap();
            setPointStyleMap(propMap);
        }
        return propMap;
    }

    @Override
    public Object saveState(FacesContext context) 
    {
        // Must run before super.saveState so the attached copy of the map is in the state that the
        // superclass returns.
        AttachedMapObject.savePropertyState(this, POINTSTYLE_MAP_KEY, ATTACHED_POINT_STYLE_MAP_KEY);
        return super.saveState(context);
    }

    protected FacesBean.Type getBeanType()
    {
        return TYPE;
    }

    @Override
    @Concealed
    public Object getProperty(PropertyKey key) {
        return super.getProperty(key);
    }

   public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
    public static final PropertyKey POINTSTYLE_MAP_KEY = TYPE.registerKey("PointStyleMap", Map.class, 3);
    
    private static final PropertyKey ATTACHED_POINT_STYLE_MAP_KEY = TYPE.registerKey("attachedPointStyleMap", AttachedMapObject.class, 8);



}
