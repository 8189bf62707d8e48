/*
 * Defines a thematic map data layer for areas that acts as a drag source factory. It adds client
 * listeners and an isolated row key to the properties it inherits through UIDataLayer.TYPE. Both
 * drag source methods hand the work to this component's renderer, which must be a RichRenderer,
 * and pass the component and the drag settings through unchanged.
 */
package oracle.adf.view.faces.bi.component.thematicMap;

import java.util.Map;
import java.util.Set;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adf.view.rich.dnd.DragSourceFactory;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class UIAreaDataLayer extends UIDataLayer implements DragSourceFactory {
    public UIAreaDataLayer() {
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

    public final ClientListenerSet getClientListeners() {
        return (ClientListenerSet)this.getProperty(CLIENT_LISTENERS_KEY);
    }

    public final void setClientListeners(ClientListenerSet clientListeners) {
        this.setProperty(CLIENT_LISTENERS_KEY, clientListeners);
    }
    
    /**
     * The isolated row key is stored as a plain Object with no resolving and no default, so it is
     * null when unset.
     */
    public final Object getIsolatedRowKey() {
        return this.getProperty(ISOLATED_ROW_KEY_KEY);
    }

    public final void setIsolatedRowKey(Object isolatedRowKey) {
        this.setProperty(ISOLATED_ROW_KEY_KEY, isolatedRowKey);
    }

    public DragSource createDragSource(String dragSourceId, 
                   Set<DnDAction> allowedActions, 
                   DnDAction selectAction,
                   String dragTransferType, 
                   MethodExpression dragListener, 
                   Map<String, ?> properties) {
        // Only the id "default" is expected. With assertions disabled, any other id passes through
        // and the default drag source is still built.
        assert(dragSourceId.equals("default"));
        // The renderer is looked up for the current request; a renderer that is not a RichRenderer
        // fails this cast with a ClassCastException.
        RichRenderer renderer = (RichRenderer)getRenderer(FacesContext.getCurrentInstance());
        return renderer.createDefaultDragSource(this, allowedActions, selectAction, dragTransferType, dragListener, properties);
    }

    public CharSequence createDragSourceBehavior(String dragSourceId, 
                     DragSource dragSource, 
                     Set<DnDAction> allowedActions, DnDAction selectAction,
                     String dragTransferType, 
                     MethodExpression dragListener, 
                     Map<String, ?> properties) {
        // Like createDragSource, this expects only the default id and uses the renderer's default
        // behavior for the drag source it is given.
        assert(dragSourceId.equals("default"));
        RichRenderer renderer = (RichRenderer)getRenderer(FacesContext.getCurrentInstance());
        return renderer.createDefaultDragSourceBehavior(this, dragSource, allowedActions, selectAction, dragTransferType, dragListener, properties);
    }

    /**
     * TYPE extends UIDataLayer.TYPE, so keys registered there also belong to this component's
     * bean.
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIDataLayer.TYPE);
    public static final PropertyKey CLIENT_LISTENERS_KEY;
    public static final PropertyKey ISOLATED_ROW_KEY_KEY;
    public static final String COMPONENT_FAMILY = "oracle.dss.adf.thematicMap.AreaDataLayer";
    public static final String COMPONENT_TYPE = "oracle.dss.adf.thematicMap.AreaDataLayer";


    static {
        CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, PropertyKey.CAP_NOT_BOUND);
        ISOLATED_ROW_KEY_KEY = TYPE.registerKey("isolatedRowKey", Object.class);

    }
}
