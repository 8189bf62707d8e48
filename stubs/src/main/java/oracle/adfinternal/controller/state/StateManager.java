// Stand-in for Oracle ADF controller (not served by any registry): carries the controller state across redirects.
package oracle.adfinternal.controller.state;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Puts the id of the controller state into a URL, so that the page the URL leads to runs in that state.
 */
public class StateManager
{
  /** The query parameter that carries the state id. */
  public static final String STATE_PARAM = "adfcState";

  public static StateManager getInstance()
  {
    return _INSTANCE;
  }

  protected StateManager()
  {
  }

  /** The URL with the state id as a query parameter, before any fragment. */
  public String encodeURL(String url, String stateId)
    throws UnsupportedEncodingException
  {
    int hash = url.indexOf('#');
    String base = (hash < 0) ? url : url.substring(0, hash);
    String fragment = (hash < 0) ? "" : url.substring(hash);
    return base + (base.indexOf('?') < 0 ? '?' : '&') + STATE_PARAM + '=' + URLEncoder.encode(stateId, "UTF-8")
      + fragment;
  }

  private static final StateManager _INSTANCE = new StateManager();
}
