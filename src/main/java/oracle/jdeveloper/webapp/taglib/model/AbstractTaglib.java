package oracle.jdeveloper.webapp.taglib.model;

/**
 * A tag library: tags and functions kept in ElementLists with a factory for each, a URI string,
 * and the descriptor and library versions as strings.
 */
public interface AbstractTaglib extends Displayable {

    /**
     * Get the tags of this Taglib.
     * @return The tags of this Taglib.
     * @see #createTag()
     */
    ElementList getTags();

    /**
     * Get the functions of this Taglib.
     * @return The functions of this Taglib.
     * @see #createFunction()
     */
    ElementList getFunctions();


    /**
     * Create a function.
     * @return A function.
     * @see #getFunctions()
     */
    AbstractFunction createFunction();

    /**
     * Create a tag.
     * @return A tag.
     * @see #getTags()
     */
    AbstractTag createTag();


    /**
     * Get the descriptor version.
     *
     * @see Taglib#SYSTEM_ID_1_1
     * @see Taglib#SYSTEM_ID_1_2
     * @see Taglib#SCHEMA_LOCATION_2_0
     * @see Taglib#SCHEMA_LOCATION_2_1
     */
    String getDescriptorVersion();

    /**
     * Get the taglib version.
     */
    String getVersion();


    String getUri();

    void setUri(String uri);

}
