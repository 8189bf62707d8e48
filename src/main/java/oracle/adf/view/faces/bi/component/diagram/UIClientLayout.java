package oracle.adf.view.faces.bi.component.diagram;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * This component is for managing other layouts. It allows serializing the layout
 * on the client to be deserialized later on the client.
 */
public class UIClientLayout extends UIXComponentBase {

    public UIClientLayout() {
        super(COMPONENT_TYPE);
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public String getRendererType() {
        // The renderer type is the same string as the component type, so the renderer has to be
        // registered under that string.
        return COMPONENT_TYPE;
    }

    protected FacesBean.Type getBeanType() {
        return TYPE;
    }

    /**
     * TYPE is declared before the keys because each key initializer calls TYPE.registerKey during
     * static initialization. Moving it below them would leave TYPE null at that point. It extends
     * UIXComponentBase.TYPE so the inherited keys stay available.
     */
    public static final FacesBean.Type TYPE =
        new FacesBean.Type(UIXComponentBase.TYPE);
    public static final PropertyKey NAME_KEY =
        TYPE.registerKey("name", String.class);
    public static final PropertyKey METHOD_KEY =
        TYPE.registerKey("method", String.class);
    public static final PropertyKey FEATURE_NAME_KEY =
        TYPE.registerKey("featureName", String.class);    

    public static final String COMPONENT_FAMILY =
        "oracle.dss.adf.diagram.ClientLayout";
    public static final String COMPONENT_TYPE =
        "oracle.dss.adf.diagram.ClientLayout";

    /**
     * Name of index. This will be used by the client to retrieve the index.
     */
    public final String getName() {
        // This returns null when the name is not set.
        return ComponentUtils.resolveString(getProperty(NAME_KEY));
    }

    public final void setName(String name) {
        setProperty(NAME_KEY, name);
    }

    /**
     * Enable automatic layout of nodes.
     */
    public final String getMethod() {
        return ComponentUtils.resolveString(getProperty(METHOD_KEY));
    }

    public final void setMethod(String method) {
        setProperty(METHOD_KEY, method);
    }
    
    /**
     * Name of feature implemented in the base layout
     */
    public final String getFeatureName() {
        return ComponentUtils.resolveString(getProperty(FEATURE_NAME_KEY));
    }

    public final void setFeatureName(String featureName) {
        setProperty(FEATURE_NAME_KEY, featureName);
    }
}
