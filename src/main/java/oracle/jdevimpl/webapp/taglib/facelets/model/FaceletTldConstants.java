/*
 * Holds the string names shared by the facelet TLD parser and the read-only model classes. Most
 * are XML element local names: FaceletTldHandlerBase matches them in its SAX callbacks and uses
 * them as keys in the element maps it builds. The getters of the model classes read the same keys
 * back with literal strings of equal value. The FACELET_TAGLIB_* keys never occur in the XML; they
 * label version data the handler puts into the root taglib map.
 */
package oracle.jdevimpl.webapp.taglib.facelets.model;

public interface FaceletTldConstants {

    //
    // internal TLD constants

    public static final String FACELET_TAGLIB = "facelet-taglib";
    
    /**
     * Key under which endElement stores the int tldVersion, boxed to Integer; it is 256 when the
     * root element has no version attribute and 512 when it has one, and getVersionInt casts it
     * back.
     */
    public static final String FACELET_TAGLIB_TLDVERSION = 
        "FACELET_TAGLIB_TLDVERSION";

    public static final String FACELET_TAGLIB_TLDVERSION_STRING =
        "FACELET_TAGLIB_TLDVERSION_STRING";

    /**
     * Key for the descriptor location string chosen in processTaglibVersion.
     */
    public static final String FACELET_TAGLIB_DESCRIPTORVERSION =
        "FACELET_TAGLIB_DESCRIPTORVERSION";

    /**
     * Key for the raw version attribute of the root element, stored as null when that attribute is
     * absent.
     */
    public static final String FACELET_TAGLIB_VERSION =
        "FACELET_TAGLIB_VERSION";

    // internal TLD constants
    //
    
    public static final String COMPOSITE_LIBRARY_NAME = "composite-library-name";
    public static final String LIBRARY_CLASS = "library-class";    
    public static final String NAMESPACE = "namespace";
    public static final String TAG = "tag";
    public static final String TAG_NAME = "tag-name";
    public static final String HANDLER_CLASS = "handler-class";
    public static final String BEHAVIOR = "behavior";
    public static final String BEHAVIOR_ID = "behavior-id";
    public static final String COMPONENT = "component";
    public static final String COMPONENT_TYPE = "component-type";
    public static final String RENDERER_TYPE = "renderer-type";
    public static final String CONVERTER = "converter";
    public static final String CONVERTER_ID = "converter-id";
    public static final String VALIDATOR = "validator";
    public static final String VALIDATOR_ID = "validator-id";
    public static final String FUNCTION = "function";
    public static final String FUNCTION_NAME = "function-name";
    public static final String FUNCTION_CLASS = "function-class";
    public static final String FUNCTION_SIGNATURE = "function-signature";
    public static final String SOURCE = "source";
    public static final String ATTRIBUTE = "attribute";
    /**
     * These four are the child element names inside an attribute element, so their values are
     * shorter than their constant names.
     */
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_REQUIRED = "required";
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_METHOD_SIGNATURE = "method-signature";

}
