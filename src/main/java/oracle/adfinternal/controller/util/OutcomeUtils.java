package oracle.adfinternal.controller.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.metadata.ActivityId;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.share.codesharing.audit.annotation.CodeSharingSafe;
import oracle.adfinternal.controller.state.AdfcContext;
import oracle.adfinternal.controller.state.PageFlowScopeStack;
import oracle.adfinternal.controller.state.StateManager;
import oracle.adfinternal.controller.state.ViewPortContextImpl;

/**
 * An internal helper class for Outcome stuff.
 */
public final class OutcomeUtils
{

  /**
   * Navigation outcome prefix that is used to identify activity request.
   */
  private static final String ACTIVITY_REQUEST_PREFIX = "_adfcActivityRequest.";

  /**
   * Redirect outcomes begin with the "redirect:"
   */
  private static final String REDIRECT_REQUEST_PREFIX = "redirect:";

  /**
   * Special singleton for a REDIRECT_REQUEST_ID.
   */
  @CodeSharingSafe("MutableStaticField")
  public static final ActivityId REDIRECT_REQUEST_ID =
          new ActivityId(null, "_adfc.REDIRECT_OUTCOME");

  /**
   * Empty private constructor for class with all static methods.
   */
  private OutcomeUtils()
  {
  }

  /**
   * Returns a navigation outcome string for the activityId.
   */
  public static String getActivityRequestOutcome(ActivityId id)
    {
      // The text after the prefix must be something ActivityId.parse accepts, because
      // getRequestedActivityId reverses this.
      return ACTIVITY_REQUEST_PREFIX + id.toString();
    }

  public static boolean isActivityRequest(String outcome)
  {
    boolean result = false;
    if (outcome != null) {
      // Matches only at the very start. The check is case-sensitive and does not trim whitespace,
      // unlike isDialogRequestOutcome.
      result = outcome.indexOf(ACTIVITY_REQUEST_PREFIX) == 0;
    }
    return result;
  }

  /**
   * Returns true if the outcome is a prefixed redirect url
   * @param outcome the navigation outcome to check.
   */
  public static boolean isRedirectRequest(String outcome)
  {
    boolean result = false;
    if (outcome != null) {
      result = outcome.indexOf(REDIRECT_REQUEST_PREFIX) == 0;
    }
    return result;
  }

  /**
   * Extract the ActivityId from a navigation outcome string.
   */
  public static ActivityId getRequestedActivityId(String outcome)
  {
    ActivityId result = null;
    if (isActivityRequest(outcome)) {
      String activityIdString =
        outcome.substring(ACTIVITY_REQUEST_PREFIX.length());
      // Returns null for a null outcome or one without the activity prefix.
      result = ActivityId.parse(activityIdString);
    }
    return result;
  }

  /**
   * Extracts a url from a prefixed navigation outcome.  If the url
   * is relative to the current webapp it encodes the url to allow
   * state preservation via HTTP redirects.  Callers to this method
   * must ensure that we are not already encoded.
   * @param adfcContext The AdfcContext for the current request
   * @param outcome The name of the prefixed navigation outcome string.
   * @return If the outcome string is prefixed, it retuns a valid url.
   * Otherwise the result is null.
   */
  public static String getRequestedUrl(AdfcContext adfcContext, String outcome)
  {
    // Stays null when the outcome is not a redirect or the URL after the prefix is blank. In that
    // case no encoding of any kind is applied.
    String result = null;
    if (isRedirectRequest(outcome)) {

      // Strip the prefix out of the request.
      String url = outcome.substring(REDIRECT_REQUEST_PREFIX.length()).trim();

      // Fully qualify the URL with the HttpServletRequest data so
      // we can understand if it points back to our current webapp.
      if (url != null && url.length() > 0) {
        // depending on how the url starts, the logic to fully qualify the
        // URL is different
        if (url.indexOf("//") == 0) {
          //This is a server relative URL (scheme:"//host:port/uri")
          // http://www.ietf.org/rfc/rfc2396.txt item 5.2.4
          url = url.substring(1);  // chop off the first char
          // "//" is tested before "/" because both begin with a slash. After one character is
          // removed, "//host:port/uri" is passed on as "/host:port/uri".
          result = UrlParams.serverRelativeToAbsoluteUrl(url);
        } else if (url.indexOf('/') == 0) {
          //This is a context relative URL ("/foo")
          result = UrlParams.contextRelativeToAbsoluteUrl(url);
        } else if (url.indexOf("://") >= 0 ||
            url.charAt(0) == '/') {
          //This is a full URL ("http://foo...") or it starts with a slash
          // so it is not referrable to anything
          result = url;
        } else {
          //This is a page relative URL
          result = UrlParams.pageRelativeToAbsoluteUrl(adfcContext, url);
        }
      }

      try {
        // If the URL references a page in this web app, we need to
        // generate a page flow state token based on current page flow state,
        // so that the redirected page runs within the preserved state.
        if ((result != null) && UrlParams.isUrlToCurrentWebApp(result))
        {
            String stateId = null;
            ViewPortContextImpl rootViewPort = adfcContext.getCurrentRootViewPort();
            // The task flow at the top of the root view port's page flow stack decides which state
            // the redirect keeps.
            TaskFlowId taskFlowId = rootViewPort.getPageFlowStack().peek().getTaskFlowDefinitionId();
            // if the URL references a page within the current taskflow, then we
            // use the top of the pageflow scope stack as the state
            if (UrlParams.isUrlToCurrentTaskFlow(taskFlowId, result))
            {
                PageFlowScopeStack pfsStack = rootViewPort.getPageFlowStack().peek().getPageFlowScopeStack();
                // Inside the current task flow, the state comes from the top of that flow's page
                // flow scope stack.
                stateId = pfsStack.peek(adfcContext).getStateInstance().getInstanceId();                
            }
            else
            {
                // if the URL references a page outside the current taskflow, then
                // we use the bottom of the pageflow scope stack as the state
                PageFlowScopeStack pfsStack = rootViewPort.getPageFlowStack().getFirstEntry().getPageFlowScopeStack();
                // Outside the current task flow, the state comes from the first, bottom entry of
                // the page flow stack.
                stateId = pfsStack.peek(adfcContext).getStateInstance().getInstanceId();                
            }
            result = StateManager.getInstance().encodeURL(result, stateId);
        }
      }
      catch (UnsupportedEncodingException unsupportedEncodingException) {

         // Both encoding failures are rethrown as the same URL_REMOTE_ENCODE_FAILED activity logic
         // exception.
         throw (Utils.createAndLogActivityLogicException(ExceptionKey.URL_REMOTE_ENCODE_FAILED,
                                                            unsupportedEncodingException));
      }
      catch (MalformedURLException malformedUrlException) {

         throw (Utils.createAndLogActivityLogicException(ExceptionKey.URL_REMOTE_ENCODE_FAILED,
                                                            malformedUrlException));
      }
    }

    if (result!=null)
    {
      //Encode the URL for session tracking
      Map<String, List<String>> parameters = new HashMap<String, List<String>>();
      // Every non-null result, external URLs included, goes through encodeRedirectURL with an
      // empty parameter map.
      result = JsfInterface.getInstance().getExternalContext().encodeRedirectURL(result, parameters);
    }

    return result;
  }
}
