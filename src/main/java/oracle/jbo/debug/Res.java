package oracle.jbo.debug;

import java.util.ResourceBundle;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.TranslationControl;

/**
 * GENERATED
 */
// BEGIN GENERATED
// @formatter:off
public final class Res
  // END GENERATED
  extends ArrayResourceBundle
{
  // BEGIN GENERATED
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle)ResourceBundle.getBundle(Res.class.getName(),
      TranslationControl.getClassFormatTranslationControl());

  /**
   * Each id is the index of its string in contents, so ids and array order must change together. A
   * new string is appended with the next id. The bundle is looked up once, under this class's own
   * name, so locale variants such as Res_en and Res_ja share these ids.
   */
  public static final int DATA_CONTROLS = 0;
  public static final int PARAMETERS = 1;
  public static final int EXECUTABLES = 2;
  public static final int CONTEXTUAL_EVENTS = 3;
  public static final int EVENT = 4;
  public static final int PRODUCER = 5;
  public static final int CONSUMER = 6;
  public static final int BINDINGS = 7;
  public static final int REFRESHED = 8;
  public static final int YES = 9;
  public static final int NO = 10;

  ///////////////////////////////////////////////////////////////////////////
  //                                                                       //
  //  static methods that operate on this ResourceBundle                   //
  //                                                                       //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Returns the singleton instance of this class.
   * @see ArrayResourceBundle.getInstance() for more info.
   * @return an instance
   */
  public static final ArrayResourceBundle getInstance()
  { return resources; }

  /**
   * Array position is the resource id: eleven entries, ids 0 to 10.
   */
  protected Object[] getContents()
  { return contents; }

  /**
   * Returns a resource string
   * @see ArrayResourceBundle.getString(int) for more info.
   * @param index the numeric id
   * @return the ResourceString
   */

  public static String getString(int index)
  { return resources.getStringImpl(index); }

  /**
   * Takes the same ids as getString.
   */
  public static char getChar(int index)
  { return resources.getCharImpl(index); }

  public static Integer getInteger(int index)
  { return resources.getIntegerImpl(index); }
  
  // END GENERATED
  ///////////////////////////////////////////////////////////////////////////
  //                                                                       //
  //  Resources go below here                                              //
  //                                                                       //
  ///////////////////////////////////////////////////////////////////////////

  private static final Object[] contents =
  {  
    "Data Controls",
    "Parameters",
    "Executables",
    "Contextual Events",
    "Event",
    "Producer",
    "Consumer",
    "Bindings",
    "Refreshed",
    "Yes",
    "No"
  };
}
// @formatter:on
