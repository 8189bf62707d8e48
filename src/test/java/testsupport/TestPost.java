package testsupport;

import java.util.Map;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.UIViewRoot;
import javax.faces.component.ValueHolder;
import javax.faces.component.html.HtmlInputText;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.PhaseId;
import javax.faces.render.Renderer;

import oracle.adfinternal.view.faces.context.AdfPartialViewContextFactory;

import org.apache.myfaces.trinidadinternal.context.PartialViewContextFactoryImpl;

/**
 * A form posted to the view of a test's faces context, run as the program runs a post: the view root's values, checks
 * and model updates (each phase skipped once the response is to be drawn), with the partial view context the program
 * is given (Trinidad's, as the ADF Faces stand-in wraps it). The inputs made by {@link #input} take their posted text,
 * converted by their converter. Needs a Trinidad request context, and a render kit that takes renderers
 * (TestRendering.TestRenderKit, given when the context has none).
 */
public final class TestPost {

  private static final String TEXT = "test.Text";

  private TestPost() {
  }

  /** An input of the view bound to the expression (posted by its id), submitting itself when autoSubmit. */
  public static HtmlInputText input(TestFaces faces, String id, String expression, boolean autoSubmit) {
    HtmlInputText input = new HtmlInputText();
    input.setId(id);
    input.setRendererType(TEXT);
    input.setValueExpression("value", faces.el().value(expression));
    input.getAttributes().put("autoSubmit", autoSubmit);
    faces.viewRoot().getChildren().add(input);
    return input;
  }

  /** Posts the values (client id, text pairs) with the source the request names (the input or button sending it). */
  public static void post(TestFaces faces, String source, String... values) {
    FakeFacesContext context = faces.context();
    if (context.getRenderKit() == null)
      context.renderKit(new TestRendering.TestRenderKit());
    context.getRenderKit().addRenderer(UIInput.COMPONENT_FAMILY, TEXT, new Text());
    Map<String, String> parameters = faces.requestParameters();
    parameters.clear();
    for (int i = 0; i < values.length; i += 2)
      parameters.put(values[i], values[i + 1]);
    parameters.put("source", source);
    context.request(new AdfPartialViewContextFactory(new PartialViewContextFactoryImpl(null)).getPartialViewContext(context));
    UIViewRoot root = context.getViewRoot();
    context.setCurrentPhaseId(PhaseId.APPLY_REQUEST_VALUES);
    root.processDecodes(context);
    if (!context.getRenderResponse()) {
      context.setCurrentPhaseId(PhaseId.PROCESS_VALIDATIONS);
      root.processValidators(context);
    }
    if (!context.getRenderResponse()) {
      context.setCurrentPhaseId(PhaseId.UPDATE_MODEL_VALUES);
      root.processUpdates(context);
    }
    context.setCurrentPhaseId(PhaseId.RENDER_RESPONSE);
  }

  /** Takes the posted text of an input, converted by its converter. */
  private static final class Text extends Renderer {
    @Override
    public void decode(FacesContext context, UIComponent component) {
      String posted = context.getExternalContext().getRequestParameterMap().get(component.getClientId(context));
      if (posted != null)
        ((EditableValueHolder) component).setSubmittedValue(posted);
    }

    @Override
    public Object getConvertedValue(FacesContext context, UIComponent component, Object submitted) {
      Converter converter = ((ValueHolder) component).getConverter();
      return (converter == null) ? submitted : converter.getAsObject(context, component, (String) submitted);
    }
  }
}
