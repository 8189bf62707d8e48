package oracle.adfinternal.view.faces.facelets.rich;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;

import javax.faces.FactoryFinder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.component.UIOutput;
import javax.faces.event.PhaseId;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletHandler;
import javax.faces.view.facelets.Tag;
import javax.faces.view.facelets.TagConfig;

import oracle.adf.view.rich.component.rich.fragment.RichRegion;
import oracle.adfinternal.controller.engine.RegionViewPort;

import com.sun.faces.facelets.tag.jsf.ComponentSupport;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.context.RequestContextFactoryImpl;
import org.apache.myfaces.trinidadinternal.io.HtmlResponseWriter;
import org.apache.myfaces.trinidadinternal.renderkit.core.ppr.ScriptBufferingResponseWriter;
import org.junit.jupiter.api.Test;

import testsupport.TestFaceletContext;
import testsupport.TestFaces;

/**
 * The region of a screen, rebuilt before each render: while its task flow runs on, its view keeps the components
 * made for it (and what they hold, as a table's selection); a task flow started anew (the screen reopened from its
 * menu item) shows its view built anew; redrawn in a partial request, it sends its view's scripts with the response.
 */
class RegionHandlerTest {

  private static ComponentConfig config() {
    TagConfig tag = TestFaceletContext.tagConfig("/mainWindow.jspx", "af:region");
    return new ComponentConfig() {
      @Override
      public String getComponentType() {
        return RichRegion.COMPONENT_TYPE;
      }

      @Override
      public String getRendererType() {
        return null;
      }

      @Override
      public Tag getTag() {
        return tag.getTag();
      }

      @Override
      public FaceletHandler getNextHandler() {
        return tag.getNextHandler();
      }

      @Override
      public String getTagId() {
        return tag.getTagId();
      }
    };
  }

  @Test
  void aTaskFlowStartedAnewShowsItsViewBuiltAnew() throws Exception {
    try (TestFaces faces = TestFaces.install("/mainWindow.jspx")) {
      FactoryFinder.setFactory(FactoryFinder.TAG_HANDLER_DELEGATE_FACTORY,
                               "com.sun.faces.facelets.tag.jsf.TagHandlerDelegateFactoryImpl");
      RequestContext requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
      try {
        faces.context().setCurrentPhaseId(PhaseId.RENDER_RESPONSE);
        // as Facelets includes a view: the components already made for it are kept, others made
        TestFaceletContext ctx = new TestFaceletContext(faces.context()).onInclude((parent, path) -> {
          if (parent.getChildren().isEmpty())
            parent.getChildren().add(new UIOutput());
        });
        RegionHandler handler = new RegionHandler(config());
        RichRegion region = new RichRegion();
        region.setId("r1");
        region.setTaskFlowId("/WEB-INF/taskflows/PbSystem/ReglamentProcedures.xml#ReglamentProcedures");

        handler.applyNextHandler(ctx, region);
        assertEquals("/WEB-INF/taskflows/PbSystem/ReglamentProcedures.jsff", region.getViewId());
        UIComponent first = region.getChildren().get(0);
        handler.applyNextHandler(ctx, region);
        assertSame(first, region.getChildren().get(0));

        region.setRefreshCondition(true);
        handler.applyNextHandler(ctx, region);
        assertEquals(1, region.getChildren().size());
        assertNotSame(first, region.getChildren().get(0));
      } finally {
        requestContext.release();
      }
    }
  }

