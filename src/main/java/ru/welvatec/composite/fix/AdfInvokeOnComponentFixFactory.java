/*
 * Supplies a wrapper for invokeOnComponent that makes the composite the current EL component while
 * the wrapped call runs. The push happens before the call and the pop in finally, so the EL stack
 * is restored even on failure.
 */
package ru.welvatec.composite.fix;

import javax.faces.FacesException;
import javax.faces.component.ContextCallback;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import ru.welvatec.composite.CompositeBase;

public class AdfInvokeOnComponentFixFactory
implements InvokeOnComponentFixFactory {

  @Override
  public InvokeOnComponentFix newFix(CompositeBase composite, InvokeOnComponent method) {
    return new Fix(composite, method);
  }

  private static final class Fix
  extends InvokeOnComponentFix {

    public Fix(UIComponent component, InvokeOnComponent method) {
      super(component, method);
    }

    public boolean invoke(FacesContext context, String clientId, ContextCallback callback)
    throws FacesException {
      try {
        component.pushComponentToEL(context, component);

        // вызываем код
        return method.invoke(context, clientId, callback);
      } catch (Exception e) {
        // Every exception, a FacesException included, is rethrown wrapped in a new FacesException.
        throw new FacesException(e);
      } finally {
        // возвращаем контекст
        component.popComponentFromEL(context);
      }
    }
  }
}
