/*
 * Supplies Swedish texts and metadata for a set of change-manager log messages through the
 * standard java.util.ResourceBundle mechanism. The static contents table holds key/value rows, and
 * getContents hands that table to ListResourceBundle, which turns it into its lookup map the first
 * time a key is requested. Each message uses a group of rows that share one base key. The bare key
 * gives the message text, and suffixed keys (an identifier key, .Cause, .Action, .Type, .Category,
 * .LogLevel, .Documented) give its metadata. The String constants at the bottom spell out the same
 * keys so callers can look them up without typing literals.
 */
package oracle.adf.view.rich.resource;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for a Swedish locale because the _sv suffix on the
 * CMLogMessages base name follows the bundle naming convention. Keys not found here are looked up
 * in the parent bundle chain that getBundle builds.
 */
public class CMLogMessages_sv extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this when it builds its key map. Each row must have at least two
   * elements, with a non-null String key and a non-null value, or that build throws. If two rows
   * share a key, the later row overwrites the earlier one.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the static array itself rather than a copy, so every instance of this bundle reads
    // the same rows.
    return contents;
  }
  // Keys are written out literally because the key constants are declared further down
  static final Object[][] contents =
  {
        {"oracle.core.ojdl.logging.MessageIdSuffixResourceBundle", "true"},

    {
        "FPCM_TARGET_COMPONENT_ERROR", "En m\u00e5lkomponent f\u00f6r \u00e4ndringen kr\u00e4vs."},
    {
        "FPCM_TARGET_COMPONENT_ERROR.MSGID", "ADFF_CM-00001"},
    {
        "FPCM_TARGET_COMPONENT_ERROR.Cause", "Ingen m\u00e5lkomponent har angetts."},
    {
        "FPCM_TARGET_COMPONENT_ERROR.Action", "Ange m\u00e5lkomponent f\u00f6r \u00e4ndringen."},
    {
        "FPCM_TARGET_COMPONENT_ERROR.Type", "NOTIFICATION"},
    {
        "FPCM_TARGET_COMPONENT_ERROR.Category", "Programmatisk"},
    {
        "FPCM_TARGET_COMPONENT_ERROR.LogLevel", "2"},
    {
        "FPCM_TARGET_COMPONENT_ERROR.Documented", "Y"},

    {
        "FPCM_COMPONENT_CHANGE_ERROR", "ComponentChange kr\u00e4vs."},
    {
        "FPCM_COMPONENT_CHANGE_ERROR.MSGID", "ADFF_CM-00002"},
    {
        "FPCM_COMPONENT_CHANGE_ERROR.Cause", "ComponentChange har inte angetts."},
    {
        "FPCM_COMPONENT_CHANGE_ERROR.Action", "Ange ett giltigt v\u00e4rde f\u00f6r ComponentChange."},
    {
        "FPCM_COMPONENT_CHANGE_ERROR.Type", "NOTIFICATION"},
    {
        "FPCM_COMPONENT_CHANGE_ERROR.Category", "Programmatisk"},
    {
        "FPCM_COMPONENT_CHANGE_ERROR.LogLevel", "2"},
    {
        "FPCM_COMPONENT_CHANGE_ERROR.Documented", "Y"},

    {
        "FPCM_FAILED_PERSISTENCE_CHANGE", "Kunde inte anv\u00e4nda DocumentChange via best\u00e4ndighets\u00e4ndringshanterare. Motsvarande ComponentChange kommer att l\u00e4ggas till till sessionslagret. En m\u00e5lkomponent f\u00f6r \u00e4ndringen kr\u00e4vs. {0}, ComponentChange kr\u00e4vs: {1}"},
    {
        "FPCM_FAILED_PERSISTENCE_CHANGE.MSGID", "ADFF_CM-00003"},
    {
        "FPCM_FAILED_PERSISTENCE_CHANGE.Cause", "Applikationsfel."},
    {
        "FPCM_FAILED_PERSISTENCE_CHANGE.Action", "Kontakta applikationssupport."},
    {
        "FPCM_FAILED_PERSISTENCE_CHANGE.Type", "ERROR."},
    {
        "FPCM_FAILED_PERSISTENCE_CHANGE.Category", "Programmatisk"},
    {
        "FPCM_FAILED_PERSISTENCE_CHANGE.LogLevel", "2"},
    {
        "FPCM_FAILED_PERSISTENCE_CHANGE.Documented", "Y"},

    {
        "FPCM_TARGET_COMPONENT_NOEXPLICITID", "ComponentChange kan eventuellt inte g\u00f6ras best\u00e4ndig eller anv\u00e4ndas p\u00e5 r\u00e4tt s\u00e4tt eftersom inget id har angetts f\u00f6r m\u00e5lkomponenten f\u00f6r ComponentChange. M\u00e5lkomponentsreferens: {0}."},
    {
        "FPCM_TARGET_COMPONENT_NOEXPLICITID.MSGID", "ADFF_CM-00004."},
    {
        "FPCM_TARGET_COMPONENT_NOEXPLICITID.Cause", "Applikationsfel."},
    {
        "FPCM_TARGET_COMPONENT_NOEXPLICITID.Action", "Kontakta applikationssupport."},
    {
        "FPCM_TARGET_COMPONENT_NOEXPLICITID.Type", "WARNING."},
    {
        "FPCM_TARGET_COMPONENT_NOEXPLICITID.Category", "Programmatisk"},
    {
        "FPCM_TARGET_COMPONENT_NOEXPLICITID.LogLevel", "2"},
    {
        "FPCM_TARGET_COMPONENT_NOEXPLICITID.Documented", "Y"},

    {
        "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR", "Kunde inte l\u00e4sa grammatikinformationen f\u00f6r taggen eftersom WebAppDesignContext inte \u00e4r tillg\u00e4ngligt. Kunde inte identifiera taggnamnet f\u00f6r komponenten."},
    {
        "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.MSGID", "ADFF_CM-00005."},
    {
        "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Cause", "Applikationsfel."},
    {
        "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Action", "Kontakta applikationssupport."},
    {
        "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Type", "WARNING."},
    {
        "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Category", "Programmatisk"},
    {
        "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.LogLevel", "2"},
    {
        "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Documented", "Y"},

    {
        "FPCM_COMPONENT_TAG_NOTFOUND", "Kunde inte h\u00e4mta taggnamnet f\u00f6r den komponent som ska \u00e4ndras. Komponentreferens: {0}"},
    {
        "FPCM_COMPONENT_TAG_NOTFOUND.MSGID", "ADFF_CM-00006."},
    {
        "FPCM_COMPONENT_TAG_NOTFOUND.Cause", "Applikationsfel."},
    {
        "FPCM_COMPONENT_TAG_NOTFOUND.Action", "Kontakta applikationssupport."},
    {
        "FPCM_COMPONENT_TAG_NOTFOUND.Type", "ERROR."},
    {
        "FPCM_COMPONENT_TAG_NOTFOUND.Category", "Programmatisk"},
    {
        "FPCM_COMPONENT_TAG_NOTFOUND.LogLevel", "2"},
    {
        "FPCM_COMPONENT_TAG_NOTFOUND.Documented", "Y"},

    {
        "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED", "DocumentChange har inte konfigurerats som till\u00e5tet f\u00f6r komponenten: {0}"},
    {
        "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.MSGID", "ADFF_CM-00007."},
    {
        "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Cause", "Applikationsfel."},
    {
        "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Action", "Kontakta applikationssupport."},
    {
        "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Type", "ERROR."},
    {
        "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Category", "Programmatisk"},
    {
        "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.LogLevel", "2"},
    {
        "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Documented", "Y"},

    {
        "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP", "Kunde inte anv\u00e4nda DocumentChange via best\u00e4ndighets\u00e4ndringshanterare. Motsvarande ComponentChange kommer att l\u00e4ggas till i sessionslagret. En m\u00e5lkomponent f\u00f6r \u00e4ndringen \u00e4r underordnad en inneh\u00e5llskomponent vars definition \u00e4r privat. Komponentreferens: {0}"},
    {
        "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.MSGID", "ADFF_CM-00008"},
    {
        "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Cause", "Applikationsfel."},
    {
        "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Action", "Kontakta applikationssupport."},
    {
        "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Type", "ERROR."},
    {
        "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Category", "Programmatisk"},
    {
        "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.LogLevel", "2"},
    {
        "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Documented", "Y"},

    {
        "FPCM_DONT_PERSIST_REPEATED_COMPONENT", "Vi beh\u00e5ller inte upprepade komponenter. "},
    {
        "FPCM_DONT_PERSIST_REPEATED_COMPONENT.DMSGID", "ADFF_CM-00008."},
    {
        "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Cause", "Applikationsfel."},
    {
        "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Action", "Kontakta applikationssupport."},
    {
        "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Type", "ERROR."},
    {
        "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Category", "Programmatisk"},
    {
        "FPCM_DONT_PERSIST_REPEATED_COMPONENT.LogLevel", "2"},
    {
        "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Documented", "Y"}

  };
