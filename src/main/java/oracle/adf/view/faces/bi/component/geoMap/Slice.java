/*
 * One slice of a sliced display. It stores a colour and an integer index in the inherited property
 * bean under the two keys registered at the end of the file. SliceSet creates slices and sets
 * their index.
 */
package oracle.adf.view.faces.bi.component.geoMap;

import java.awt.Color;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class Slice extends BIComplexAttributeBase
{
    @Override
    protected FacesBean.Type getBeanType()
    {
        return TYPE;
    }

    public void setColor(Color color) {
        setProperty(COLOR_KEY, color);
    }

    public Color getColor() {
        return (Color)getProperty(COLOR_KEY);
    }

    @Concealed
    public void setIndex(int index) {
        setProperty(INDEX_KEY, new Integer(index));
    }
    
    @Concealed    
    public int getIndex() {

        // Resolves to 0 when unset, so an unindexed slice reads the same as slice 0.
        return ComponentUtils.resolveInteger(getProperty(INDEX_KEY), 0);
    }

    @Override
    @Concealed
    public Object getProperty(PropertyKey key) {
        return super.getProperty(key);
    }
    
    @Concealed
    public String getSetAttributeIndex()
    {
        // The index as a string, for example index 3 gives "3".
        return String.valueOf(getIndex());
    }


    public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
    public static final PropertyKey COLOR_KEY = TYPE.registerKey("color");
    public static final PropertyKey INDEX_KEY = TYPE.registerKey("index");    

}
