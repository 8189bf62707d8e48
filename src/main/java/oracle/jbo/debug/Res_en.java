/*
 * English resource bundle for the debugger labels. getContents hands the framework an array, and
 * each ID constant is the index of its label in that array; for example, BINDINGS = 7 selects
 * "Bindings". The constants repeat the values declared in Res, so both classes must keep the same
 * index order.
 */
package oracle.jbo.debug;

import oracle.ide.util.ArrayResourceBundle;

public final class Res_en extends ArrayResourceBundle {

  ///////////////////////////////////////////////////////////////////////////
  //                                                                       //
  //  IDs of resources go below here                                       //
  //                                                                       //
  ///////////////////////////////////////////////////////////////////////////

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

  /**
   * Returns the static array itself, not a copy.
   */
  protected Object[] getContents() {
    return contents;
  }

  ///////////////////////////////////////////////////////////////////////////
  //                                                                       //
  //  Resources go below here                                              //
  //                                                                       //
  ///////////////////////////////////////////////////////////////////////////

  private static final Object[] contents = { "Data Controls", "Parameters", "Executables", "Contextual Events",
                                             "Event", "Producer", "Consumer", "Bindings", "Refreshed", "Yes", "No" };


}