/**
 * Names the first row, whose value is the string "true" rather than a message text. Like every
 * constant below, it must stay equal character for character to its key in contents, because
 * lookups compare key strings exactly.
 */
public static final java.lang.String ORACLE_CORE_OJDL_LOGGING_MESSAGEIDSUFFIXRESOURCEBUNDLE="oracle.core.ojdl.logging.MessageIdSuffixResourceBundle";

/**
 * Group for the message saying a target component for the change is required; the text has no {n}
 * placeholders. These are compile-time constants, so javac copies their values into the classes
 * that use them. Changing a key therefore means editing the matching row above and recompiling
 * those callers.
 */
public static final String FPCM_TARGET_COMPONENT_ERROR =
    "FPCM_TARGET_COMPONENT_ERROR";
/**
 * Each _MSGID, _CAUSE, _ACTION, _TYPE, _CATEGORY, _LOGLEVEL and _DOCUMENTED constant is the base
 * key plus a dot and a suffix. For example, FPCM_TARGET_COMPONENT_ERROR_CAUSE resolves to
 * "FPCM_TARGET_COMPONENT_ERROR.Cause", which maps to the Swedish cause text in contents.
 */
public static final String FPCM_TARGET_COMPONENT_ERROR_MSGID =
    "FPCM_TARGET_COMPONENT_ERROR.MSGID";
