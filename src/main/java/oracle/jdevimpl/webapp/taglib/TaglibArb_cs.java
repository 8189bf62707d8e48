/*
 * Supplies the Czech text for the taglib messages as a locale variant of TaglibArb. It holds the
 * contents array and a copy of the base index constants, while TaglibArb's static methods do all
 * lookups and formatting.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 *   Czech Resource Bundle for webapp taglib application area
 */
public final class TaglibArb_cs extends ArrayResourceBundle {
    /**
     * Values match TaglibArb's constants one for one; an index is only valid here if this array
     * has an entry at that position.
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
     * Returns the array that ArrayResourceBundle reads by message number.
     */
    protected Object[] getContents() {
        return contents;
    }
        
    /**
     * Sixteen entries in the base order, with accented letters written as Unicode escapes. Each
     * placeholder {0} or {1} keeps its argument number, so entry 0 still formats the failing item
     * before the URL, as the base bundle does.
     */
    private static final Object[] contents =
    {
        "{0} - Syntaktick\u00e1 anal\u00fdza selhala pro URL: {1}",
        "Metody pro aktualizaci nejsou podporov\u00e1ny v {0}",
        "Rodina komponent nebyla pro {0} nalezena",
        "Nepodporovan\u00e1 v\u00fdjimka p\u0159i vol\u00e1n\u00ed {0}",
        "Nen\u00ed mo\u017en\u00e9 vytvo\u0159it instanci t\u0159\u00eddy zna\u010dky {0}",
        "{0} je instance t\u0159\u00eddy {1}",
        "{0} nen\u00ed instance t\u0159\u00eddy {1}",
        "Nezn\u00e1m\u00e1 t\u0159\u00edda zna\u010dky pro {0}",
        "Nezn\u00e1m\u00e1 t\u0159\u00edda komponenty pro {0}",
        "Nelze na\u010d\u00edst t\u0159\u00eddu zna\u010dky {0}",
        "Nelze na\u010d\u00edst t\u0159\u00eddu komponenty JSF {0}",
        "Nelze naj\u00edt metodu {0} ve t\u0159\u00edd\u011b {1}",
        "Nelze p\u0159istupovat k metod\u011b {0} ve t\u0159\u00edd\u011b {1}",
        "Neo\u010dek\u00e1van\u00e1 v\u00fdjimka",
        "Neo\u010dek\u00e1van\u00e1 chyba",
        "Neplatn\u00e9 um\u00edst\u011bn\u00ed taglib, syntaktick\u00e1 anal\u00fdza selhala pro URL : {0}"
    };
}
