/*
 * Holds the name of a single area location in a thematic map as a Trinidad component, under one
 * key registered in the static block. getName returns null when no name is set.
 */
package oracle.adf.view.faces.bi.component.thematicMap;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIAreaLocation extends UIXComponentBase  {
    public UIAreaLocation() {
        super(COMPONENT_TYPE);
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public String getRendererType() {
        return COMPONENT_TYPE;
    }

    protected FacesBean.Type getBeanType() {
        return TYPE;
    }

    public final String getName() {
      return ComponentUtils.resolveString(this.getProperty(NAME_KEY));
    }

    public final void setName(String name) {
      this.setProperty(NAME_KEY, name);
    }

    /**
     * TYPE must exist before the static block registers the name key on it, and its earlier
     * position ensures that.
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
    public static final PropertyKey NAME_KEY;
    public static final String COMPONENT_FAMILY = "oracle.dss.adf.thematicMap.AreaLocation";
    public static final String COMPONENT_TYPE = "oracle.dss.adf.thematicMap.AreaLocation";


    static {
        NAME_KEY = TYPE.registerKey("name", String.class);
    }
}
