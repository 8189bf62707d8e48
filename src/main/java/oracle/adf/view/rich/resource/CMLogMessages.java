/*
 * Supplies the change manager's log message texts and their metadata as a Java list resource
 * bundle, with static lookup helpers over it. The static contents table gives each message key its
 * text, followed by entries for the same key plus a suffix that hold its identifier, cause,
 * action, type, category, log level and documented flag. Callers go through getBundle, which loads
 * the bundle on first use and caches it in a static field. get and res return raw strings from it,
 * and format fills placeholders such as {0} using MessageFormat. The public String constants
 * repeat the keys so that callers need not type them.
 */
package oracle.adf.view.rich.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Resource bundle holding the change manager's diagnostic log messages.
 * Each message key is accompanied by suffix-based entries
 * (MSGID, Cause, Action, Type, Category, LogLevel, Documented).
 */
public class CMLogMessages extends ListResourceBundle
{
  /**
   * Returns the shared bundle, loading it on the first call and reusing the cached one after that.
   * Every other static lookup in this class goes through here, so the bundle is found through the
   * base name below rather than by building an instance directly.
   */
  public static final ResourceBundle getBundle()
  {
    // instance starts out null, so the first call takes this branch and later calls skip it and
    // return the cached bundle.
    if (instance == null)
    {
      // ResourceBundle.getBundle resolves the base name against the default locale and finds this
      // class as the fallback bundle. If no bundle for the name can be found, it throws
      // MissingResourceException and instance stays null, so the next call tries again.
      instance = ResourceBundle.getBundle(
          "oracle.adf.view.rich.resource.CMLogMessages");
    }
    // From here on, this is the same object that every later call returns.
    return instance;
  }

  /**
   * Looks up one key and returns its string exactly as stored, with no placeholder substitution,
   * so "{0}" and doubled apostrophes come back unchanged.
   */
  public static String get(String key)
  {
    // getString throws MissingResourceException when the key is absent, so a caller key that does
    // not exactly match a key in contents, suffix and case included, fails here instead of
    // returning null.
    return getBundle().getString(key);
  }

  /**
   * A second name for get that behaves the same way, including the exceptions on an unknown key.
   */
  public static String res(String key)
  {
    // Delegates to get, so a change to the lookup rules there applies here as well.
    return get(key);
  }

  /**
   * Fetches the message pattern for key and substitutes the arguments by position. For example,
   * format(FPCM_COMPONENT_TAG_NOTFOUND, "c1") gives "Could not obtain tag name for the component
   * being changed. Component ref: c1".
   */
  public static String format(String key, Object... arguments)
  {
    // MessageFormat leaves an unmatched placeholder such as {1} as literal text when too few
    // arguments are passed, and it ignores extra arguments. It also turns a doubled apostrophe
    // into a single one, so text read through format differs from text read through get.
    return MessageFormat.format(get(key), arguments);
  }

  /**
   * ListResourceBundle calls this to build its key lookup table, so every key a caller can resolve
   * has to appear as a pair in the array it returns.
   */
  @Override
  public Object[][] getContents()
  {
    // Returns the static array itself, so the pairs in it are the full set of keys this bundle can
    // answer.
    return contents;
  }