public static final String FPCM_TARGET_COMPONENT_ERROR_CAUSE =
    "FPCM_TARGET_COMPONENT_ERROR.Cause";
public static final String FPCM_TARGET_COMPONENT_ERROR_ACTION =
    "FPCM_TARGET_COMPONENT_ERROR.Action";
public static final String FPCM_TARGET_COMPONENT_ERROR_TYPE =
    "FPCM_TARGET_COMPONENT_ERROR.Type";
public static final String FPCM_TARGET_COMPONENT_ERROR_CATEGORY =
    "FPCM_TARGET_COMPONENT_ERROR.Category";
/**
 * Every value in contents is a String, including this log level "2", so a caller that needs a
 * number must parse it.
 */
public static final String FPCM_TARGET_COMPONENT_ERROR_LOGLEVEL =
    "FPCM_TARGET_COMPONENT_ERROR.LogLevel";
/**
 * The Documented row holds "Y" for every message group in this bundle.
 */
public static final String FPCM_TARGET_COMPONENT_ERROR_DOCUMENTED =
    "FPCM_TARGET_COMPONENT_ERROR.Documented";

/**
 * Group for the message that a ComponentChange is required. Its Type, Category, LogLevel and
 * Documented rows carry the same values as the previous group, and its text has no placeholders.
 */
public static final String FPCM_COMPONENT_CHANGE_ERROR =
    "FPCM_COMPONENT_CHANGE_ERROR";
public static final String FPCM_COMPONENT_CHANGE_ERROR_MSGID =
    "FPCM_COMPONENT_CHANGE_ERROR.MSGID";
public static final String FPCM_COMPONENT_CHANGE_ERROR_CAUSE =
    "FPCM_COMPONENT_CHANGE_ERROR.Cause";
public static final String FPCM_COMPONENT_CHANGE_ERROR_ACTION =
    "FPCM_COMPONENT_CHANGE_ERROR.Action";
public static final String FPCM_COMPONENT_CHANGE_ERROR_TYPE =
    "FPCM_COMPONENT_CHANGE_ERROR.Type";
public static final String FPCM_COMPONENT_CHANGE_ERROR_CATEGORY =
    "FPCM_COMPONENT_CHANGE_ERROR.Category";
public static final String FPCM_COMPONENT_CHANGE_ERROR_LOGLEVEL =
    "FPCM_COMPONENT_CHANGE_ERROR.LogLevel";
public static final String FPCM_COMPONENT_CHANGE_ERROR_DOCUMENTED =
    "FPCM_COMPONENT_CHANGE_ERROR.Documented";

public static final String FPCM_FAILED_PERSISTENCE_CHANGE =
    "FPCM_FAILED_PERSISTENCE_CHANGE";
public static final String FPCM_FAILED_PERSISTENCE_CHANGE_MSGID =
    "FPCM_FAILED_PERSISTENCE_CHANGE.MSGID";
public static final String FPCM_FAILED_PERSISTENCE_CHANGE_CAUSE =
    "FPCM_FAILED_PERSISTENCE_CHANGE.Cause";
public static final String FPCM_FAILED_PERSISTENCE_CHANGE_ACTION =
    "FPCM_FAILED_PERSISTENCE_CHANGE.Action";
