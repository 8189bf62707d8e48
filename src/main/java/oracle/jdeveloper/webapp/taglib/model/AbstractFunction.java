/*
 * Contract for a displayable function entry that pairs its name with a function class and a
 * signature, each kept as a string.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface AbstractFunction extends Displayable {
    void setFunctionClass(String className);

    void setFunctionSignature(String functionSignature);

    String getFunctionClass();

    String getFunctionSignature();

    String getName();

    void setName(String name);
}
