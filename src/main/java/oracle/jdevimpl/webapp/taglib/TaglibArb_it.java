/*
 * Provides the Italian text of the sixteen taglib messages, stored in array order so that each int
 * constant below is the index of its string. getContents exposes the array to the
 * ArrayResourceBundle base class.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

public final class TaglibArb_it extends ArrayResourceBundle
{
  /**
   * Index 0 takes two arguments: {0} precedes the text and {1} is the URL at the end.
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
  /**
   * Worked example for entry 11: arguments "foo" and "Bar" give "Impossibile trovare il metodo foo
   * nella classe Bar", with {0} as the method and {1} as the class.
   */
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS   = 11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = 12;
  public static final int MSG_UNEXPECTED_EXCEPTION          = 13;
  public static final int MSG_UNEXPECTED_Error              = 14;
  /**
   * Sixteen constants for sixteen strings. Removing or reordering an entry changes which text
   * every later constant reads.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 15;

  protected Object[] getContents()
  {
    // The doubled apostrophes in un''istanza (entries 4 to 6) and l''URL (entries 0 and 15) each
    // come out as one apostrophe once the pattern is formatted.
    return contents;
  }

  // ====== private members ==================================================
  private static final Object[] contents =
  {
    "{0} - Analisi non riuscita per l''URL: {1}",
    "Metodi di aggiornamento non supportati in {0}",
    "Famiglia di componenti non trovata per {0}",
    "Eccezione imprevista durante la chiamata di {0}",
    "Impossibile creare un''istanza della classe di tag per {0}",
    "{0} \u00e8 un''istanza di {1}",
    "{0} non \u00e8 un''istanza di {1}",
    "Classe di tag sconosciuta per {0}",
    "Classe di componente sconosciuta per {0}",
    "Impossibile caricare la classe di tag {0}",
    "Impossibile caricare la classe di componente JSF {0}",
    "Impossibile trovare il metodo {0} nella classe {1}",
    "Impossibile accedere al metodo {0} nella classe {1}",
    "Eccezione imprevista",
    "Errore imprevisto",
    "Posizione taglib non valida; analisi non riuscita per l''URL: {0}"
  };
}
