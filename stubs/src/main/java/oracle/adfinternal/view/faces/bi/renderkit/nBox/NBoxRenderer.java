// Stand-in for the DVT faces runtime (not served by any registry): what the project calls of the NBox renderer: the key under which the NBox keeps the context of the popup being launched.
package oracle.adfinternal.view.faces.bi.renderkit.nBox;

import org.apache.myfaces.trinidad.bean.PropertyKey;

/** Members of the NBox renderer the project uses. */
public final class NBoxRenderer
{
  /** The popup launch context the client reports, kept on the NBox. */
  public static final PropertyKey POPUP_LAUNCH_CONTEXT_KEY =
    PropertyKey.createPropertyKey("popupLaunchContext");

  private NBoxRenderer()
  {
  }
}