  @Test
  void aViewsRootThatItsBeanKeepsIsShownAgainWhenTheFlowComesBackToTheView() throws Exception {
    try (TestFaces faces = TestFaces.install("/mainWindow.jspx")) {
      FactoryFinder.setFactory(FactoryFinder.TAG_HANDLER_DELEGATE_FACTORY,
                               "com.sun.faces.facelets.tag.jsf.TagHandlerDelegateFactoryImpl");
      RequestContext requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
      try {
        faces.context().setCurrentPhaseId(PhaseId.RENDER_RESPONSE);
        // the procedures' root is bound to its bean (as in ReglamentProcedures.jsff), the timers' view made anew;
        // as Facelets applies a tag: a child made before is kept (its own mark cleared), else the component is added
        UIComponent kept = new UIOutput();
        kept.getAttributes().put(ComponentSupport.MARK_CREATED, "procedures");
        TestFaceletContext ctx = new TestFaceletContext(faces.context()).onInclude((parent, path) -> {
          UIComponent root = kept;
          if (!path.endsWith("/ReglamentProcedures.jsff")) {
            root = new UIOutput();
            root.getAttributes().put(ComponentSupport.MARK_CREATED, path);
          }
          if (parent.getChildren().contains(root)) {
            ComponentSupport.markForDeletion(root);
            ComponentSupport.finalizeForDeletion(root);
          } else {
            parent.getChildren().add(root);
          }
        });
        RegionHandler handler = new RegionHandler(config());
        RichRegion region = new RichRegion();
        region.setId("r1");
        region.setTaskFlowId("/WEB-INF/taskflows/PbSystem/ReglamentProcedures.xml#ReglamentProcedures");
        // before each render Facelets applies the region's tag: its children not applied again are removed
        Runnable render = () -> {
          try {
            ComponentSupport.markForDeletion(region);
            handler.applyNextHandler(ctx, region);
            ComponentSupport.finalizeForDeletion(region);
          } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
          }
        };
        render.run();
        assertSame(kept, region.getChildren().get(0));

        navigate(faces, "viewTimerStatus");
        render.run();
        assertEquals("/WEB-INF/taskflows/PbSystem/TimersStatus.jsff", region.getViewId());
        assertFalse(region.getChildren().contains(kept));

        navigate(faces, "back");
        render.run();
        assertEquals("/WEB-INF/taskflows/PbSystem/ReglamentProcedures.jsff", region.getViewId());
        assertEquals(1, region.getChildren().size());
        assertSame(kept, region.getChildren().get(0));
      } finally {
        requestContext.release();
      }
    }
  }

  /**
   * In a partial request Trinidad's writer keeps a page's scripts and libraries to send them after the redrawn parts:
   * a region redrawn there (its view drawn as one block) hands its view's on to it, each library as a script loading it.
   */
  @Test
  void aRegionDrawnInAPartialRequestSendsItsViewsScriptsAndLibraries() throws Exception {
    try (TestFaces faces = TestFaces.install("/mainWindow.jspx")) {
      RequestContext requestContext = new RequestContextFactoryImpl().createContext(faces.context().getExternalContext());
      try {
        ScriptBufferingResponseWriter response = new ScriptBufferingResponseWriter(
            new HtmlResponseWriter(new StringWriter(), "UTF-8"));
        faces.context().setResponseWriter(response);
        RichRegion region = new RichRegion();
        region.setId("r1");
        faces.viewRoot().getChildren().add(region);
        // as a converter's field writes its library and its script
        region.getChildren().add(new UIComponentBase() {
          @Override
          public String getFamily() {
            return "test";
          }

          @Override
          public void encodeAll(FacesContext context) throws IOException {
            ResponseWriter writer = context.getResponseWriter();
            writer.startElement("script", null);
            writer.writeURIAttribute("src", "/pb/adf/jsLibs/CoreFmt2_2_0.js", null);
            writer.endElement("script");
            writer.startElement("script", null);
            writer.writeText("var _locale='ru';", null);
            writer.endElement("script");
          }
        });

        region.encodeAll(faces.context());
        assertEquals(Arrays.asList("TrPage.getInstance()._loadScript('/pb/adf/jsLibs/CoreFmt2_2_0.js');",
                                   "var _locale='ru';"), response.getBufferedScripts());
      } finally {
        requestContext.release();
      }
    }
  }

  private static void navigate(TestFaces faces, String outcome) {
    RegionViewPort viewPort = RegionViewPort.find(faces.context(), "/r1");
    RegionViewPort.push(faces.context(), viewPort);
    try {
      viewPort.navigate(faces.context(), outcome);
    } finally {
      RegionViewPort.pop(faces.context());
    }
  }
}
