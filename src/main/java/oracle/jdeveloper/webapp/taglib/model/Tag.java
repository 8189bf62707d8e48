/*
 * Concrete tag contract built on AbstractTag. It adds strings for the tag class, tei class, body
 * content, icons, example and dynamic attributes, plus a variables list with a Variable factory.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Tag extends AbstractTag {


    String getTagClass();

    void setTagClass(String tagClass);

    String getTeiClass();

    void setTeiClass(String teiClass);

    String getBodyContent();

    void setBodyContent(String bodyContent);


    String getSmallIcon();

    void setSmallIcon(String smallIcon);

    String getLargeIcon();

    void setLargeIcon(String largeIcon);

    ElementList getVariables();

    Variable createVariable();

    /**
     * Narrows the inherited return type to Attribute, so callers reach the rtexprvalue and
     * deferred accessors without a cast.
     */
    Attribute createAttribute();

    String getExample();

    void setExample(String example);

    /**
     * Get the dynamic-attributes.
     */
    String getDynamicAttributes();

    /**
     * Set the dynamic-attributes.
     */
    void setDynamicAttributes(String dynamicAttributes);
}
