/*
 * Describable variable entry whose settings are all strings. It holds a given name or a name taken
 * from an attribute, the variable class, a declare value and a scope.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Variable extends Describable {
    String getNameGiven();

    void setNameGiven(String nameGiven);

    String getNameFromAttribute();

    void setNameFromAttribute(String nameFromAttribute);

    String getVariableClass();

    void setVariableClass(String aClass);

    String getDeclare();

    void setDeclare(String declare);

    String getScope();

    void setScope(String scope);
}