public static final String FPCM_FAILED_PERSISTENCE_CHANGE_TYPE =
    "FPCM_FAILED_PERSISTENCE_CHANGE.Type";
public static final String FPCM_FAILED_PERSISTENCE_CHANGE_CATEGORY =
    "FPCM_FAILED_PERSISTENCE_CHANGE.Category";
public static final String FPCM_FAILED_PERSISTENCE_CHANGE_LOGLEVEL =
    "FPCM_FAILED_PERSISTENCE_CHANGE.LogLevel";
public static final String FPCM_FAILED_PERSISTENCE_CHANGE_DOCUMENTED =
    "FPCM_FAILED_PERSISTENCE_CHANGE.Documented";

/**
 * Group for the warning that the target component of a ComponentChange has no explicit id; {0}
 * receives the target component reference.
 */
public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID";
public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_MSGID =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID.MSGID";
public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_CAUSE =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID.Cause";
public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_ACTION =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID.Action";
public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_TYPE =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID.Type";
public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_CATEGORY =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID.Category";
public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_LOGLEVEL =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID.LogLevel";
public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_DOCUMENTED =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID.Documented";


public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR";
public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_MSGID =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.MSGID";
public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_CAUSE =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Cause";
public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_ACTION =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Action";
public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_TYPE =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Type";
public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_CATEGORY =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Category";
public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_LOGLEVEL =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.LogLevel";
public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_DOCUMENTED =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Documented";


/**
 * Group for the error that the tag name of the component to change could not be found; {0}
 * receives the component reference.
 */
public static final String FPCM_COMPONENT_TAG_NOTFOUND =
    "FPCM_COMPONENT_TAG_NOTFOUND";
public static final String FPCM_COMPONENT_TAG_NOTFOUND_MSGID =
    "FPCM_COMPONENT_TAG_NOTFOUND.MSGID";
public static final String FPCM_COMPONENT_TAG_NOTFOUND_CAUSE =
    "FPCM_COMPONENT_TAG_NOTFOUND.Cause";
public static final String FPCM_COMPONENT_TAG_NOTFOUND_ACTION =
    "FPCM_COMPONENT_TAG_NOTFOUND.Action";
public static final String FPCM_COMPONENT_TAG_NOTFOUND_TYPE =
    "FPCM_COMPONENT_TAG_NOTFOUND.Type";
public static final String FPCM_COMPONENT_TAG_NOTFOUND_CATEGORY =
    "FPCM_COMPONENT_TAG_NOTFOUND.Category";
public static final String FPCM_COMPONENT_TAG_NOTFOUND_LOGLEVEL =
    "FPCM_COMPONENT_TAG_NOTFOUND.LogLevel";
public static final String FPCM_COMPONENT_TAG_NOTFOUND_DOCUMENTED =
    "FPCM_COMPONENT_TAG_NOTFOUND.Documented";


/**
 * Group for the error that DocumentChange is not configured as allowed for a component; {0}
 * receives that component.
 */
public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED";
public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_MSGID =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.MSGID";
public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_CAUSE =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Cause";
public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_ACTION =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Action";
public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_TYPE =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Type";
public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_CATEGORY =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Category";
public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_LOGLEVEL =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.LogLevel";
public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_DOCUMENTED =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Documented";


/**
 * Group for the message that a DocumentChange could not be applied because the target lies under
 * an include component whose definition is private. The text says the matching ComponentChange
 * goes to the session store instead, and {0} receives the component reference.
 */
public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP";
public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_MSGID =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.MSGID";
public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_CAUSE =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Cause";
public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_ACTION =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Action";
public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_TYPE =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Type";
public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_CATEGORY =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Category";
public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_LOGLEVEL =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.LogLevel";
public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_DOCUMENTED =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Documented";


/**
 * Group for the message that repeated components are not persisted. The text ends in a space and
 * has no placeholders.
 */
public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT";
/**
 * Matches the row whose key ends in .DMSGID, so a lookup for this group's identifier must use
 * exactly this suffix. A lookup built with .MSGID finds no row for this message in this class and
 * moves on to the parent chain.
 */
public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_DMSGID =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT.DMSGID";
public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_CAUSE =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Cause";
public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_ACTION =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Action";
public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_TYPE =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Type";
public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_CATEGORY =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Category";
public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_LOGLEVEL =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT.LogLevel";
/**
 * Last constant. Adding a message needs both a new row group inside contents and matching
 * constants here, since only the identical strings tie the two together.
 */
public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_DOCUMENTED =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Documented";

}
