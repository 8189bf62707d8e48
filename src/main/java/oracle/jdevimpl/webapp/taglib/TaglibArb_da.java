/*
 * Supplies the Danish text for the taglib messages as a locale variant of TaglibArb; lookup and
 * formatting stay in TaglibArb's static methods.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 *   Danish Resource Bundle for webapp taglib application area
 */
public final class TaglibArb_da extends ArrayResourceBundle {
    /**
     * Mirrors TaglibArb's index constants, so the same number reaches the corresponding Danish
     * entry.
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
     * Gives ArrayResourceBundle the array it reads by index.
     */
    protected Object[] getContents() {
        return contents;
    }
        
    /**
     * Sixteen patterns in the base order, with some letters written as Unicode escapes. Entries 11
     * and 12 keep {0} for the method and {1} for the class, the same argument order callers of
     * TaglibArb.format use for the English text.
     */
    private static final Object[] contents =
    {
        "{0} - Analyse fejlede for URL: {1}" ,
        "Opdateringsmetoder underst\u00F8ttes ikke i {0}",
        "Komponentgruppe blev ikke fundet for {0}",
        "Uventet undtagelse ved kald af {0}",
        "Kan ikke instantiere tag-klasse for {0}",
        "{0} er en instans af {1}",
        "{0} er ikke en instans af {1}",
        "Ukendt tag-klasse for {0}",
        "Ukendt komponentklasse for {0}",
        "Kan ikke indl\u00e6se tag-klassen {0}",
        "Kan ikke indl\u00e6se JSF-komponentklassen {0}",
        "Kan ikke finde {0}-metoden i klassen {1}",
        "Kan ikke f\u00e5 adgang til {0}-metoden i klassen {1}",
        "Uventet undtagelse",
        "Uventet fejl",
        "Ugyldig taglib-lokation. Analyse fejlede for URL: {0}"
     
    };
}
