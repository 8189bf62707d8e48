package oracle.jdeveloper.webapp.taglib.model;

/**
 * A named tag with an ElementList of attributes and a factory for new attribute objects.
 */
public interface AbstractTag extends Displayable {


    /**
     * Get the attributes of this tag.
     * @return The attributes of this tag.
     * @see #createAttribute()
     */
    ElementList getAttributes();

    /**
     * Create an attribute.
     * @return An attribute.
     * @see #getAttributes()
     */
    AbstractAttribute createAttribute();


    String getName();

    void setName(String name);
}
