/*
 * A read-only view of one behavior element inside a tag. The handler calls init with the map of
 * the behavior's child values, and each getter reads one key from it. Every setter throws
 * UnsupportedOperationException.
 */
package oracle.jdevimpl.webapp.taglib.facelets.model;

import java.util.Collections;
import java.util.Map;

import oracle.jdeveloper.webapp.taglib.facelets.model.Behavior;
import oracle.jdevimpl.webapp.taglib.TaglibArb;

public class ReadOnlyBehavior implements Behavior, InitableFromElementMap {
    
    /**
     * Default constructor.  
     */
    public ReadOnlyBehavior() {
    }

    /**
     * Keeps the given map itself; final, so subclasses cannot change how the data is bound.
     */
    public final void init(Map map) {
        this.data = map;
        
    }

    public String getBehaviorId() {
        return (String)data.get("behavior-id");
        
    }

    public void setBehaviorId(String behaviorId) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public String getHandlerClass() {
        return (String)data.get("handler-class");
    }

    public void setHandlerClass(String handlerClass) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }
    
    /**
     * Starts as an empty map so getters return null, not throw, before init is called.
     */
    private Map data = Collections.EMPTY_MAP;
    
    private static final String msgUpdateMethodsNotSupported = 
        TaglibArb.format(1, 
                         ReadOnlyBehavior.class.getName());


}