  /**
   * Each row is a {key, value} pair, and all values are Strings, as getString in get requires.
   * Message rows are grouped as a base key followed by its suffixed metadata rows. A new message
   * should follow that layout and get matching constants below.
   */
  static final Object[][] contents =
  {
    {
      "oracle.core.ojdl.logging.MessageIdSuffixResourceBundle",
        "true"
    },
    {"FPCM_TARGET_COMPONENT_ERROR", "Target component for change is required."},
    {"FPCM_TARGET_COMPONENT_ERROR.MSGID", "ADFF_CM-00001"},
    {"FPCM_TARGET_COMPONENT_ERROR.Cause", "Target component not specified."},
    {"FPCM_TARGET_COMPONENT_ERROR.Action","Ensure that the target component for the change is specified."},
    {"FPCM_TARGET_COMPONENT_ERROR.Type", "NOTIFICATION"},
    {"FPCM_TARGET_COMPONENT_ERROR.Category", "Programmatic"},
    {"FPCM_TARGET_COMPONENT_ERROR.LogLevel", "2"},
    {"FPCM_TARGET_COMPONENT_ERROR.Documented", "Y"},

    
    {"FPCM_COMPONENT_CHANGE_ERROR", "ComponentChange is required."},
    {"FPCM_COMPONENT_CHANGE_ERROR.MSGID", "ADFF_CM-00002"},
    {"FPCM_COMPONENT_CHANGE_ERROR.Cause", "ComponentChange is not specified."},
    {"FPCM_COMPONENT_CHANGE_ERROR.Action","Ensure that a valid ComponentChange is specified."},
    {"FPCM_COMPONENT_CHANGE_ERROR.Type", "NOTIFICATION"},
    {"FPCM_COMPONENT_CHANGE_ERROR.Category", "Programmatic"},
    {"FPCM_COMPONENT_CHANGE_ERROR.LogLevel", "2"},
    {"FPCM_COMPONENT_CHANGE_ERROR.Documented", "Y"},
    
    {"FPCM_FAILED_PERSISTENCE_CHANGE", 
    "Failed to apply DocumentChange through the persistence change manager." +
    " The corresponding ComponentChange will be added to session store." +
    " Target component for change is required. {0}, ComponentChange is require : {1}"},
    {"FPCM_FAILED_PERSISTENCE_CHANGE.MSGID", "ADFF_CM-00003"},
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Cause", "Application error."},
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Action","Contact your application support person."},
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Type", "ERROR."},
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Category", "Programmatic"},
    {"FPCM_FAILED_PERSISTENCE_CHANGE.LogLevel", "2"},
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Documented", "Y"},
    
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID", 
    "ComponentChange may not be persisted or applied correctly because the " +
     "target component " +
     "of ComponentChange does not have id set. Target Component " +
     "reference: {0}."},
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.MSGID", "ADFF_CM-00004."},
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Cause", "Application error."},
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Action","Contact your application support person."},
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Type", "WARNING."},
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Category", "Programmatic"},
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.LogLevel", "2"},
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Documented", "Y"},
    
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR", "Grammar information for the tag could " +
      "not be accessed because WebAppDesignContext is not available. " +
      "Tag name could not be determined for the component."},
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.MSGID", "ADFF_CM-00005."},
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Cause", "Application error."},
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Action","Contact your application support person."},
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Type", "WARNING."},
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Category", "Programmatic"},
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.LogLevel", "2"},
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Documented", "Y"},
    
    {"FPCM_COMPONENT_TAG_NOTFOUND", 
     "Could not obtain tag name for the component being changed." +
     " Component ref: {0}"},
     {"FPCM_COMPONENT_TAG_NOTFOUND.MSGID", "ADFF_CM-00006."},
    {"FPCM_COMPONENT_TAG_NOTFOUND.Cause", "Application error."},
    {"FPCM_COMPONENT_TAG_NOTFOUND.Action","Contact your application support person."},
    {"FPCM_COMPONENT_TAG_NOTFOUND.Type", "ERROR."},
    {"FPCM_COMPONENT_TAG_NOTFOUND.Category", "Programmatic"},
    {"FPCM_COMPONENT_TAG_NOTFOUND.LogLevel", "2"},
    {"FPCM_COMPONENT_TAG_NOTFOUND.Documented", "Y"},
    
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED", 
     "The DocumentChange is not configured to be allowed for the " + 
     "component: {0}"},
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.MSGID", "ADFF_CM-00007."},
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Cause", "Application error."},
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Action","Contact your application support person."},
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Type", "ERROR."},
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Category", "Programmatic"},
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.LogLevel", "2"},
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Documented", "Y"},

    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP", 
     "Failed to apply DocumentChange through the persistence change manager." +
     " The corresponding ComponentChange will be added to session store." +
     " Target component for change is a direct child of an include component" +
     " whose definition is private. Component ref: {0}"},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.MSGID", "ADFF_CM-00008"},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Cause", "Application error."},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Action","Contact your application support person."},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Type", "ERROR."},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Category", 
       "Programmatic"},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.LogLevel", "2"},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Documented", "Y"},

    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT", 
     "We don''t persist repeated component. "},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.DMSGID", "ADFF_CM-00008."},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Cause", "Application error."},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Action","Contact your application support person."},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Type", "ERROR."},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Category", 
       "Programmatic"},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.LogLevel", "2"},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Documented", "Y"},
};

  /**
   * Key of the first pair in contents, whose value is the string "true". It marks this bundle as
   * using the suffix-per-key layout described above.
   */
  public static final String ORACLE_CORE_OJDL_LOGGING_MESSAGEIDSUFFIXRESOURCEBUNDLE = "oracle.core.ojdl.logging.MessageIdSuffixResourceBundle";
  /**
   * Each block of eight constants below mirrors one message group in contents: the base key and
   * then its seven suffixed metadata keys. Each value has to match its key in the array exactly.
   */
  public static final String FPCM_TARGET_COMPONENT_ERROR = "FPCM_TARGET_COMPONENT_ERROR";
  public static final String FPCM_TARGET_COMPONENT_ERROR_MSGID = "FPCM_TARGET_COMPONENT_ERROR.MSGID";
  public static final String FPCM_TARGET_COMPONENT_ERROR_CAUSE = "FPCM_TARGET_COMPONENT_ERROR.Cause";
  public static final String FPCM_TARGET_COMPONENT_ERROR_ACTION = "FPCM_TARGET_COMPONENT_ERROR.Action";
  public static final String FPCM_TARGET_COMPONENT_ERROR_TYPE = "FPCM_TARGET_COMPONENT_ERROR.Type";
  public static final String FPCM_TARGET_COMPONENT_ERROR_CATEGORY = "FPCM_TARGET_COMPONENT_ERROR.Category";
  public static final String FPCM_TARGET_COMPONENT_ERROR_LOGLEVEL = "FPCM_TARGET_COMPONENT_ERROR.LogLevel";
  public static final String FPCM_TARGET_COMPONENT_ERROR_DOCUMENTED = "FPCM_TARGET_COMPONENT_ERROR.Documented";
  /**
   * Keys for the message used when no ComponentChange is given. Its text has no placeholders, so
   * get and format return the same string.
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
   * Keys for the message whose text takes two arguments, {0} and {1}. Callers of format should
   * pass both, or the second placeholder stays in the output as literal text.
   */
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE = "FPCM_FAILED_PERSISTENCE_CHANGE";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_MSGID = "FPCM_FAILED_PERSISTENCE_CHANGE.MSGID";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_CAUSE = "FPCM_FAILED_PERSISTENCE_CHANGE.Cause";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_ACTION = "FPCM_FAILED_PERSISTENCE_CHANGE.Action";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_TYPE = "FPCM_FAILED_PERSISTENCE_CHANGE.Type";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_CATEGORY = "FPCM_FAILED_PERSISTENCE_CHANGE.Category";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_LOGLEVEL = "FPCM_FAILED_PERSISTENCE_CHANGE.LogLevel";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_DOCUMENTED = "FPCM_FAILED_PERSISTENCE_CHANGE.Documented";
  /**
   * Keys for the message whose text takes one argument, {0}, for the target component reference.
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
   * Keys for the message with no placeholders about grammar information that cannot be reached.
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
   * Keys for the message whose text takes one argument, {0}, for the component reference.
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
   * Keys for the message whose text takes one argument, {0}, for the component.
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
   * Keys for the message whose text takes one argument, {0}, for the component reference.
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
   * Base key of the message whose text holds a doubled apostrophe. format shows it as a single
   * apostrophe, and get returns it doubled.
   */
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT = "FPCM_DONT_PERSIST_REPEATED_COMPONENT";
  /**
   * The identifier entry for this group is stored under the .DMSGID suffix, and this constant
   * matches that stored key. Building the key with a .MSGID suffix for this message would not
   * resolve.
   */
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_DMSGID = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.DMSGID";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_CAUSE = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Cause";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_ACTION = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Action";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_TYPE = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Type";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_CATEGORY = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Category";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_LOGLEVEL = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.LogLevel";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_DOCUMENTED = "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Documented";

  /**
   * Cached bundle shared by all the static helpers. It stays null until getBundle first loads it
   * successfully.
   */
  private static ResourceBundle instance;
}
