// Stand-in for Oracle ADF Faces (not served by any registry): an exception thrown while a request's values, validations or events are processed is reported on the page (an error message with the exception's own text) instead of failing the request; report() also serves the regions.
package oracle.adfinternal.view.faces.context;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExceptionHandler;
import javax.faces.context.ExceptionHandlerFactory;
import javax.faces.context.ExceptionHandlerWrapper;
import javax.faces.context.FacesContext;
import javax.faces.event.ExceptionQueuedEvent;
import javax.faces.event.PhaseId;

public class AdfExceptionHandlerFactory extends ExceptionHandlerFactory
{
  private static final Logger LOGGER = Logger.getLogger(AdfExceptionHandlerFactory.class.getName());

  public AdfExceptionHandlerFactory(ExceptionHandlerFactory wrapped)
  {
    super(wrapped);
  }

  @Override
  public ExceptionHandler getExceptionHandler()
  {
    return new ReportingHandler(getWrapped().getExceptionHandler());
  }

  /** Reports the exception on the page: an error message with the text of its first cause; it is logged. */
  public static void report(FacesContext context, Throwable exception)
  {
    Throwable cause = exception;
    while (cause.getCause() != null && cause.getCause() != cause)
      cause = cause.getCause();
    LOGGER.log(Level.WARNING, "Ошибка при обработке запроса", cause);
    String text = cause.getMessage() != null ? cause.getMessage() : cause.toString();
    context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, text, null));
  }

  private static final class ReportingHandler extends ExceptionHandlerWrapper
  {
    ReportingHandler(ExceptionHandler wrapped)
    {
      super(wrapped);
    }

    @Override
    public void handle()
    {
      FacesContext context = FacesContext.getCurrentInstance();
      PhaseId phase = context.getCurrentPhaseId();
      // the view must stand to be drawn again; a failure while it is restored or drawn is left to the container (a
      // region reports one of its view, see RichRegion)
      if (context.getViewRoot() != null && phase != PhaseId.RESTORE_VIEW && phase != PhaseId.RENDER_RESPONSE)
      {
        for (Iterator<ExceptionQueuedEvent> events = getUnhandledExceptionQueuedEvents().iterator(); events.hasNext();)
        {
          report(context, events.next().getContext().getException());
          events.remove();
          context.renderResponse();
        }
      }
      getWrapped().handle();
    }
  }
}
