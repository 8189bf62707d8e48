/*
 * Japanese resource bundle holding the same eleven label IDs as the English bundle, in the same
 * index order. getContents supplies the array, and a lookup by ID returns the entry at that
 * position, so PARAMETERS = 1 reads the second entry. The labels are written as Unicode escape
 * sequences.
 */
package oracle.jbo.debug;

import oracle.ide.util.ArrayResourceBundle;

public final class Res_ja
  extends ArrayResourceBundle
{

  ///////////////////////////////////////////////////////////////////////////
  //                                                                       //
  //  IDs of resources go below here                                       //
  //                                                                       //
  ///////////////////////////////////////////////////////////////////////////

  public static final int DATA_CONTROLS           = 0;
  /**
   * These values must stay in step with Res and Res_en, because an ID chooses its label by
   * position alone.
   */
  public static final int PARAMETERS              = 1;
  public static final int EXECUTABLES             = 2;
  public static final int CONTEXTUAL_EVENTS       = 3;
  public static final int EVENT                   = 4;
  public static final int PRODUCER                = 5;
  public static final int CONSUMER                = 6;
  public static final int BINDINGS                = 7;
  public static final int REFRESHED               = 8;
  public static final int YES                     = 9;
  public static final int NO                      = 10;
  

  /**
   * Returns the static array itself, not a copy.
   */
  protected Object[] getContents()
  { return contents; }


  ///////////////////////////////////////////////////////////////////////////
  //                                                                       //
  //  Resources go below here                                              //
  //                                                                       //
  ///////////////////////////////////////////////////////////////////////////

  private static final Object[] contents =
  {  "\u30c7\u30fc\u30bf\u30fb\u30b3\u30f3\u30c8\u30ed\u30fc\u30eb", "\u30d1\u30e9\u30e1\u30fc\u30bf",
   "\u5b9f\u884c\u53ef\u80fd\u30d5\u30a1\u30a4\u30eb", "\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8\u30fb\u30a4\u30d9\u30f3\u30c8",
     "\u30a4\u30d9\u30f3\u30c8", "\u30d7\u30ed\u30c7\u30e5\u30fc\u30b5",
   "\u30b3\u30f3\u30b7\u30e5\u30fc\u30de", "\u30d0\u30a4\u30f3\u30c7\u30a3\u30f3\u30b0",
   "\u30ea\u30d5\u30ec\u30c3\u30b7\u30e5\u6e08", "\u306f\u3044", "\u3044\u3044\u3048" };

}
