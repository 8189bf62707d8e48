/*
 * Provides the European Portuguese text for the same sixteen messages on taglib parsing, tag and
 * JSF component classes, method lookup and unexpected errors. The public constants are indices
 * into contents, and getContents returns that array to the ArrayResourceBundle base, which reads a
 * message by its index. Non-ASCII letters appear as Unicode escapes. Each one becomes a single
 * character at runtime, so the visible length of a literal in the source is not its string length.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final, so the index-to-text mapping here cannot be altered by subclassing.
 */
public final class TaglibArb_pt extends ArrayResourceBundle {
  public static final int MSG_PARSE_FAILED = 0;

  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED = 1;

  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND = 2;

  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING = 3;

  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS = 4;

  /**
   * Positions 5 and 6 form a pair. Both take {0} and {1}, and they differ only in the negation, so
   * swapping their order would invert the meaning of any message built from them.
   */
  public static final int MSF_IS_INSTANCE_OF = 5;

  public static final int MSF_IS_NOT_INSTANCE_OF = 6;

  public static final int MSG_UNKNOWN_TAG_CLASS = 7;

  public static final int MSG_UNKNOWN_COMPONENT_CLASS = 8;

  public static final int MSG_CANNOT_LOAD_TAG_CLASS = 9;

  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS = 10;

  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS = 11;

  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = 12;

  public static final int MSG_UNEXPECTED_EXCEPTION = 13;

  public static final int MSG_UNEXPECTED_Error = 14;

  /**
   * Last index, 15. An entry added here would need position 16 and a matching constant.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  /**
   * Returns the static array unchanged. The same array object is shared by every call.
   */
  protected Object[] getContents() {
    return contents;
  }

  /**
   * Entries must stay in constant order. For example, index 11 has to be the text with both a
   * method placeholder {0} and a class placeholder {1}.
   */
  private static final Object[] contents = new Object[] {
          //LOCALIZE THIS
          "{0} - Falha na an\u00e1lise do URL: {1}", //MSG_PARSE_FAILED
          "M\u00e9todos de atualiza\u00e7\u00e3o n\u00e3o suportados em {0}", //MSG_UPDATE_METHOD_NOT_SUPPORTED
          "N\u00e3o foi encontrada a fam\u00edlia de componentes de {0}", //MSG_COMPONENT_FAMILY_NOT_FOUND
          "Exce\u00e7\u00e3o inesperada na chamada de {0}", //MSG_UNEXPECTED_EXCEPTION_CALLING
          "N\u00e3o \u00e9 poss\u00edvel colocar em inst\u00e2ncias a classe do identificador de {0}", //MSG_CANNOT_INSTANTIATE_TAG_CLASS
          "{0} \u00e9 uma inst\u00e2ncia de {1}", //MSF_IS_INSTANCE_OF
          "{0} n\u00e3o \u00e9 uma inst\u00e2ncia {1}", //MSF_IS_NOT_INSTANCE_OF
          "Classe do identificador desconhecida para {0}", //MSG_UNKNOWN_TAG_CLASS
          "Classe do componente desconhecida para {0}", //MSG_UNKNOWN_COMPONENT_CLASS
          "N\u00e3o \u00e9 poss\u00edvel carregar a classe do identificador {0}", //MSG_CANNOT_LOAD_TAG_CLASS
          "N\u00e3o \u00e9 poss\u00edvel carregar a classe do componente do JSF {0}", //MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS
          "N\u00e3o \u00e9 poss\u00edvel encontrar o m\u00e9todo {0} na classe {1}", //MSG_CANNOT_FIND_METHOD_IN_CLASS
          "N\u00e3o \u00e9 poss\u00edvel ter acesso ao m\u00e9todo {0} na classe {1}", //MSG_CANNOT_ACCESS_METHOD_IN_CLASS
          "Exce\u00e7\u00e3o inesperada", //MSG_UNEXPECTED_EXCEPTION
          "Erro inesperado", //MSG_UNEXPECTED_Error
          "A Localiza\u00e7\u00e3o de taglib \u00e9 inv\u00e1lida; falha na an\u00e1lise do URL: {0}", //MSG_INVALID_TLD_LOCATION_PARSE_FAILED
    //END OF LOCALIZABLE THINGS
  };
}
