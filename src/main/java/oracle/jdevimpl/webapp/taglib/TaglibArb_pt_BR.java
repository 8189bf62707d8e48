/*
 * Supplies the Brazilian Portuguese wording of the sixteen taglib, JSF component, method-lookup
 * and failure messages, stored in a single array whose positions are given by the int constants.
 * getContents exposes that array to the ArrayResourceBundle base, so a message is found by
 * position and not by name. The constant values are identical to those in the European Portuguese
 * bundle, so the same index selects the matching message in both.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final, keeping this position table fixed.
 */
public final class TaglibArb_pt_BR extends ArrayResourceBundle {
  public static final int MSG_PARSE_FAILED = 0;

  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED = 1;

  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND = 2;

  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING = 3;

  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS = 4;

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
   * Highest position is 15, so contents has to hold sixteen texts.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  /**
   * Returns the static array as is, with no copying or filtering.
   */
  protected Object[] getContents() {
    return contents;
  }

  private static final Object[] contents = new Object[] {
          //LOCALIZE THIS
          "{0} - Falha no parse do URL: {1}", //MSG_PARSE_FAILED
          "Atualizar m\u00e9todos n\u00e3o suportados no {0}", //MSG_UPDATE_METHOD_NOT_SUPPORTED
          "Fam\u00EDlia do componente n\u00e3o encontrado para {0}", //MSG_COMPONENT_FAMILY_NOT_FOUND
          "Exce\u00e7\u00e3o inesperada ao chamar {0}", //MSG_UNEXPECTED_EXCEPTION_CALLING
          "N\u00e3o \u00e9 poss\u00edvel instanciar classe de tag para {0}", //MSG_CANNOT_INSTANTIATE_TAG_CLASS
          "{0} \u00e9 inst\u00e2ncia de {1}", //MSF_IS_INSTANCE_OF
          "{0} n\u00e3o \u00e9 inst\u00e2ncia de {1}", //MSF_IS_NOT_INSTANCE_OF
          "Classe de tag desconhecida para {0}", //MSG_UNKNOWN_TAG_CLASS
          "Classe de componente desconhecida para {0}", //MSG_UNKNOWN_COMPONENT_CLASS
          "N\u00e3o \u00E9 poss\u00edvel carregar classe de tag {0}", //MSG_CANNOT_LOAD_TAG_CLASS
          "N\u00e3o \u00E9 poss\u00edvel carregar classe de componente JSF {0}", //MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS
          "N\u00E3o \u00e9 poss\u00edvel encontrar o m\u00e9todo {0} na classe {1}", //MSG_CANNOT_FIND_METHOD_IN_CLASS
          "N\u00e3o \u00e9 poss\u00edvel acessar o m\u00e9todo {0} na classe {1}", //MSG_CANNOT_ACCESS_METHOD_IN_CLASS
          "Exce\u00e7\u00e3o inesperada", //MSG_UNEXPECTED_EXCEPTION
          "Erro inesperado", //MSG_UNEXPECTED_Error
          "Localiza\u00e7\u00e3o de taglib Inv\u00e1lida, houve falha de parse para o URL : {0}", //MSG_INVALID_TLD_LOCATION_PARSE_FAILED
    //END OF LOCALIZABLE THINGS
  };
}
