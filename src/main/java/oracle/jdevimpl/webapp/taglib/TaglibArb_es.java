/*
 * Holds the Spanish texts for sixteen taglib messages in one static array, each index named by an
 * int constant. The constants match those in the other locale classes here, so the same index
 * picks the matching message in every language. In each text, {0} and {1} mark where arguments are
 * inserted.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

//--------------------------------------------------------------------------------
public final class TaglibArb_es extends ArrayResourceBundle
 //--------------------------------------------------------------------------------
 {
  /**
   * Returns the static array itself rather than a copy, so lookups read the fixed entries in
   * declaration order.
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
   * The array has sixteen strings for indexes 0 to 15, so any new message goes at the end with the
   * constant 16.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED      =  15;
  
  /**
   * MSG_UNKNOWN_TAG_CLASS is 7, so the eighth string, Clase de etiqueta desconocida para {0}, is
   * chosen, and its single argument is placed at {0}.
   */
  private final static Object[] contents =
  {
    "{0} - Fallo de análisis para la dirección URL: {1}",
    "Métodos de actualización no soportados en {0}",
    "No se ha encontrado la familia de componentes para {0}",
    "Excepción inesperada al llamar a {0}",
    "No se puede instanciar la clase de etiqueta para {0}",
    "{0} es instancia de {1}",
    "{0} no es instancia de {1}",
    "Clase de etiqueta desconocida para {0}",
    "Clase de componente desconocida para {0}",
    "No se puede cargar la clase de etiqueta {0}",
    "No se puede cargar la clase de componente JSF {0}",
    "No se ha encontrado el método {0} en la clase {1}",
    "No se puede acceder al método {0} en la clase {1}",
    "Excepción inesperada",
    "Error inesperado",
    "Ubicación de taglib no válida, fallo de análisis de taglib para la URL: {0}"
  };
}
