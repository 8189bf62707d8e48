/*
 * Supplies Brazilian Portuguese text for a set of change-management log messages as a
 * java.util.ListResourceBundle. The contents table pairs string keys with string values. For each
 * message, a base key maps to the message text, and keys formed by appending suffixes such as
 * .MSGID, .Cause, .Action, .Type, .Category, .LogLevel and .Documented map to its metadata.
 * getContents hands that table to the ListResourceBundle machinery, which builds its key lookup
 * from it. The public String constants spell out the same keys so callers can name them instead of
 * writing literals, and each suffixed constant is built from its base constant.
 */
package oracle.adf.view.rich.resource;

import java.util.ListResourceBundle;

/**
 * The _pt_BR suffix on the class name is what lets ResourceBundle.getBundle pick this class for a
 * Brazilian Portuguese locale when given the base name without the suffix. A key missing here is
 * then sought in the bundle's parent chain, and if no bundle in that chain has it, getString
 * throws MissingResourceException.
 */
public class CMLogMessages_pt_BR
  extends ListResourceBundle
{
  /**
   * Returns the same static array on every call rather than a copy. ListResourceBundle turns it
   * into a key lookup, rejecting a null key or value with NullPointerException and letting a later
   * duplicate key replace an earlier one, so each key in contents should appear once.
   */
  @Override
  public Object[][] getContents()
  {
    return contents;
  }


  /**
   * Each row is a {key, value} pair, and every value here is a String, so getString works for all
   * of them, including the LogLevel "2", which stays text. The first row maps to "true" rather
   * than to message text. Rows for one message sit together in the order text, MSGID, Cause,
   * Action, Type, Category, LogLevel, Documented; that order only aids reading, since lookup is by
   * key. Placeholders such as {0} and {1} in message text mark where arguments supplied by the
   * formatting caller go, so adding or removing one changes what callers must pass.
   */
  static final Object[][] contents =
  {
    { "oracle.core.ojdl.logging.MessageIdSuffixResourceBundle", "true" },
    { "FPCM_TARGET_COMPONENT_ERROR",
      "O componente alvo da altera\u00E7\u00E3o \u00E9 necess\u00E1rio." },
    { "FPCM_TARGET_COMPONENT_ERROR.MSGID", "ADFF_CM-00001" },
    { "FPCM_TARGET_COMPONENT_ERROR.Cause",
      "Componente do alvo n\u00E3o especificado." },
    { "FPCM_TARGET_COMPONENT_ERROR.Action",
      "Verifique se o componente alvo da altera\u00E7\u00E3o \u00E9 especificado." },
    { "FPCM_TARGET_COMPONENT_ERROR.Type", "NOTIFICATION" },
    { "FPCM_TARGET_COMPONENT_ERROR.Category", "Program\u00E1tico" },
    { "FPCM_TARGET_COMPONENT_ERROR.LogLevel", "2" },
    { "FPCM_TARGET_COMPONENT_ERROR.Documented", "S" },
    { "FPCM_COMPONENT_CHANGE_ERROR", "ComponentChange necess\u00E1rio." },
    { "FPCM_COMPONENT_CHANGE_ERROR.MSGID", "ADFF_CM-00002" },
    { "FPCM_COMPONENT_CHANGE_ERROR.Cause",
      "ComponentChange n\u00E3o foi especificada." },
    { "FPCM_COMPONENT_CHANGE_ERROR.Action",
      "Certifique-se de que um ComponentChange v\u00E1lido foi especificado." },
    { "FPCM_COMPONENT_CHANGE_ERROR.Type", "NOTIFICATION" },
    { "FPCM_COMPONENT_CHANGE_ERROR.Category", "Program\u00E1tico" },
    { "FPCM_COMPONENT_CHANGE_ERROR.LogLevel", "2" },
    { "FPCM_COMPONENT_CHANGE_ERROR.Documented", "S" },
    { "FPCM_FAILED_PERSISTENCE_CHANGE",
      "Falha ao aplicar DocumentChange por meio do gerenciador de altera\u00E7\u00E3o de persist\u00EAncia. O ComponentChange correspondente ser\u00E1 adicionado ao armazenamento da sess\u00E3o. O componente alvo da altera\u00E7\u00E3o \u00E9 necess\u00E1rio. {0}, ComponentChange necess\u00E1rio : {1}" },
    { "FPCM_FAILED_PERSISTENCE_CHANGE.MSGID", "ADFF_CM-00003" },
    { "FPCM_FAILED_PERSISTENCE_CHANGE.Cause", "Erro do aplicativo." },
    { "FPCM_FAILED_PERSISTENCE_CHANGE.Action",
      "Entre em contato com o suporte do aplicativo." },
    { "FPCM_FAILED_PERSISTENCE_CHANGE.Type", "ERROR." },
    { "FPCM_FAILED_PERSISTENCE_CHANGE.Category", "Program\u00E1tico" },
    { "FPCM_FAILED_PERSISTENCE_CHANGE.LogLevel", "2" },
    { "FPCM_FAILED_PERSISTENCE_CHANGE.Documented", "S" },
    { "FPCM_TARGET_COMPONENT_NOEXPLICITID",
      "O ComponentChange pode n\u00E3o ser persistido ou aplicado corretamente porque o componente alvo do ComponentChange n\u00E3o tem o id definido. Refer\u00EAncia do Componente Alvo: {0}." },
    { "FPCM_TARGET_COMPONENT_NOEXPLICITID.MSGID", "ADFF_CM-00004." },
    { "FPCM_TARGET_COMPONENT_NOEXPLICITID.Cause", "Erro do aplicativo." },
    { "FPCM_TARGET_COMPONENT_NOEXPLICITID.Action",
      "Entre em contato com o suporte do aplicativo." },
    { "FPCM_TARGET_COMPONENT_NOEXPLICITID.Type", "WARNING." },
    { "FPCM_TARGET_COMPONENT_NOEXPLICITID.Category", "Program\u00E1tico" },
    { "FPCM_TARGET_COMPONENT_NOEXPLICITID.LogLevel", "2" },
    { "FPCM_TARGET_COMPONENT_NOEXPLICITID.Documented", "S" },
    { "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR",
      "N\u00E3o foi poss\u00EDvel acessar informa\u00E7\u00F5es de gram\u00E1tica para a tag porque WebAppDesignContext n\u00E3o est\u00E1 dispon\u00EDvel. O nome da tag n\u00E3o p\u00F4de ser determinado para o componente." },
    { "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.MSGID", "ADFF_CM-00005." },
    { "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Cause", "Erro do aplicativo." },
    { "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Action",
      "Entre em contato com o suporte do aplicativo." },
    { "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Type", "WARNING." },
    { "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Category", "Program\u00E1tico" },
    { "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.LogLevel", "2" },
    { "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR.Documented", "S" },
    { "FPCM_COMPONENT_TAG_NOTFOUND",
      "N\u00E3o foi poss\u00EDvel obter o nome da tag do componente que est\u00E1 sendo alterado. Refer\u00EAncia do componente: {0}" },
    { "FPCM_COMPONENT_TAG_NOTFOUND.MSGID", "ADFF_CM-00006." },
    { "FPCM_COMPONENT_TAG_NOTFOUND.Cause", "Erro do aplicativo." },
    { "FPCM_COMPONENT_TAG_NOTFOUND.Action",
      "Entre em contato com o suporte do aplicativo." },
    { "FPCM_COMPONENT_TAG_NOTFOUND.Type", "ERROR." },
    { "FPCM_COMPONENT_TAG_NOTFOUND.Category", "Program\u00E1tico" },
    { "FPCM_COMPONENT_TAG_NOTFOUND.LogLevel", "2" },
    { "FPCM_COMPONENT_TAG_NOTFOUND.Documented", "S" },
    { "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED",
      "O DocumentChange n\u00E3o foi configurado para ser permitido para o componente: {0}" },
    { "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.MSGID", "ADFF_CM-00007." },
    { "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Cause", "Erro do aplicativo." },
    { "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Action",
      "Entre em contato com o suporte do aplicativo." },
    { "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Type", "ERROR." },
    { "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Category", "Program\u00E1tico" },
    { "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.LogLevel", "2" },
    { "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED.Documented", "S" },
    { "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP",
      "Falha ao aplicar DocumentChange por meio do gerenciador de altera\u00E7\u00E3o de persist\u00EAncia. O ComponentChange correspondente ser\u00E1 adicionado ao armazenamento da sess\u00E3o. O componente alvo da altera\u00E7\u00E3o \u00E9 um filho direto de um componente de inclus\u00E3o cuja defini\u00E7\u00E3o \u00E9 privada. Ref. do componente: {0}" },
    { "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.MSGID",
      "ADFF_CM-00008" },
    { "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Cause",
      "Erro do aplicativo." },
    { "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Action",
      "Entre em contato com o suporte do aplicativo." },
    { "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Type", "ERROR." },
    { "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Category",
      "Program\u00E1tico" },
    { "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.LogLevel", "2" },
    { "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP.Documented", "S" },
    { "FPCM_DONT_PERSIST_REPEATED_COMPONENT",
      "N\u00E3o persistimos no componente repetido. " },
    { "FPCM_DONT_PERSIST_REPEATED_COMPONENT.DMSGID",
      "ADFF_CM-00008." },
    { "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Cause", "Erro do aplicativo." },
    { "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Action",
      "Entre em contato com o suporte do aplicativo." },
    { "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Type", "ERROR." },
    { "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Category",
      "Program\u00E1tico" },
    { "FPCM_DONT_PERSIST_REPEATED_COMPONENT.LogLevel", "2" },
    { "FPCM_DONT_PERSIST_REPEATED_COMPONENT.Documented", "S" },
  };

  /**
   * Key of the table's first row, whose value is the string "true" rather than message text.
   */
  public static final String ORACLE_CORE_OJDL_LOGGING_MESSAGEIDSUFFIXRESOURCEBUNDLE =
    "oracle.core.ojdl.logging.MessageIdSuffixResourceBundle";

  /**
   * Base key for the first message. The seven constants after it append a suffix to this value, so
   * editing the base changes all of them, while the matching rows in contents must be edited by
   * hand to stay in step.
   */
  public static final String FPCM_TARGET_COMPONENT_ERROR =
    "FPCM_TARGET_COMPONENT_ERROR";
  /**
   * Evaluates to "FPCM_TARGET_COMPONENT_ERROR.MSGID", the key whose row in contents holds
   * "ADFF_CM-00001", so getString with this constant on this bundle returns that identifier.
   */
  public static final String FPCM_TARGET_COMPONENT_ERROR_MSGID =
    FPCM_TARGET_COMPONENT_ERROR + ".MSGID";
  /**
   * Joining two constant Strings is a compile-time constant expression, so other classes compile
   * this value directly into their own code, and a change here reaches them only after they are
   * recompiled.
   */
  public static final String FPCM_TARGET_COMPONENT_ERROR_CAUSE =
    FPCM_TARGET_COMPONENT_ERROR + ".Cause";
  /**
   * For this message the Cause and Action rows hold guidance text with no placeholders, so they
   * need no arguments.
   */
  public static final String FPCM_TARGET_COMPONENT_ERROR_ACTION =
    FPCM_TARGET_COMPONENT_ERROR + ".Action";
  /**
   * The value stored under this key is the untranslated word "NOTIFICATION"; it is a plain String,
   * and nothing in this class limits it to a fixed set of words.
   */
  public static final String FPCM_TARGET_COMPONENT_ERROR_TYPE =
    FPCM_TARGET_COMPONENT_ERROR + ".Type";
  /**
   * Unlike the Type value, the Category value stored under this key is translated text.
   */
  public static final String FPCM_TARGET_COMPONENT_ERROR_CATEGORY =
    FPCM_TARGET_COMPONENT_ERROR + ".Category";
  /**
   * The value stored under this key is the String "2", so a caller that needs a number must parse
   * it.
   */
  public static final String FPCM_TARGET_COMPONENT_ERROR_LOGLEVEL =
    FPCM_TARGET_COMPONENT_ERROR + ".LogLevel";
  /**
   * The value stored under this key is the single letter "S".
   */
  public static final String FPCM_TARGET_COMPONENT_ERROR_DOCUMENTED =
    FPCM_TARGET_COMPONENT_ERROR + ".Documented";
  /**
   * Base key for the second message. Its text has no placeholders, and its metadata rows carry the
   * identifier "ADFF_CM-00002".
   */
  public static final String FPCM_COMPONENT_CHANGE_ERROR =
    "FPCM_COMPONENT_CHANGE_ERROR";
  public static final String FPCM_COMPONENT_CHANGE_ERROR_MSGID =
    FPCM_COMPONENT_CHANGE_ERROR + ".MSGID";
  public static final String FPCM_COMPONENT_CHANGE_ERROR_CAUSE =
    FPCM_COMPONENT_CHANGE_ERROR + ".Cause";
  public static final String FPCM_COMPONENT_CHANGE_ERROR_ACTION =
    FPCM_COMPONENT_CHANGE_ERROR + ".Action";
  public static final String FPCM_COMPONENT_CHANGE_ERROR_TYPE =
    FPCM_COMPONENT_CHANGE_ERROR + ".Type";
  public static final String FPCM_COMPONENT_CHANGE_ERROR_CATEGORY =
    FPCM_COMPONENT_CHANGE_ERROR + ".Category";
  public static final String FPCM_COMPONENT_CHANGE_ERROR_LOGLEVEL =
    FPCM_COMPONENT_CHANGE_ERROR + ".LogLevel";
  public static final String FPCM_COMPONENT_CHANGE_ERROR_DOCUMENTED =
    FPCM_COMPONENT_CHANGE_ERROR + ".Documented";
  /**
   * Base key of the only message whose text has two placeholders, {0} followed by {1}, so a caller
   * formatting it must supply two arguments in that order.
   */
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE =
    "FPCM_FAILED_PERSISTENCE_CHANGE";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_MSGID =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".MSGID";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_CAUSE =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Cause";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_ACTION =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Action";
  /**
   * For this message, the Type row holds "ERROR." instead of the "NOTIFICATION" used by the first
   * two messages.
   */
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_TYPE =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Type";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_CATEGORY =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Category";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_LOGLEVEL =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".LogLevel";
  public static final String FPCM_FAILED_PERSISTENCE_CHANGE_DOCUMENTED =
    FPCM_FAILED_PERSISTENCE_CHANGE + ".Documented";
  /**
   * The text under this base key has one placeholder, {0}, which sits after the target-component
   * reference label near the end of the sentence.
   */
  public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID =
    "FPCM_TARGET_COMPONENT_NOEXPLICITID";
  public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_MSGID =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".MSGID";
  public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_CAUSE =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Cause";
  public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_ACTION =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Action";
  /**
   * The Type row for this message holds "WARNING.", a value shared with the
   * FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR message.
   */
  public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_TYPE =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Type";
  public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_CATEGORY =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Category";
  public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_LOGLEVEL =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".LogLevel";
  public static final String FPCM_TARGET_COMPONENT_NOEXPLICITID_DOCUMENTED =
    FPCM_TARGET_COMPONENT_NOEXPLICITID + ".Documented";
  /**
   * The text under this base key has no placeholders, so it takes no arguments. It is two
   * sentences long.
   */
  public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR =
    "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR";
  public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_MSGID =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".MSGID";
  public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_CAUSE =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Cause";
  public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_ACTION =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Action";
  public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_TYPE =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Type";
  public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_CATEGORY =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Category";
  public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_LOGLEVEL =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".LogLevel";
  public static final String FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR_DOCUMENTED =
    FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR + ".Documented";
  /**
   * The text under this base key ends with a single placeholder, {0}, for a component reference.
   */
  public static final String FPCM_COMPONENT_TAG_NOTFOUND =
    "FPCM_COMPONENT_TAG_NOTFOUND";
  public static final String FPCM_COMPONENT_TAG_NOTFOUND_MSGID =
    FPCM_COMPONENT_TAG_NOTFOUND + ".MSGID";
  public static final String FPCM_COMPONENT_TAG_NOTFOUND_CAUSE =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Cause";
  public static final String FPCM_COMPONENT_TAG_NOTFOUND_ACTION =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Action";
  public static final String FPCM_COMPONENT_TAG_NOTFOUND_TYPE =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Type";
  public static final String FPCM_COMPONENT_TAG_NOTFOUND_CATEGORY =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Category";
  public static final String FPCM_COMPONENT_TAG_NOTFOUND_LOGLEVEL =
    FPCM_COMPONENT_TAG_NOTFOUND + ".LogLevel";
  public static final String FPCM_COMPONENT_TAG_NOTFOUND_DOCUMENTED =
    FPCM_COMPONENT_TAG_NOTFOUND + ".Documented";
  /**
   * The text under this base key has a single placeholder, {0}, at the end for the component.
   */
  public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED =
    "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED";
  public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_MSGID =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".MSGID";
  public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_CAUSE =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Cause";
  public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_ACTION =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Action";
  public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_TYPE =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Type";
  public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_CATEGORY =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Category";
  public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_LOGLEVEL =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".LogLevel";
  public static final String FPCM_DOCUMENT_CHANGE_NOTCONFIGURED_DOCUMENTED =
    FPCM_DOCUMENT_CHANGE_NOTCONFIGURED + ".Documented";
  /**
   * The first two sentences of the text under this base key match the opening of the
   * FPCM_FAILED_PERSISTENCE_CHANGE text. It ends with a single placeholder, {0}, for the component
   * reference.
   */
  public static final String FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP =
    "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP";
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
   * The text under this base key has no placeholders.
   */
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT =
    "FPCM_DONT_PERSIST_REPEATED_COMPONENT";
  /**
   * The suffix here is .DMSGID, matching the key of this message's identifier row in contents. The
   * constant and that row must be changed together, or a lookup through this constant will not
   * find the row.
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
   * Last of the key constants. A new message needs both its rows in contents and a matching block
   * of constants built from a new base key, each suffixed value spelled exactly as its row key.
   */
  public static final String FPCM_DONT_PERSIST_REPEATED_COMPONENT_DOCUMENTED =
    FPCM_DONT_PERSIST_REPEATED_COMPONENT + ".Documented";
}
