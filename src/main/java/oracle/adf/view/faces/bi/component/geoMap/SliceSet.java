/*
 * Keeps Slice objects in a map, stored as a bean property and keyed by Integer index. getSlice
 * reads from the map and can create a slice on demand, giving it this set as parent and its index.
 * The two processSetAttribute methods route Slice class names to that map and pass any other class
 * name to the superclass, or ignore it. Before state is saved, the map is copied into its paired
 * attached key, registered in the constructor.
 */
package oracle.adf.view.faces.bi.component.geoMap;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.AttachedMapObject;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class SliceSet extends BIComplexAttributeBase
{
    public SliceSet() {
        super();
        registerAttachedObjectKey(SLICE_MAP_KEY, ATTACHED_SLICE_MAP_KEY);
    }
    
    @Concealed
    public Slice getSlice(int i, boolean createNew) {
        Slice slice = null;

        Map sliceMap = (Map)getProperty(SLICE_MAP_KEY);
        if (sliceMap == null)
        {
            // Lazily creates and stores the map, so any later getSliceMap call sees it too.
            sliceMap = new HashMap();
            setSliceMap(sliceMap);
        }

        // Keys are boxed Integer values; any other key type put in the map would not be found
        // here.
        slice = (Slice)sliceMap.get(new Integer(i));

        if ((slice == null)&&(createNew))
        {
            slice = new Slice();
            slice.setParent(this);
            slice.setIndex(i);
            sliceMap.put(new Integer(i), slice);
        }

        return slice;
    }

    public void setSliceMap(Map map) {
        setProperty(SLICE_MAP_KEY, map);
    }

    public Map getSliceMap() {
        // Unlike getSlice, this returns null until something has created the map.
        return (Map)getProperty(SLICE_MAP_KEY);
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

    @Override
    @Concealed
    public BIComplexAttributeBase processSetAttribute(int index, String className) 
    {
        if (className.equals(Slice.class.getName()))
        {
             // The boxed index is unboxed back to int, and a missing slice is created.
             return getSlice(Integer.valueOf(index), true);
        }
        else
            return super.processSetAttribute(index, className);
    }

    @Concealed
    public void processSetAttributeAndAdd(int index, String className, BIComplexAttributeBase toAdd)
    {
        if (className.equals(Slice.class.getName()))
        {
            Map sliceMap = getSliceMap();
            if (sliceMap == null)
            {
                sliceMap = new HashMap();
                setSliceMap(sliceMap);
            }
            // The int is autoboxed to an Integer key, matching getSlice, so getSlice(index, false)
            // returns toAdd afterwards. Unlike getSlice, this puts toAdd as passed, without
            // setting its parent or index. Class names other than Slice's are ignored.
            sliceMap.put(Integer.valueOf(index).intValue(), toAdd);
        }
    }


    @Override
    public Object saveState(FacesContext context) 
    {
        // Runs before super.saveState so the attached map copy is part of the saved state.
        AttachedMapObject.savePropertyState(this, SLICE_MAP_KEY, ATTACHED_SLICE_MAP_KEY);
        return super.saveState(context);
    }

    public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
    public static final PropertyKey SLICE_MAP_KEY = TYPE.registerKey("SliceMap", Map.class, 3);
    
    private static final PropertyKey ATTACHED_SLICE_MAP_KEY = TYPE.registerKey("attachedSliceMap", AttachedMapObject.class, 8);


}
