/*
 * A describable pair of name and value strings, produced by Validator.createInitParam.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface InitParam extends Describable {
    String getParamName();

    void setParamName(String paramName);

    String getParamValue();

    void setParamValue(String paramValue);
}
