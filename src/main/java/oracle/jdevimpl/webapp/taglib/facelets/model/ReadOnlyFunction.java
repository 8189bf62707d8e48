/*
 * A read-only view of one function element. Its map comes from the handler, which calls init on it
 * when the function element ends, and holds the function-name, function-class and
 * function-signature child values. getName returns the function name, so code that only knows
 * element names can use it. Every setter throws UnsupportedOperationException.
 */
package oracle.jdevimpl.webapp.taglib.facelets.model;

import oracle.jdeveloper.webapp.taglib.facelets.model.Function;
import oracle.jdevimpl.webapp.taglib.TaglibArb;
import oracle.jdevimpl.webapp.taglib.model.AbstractReadOnlyElement;

public class ReadOnlyFunction extends AbstractReadOnlyElement implements Function {
    
    /**
     * Default constructor.
     */
    public ReadOnlyFunction() {
    }

    /**
     * Returns the string under "function-name", or null when the function element had no such
     * child.
     */
    public String getFunctionName() {
        for(Object key : data.keySet()) {
            data.get(key);
        }
        return (String)data.get("function-name");
    }

    public String getFunctionClass() {
        return (String)data.get("function-class");
    }

    public String getFunctionSignature() {
        return (String)data.get("function-signature");
    }

    public void setFunctionName(String functionName) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public void setFunctionClass(String functionClass) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }

    public void setFunctionSignature(String functionSignature) {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        
    }
    
    /**
     * Created once from this class's name and used by every setter, including setName.
     */
    private static final String msgUpdateMethodsNotSupported = 
        TaglibArb.format(1, 
                         ReadOnlyFunction.class.getName());

    /**
     * Delegates to getFunctionName, so a generic name lookup on a function yields its
     * function-name value.
     */
    public String getName()
    {
        return getFunctionName();
    }

    public void setName(String name)
    {
        throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
    }

}
