/*
 * Supplies the Hebrew texts and attributes of nine logging messages as a
 * java.util.ListResourceBundle, so ResourceBundle lookups that resolve to this class read their
 * values here. The static two-column array holds key/value pairs. Each message has a bare key
 * whose value is the message text, plus keys formed by appending a dot and an attribute name such
 * as the message id, cause, action, type, category, log level and documented flag. The platform's
 * bundle machinery calls getContents to read that array and answers later lookups from it. The
 * string constants below repeat every key, so callers can name entries without retyping literals.
 */
package oracle.adf.view.rich.resource;

import java.util.ListResourceBundle;

/**
   ADF Faces localizable logging messages for Hebrew.
*/
public class CMLogMessages_iw extends ListResourceBundle
{
   /**
    * ListResourceBundle calls this to get its entries. Each inner array must be a String key
    * followed by its value, and these keys are the exact strings callers pass to getString or
    * getObject. A key absent here is looked up in the parent bundle chain by ResourceBundle's
    * rules. A key missing everywhere makes the lookup throw MissingResourceException.
    */
   @Override
   public Object[][] getContents()
   {
     // Returns the static array itself rather than a copy, so every call sees the same rows.
     return contents;
   }
   
   /**
    * Rows are grouped per message: first the text under the bare key, then the dotted attribute
    * keys in a fixed order. Texts containing {0} or {1} use java.text.MessageFormat-style
    * placeholders, to be filled by whatever formats the text with arguments in index order. For
    * example, the persistence-failure text takes two arguments: the first replaces {0} and the
    * second replaces {1}. Every value, including the log level "2" and the flag "Y", is stored as
    * a String, so any reader wanting a number or boolean must convert it. The first row is a
    * bundle-wide flag rather than a message.
    */
   static final Object[][] contents =
   {
     {"oracle.core.ojdl.logging.MessageIdSuffixResourceBundle", "true"},
     //<RESOURCES>
     {"FPCM_TARGET_COMPONENT_ERROR",
      "נדרש רכיב יעד לשינוי."},
     {"FPCM_TARGET_COMPONENT_ERROR.MSGID",
      "ADFF_CM-00001"},
     {"FPCM_TARGET_COMPONENT_ERROR.Cause",
      "לא צוין רכיב יעד."},
     {"FPCM_TARGET_COMPONENT_ERROR.Action",
      "ודא שצוין רכיב יעד לשינוי."},
     {"FPCM_TARGET_COMPONENT_ERROR.Type", 
      "NOTIFICATION"},
     {"FPCM_TARGET_COMPONENT_ERROR.Category", 
      "תוכניתי"},
     {"FPCM_TARGET_COMPONENT_ERROR.LogLevel", 
      "2"},
     {"FPCM_TARGET_COMPONENT_ERROR.Documented", 
      "Y"},
     
     {"FPCM_COMPONENT_CHANGE_ERROR",
      "נדרש ComponentChange."},
     {"FPCM_COMPONENT_CHANGE_ERROR.MSGID",
      "ADFF_CM-00002"},
     {"FPCM_COMPONENT_CHANGE_ERROR.Cause",
      "לא צוין ComponentChange."},
     {"FPCM_COMPONENT_CHANGE_ERROR.Action",
      "ודא שצוין ComponentChange תקף."},
     {"FPCM_COMPONENT_CHANGE_ERROR.Type", 
      "NOTIFICATION"},
     {"FPCM_COMPONENT_CHANGE_ERROR.Category", 
      "תוכניתי"},
     {"FPCM_COMPONENT_CHANGE_ERROR.LogLevel", 
      "2"},
     {"FPCM_COMPONENT_CHANGE_ERROR.Documented", 
      "Y"},    

     {"FPCM_FAILED_PERSISTENCE_CHANGE",
      "נכשלה החלת DocumentChange באמצעות persistence change manager. תתבצע הוספה של ComponentChange המתאים למאגר מושבי עבודה. נדרש רכיב יעד לשינוי. {0}, נדרש ComponentChange : {1}"},
     {"FPCM_FAILED_PERSISTENCE_CHANGE.MSGID",
      "ADFF_CM-00003"},
     {"FPCM_FAILED_PERSISTENCE_CHANGE.Cause", 
      "שגיאת יישום"},
     {"FPCM_FAILED_PERSISTENCE_CHANGE.Action", 
      "פנה לאיש התמיכה של היישום."},
     {"FPCM_FAILED_PERSISTENCE_CHANGE.Type", 
      "ERROR."},
     {"FPCM_FAILED_PERSISTENCE_CHANGE.Category", 
      "תוכניתי"},
     {"FPCM_FAILED_PERSISTENCE_CHANGE.LogLevel", 
      "2"},
     {"FPCM_FAILED_PERSISTENCE_CHANGE.Documented", 
      "Y"},
     
     {"FPCM_TARGET_COMPONENT_NOEXPLICITID",
      "ייתכן ש-ComponentChange אינו מקובע או אינו מיושם בצורה נכונה כיוון שלרכיב היעד של ComponentChange לא הוגדר מזהה. אסמכתת רכיב היעד: {0}."},
     {"FPCM_TARGET_COMPONENT_NOEXPLICITID.MSGID",
      "ADFF_CM-00004."},
     {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Cause", 
      "שגיאת יישום."},
     {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Action", 
      "פנה לאיש התמיכה של היישום."},
     {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Type", 
      "WARNING."},
     {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Category", 
      "תוכניתי"},
     {"FPCM_TARGET_COMPONENT_NOEXPLICITID.LogLevel", 
      "2"},
     {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Documented", 
      "Y"},
     
     {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR",
      "אי אפשר לגשת אל נתוני הדקדוק של התגית כיוון ש-WebAppDesignContext לא זמין. אי אפשר לקבוע מהו שם התגית של הרכיב."},
     {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.MSGID",
      "ADFF_CM-00005."},
     {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Cause", 
      "שגיאת יישום."},
     {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Action", 
      "פנה לאיש התמיכה של היישום."},
     {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Type", 
      "WARNING."},
     {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Category", 
      "תוכניתי"},
     {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.LogLevel", 
      "2"},
     {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Documented", 
      "Y"},
     
     {"FPCM_COMPONENT_TAG_NOTFOUND",
      "אי אפשר לקבל את שם התוויות של הרכיב שבו מתבצע השינוי. אסמכתת הרכיב: {0}"},
     {"FPCM_COMPONENT_TAG_NOTFOUND.MSGID",
      "ADFF_CM-00006."},
     {"FPCM_COMPONENT_TAG_NOTFOUND.Cause", 
      "שגיאת יישום."},
     {"FPCM_COMPONENT_TAG_NOTFOUND.Action", 
      "פנה לאיש התמיכה של היישום."},
     {"FPCM_COMPONENT_TAG_NOTFOUND.Type", 
      "ERROR."},
     {"FPCM_COMPONENT_TAG_NOTFOUND.Category", 
      "תוכניתי"},
     {"FPCM_COMPONENT_TAG_NOTFOUND.LogLevel", 
      "2"},
     {"FPCM_COMPONENT_TAG_NOTFOUND.Documented", 
      "Y"},

     {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED",
      "DocumentChange לא הוגדר כמורשה לרכיב: {0}"},
     {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.MSGID",
      "ADFF_CM-00007."},
     {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Cause", 
      "שגיאת יישום."},
     {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Action", 
      "פנה לאיש התמיכה של היישום."},
     {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Type", 
      "ERROR."},
     {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Category", 
      "תוכניתי"},
     {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.LogLevel", 
      "2"},
     {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Documented", 
      "Y"},

      {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP",
      "נכשלה החלת DocumentChange באמצעות persistence change manager. ComponentChange המתאים יתווסף למאגר מושבי עבודה. רכיב היעד לשינוי הוא בן ישיר של רכיב הכללה (include) שהגדרתו פרטית. אסמכתת הרכיב: {0}"},
     {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.MSGID",
      "ADFF_CM-00008"},
     {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Cause", 
      "שגיאת יישום."},
     {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Action", 
      "פנה לאיש התמיכה של היישום."},
     {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Type", 
      "ERROR."},
     {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Category", 
      "תוכניתי"},
     {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.LogLevel", 
      "2"},     
     {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Documented", 
      "Y"},

      {"FPCM_DONT_PERSIST_REPEATED_COMPONENT",
      "אנו לא שומרים רכיבים חוזרים. "},
     {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.DMSGID",
      "ADFF_CM-00008."},
     {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Cause", 
      "שגיאת יישום."},
     {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Action", 
      "פנה לאיש התמיכה של היישום."},
     {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Type", 
      "ERROR."},
     {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Category", 
      "תוכניתי"},
     {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.LogLevel", 
      "2"},     
     {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Documented", 
      "Y"}

     //</RESOURCES>
     
   };
   
