/*
 * A read-only view of one component element inside a tag, bound by the handler through init to the
 * map of its child values. Each getter returns the string under the matching element name, or null
 * when that child was absent, and every setter throws UnsupportedOperationException.
 */
package oracle.jdevimpl.webapp.taglib.facelets.model;

import java.util.Collections;
import java.util.Map;

import oracle.jdeveloper.webapp.taglib.facelets.model.Component;
import oracle.jdevimpl.webapp.taglib.TaglibArb;

public class ReadOnlyComponent implements Component, InitableFromElementMap {
    
    /**
     * Default constructor.  
     */
    public ReadOnlyComponent() {
    }

    /**
     * Binds the map the handler built for this component; getters read it from then on.
     */
    public final void init(Map map) {
        this.data = map;
        
    }

    public String getComponentType() {
        // Read under "component-type", the value of COMPONENT_TYPE; "renderer-type" and
        // "handler-class" below follow the same pattern.
        return (String)data.get("component-type");
        
    }

    public void setComponentType(String componentType) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public String getRendererType() {
        return (String)data.get("renderer-type");
        
    }

    public void setRendererType(String rendererType) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public String getHandlerClass() {
        return (String)data.get("handler-class");
    }

    public void setHandlerClass(String handlerClass) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }
    
    /**
     * Empty until init, so getters called earlier return null.
     */
    private Map data = Collections.EMPTY_MAP;
    
    /**
     * Built once from this class's name and reused by every setter.
     */
    private static final String msgUpdateMethodsNotSupported = 
        TaglibArb.format(1, 
                         ReadOnlyComponent.class.getName());


}
