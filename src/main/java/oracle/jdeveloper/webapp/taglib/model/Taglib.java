/*
 * Full taglib contract on top of AbstractTaglib. It adds descriptor-version constants and string
 * settings for the tlib version, JSP version, short name and icons. It also adds tag-file and
 * listener lists with their factories, and one Validator reached through getValidator and
 * setValidator, with createValidator as its factory. Its createFunction and createTag narrow the
 * inherited return types.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Taglib extends AbstractTaglib {

    ///////////////////////////////////////////////////////////////////////////
    //
    // Descriptor Versions.
    //
    ///////////////////////////////////////////////////////////////////////////


    /**
     * Descriptor version 1.1.
     */
    String SYSTEM_ID_1_1 = "http://java.sun.com/j2ee/dtds/web-jsptaglibrary_1_1.dtd";

    /**
     * Descriptor version 1.2.
     */
    String SYSTEM_ID_1_2 = "http://java.sun.com/dtd/web-jsptaglibrary_1_2.dtd";

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Descriptor version 2.0.
     */
    String SCHEMA_LOCATION_2_0 ="http://java.sun.com/xml/ns/j2ee/web-jsptaglibrary_2_0.xsd";

    /**
     * Descriptor version 2.1.
     */
    String SCHEMA_LOCATION_2_1 ="http://java.sun.com/xml/ns/javaee/web-jsptaglibrary_2_1.xsd";
 

    ///////////////////////////////////////////////////////////////////////////
   //
   // Attributes.
   //
   ///////////////////////////////////////////////////////////////////////////


    String getTlibVersion();

    void setTlibVersion(String tlibVersion);

    String getJspVersion();

    void setJspVersion(String jspVersion);

    String getShortName();

    void setShortName(String shortName);

    String getSmallIcon();

    void setSmallIcon(String smallIcon);

    String getLargeIcon();

    void setLargeIcon(String largeIcon);

    ElementList getTagFiles();

    TagFile createTagFile();

    Listener createListener();

    ElementList getListeners();

    /**
     * Set the validator.
     * @param validator The validator.
     * @see #getValidator()
     */
    void setValidator(Validator validator);

    /**
     * Create a validator.
     * @return A validator.
     */
    Validator createValidator();  
    
    /**
     * Get the validator.
     * @return The validator.
     * @see #setValidator(Validator)
     */
    Validator getValidator();


    /**
     * Covariant override that returns Function rather than AbstractFunction, so the example
     * accessor is available without a cast.
     */
    Function createFunction();


    /**
     * Covariant override that returns Tag, which exposes the tag class, the variables and the
     * narrowed createAttribute.
     */
    Tag createTag();
        
    /**
     * Takes no argument, unlike every other setter here, so the value later read through the
     * inherited getVersion comes from the implementation rather than from the caller.
     */
    void setVersion();
    
}
