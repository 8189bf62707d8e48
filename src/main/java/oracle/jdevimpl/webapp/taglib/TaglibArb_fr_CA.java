/*
 * Supplies the French-Canadian text of sixteen taglib diagnostic messages as an Object array
 * returned by getContents to the ArrayResourceBundle base. Each message is reached through an int
 * constant equal to its position in that array.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

public final class TaglibArb_fr_CA extends ArrayResourceBundle
{
  /**
   * The constants run from 0 to 15 with no gaps, one per array entry. MSG_PARSE_FAILED = 0
   * therefore reads the first string, whose {0} and {1} slots take the caller's first and second
   * arguments.
   */
  public static final int MSG_PARSE_FAILED                  = 0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED   = 1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND    = 2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING  = 3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS  = 4;
  public static final int MSF_IS_INSTANCE_OF                = 5;
  public static final int MSF_IS_NOT_INSTANCE_OF            = 6;
  public static final int MSG_UNKNOWN_TAG_CLASS             = 7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS       = 8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS         = 9;
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS = 10;
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS   = 11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = 12;
  public static final int MSG_UNEXPECTED_EXCEPTION          = 13;
  public static final int MSG_UNEXPECTED_Error              = 14;
  /**
   * 15 is the last index. A new message has to be appended as entry 16, with its constant added
   * here and in every sibling bundle, or the index-to-text pairing shifts.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  protected Object[] getContents()
  {
    return contents;
  }

  // ====== private members ==================================================
  private static final Object[] contents =
  {
    "{0} - \u00c9chec de l''analyse pour l''URL {1}",
    "M\u00e9thodes de mise \u00e0 jour non prises en charge dans {0}",
    "Famille de composants introuvable pour {0}",
    "Exception inattendue lors de l''appel de {0}",
    "Impossible d''instancier la classe de balise pour {0}",
    "{0} est une instance de {1}",
    "{0} n''est pas une instance de {1}",
    "Classe de balise inconnue pour {0}",
    "Classe de composant inconnue pour {0}",
    "Impossible de charger la classe de balise {0}",
    "Impossible de charger la classe de composant JSF {0}",
    "M\u00e9thode {0} introuvable dans la classe {1}",
    "Impossible d''acc\u00e9der \u00e0 la m\u00e9thode {0} dans la classe {1}",
    "Exception inattendue",
    "Erreur inattendue",
    "Emplacement taglib non valide, \u00e9chec de l''analyse pour l''URL : {0}"
  };
}
