// Stand-in for Oracle ADF controller (not served by any registry): the view port of a browser window.
package oracle.adfinternal.controller.state;

/**
 * The root view port of a window, handed in by the controller engine.
 */
public interface RootViewPortContextImpl extends ViewPortContextImpl
{
  /** The view port that opened this window as a dialog, or null. */
  String getDialogParentViewPortId();

  /** Keeps the state of this view port in memory so that it can be restored later. */
  void createInMemorySavePoint(AdfcContext adfcContext);
}
