// Stand-in for Oracle ADF Faces (not served by any registry): in the browser an autoSubmit checks the input that sends it
// alone, as ADF Faces checks its event root (see AdfPartialViewContextFactory); Trinidad's autoSubmit checks every input
// of the form and sends nothing while one of them is refused (an empty required field kept a choice from being sent).
// A press made while the autoSubmit is sent (the press that takes the focus from the input) is delivered after it, as ADF
// Faces queues it; Trinidad consumes it (its first click's pass tests a Gecko-only event property).
package oracle.adfinternal.view.faces.lifecycle;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

public class AutoSubmitScriptPhaseListener implements PhaseListener
{
  @Override
  public PhaseId getPhaseId()
  {
    return PhaseId.RENDER_RESPONSE;
  }

  /** A page drawn whole gets the script, once Trinidad's scripts are loaded (at the end of its body). */
  @Override
  public void beforePhase(PhaseEvent event)
  {
    FacesContext context = event.getFacesContext();
    RequestContext requestContext = RequestContext.getCurrentInstance();
    ExtendedRenderKitService service = (context.getViewRoot() == null || context.getRenderKit() == null) ? null
      : Service.getRenderKitService(context, ExtendedRenderKitService.class);
    if (service != null && requestContext != null && !requestContext.isPartialRequest(context))
      service.addScript(context, _SCRIPT);
  }

  @Override
  public void afterPhase(PhaseEvent event)
  {
  }

  // TrPage._autoSubmit checks the input's own validators, then sends the form unchecked, not as a submit that a press
  // within 200 ms repeats; the last click consumed while it is sent is made again on its element once the answer is in
  // (found by the id of it or of its nearest parent with one when the answer drew it anew)
  private static final String _SCRIPT =
    "if (window.TrPage && !TrPage._autoSubmitForm) {" +
    " TrPage._autoSubmitForm = TrPage._autoSubmit;" +
    " TrPage._autoSubmit = function(formId, inputId, event, validateForm, params) {" +
    "  var form = document.forms[formId], validators = (validateForm && form) ? _getValidators(form) : null, own = {};" +
    "  if (validators && validators[inputId]) {" +
    "   own[inputId] = validators[inputId];" +
    "   if (!_validateInline(form, inputId, own)) return;" +
    "  }" +
    "  TrPage._autoSubmitForm(formId, inputId, event, 0, params);" +
    "  _lastDateSubmitted = null;" +
    "  if (window._pprBlocking) TrPage._heldClick = '';" +
    " };" +
    " TrPage._consumeBlocked = _pprConsumeBlockedEvent;" +
    " _pprConsumeBlockedEvent = function(event) {" +
    "  var passed = TrPage._consumeBlocked(event);" +
    "  for (var t = event.target; !passed && event.type == 'click' && TrPage._heldClick != null && t; t = t.parentNode)" +
    "   if (t.id) { TrPage._heldClick = t.id; TrPage._heldTarget = event.target; break; }" +
    "  return passed;" +
    " };" +
    " TrPage._stopBlocking = _pprStopBlocking;" +
    " _pprStopBlocking = function(win) {" +
    "  var id = TrPage._heldClick, target = TrPage._heldTarget;" +
    "  TrPage._heldClick = null;" +
    "  TrPage._stopBlocking(win);" +
    "  if (id) setTimeout(function() {" +
    "   var t = document.contains(target) ? target : document.getElementById(id); if (t) t.click(); }, 0);" +
    " };" +
    "}";

  private static final long serialVersionUID = 1L;
}
