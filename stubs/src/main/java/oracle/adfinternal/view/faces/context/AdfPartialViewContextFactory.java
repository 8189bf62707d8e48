// Stand-in for Oracle ADF Faces (not served by any registry): the optimized lifecycle of an autoSubmit. A request raised
// by a component that submits itself (autoSubmit: an input, a table's row choice) checks and stores only that component
// and the components joined to it through partialTriggers, as ADF Faces does for its event root, where Trinidad checks
// every input of the form (and stores nothing if one is refused). The other inputs are left as they were typed.
package oracle.adfinternal.view.faces.context;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitHint;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;
import javax.faces.context.PartialViewContext;
import javax.faces.context.PartialViewContextFactory;
import javax.faces.context.PartialViewContextWrapper;
import javax.faces.event.PhaseId;
import javax.faces.render.Renderer;

import org.apache.myfaces.trinidad.context.RequestContext;

public class AdfPartialViewContextFactory extends PartialViewContextFactory
{
  public AdfPartialViewContextFactory(PartialViewContextFactory wrapped)
  {
    super(wrapped);
  }

  @Override
  public PartialViewContext getPartialViewContext(FacesContext context)
  {
    return new AutoSubmitContext(getWrapped().getPartialViewContext(context), context);
  }

  private static final class AutoSubmitContext extends PartialViewContextWrapper
  {
    AutoSubmitContext(PartialViewContext wrapped, FacesContext context)
    {
      super(wrapped);
      _context = context;
    }

    /** An autoSubmit's full post (as a browser without partial requests sends it) is executed partially too. */
    @Override
    public boolean isPartialRequest()
    {
      return _isAutoSubmitExecuting() || super.isPartialRequest();
    }

    @Override
    public boolean isExecuteAll()
    {
      return !_isAutoSubmitExecuting() && super.isExecuteAll();
    }

    @Override
    public Collection<String> getExecuteIds()
    {
      return _isAutoSubmitExecuting() ? _executeIds : super.getExecuteIds();
    }

    /**
     * Every component decodes, so an input is drawn again as it was typed, but an input sent unchanged keeps no
     * submitted value, so a value the request changes in the model shows; the source and the components that name it
     * in their partialTriggers (and theirs, as they are redrawn with it) are then checked and stored alone.
     */
    @Override
    public void processPartial(PhaseId phaseId)
    {
      if (!_isAutoSubmitExecuting())
      {
        super.processPartial(phaseId);
        return;
      }
      UIViewRoot root = _context.getViewRoot();
      EnumSet<VisitHint> hints = EnumSet.of(VisitHint.SKIP_UNRENDERED, VisitHint.EXECUTE_LIFECYCLE);
      if (phaseId == PhaseId.APPLY_REQUEST_VALUES)
      {
        for (Iterator<UIComponent> i = root.getFacetsAndChildren(); i.hasNext();)
          i.next().processDecodes(_context);
        _executeIds.add(_source);
        root.invokeOnComponent(_context, _source, (ctx, source) -> {
          for (UIComponent target : RequestContext.getCurrentInstance().getPartialTargets(source))
            _executeIds.add(target.getClientId(ctx));
        });
        root.visitTree(VisitContext.createVisitContext(_context, null, hints), (visit, component) -> {
          if (_executeIds.contains(component.getClientId(_context)))
            return VisitResult.REJECT;
          if (component instanceof EditableValueHolder)
            _forgetUnchanged(component, (EditableValueHolder) component);
          return VisitResult.ACCEPT;
        });
      }
      else if (phaseId == PhaseId.PROCESS_VALIDATIONS || phaseId == PhaseId.UPDATE_MODEL_VALUES)
      {
        root.visitTree(VisitContext.createVisitContext(_context, _executeIds, hints), (visit, component) -> {
          if (phaseId == PhaseId.PROCESS_VALIDATIONS)
            component.processValidators(_context);
          else
            component.processUpdates(_context);
          return VisitResult.REJECT;
        });
      }
    }

    /** Drops the submitted value of an input that was sent as the model holds it (one that does not convert stays). */
    private void _forgetUnchanged(UIComponent component, EditableValueHolder input)
    {
      Object submitted = input.getSubmittedValue();
      if (submitted == null)
        return;
      try
      {
        Renderer renderer = _context.getRenderKit().getRenderer(component.getFamily(), component.getRendererType());
        Object sent = (renderer == null) ? submitted : renderer.getConvertedValue(_context, component, submitted);
        if (Objects.equals(sent, input.getValue()))
          input.setSubmittedValue(null);
      }
      catch (RuntimeException e)
      {
        // typed as it cannot be stored: drawn again as typed
      }
    }

    /** Whether the request's values, checks and model updates run for an autoSubmit: its source submits itself. */
    private boolean _isAutoSubmitExecuting()
    {
      PhaseId phase = _context.getCurrentPhaseId();
      if (phase != PhaseId.APPLY_REQUEST_VALUES && phase != PhaseId.PROCESS_VALIDATIONS
          && phase != PhaseId.UPDATE_MODEL_VALUES)
        return false;
      if (_autoSubmit == null)
      {
        _autoSubmit = Boolean.FALSE;
        _source = _context.getExternalContext().getRequestParameterMap().get("source");
        if (_source != null && _context.getViewRoot() != null)
          _context.getViewRoot().invokeOnComponent(_context, _source, (ctx, source) ->
            _autoSubmit = Boolean.TRUE.equals(source.getAttributes().get("autoSubmit")));
      }
      return _autoSubmit;
    }

    private final FacesContext _context;
    private final Set<String> _executeIds = new HashSet<>();
    private Boolean _autoSubmit;
    private String _source;
  }
}
