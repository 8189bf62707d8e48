/*
 * Contract for a named, describable attribute whose required flag and type are both held as
 * strings.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface AbstractAttribute extends Describable {
    String getName();

    void setName(String name);

    String getRequired();

    void setRequired(String required);

    String getType();

    void setType(String type);
}
