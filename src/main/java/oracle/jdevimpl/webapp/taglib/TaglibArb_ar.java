/*
 * Supplies the Arabic text for the taglib messages as a locale variant of TaglibArb, found through
 * the locale suffix on the base bundle name. It holds only the contents array and a copy of the
 * index constants. All reading and formatting goes through TaglibArb's static methods on whichever
 * bundle was resolved.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 *   Arabic Resource Bundle for webapp taglib application area
 */
public final class TaglibArb_ar extends ArrayResourceBundle {
    /**
     * Same values as the constants in TaglibArb, so an index chosen there picks the matching entry
     * in this array; the two lists must change together.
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
     * ArrayResourceBundle reads this array by position, so a missing or reordered entry moves
     * every later message to the wrong index.
     */
    protected Object[] getContents() {
        return contents;
    }
	
    /**
     * Sixteen entries, one per index 0 to 15, written as Unicode escapes so the source stays
     * ASCII. The placeholders {0} and {1} and embedded terms such as URL, JSF and taglib stay
     * literal inside each string, so format fills the same argument positions as in the base
     * bundle. Entry 0 keeps {0} at the start and {1} after URL:, as in TaglibArb.
     */
    private static final Object[] contents =
    {
        "{0} - \u0641\u0634\u0644 \u0627\u0644\u062A\u062D\u0644\u064A\u0644 \u0627\u0644\u0644\u063A\u0648\u064A \u0644\u0639\u0646\u0648\u0627\u0646 URL: {1}",
        "\u0623\u0633\u0644\u0648\u0628 \u0627\u0644\u062A\u062D\u062F\u064A\u062B \u063A\u064A\u0631 \u0645\u062F\u0639\u0648\u0645 \u0641\u064A {0}",
        "\u0644\u0645 \u064A\u062A\u0645 \u0627\u0644\u0639\u062B\u0648\u0631 \u0639\u0644\u0649 \u0645\u062C\u0645\u0648\u0639\u0629 \u0627\u0644\u0645\u0643\u0648\u0646\u0627\u062A \u0644\u0640 {0}",
        "\u062D\u062F\u062B \u0627\u0633\u062A\u062B\u0646\u0627\u0621 \u063A\u064A\u0631 \u0645\u062A\u0648\u0642\u0639 \u0639\u0646\u062F \u0627\u0633\u062A\u062F\u0639\u0627\u0621 {0}",
        "\u0644\u0627 \u064A\u0645\u0643\u0646 \u062A\u0643\u0648\u064A\u0646 \u0637\u0628\u0639\u0629 \u0637\u0628\u0642\u0629 \u0639\u0644\u0627\u0645\u0629 \u0644\u0640 {0}",
        "{0} \u0647\u0648 \u0637\u0628\u0639\u0629 \u0644\u0640 {1}",
        "{0} \u0644\u064A\u0633 \u0637\u0628\u0639\u0629 \u0644\u0640 {1}",
        "\u0637\u0628\u0642\u0629 \u0639\u0644\u0627\u0645\u0629 \u063A\u064A\u0631 \u0645\u0639\u0631\u0648\u0641\u0629 \u0644\u0640 {0}",
        "\u0637\u0628\u0642\u0629 \u0645\u0643\u0648\u0646 \u063A\u064A\u0631 \u0645\u0639\u0631\u0648\u0641\u0629 \u0644\u0640 {0}",
        "\u0644\u0627 \u064A\u0645\u0643\u0646 \u062A\u062D\u0645\u064A\u0644 \u0637\u0628\u0642\u0629 \u0627\u0644\u0639\u0644\u0627\u0645\u0629 {0}",
        "\u0644\u0627 \u064A\u0645\u0643\u0646 \u062A\u062D\u0645\u064A\u0644 \u0637\u0628\u0642\u0629 \u0645\u0643\u0648\u0646 JSF {0}",
        "\u0644\u0627 \u064A\u0645\u0643\u0646 \u0627\u0644\u0639\u062B\u0648\u0631 \u0639\u0644\u0649 \u0623\u0633\u0644\u0648\u0628 {0} \u0641\u064A \u0627\u0644\u0637\u0628\u0642\u0629 {1}",
        "\u0644\u0627 \u064A\u0645\u0643\u0646 \u0627\u0644\u0648\u0635\u0644 \u0625\u0644\u0649 \u0623\u0633\u0644\u0648\u0628 {0} \u0641\u064A \u0637\u0628\u0642\u0629 {1}",
        "\u0627\u0633\u062A\u062B\u0646\u0627\u0621 \u063A\u064A\u0631 \u0645\u062A\u0648\u0642\u0639",
        "\u062E\u0637\u0623 \u063A\u064A\u0631 \u0645\u062A\u0648\u0642\u0639",
        "\u0645\u0648\u0642\u0639 taglib \u063A\u064A\u0631 \u0635\u0627\u0644\u062D\u060C \u0641\u0634\u0644 \u062A\u062D\u0644\u064A\u0644 \u0639\u0646\u0648\u0627\u0646 URL: {0}"
     
    };
}
