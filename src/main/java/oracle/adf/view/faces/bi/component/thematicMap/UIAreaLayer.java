/*
 * Represents a thematic map layer of areas as a Trinidad naming container, so client ids of
 * components inside it are prefixed with this layer's id. It stores the map layer to show, the
 * label display, type and style, a style class, an area style and client listeners in a FacesBean,
 * under keys registered in the static block. The string getters resolve the stored object with
 * resolveString. Label display falls back to auto and label type to short, while the other string
 * getters return null when unset.
 */
package oracle.adf.view.faces.bi.component.thematicMap;

import javax.faces.component.NamingContainer;

import oracle.adf.view.rich.event.ClientListenerSet;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIAreaLayer extends UIXComponentBase implements NamingContainer  {
    public UIAreaLayer() {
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

    public final String getLayer() {
      // The layer name is returned as stored, with no check against any list of layers.
      return ComponentUtils.resolveString(this.getProperty(LAYER_KEY));
    }

    public final void setLayer(String layer) {
      this.setProperty(LAYER_KEY, layer);
    }

    public final String getLabelDisplay() {
       return ComponentUtils.resolveString(this.getProperty(LABEL_DISPLAY_KEY),"auto");
    }

    public final void setLabelDisplay(String labelDisplay) {
       this.setProperty(LABEL_DISPLAY_KEY, labelDisplay);
    }
    
    public final String getLabelType() {
        return ComponentUtils.resolveString(this.getProperty(LABEL_TYPE_KEY),"short");
    }

    public final void setLabelType(String labelType) {
        this.setProperty(LABEL_TYPE_KEY, labelType);
    }


    public final String getLabelStyle() {
        return ComponentUtils.resolveString(this.getProperty(LABEL_STYLE_KEY));
    }

    public final void setLabelStyle(String labelStyle) {
        this.setProperty(LABEL_STYLE_KEY, labelStyle);
    }

    public final ClientListenerSet getClientListeners() {
        return (ClientListenerSet)this.getProperty(CLIENT_LISTENERS_KEY);
    }

    public final void setClientListeners(ClientListenerSet clientListeners) {
        this.setProperty(CLIENT_LISTENERS_KEY, clientListeners);
    }


    /**
     * Unlike the other accessors, the style class pair is not final, so a subclass can override
     * it.
     */
    public String getStyleClass() {
        return ComponentUtils.resolveString(this.getProperty(STYLE_CLASS_KEY));
    }

    public void setStyleClass(String styleClass) {
        this.setProperty(STYLE_CLASS_KEY, styleClass);
    }

    public final String getAreaStyle() {
      return ComponentUtils.resolveString(this.getProperty(AREA_STYLE_KEY));
    }      

    public final void setAreaStyle(String areaStyle) {
      this.setProperty(AREA_STYLE_KEY, areaStyle);
    }                 

    /**
     * TYPE is initialized before the static block registers keys on it, and field order guarantees
     * this.
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
    public static final PropertyKey LAYER_KEY;
    public static final PropertyKey LABEL_DISPLAY_KEY;
    public static final PropertyKey LABEL_TYPE_KEY;
    public static final PropertyKey LABEL_STYLE_KEY;
    public static final PropertyKey CLIENT_LISTENERS_KEY;
    public static final PropertyKey STYLE_CLASS_KEY;
    public static final PropertyKey AREA_STYLE_KEY;
    public static final String COMPONENT_FAMILY = "oracle.dss.adf.thematicMap.AreaLayer";
    public static final String COMPONENT_TYPE = "oracle.dss.adf.thematicMap.AreaLayer";
    /**
     * These match the literals used as fallbacks in getLabelDisplay and getLabelType, so change
     * both together.
     */
    protected static final String DEFAULT_LABEL_DISPLAY = "auto";
    protected static final String DEFAULT_LABEL_TYPE = "short";

    static {
        LAYER_KEY = TYPE.registerKey("layer", String.class);
        LABEL_DISPLAY_KEY =  TYPE.registerKey("labelDisplay", String.class);
        LABEL_TYPE_KEY =  TYPE.registerKey("labelType", String.class);
        LABEL_STYLE_KEY = TYPE.registerKey("labelStyle", String.class);
        // The client listener set cannot be bound to an EL expression.
        CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, PropertyKey.CAP_NOT_BOUND);
        STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
        AREA_STYLE_KEY = TYPE.registerKey("areaStyle", String.class);
    }
}
