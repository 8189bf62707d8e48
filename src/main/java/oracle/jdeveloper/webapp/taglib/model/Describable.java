/*
 * Contract for entries that carry one description string, a description list and a Description
 * factory.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Describable {
    String getDescription();

    void setDescription(String description);

    ElementList getDescriptions();

    Description createDescription();
}
