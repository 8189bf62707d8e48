package oracle.adfinternal.view.faces.renderkit.rich;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.faces.component.UIComponent;

import org.apache.myfaces.trinidad.component.core.CoreForm;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.ppr.PartialPageContextImpl;
import org.junit.jupiter.api.Test;

import testsupport.TestFaces;
import testsupport.TestRendering;

/**
 * A form drawn again by a partial request: the client checks its answer sends are the whole form's, so they replace
 * those the browser holds (an input drawn again no longer required keeps no check of the earlier page).
 */
class FormRendererTest {

  @Test
  void aFormDrawnInAPartialRequestEmptiesTheBrowsersChecksBeforeSendingItsOwn() throws Exception {
    try (TestFaces faces = TestFaces.install("/mainWindow.jspx");
         TestRendering rendering = TestRendering.install(faces)) {
      rendering.partialPage(new PartialPageContextImpl(faces.context(), RequestContext.getCurrentInstance()));
      CoreForm form = new CoreForm();
      form.setId("main");
      faces.viewRoot().getChildren().add(form);
      FormRenderer renderer = new FormRenderer();

      renderer.setupEncodingContext(faces.context(), rendering.renderingContext(), (UIComponent) form);
      renderer.encodeEnd(faces.context(), rendering.renderingContext(), form, form.getFacesBean());
      String out = rendering.output();
      assertTrue(out.matches("(?s).*<script[^>]*>window\\._main_Validators=\\{\\};.*var main_SF=.*"), out);
    }
  }
}
