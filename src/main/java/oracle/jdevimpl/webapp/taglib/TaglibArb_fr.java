/*
 * Holds the French texts for sixteen taglib messages in one static array. Each index is named by
 * an int constant that has the same name and value as in the other locale classes here. A caller
 * picks a text by constant and fills {0} and {1} with arguments such as a class name or URL.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

 //--------------------------------------------------------------------------------
public final class TaglibArb_fr extends ArrayResourceBundle
 //--------------------------------------------------------------------------------
 {
  /**
   * Returns the static array itself, so the constants below index it directly in declaration
   * order.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  // N.B. These constants must match the indices of elements in the 
  // "contents" array.
  public static final int MSG_PARSE_FAILED                 =  0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED  =  1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND   =  2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING =  3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS =  4;
  public static final int MSF_IS_INSTANCE_OF               =  5;
  public static final int MSF_IS_NOT_INSTANCE_OF           =  6;
  public static final int MSG_UNKNOWN_TAG_CLASS            =  7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS      =  8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS        =  9;
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS      =  10;
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS  =  11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS =  12;
  public static final int MSG_UNEXPECTED_EXCEPTION         =  13;
  public static final int MSG_UNEXPECTED_Error             =  14;
  /**
   * Indexes run 0 to 15 over sixteen strings, so a new message is appended last with the constant
   * 16.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED      =  15;
  
  /**
   * Apostrophes are doubled because, when a text is formatted as a java.text.MessageFormat
   * pattern, a single one opens quoted text and would stop {0} from being replaced. Formatted that
   * way, l''URL prints with one apostrophe.
   */
  private final static Object[] contents =
  {
    "{0} - Echec de l''analyse pour l''URL {1}",
    "Méthodes de mise à jour non prises en charge dans {0}",
    "Famille de composants introuvable pour {0}",
    "Exception inattendue lors de l''appel de {0}",
    "Impossible d''instancier la classe de balise pour {0}",
    "{0} est une instance de {1}",
    "{0} n''est pas une instance de {1}",
    "Classe de balise inconnue pour {0}",
    "Classe de composant inconnue pour {0}",
    "Impossible de charger la classe de balise {0}",
    "Impossible de charger la classe de composant JSF {0}",
    "Méthode {0} introuvable dans la classe {1}",
    "Impossible d''accéder à la méthode {0} dans la classe {1}",
    "Exception inattendue",
    "Erreur inattendue",
    "Emplacement taglib non valide. Echec de l''analyse pour l''URL : {0}"
  };
}
