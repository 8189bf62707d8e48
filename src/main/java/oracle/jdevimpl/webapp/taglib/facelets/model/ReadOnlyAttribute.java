/*
 * A read-only view of one attribute element. Its getters read the strings that
 * FaceletTldHandlerBase collected for that element, through the map passed to init by the
 * handler's endElement. A getter returns null when the child element was absent, and every setter
 * throws UnsupportedOperationException.
 */
package oracle.jdevimpl.webapp.taglib.facelets.model;

import oracle.jdeveloper.webapp.taglib.facelets.model.Attribute;
import oracle.jdevimpl.webapp.taglib.TaglibArb;
import oracle.jdevimpl.webapp.taglib.model.AbstractReadOnlyElement;

public class ReadOnlyAttribute extends AbstractReadOnlyElement implements Attribute {
    
    public ReadOnlyAttribute() {
    }

    public String getName() {
        // The key is the child element name "name", the value of ATTRIBUTE_NAME.
        return (String)data.get("name");
    }

    public void setName(String value) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public String getRequired() {
        return (String)data.get("required");
    }

    public void setRequired(String value) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public String getType() {
        return (String)data.get("type");
    }

    public void setType(String type) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public String getMethodSignature() {
        return (String)data.get("method-signature");
    }

    public void setMethodSignature(String methodSignature) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }
    
    /**
     * Formatted once when the class loads, with this class's name, and shared by every setter.
     */
    private static final String msgUpdateMethodsNotSupported = 
        TaglibArb.format(1, 
                         ReadOnlyAttribute.class.getName());

}
