/*
 * Supplies a wrapper for processSaveState that restores the ADF page flow scope that was current
 * when the wrapper was created. The scope map is captured in the constructor, attached through
 * AdfFlowScopeContext around the wrapped save, and detached afterwards.
 */
package ru.welvatec.composite.fix;

import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.composite.CompositeBase;
import ru.welvatec.flow.AdfFlowScopeContext;

public class AdfProcessSaveStateFixFactory
implements ProcessSaveStateFixFactory {

  @Override
  public ProcessSaveState newFix(CompositeBase composite, ProcessSaveState method) {
    return new Fix(composite, method);
  }

  private static final class Fix
  extends ProcessSaveStateFix {
    private final Map<String, Object> pageFlowScope;

    public Fix(UIComponent component, ProcessSaveState method) {
      super(component, method);

      // Read at creation, so the factory must run while AdfFacesContext has a current instance.
      pageFlowScope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
    }

    @Override
    public Object invoke(FacesContext context) {
      // на время сохранения состояния подключаем pageFlowScope, запомненный при создании
      AdfFlowScopeContext flowScopeContext = AdfFlowScopeContext.getInstance();
      boolean scopeAttached = flowScopeContext.attachScope(pageFlowScope);
      try {
        return method.invoke(context);
      } finally {
        // Detach only when attachScope returned true, so otherwise the context is left as this
        // call found it.
        if (scopeAttached) {
          flowScopeContext.detachScope();
        }
      }
    }
  }
}
