/*
 * Supplies Korean-language message text and metadata for a set of change-management log messages,
 * as a ListResourceBundle that the standard ResourceBundle lookup can choose for a Korean locale.
 * Each message has a base key that holds its text. Related keys, formed by adding a suffix such as
 * .Cause, .Action, .Type, .Category, .LogLevel or .Documented, hold its metadata. All pairs sit in
 * one static table that getContents hands to the ListResourceBundle machinery, and the public
 * String constants repeat the keys so callers can look entries up without retyping them.
 */
package oracle.adf.view.rich.resource;

import java.util.ListResourceBundle;

/**
 * The _ko suffix puts this class in the Korean slot of its bundle family, so
 * ResourceBundle.getBundle picks it for a Korean locale. Any key missing from this table is looked
 * up in the parent bundles of the candidate chain instead.
 */
public class CMLogMessages_ko extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this lazily, on the first lookup, and loads the pairs into its own
   * map; later lookups read that map rather than calling this again.
   */
  @Override
  public Object[][] getContents()
  {
    // The shared static table is returned as is. Every row in it needs a non-null key and value,
    // or ListResourceBundle throws NullPointerException while loading, and that surfaces on the
    // first getString call rather than here.
    return contents;
  }

  /**
   * Each row is a {key, value} pair. The first row is a flag entry with the value "true" and is
   * not a message; the rest come in blocks of one base text key followed by its metadata keys.
   * Texts use placeholders in the java.text.MessageFormat style, filled by argument position:
   * FPCM_FAILED_PERSISTENCE_CHANGE takes two arguments, so formatting it with ("x", "y") puts "x"
   * at {0} and "y" at {1}. Every value is a String, which lets getString read any row without a
   * ClassCastException.
   */
  static final Object[][]  contents = {
    {"oracle.core.ojdl.logging.MessageIdSuffixResourceBundle", "true"}, 
    
    {"FPCM_TARGET_COMPONENT_ERROR", "변경할 대상 구성요소가 필요합니다."}, 
    {"FPCM_TARGET_COMPONENT_ERROR.MSGID", "ADFF_CM-00001"}, 
    {"FPCM_TARGET_COMPONENT_ERROR.Cause", "대상 구성요소가 지정되지 않았습니다."}, 
    {"FPCM_TARGET_COMPONENT_ERROR.Action", "변경할 대상 구성요소가 지정되었는지 확인하십시오."}, 
    {"FPCM_TARGET_COMPONENT_ERROR.Type", "NOTIFICATION"}, 
    {"FPCM_TARGET_COMPONENT_ERROR.Category", "프로그램"}, 
    {"FPCM_TARGET_COMPONENT_ERROR.LogLevel", "2"}, 
    {"FPCM_TARGET_COMPONENT_ERROR.Documented", "Y"}, 
    
    {"FPCM_COMPONENT_CHANGE_ERROR", "ComponentChange가 필요합니다."}, 
    {"FPCM_COMPONENT_CHANGE_ERROR.MSGID", "ADFF_CM-00002"}, 
    {"FPCM_COMPONENT_CHANGE_ERROR.Cause", "ComponentChange가 지정되지 않았습니다."}, 
    {"FPCM_COMPONENT_CHANGE_ERROR.Action", "적합한 ComponentChange가 지정되었는지 확인하십시오."}, 
    {"FPCM_COMPONENT_CHANGE_ERROR.Type", "NOTIFICATION"}, 
    {"FPCM_COMPONENT_CHANGE_ERROR.Category", "프로그램"}, 
    {"FPCM_COMPONENT_CHANGE_ERROR.LogLevel", "2"}, 
    {"FPCM_COMPONENT_CHANGE_ERROR.Documented", "Y"}, 
    
    {"FPCM_FAILED_PERSISTENCE_CHANGE",
       "지속성 변경 관리자를 통한 DocumentChange 적용을 실패했습니다. 해당 ComponentChange가 세션 저장소에 추가됩니다. 변경할 대상 구성요소가 필요합니다. {0}, ComponentChange 필요: {1}"}, 
    {"FPCM_FAILED_PERSISTENCE_CHANGE.MSGID", "ADFF_CM-00003"}, 
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Cause", "애플리케이션 오류입니다."}, 
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Action", "애플리케이션 지원 담당자에게 문의하십시오."}, 
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Type", "ERROR."}, 
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Category", "프로그램"}, 
    {"FPCM_FAILED_PERSISTENCE_CHANGE.LogLevel", "2"}, 
    {"FPCM_FAILED_PERSISTENCE_CHANGE.Documented", "Y"}, 
    
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID",
       "ComponentChange의 대상 구성요소에 ID가 설정되지 않았기 때문에 ComponentChange가 제대로 지속되거나 적용되지 않을 수 있습니다. 대상 구성요소 참조: {0}."}, 
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.MSGID", "ADFF_CM-00004."}, 
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Cause", "애플리케이션 오류입니다."}, 
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Action", "애플리케이션 지원 담당자에게 문의하십시오."}, 
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Type", "WARNING."}, 
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Category", "프로그램"}, 
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.LogLevel", "2"}, 
    {"FPCM_TARGET_COMPONENT_NOEXPLICITID.Documented", "Y"}, 
    
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR",
       "WebAppDesignContext를 사용할 수 없기 때문에 태그에 대한 문법 정보에 액세스할 수 없습니다. 태그 이름을 구성요소에 대해 확인할 수 없습니다."}, 
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.MSGID", "ADFF_CM-00005."}, 
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Cause", "애플리케이션 오류입니다."}, 
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Action", "애플리케이션 지원 담당자에게 문의하십시오."}, 
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Type", "WARNING."}, 
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Category", "프로그램"}, 
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.LogLevel", "2"}, 
    {"FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Documented", "Y"}, 
    
    {"FPCM_COMPONENT_TAG_NOTFOUND",
       "변경할 구성요소에 대한 태그 이름을 가져올 수 없습니다. 구성요소 참조: {0}"}, 
    {"FPCM_COMPONENT_TAG_NOTFOUND.MSGID", "ADFF_CM-00006."}, 
    {"FPCM_COMPONENT_TAG_NOTFOUND.Cause", "애플리케이션 오류입니다."}, 
    {"FPCM_COMPONENT_TAG_NOTFOUND.Action", "애플리케이션 지원 담당자에게 문의하십시오."}, 
    {"FPCM_COMPONENT_TAG_NOTFOUND.Type", "ERROR."}, 
    {"FPCM_COMPONENT_TAG_NOTFOUND.Category", "프로그램"}, 
    {"FPCM_COMPONENT_TAG_NOTFOUND.LogLevel", "2"}, 
    {"FPCM_COMPONENT_TAG_NOTFOUND.Documented", "Y"}, 
    
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED",
       "DocumentChange가 구성요소에 허용되도록 구성되지 않음: {0}"}, 
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.MSGID", "ADFF_CM-00007."}, 
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Cause", "애플리케이션 오류입니다."}, 
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Action", "애플리케이션 지원 담당자에게 문의하십시오."}, 
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Type", "ERROR."}, 
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Category", "프로그램"}, 
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.LogLevel", "2"}, 
    {"FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Documented", "Y"},

    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP",
       "지속성 변경 관리자를 통한 DocumentChange 적용을 실패했습니다. 해당 ComponentChange가 세션 저장소에 추가됩니다. 변경할 대상 구성요소는 전용 정의를 사용하는 포함 구성요소의 직속 하위입니다. 구성요소 참조: {0}"},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.MSGID", "ADFF_CM-00008"},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Cause", "애플리케이션 오류입니다."},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Action", "애플리케이션 지원 담당자에게 문의하십시오."},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Type", "ERROR."},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Category", "프로그램"},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.LogLevel", "2"},
    {"FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Documented", "Y"},

    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT",
       "반복되는 구성요소는 지속되지 않습니다. "},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.DMSGID", "ADFF_CM-00008."},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Cause", "애플리케이션 오류입니다."},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Action", "애플리케이션 지원 담당자에게 문의하십시오."},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Type", "ERROR."},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Category", "프로그램"},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.LogLevel", "2"},
    {"FPCM_DONT_PERSIST_REPEATED_COMPONENT.Documented", "Y"},
  };

  // Handy constants
  public static final String  ORACLE_CORE_OJDL_LOGGING_MESSAGEIDSUFFIXRESOURCEBUNDLE =
    "oracle.core.ojdl.logging.MessageIdSuffixResourceBundle";
  /**
   * Each key constant is a compile-time constant expression, being a literal or a constant joined
   * with a literal, so javac inlines its value into calling classes. Changing a key here therefore
   * means recompiling those callers, and the value must still match the table key character for
   * character. For example, FPCM_TARGET_COMPONENT_ERROR_MSGID evaluates to
   * "FPCM_TARGET_COMPONENT_ERROR.MSGID".
   */
  public static final String  FPCM_TARGET_COMPONENT_ERROR = "FPCM_TARGET_COMPONENT_ERROR";
  /**
   * The .MSGID entry holds the message id separately from the text, so a logger can fetch the id
   * without parsing the localized sentence.
   */
  public static final String  FPCM_TARGET_COMPONENT_ERROR_MSGID =
    FPCM_TARGET_COMPONENT_ERROR + ".MSGID";
  public static final String  FPCM_TARGET_COMPONENT_ERROR_CAUSE =
    FPCM_TARGET_COMPONENT_ERROR + ".Cause";
  public static final String  FPCM_TARGET_COMPONENT_ERROR_ACTION =
    FPCM_TARGET_COMPONENT_ERROR + ".Action";
  public static final String  FPCM_TARGET_COMPONENT_ERROR_TYPE =
    FPCM_TARGET_COMPONENT_ERROR + ".Type";
  public static final String  FPCM_TARGET_COMPONENT_ERROR_CATEGORY =
    FPCM_TARGET_COMPONENT_ERROR + ".Category";
  /**
   * LogLevel values are stored as strings, such as "2", so a caller that needs a number must parse
   * the value itself.
   */
  public static final String  FPCM_TARGET_COMPONENT_ERROR_LOGLEVEL =
    FPCM_TARGET_COMPONENT_ERROR + ".LogLevel";
  public static final String  FPCM_TARGET_COMPONENT_ERROR_DOCUMENTED =
    FPCM_TARGET_COMPONENT_ERROR + ".Documented";
  /**
   * Block of keys for the message whose text has no placeholders; formatting it with arguments
   * leaves the text unchanged.
   */
  public static final String  FPCM_COMPONENT_CHANGE_ERROR = "FPCM_COMPONENT_CHANGE_ERROR";
  public static final String  FPCM_COMPONENT_CHANGE_ERROR_MSGID =
    FPCM_COMPONENT_CHANGE_ERROR + ".MSGID";
  public static final String  FPCM_COMPONENT_CHANGE_ERROR_CAUSE =
    FPCM_COMPONENT_CHANGE_ERROR + ".Cause";
  public static final String  FPCM_COMPONENT_CHANGE_ERROR_ACTION =
    FPCM_COMPONENT_CHANGE_ERROR + ".Action";
  public static final String  FPCM_COMPONENT_CHANGE_ERROR_TYPE =
    FPCM_COMPONENT_CHANGE_ERROR + ".Type";
  public static final String  FPCM_COMPONENT_CHANGE_ERROR_CATEGORY =
    FPCM_COMPONENT_CHANGE_ERROR + ".Category";
  public static final String  FPCM_COMPONENT_CHANGE_ERROR_LOGLEVEL =
    FPCM_COMPONENT_CHANGE_ERROR + ".LogLevel";
  public static final String  FPCM_COMPONENT_CHANGE_ERROR_DOCUMENTED =
    FPCM_COMPONENT_CHANGE_ERROR + ".Documented";
  /**
   * Keys for the message that takes two arguments. Its base text is the only one in the table that
   * refers to {1}, so callers that pass a single argument leave that placeholder unfilled.
   */
  public static final String  FPCM_FAILED_PERSISTENCE_CHANGE = "FPCM_FAILED_PERSISTENCE_CHANGE";
  public static final String  FPCM_FAILED_PERSISTENCE_CHANGE_MSGID =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".MSGID";
  public static final String  FPCM_FAILED_PERSISTENCE_CHANGE_CAUSE =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Cause";
  public static final String  FPCM_FAILED_PERSISTENCE_CHANGE_ACTION =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Action";
  /**
   * The Type value comes from the table exactly as written, so a caller that compares it with a
   * fixed word sees exactly the stored string.
   */
  public static final String  FPCM_FAILED_PERSISTENCE_CHANGE_TYPE =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Type";
  public static final String  FPCM_FAILED_PERSISTENCE_CHANGE_CATEGORY =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Category";
  public static final String  FPCM_FAILED_PERSISTENCE_CHANGE_LOGLEVEL =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".LogLevel";
  public static final String  FPCM_FAILED_PERSISTENCE_CHANGE_DOCUMENTED =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Documented";
  /**
   * Keys for the warning about a target component without an explicit id; its text takes one
   * argument, the component reference, at {0}.
   */
  public static final String  FPCM_TARGET_COMPONENT_NOEXPLICITID =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID";
  public static final String  FPCM_TARGET_COMPONENT_NOEXPLICITID_MSGID =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".MSGID";
  public static final String  FPCM_TARGET_COMPONENT_NOEXPLICITID_CAUSE =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Cause";
  public static final String  FPCM_TARGET_COMPONENT_NOEXPLICITID_ACTION =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Action";
  public static final String  FPCM_TARGET_COMPONENT_NOEXPLICITID_TYPE =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Type";
  public static final String  FPCM_TARGET_COMPONENT_NOEXPLICITID_CATEGORY =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Category";
  public static final String  FPCM_TARGET_COMPONENT_NOEXPLICITID_LOGLEVEL =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".LogLevel";
  public static final String  FPCM_TARGET_COMPONENT_NOEXPLICITID_DOCUMENTED =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Documented";
  /**
   * Keys for the message about a missing design context; its text has no placeholders, so it reads
   * the same whatever arguments a caller passes.
   */
  public static final String  FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR";
  public static final String  FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_MSGID =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".MSGID";
  public static final String  FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_CAUSE =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Cause";
  public static final String  FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_ACTION =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Action";
  public static final String  FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_TYPE =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Type";
  public static final String  FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_CATEGORY =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Category";
  public static final String  FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_LOGLEVEL =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".LogLevel";
  public static final String  FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_DOCUMENTED =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Documented";
  /**
   * Keys for the message reported when a component's tag name cannot be found; its one argument,
   * the component reference, fills {0}.
   */
  public static final String  FPCM_COMPONENT_TAG_NOTFOUND = "FPCM_COMPONENT_TAG_NOTFOUND";
  public static final String  FPCM_COMPONENT_TAG_NOTFOUND_MSGID =
    FPCM_COMPONENT_TAG_NOTFOUND + ".MSGID";
  public static final String  FPCM_COMPONENT_TAG_NOTFOUND_CAUSE =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Cause";
  public static final String  FPCM_COMPONENT_TAG_NOTFOUND_ACTION =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Action";
  public static final String  FPCM_COMPONENT_TAG_NOTFOUND_TYPE =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Type";
  public static final String  FPCM_COMPONENT_TAG_NOTFOUND_CATEGORY =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Category";
  public static final String  FPCM_COMPONENT_TAG_NOTFOUND_LOGLEVEL =
    FPCM_COMPONENT_TAG_NOTFOUND + ".LogLevel";
  public static final String  FPCM_COMPONENT_TAG_NOTFOUND_DOCUMENTED =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Documented";
  /**
   * Keys for the message reported when a DocumentChange is not configured for a component; {0}
   * receives the component reference and sits at the end of the text.
   */
  public static final String  FPCM_DOCUMENT_CHANGE_NOTCONFIGURED =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED";
  public static final String  FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_MSGID =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".MSGID";
  public static final String  FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_CAUSE =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Cause";
  public static final String  FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_ACTION =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Action";
  public static final String  FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_TYPE =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Type";
  public static final String  FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_CATEGORY =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Category";
  public static final String  FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_LOGLEVEL =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".LogLevel";
  public static final String  FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_DOCUMENTED =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Documented";

  /**
   * Keys for the message about a target that is a direct child of an include component; like the
   * other blocks, each constant here is the base key plus a literal suffix, so renaming the base
   * key moves all eight keys together.
   */
  public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP";
  /**
   * The id key for this block is spelled .MSGID, the same suffix as the earlier blocks, so the
   * same lookup code reaches it.
   */
  public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_MSGID =
    FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP + ".MSGID";
  public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_CAUSE =
    FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP + ".Cause";
  public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_ACTION =
    FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP + ".Action";
  public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_TYPE =
    FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP + ".Type";
  public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_CATEGORY =
    FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP + ".Category";
  public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_LOGLEVEL =
    FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP + ".LogLevel";
  public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP_DOCUMENTED =
    FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP + ".Documented";

  /**
   * Keys for the message about repeated components; its text ends with a trailing space and takes
   * no arguments.
   */
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT";
  /**
   * This id constant uses the suffix .DMSGID, which is exactly the key in the table's row for this
   * message. A lookup through this constant finds that row, while a lookup built by adding .MSGID
   * to the base key finds nothing here and moves on to the parent bundles.
   */
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_DMSGID =
    FPCM_DONT_PERSIST_REPEATED_COMPONENT + ".DMSGID";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_CAUSE =
    FPCM_DONT_PERSIST_REPEATED_COMPONENT + ".Cause";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_ACTION =
    FPCM_DONT_PERSIST_REPEATED_COMPONENT + ".Action";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_TYPE =
    FPCM_DONT_PERSIST_REPEATED_COMPONENT + ".Type";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_CATEGORY =
    FPCM_DONT_PERSIST_REPEATED_COMPONENT + ".Category";
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_LOGLEVEL =
    FPCM_DONT_PERSIST_REPEATED_COMPONENT + ".LogLevel";
  /**
   * The .Documented entries hold "Y" in every block of this table, and a caller reads them as
   * plain strings like the other metadata.
   */
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_DOCUMENTED =
    FPCM_DONT_PERSIST_REPEATED_COMPONENT + ".Documented";
}
