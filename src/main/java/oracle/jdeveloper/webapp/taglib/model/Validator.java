/*
 * A describable validator that names its class by string, with an init-param list and an InitParam
 * factory.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Validator extends Describable {
    String getValidatorClass();

    void setValidatorClass(String validatorClass);

    ElementList getInitParams();

    InitParam createInitParam();
}