   /**
    * Key of the single bundle-wide flag row, whose table value is the string "true". It shares the
    * table with the message keys but has no text or attribute rows of its own.
    */
   public static final String ORACLE_CORE_OJDL_LOGGING_MESSAGEIDSUFFIXRESOURCEBUNDLE = "oracle.core.ojdl.logging.MessageIdSuffixResourceBundle";
   /**
    * Base key of the first message, whose text takes no arguments. Each group of constants from
    * here on follows one pattern: the bare key, then the key with an attribute suffix appended.
    * Because these are compile-time constant strings, the compiler copies their values into
    * calling classes. Changing a key therefore means editing both the table row and this value,
    * then recompiling the callers.
    */
   public static final String FPCM_TARGET_COMPONENT_ERROR = "FPCM_TARGET_COMPONENT_ERROR";
   /**
    * The value stored under this key is an id string, not a localized text. It is kept alongside
    * the texts so a lookup by key returns both.
    */
   public static final String FPCM_TARGET_COMPONENT_ERROR_MSGID = "FPCM_TARGET_COMPONENT_ERROR.MSGID";
   public static final String FPCM_TARGET_COMPONENT_ERROR_CAUSE = "FPCM_TARGET_COMPONENT_ERROR.Cause";
   public static final String FPCM_TARGET_COMPONENT_ERROR_ACTION = "FPCM_TARGET_COMPONENT_ERROR.Action";
   public static final String FPCM_TARGET_COMPONENT_ERROR_TYPE = "FPCM_TARGET_COMPONENT_ERROR.Type";
   public static final String FPCM_TARGET_COMPONENT_ERROR_CATEGORY = "FPCM_TARGET_COMPONENT_ERROR.Category";
   /**
    * The table stores "2" under this key as a String, so callers needing an int must parse it.
    */
   public static final String FPCM_TARGET_COMPONENT_ERROR_LOGLEVEL = "FPCM_TARGET_COMPONENT_ERROR.LogLevel";
   /**
    * Holds the "Y" flag as a String; nothing in this class turns it into a boolean.
    */
   public static final String FPCM_TARGET_COMPONENT_ERROR_DOCUMENTED = "FPCM_TARGET_COMPONENT_ERROR.Documented";
   /**
    * Base key of the second message, whose text has no placeholders.
    */
   public static final String FPCM_COMPONENT_CHANGE_ERROR = "FPCM_COMPONENT_CHANGE_ERROR";
   public static final String FPCM_COMPONENT_CHANGE_ERROR_MSGID = "FPCM_COMPONENT_CHANGE_ERROR.MSGID";
   public static final String FPCM_COMPONENT_CHANGE_ERROR_CAUSE = "FPCM_COMPONENT_CHANGE_ERROR.Cause";
   public static final String FPCM_COMPONENT_CHANGE_ERROR_ACTION = "FPCM_COMPONENT_CHANGE_ERROR.Action";
   public static final String FPCM_COMPONENT_CHANGE_ERROR_TYPE = "FPCM_COMPONENT_CHANGE_ERROR.Type";
   public static final String FPCM_COMPONENT_CHANGE_ERROR_CATEGORY = "FPCM_COMPONENT_CHANGE_ERROR.Category";
   public static final String FPCM_COMPONENT_CHANGE_ERROR_LOGLEVEL = "FPCM_COMPONENT_CHANGE_ERROR.LogLevel";
   public static final String FPCM_COMPONENT_CHANGE_ERROR_DOCUMENTED = "FPCM_COMPONENT_CHANGE_ERROR.Documented";
   /**
    * Base key of the message whose text has two placeholders, {0} then {1}. Callers must pass at
    * least two arguments in that order. With only one argument, MessageFormat leaves {1}
    * unreplaced in the output.
    */
   public static final String FPCM_FAILED_PERSISTENCE_CHANGE = "FPCM_FAILED_PERSISTENCE_CHANGE";
   public static final String FPCM_FAILED_PERSISTENCE_CHANGE_MSGID = "FPCM_FAILED_PERSISTENCE_CHANGE.MSGID";
   public static final String FPCM_FAILED_PERSISTENCE_CHANGE_CAUSE = "FPCM_FAILED_PERSISTENCE_CHANGE.Cause";
   public static final String FPCM_FAILED_PERSISTENCE_CHANGE_ACTION = "FPCM_FAILED_PERSISTENCE_CHANGE.Action";
   /**
    * The table value under this key differs in spelling from the first two groups' type values.
    * Any caller comparing it must match the exact stored string.
    */
   public static final String FPCM_FAILED_PERSISTENCE_CHANGE_TYPE = "FPCM_FAILED_PERSISTENCE_CHANGE.Type";
   public static final String FPCM_FAILED_PERSISTENCE_CHANGE_CATEGORY = "FPCM_FAILED_PERSISTENCE_CHANGE.Category";
   public static final String FPCM_FAILED_PERSISTENCE_CHANGE_LOGLEVEL = "FPCM_FAILED_PERSISTENCE_CHANGE.LogLevel";
   public static final String FPCM_FAILED_PERSISTENCE_CHANGE_DOCUMENTED = "FPCM_FAILED_PERSISTENCE_CHANGE.Documented";
   /**
    * Base key of a message with one placeholder, {0}, which the text presents as a reference to
    * the target component.
    */
   public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID = "FPCM_TARGET_COMPONENT_NOEXPLICITID";
   public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_MSGID = "FPCM_TARGET_COMPONENT_NOEXPLICITID.MSGID";
   public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_CAUSE = "FPCM_TARGET_COMPONENT_NOEXPLICITID.Cause";
   public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_ACTION = "FPCM_TARGET_COMPONENT_NOEXPLICITID.Action";
   public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_TYPE = "FPCM_TARGET_COMPONENT_NOEXPLICITID.Type";
   public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_CATEGORY = "FPCM_TARGET_COMPONENT_NOEXPLICITID.Category";
   public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_LOGLEVEL = "FPCM_TARGET_COMPONENT_NOEXPLICITID.LogLevel";
   public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_DOCUMENTED = "FPCM_TARGET_COMPONENT_NOEXPLICITID.Documented";
   /**
    * Base key of a message with no placeholders, so it can be emitted without arguments.
    */
   public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR = "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR";
   public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_MSGID = "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.MSGID";
   public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_CAUSE = "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Cause";
   public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_ACTION = "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Action";
   public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_TYPE = "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Type";
   public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_CATEGORY = "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Category";
   public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_LOGLEVEL = "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.LogLevel";
   public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_DOCUMENTED = "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Documented";
   /**
    * Base key of a message with one placeholder, {0}, which the text presents as a reference to
    * the component being changed.
    */
   public static final String FPCM_COMPONENT_TAG_NOTFOUND = "FPCM_COMPONENT_TAG_NOTFOUND";
   public static final String FPCM_COMPONENT_TAG_NOTFOUND_MSGID = "FPCM_COMPONENT_TAG_NOTFOUND.MSGID";
   public static final String FPCM_COMPONENT_TAG_NOTFOUND_CAUSE = "FPCM_COMPONENT_TAG_NOTFOUND.Cause";
   public static final String FPCM_COMPONENT_TAG_NOTFOUND_ACTION = "FPCM_COMPONENT_TAG_NOTFOUND.Action";
   public static final String FPCM_COMPONENT_TAG_NOTFOUND_TYPE = "FPCM_COMPONENT_TAG_NOTFOUND.Type";
   public static final String FPCM_COMPONENT_TAG_NOTFOUND_CATEGORY = "FPCM_COMPONENT_TAG_NOTFOUND.Category";
   public static final String FPCM_COMPONENT_TAG_NOTFOUND_LOGLEVEL = "FPCM_COMPONENT_TAG_NOTFOUND.LogLevel";
   public static final String FPCM_COMPONENT_TAG_NOTFOUND_DOCUMENTED = "FPCM_COMPONENT_TAG_NOTFOUND.Documented";
   /**
    * Base key of a message with a single {0} placeholder, filled with the component the text
    * refers to.
    */
   public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED = "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED";
   public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_MSGID = "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.MSGID";
   public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_CAUSE = "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Cause";
   public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_ACTION = "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Action";
   public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_TYPE = "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Type";
   public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_CATEGORY = "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Category";
   public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_LOGLEVEL = "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.LogLevel";
   public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_DOCUMENTED = "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Documented";
   /**
    * Base key of a message with a single {0} placeholder. Its id value in the table is the same
    * string stored for the next group's id, so the id alone does not tell these two groups apart.
    */
   public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP = "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP";
   public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_MSGID = "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.MSGID";
   public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_CAUSE = "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Cause";
   public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_ACTION = "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Action";
   public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_TYPE = "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Type";
   public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_CATEGORY = "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Category";
   public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_LOGLEVEL = "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.LogLevel";
   public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_DOCUMENTED = "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Documented";
   /**
    * Base key of the last message, whose text has no placeholders.
    */
   public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT = "FPCM_DONT_PERSIST_REPEATED_COMPONENT";
   /**
    * Spelled with the .DMSGID suffix, exactly as this group's id row is keyed in the table. A
    * lookup built from the .MSGID pattern of the other groups will not reach this value, so
    * callers must use this constant or this spelling.
    */
   public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_DMSGID = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.DMSGID";
   public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_CAUSE = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Cause";
   public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_ACTION = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Action";
   public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_TYPE = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Type";
   public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_CATEGORY = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Category";
   public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_LOGLEVEL = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.LogLevel";
   /**
    * Last constant in the class. Adding a message means adding its rows inside the table's
    * resource markers and a matching group of constants here, with identical strings on both
    * sides.
    */
   public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_DOCUMENTED = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Documented";


}
