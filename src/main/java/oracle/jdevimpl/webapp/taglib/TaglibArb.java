/*
 * Provides the taglib area's user-visible messages as an index-addressed resource bundle. A single
 * bundle is loaded for the default locale when the class initializes. All static getters and
 * format methods read from that one bundle. Callers pass one of the index constants and receive
 * the text of whichever variant was resolved, such as TaglibArb_ar or this class itself.
 */
package oracle.jdevimpl.webapp.taglib;

import java.util.ResourceBundle;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.TranslationControl;

/**
 *   Resource Bundle for webapp taglib application area
 */
public final class TaglibArb extends ArrayResourceBundle {
    /**
     * Resolved once during static initialization using the default locale at that moment, so later
     * changes to the default locale are not seen. The cast requires the resolved bundle class to
     * extend ArrayResourceBundle, which each locale variant here does.
     */
    private final static ArrayResourceBundle resources =
    (ArrayResourceBundle)ResourceBundle.getBundle(TaglibArb.class.getName(),
                                                  TranslationControl.getClassFormatTranslationControl());

    public static final ArrayResourceBundle getInstance() {
        return resources;
    }

    /**
     * Position in this array is the message index, so entry order must match the constants below.
     */
    protected Object[] getContents(){
        return contents;
    }

    /**
     * Reads from the resolved bundle, which is this class's own contents only when this class was
     * the one resolved. The cast to String holds because every entry is a string.
     */
    public static final String getString(int index) {
        return (String) resources.getStringImpl(index);
    }
    public static final char getChar(int index) {
        return resources.getCharImpl(index);
    }
    public static final Integer getInteger(int index) {
        return resources.getIntegerImpl(index);
    }

    /**
     * Fills the numbered placeholders in the indexed pattern. For example,
     * format(MSG_CANNOT_FIND_METHOD_IN_CLASS, "getFoo", "Bar") supplies getFoo for {0} and Bar for
     * {1} in entry 11.
     */
    public static String format(int index, Object[] params) {
        return resources.formatImpl(index, params);
    }
    public static String format(int index, Object param1) {
        return resources.formatImpl(index, param1);
    }
    public static String format(int index, Object param1, Object param2) {
        return resources.formatImpl(index, param1, param2);
    }
    public static String format(int index, Object param1, Object param2, Object param3) {
        return resources.formatImpl(index, param1, param2, param3);
    }


    /**
     * Each constant is the position of its message in contents, from 0 to 15. Adding a message
     * means appending a string and the next index here, and doing the same in every locale
     * variant, since each repeats these constants.
     */
    public static final int MSG_PARSE_FAILED	                                = 0;
    public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED                     = 1;
    public static final int MSG_COMPONENT_FAMILY_NOT_FOUND                      = 2;
    public static final int MSG_UNEXPECTED_EXCEPTION_CALLING                    = 3;
    public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS                    = 4;
    public static final int MSF_IS_INSTANCE_OF	                                = 5;
    public static final int MSF_IS_NOT_INSTANCE_OF	                            = 6;
    public static final int MSG_UNKNOWN_TAG_CLASS					            = 7;
    public static final int MSG_UNKNOWN_COMPONENT_CLASS	                        = 8;
    public static final int MSG_CANNOT_LOAD_TAG_CLASS                           = 9;
    public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS                 = 10;

    public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS                 = 11;
    public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS               = 12;
    public static final int MSG_UNEXPECTED_EXCEPTION                        = 13;
    public static final int MSG_UNEXPECTED_Error                            = 14;
    public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED           = 15;

    
    /**
     * Sixteen patterns in index order; each {n} marks where format inserts the argument of that
     * number.
     */
    private static final Object[] contents =
    {
    // LOCALIZE THIS
        "{0} - Parse failed for URL: {1}" ,
        "Update methods not supported in {0}",
        "Component family not found for {0}",
        "Unexpected exception calling {0}",
        "Cannot instantiate tag class for {0}",
        "{0} is instance of {1}",
        "{0} is not instance of {1}",
        "Unknown tag class for {0}",
        "Unknown component class for {0}",
        "Cannot load tag class {0}",
        "Cannot load JSF component class {0}",
        "Cannot find {0} method in class {1}",
        "Cannot access {0} method in class {1}",
        "Unexpected exception",
        "Unexpected error",
        "Invalid taglib Location, parse failed for URL : {0}",
     // END OF MATERIAL TO LOCALIZE
    };
}
