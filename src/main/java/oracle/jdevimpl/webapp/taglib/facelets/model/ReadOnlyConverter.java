/*
 * A read-only view of one converter element inside a tag. The handler's endElement passes the
 * converter's child-value map to init, and the getters read converter-id and handler-class from
 * it. Setters throw UnsupportedOperationException.
 */
package oracle.jdevimpl.webapp.taglib.facelets.model;

import java.util.Collections;
import java.util.Map;

import oracle.jdeveloper.webapp.taglib.facelets.model.Converter;
import oracle.jdevimpl.webapp.taglib.TaglibArb;

public class ReadOnlyConverter implements Converter, InitableFromElementMap {
    
    /**
     * Default constructor.  
     */
    public ReadOnlyConverter() {
    }

    /**
     * Stores the caller's map rather than a copy, so it sees whatever that map holds.
     */
    public final void init(Map map) {
        this.data = map;
        
    }

    public String getConverterId() {
        return (String)data.get("converter-id");
        
    }

    public void setConverterId(String converterId) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public String getHandlerClass() {
        return (String)data.get("handler-class");
    }

    public void setHandlerClass(String handlerClass) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }
    
    /**
     * Replaced by init; until then every getter returns null.
     */
    private Map data = Collections.EMPTY_MAP;

    private static final String msgUpdateMethodsNotSupported = 
        TaglibArb.format(1, 
                         ReadOnlyConverter.class.getName());
}
