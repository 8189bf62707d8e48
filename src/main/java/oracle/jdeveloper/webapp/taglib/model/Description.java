/*
 * A description string that also carries the language value inherited from Translatable.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Description extends Translatable {
    void setDescription(String description);

    String getDescription();
}
