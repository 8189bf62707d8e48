package testsupport;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.AccessibilityProfile;
import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.FormData;
import org.apache.myfaces.trinidad.context.LocaleContext;
import org.apache.myfaces.trinidad.context.PartialPageContext;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.skin.Icon;
import org.apache.myfaces.trinidad.skin.Skin;
import org.apache.myfaces.trinidadinternal.io.HtmlResponseWriter;

/**
 * Lets a renderer write into a string: the faces context gets an HTML response writer over a StringWriter, and
 * a rendering context is made current for a desktop agent, left to right, with no skin, no partial page
 * render and style classes as named. Close it when done.
 */
public final class TestRendering implements AutoCloseable {

  private final StringWriter out = new StringWriter();
  private final Context renderingContext;
  private final TestRenderKit renderKit = new TestRenderKit();

  private TestRendering(FacesContext context) {
    try {
      context.setResponseWriter(new HtmlResponseWriter(out, "UTF-8"));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    renderingContext = new Context();
    if (context instanceof FakeFacesContext) {
      ((FakeFacesContext) context).renderKit(renderKit);
    }
  }

  /** The render kit of the context: renderers added to it are found by family and renderer type. */
  public TestRenderKit renderKit() {
    return renderKit;
  }

  /** A render kit that holds the renderers a test adds. */
  public static final class TestRenderKit extends javax.faces.render.RenderKit {
    private final Map<String, javax.faces.render.Renderer> renderers = new HashMap<>();

    @Override
    public void addRenderer(String family, String rendererType, javax.faces.render.Renderer renderer) {
      renderers.put(family + "|" + rendererType, renderer);
    }

    @Override
    public javax.faces.render.Renderer getRenderer(String family, String rendererType) {
      return renderers.get(family + "|" + rendererType);
    }

    @Override
    public javax.faces.render.ResponseStateManager getResponseStateManager() {
      return null;
    }

    @Override
    public javax.faces.context.ResponseWriter createResponseWriter(java.io.Writer writer, String contentTypeList,
        String characterEncoding) {
      try {
        return new HtmlResponseWriter(writer, characterEncoding != null ? characterEncoding : "UTF-8");
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }

    @Override
    public javax.faces.context.ResponseStream createResponseStream(java.io.OutputStream out) {
      throw new UnsupportedOperationException();
    }
  }

  /** Makes the rendering current for the context of the test. */
  public static TestRendering install(TestFaces faces) {
    return new TestRendering(faces.context());
  }

  public RenderingContext renderingContext() {
    return renderingContext;
  }

  /** What was written so far. */
  public String output() {
    try {
      FacesContext.getCurrentInstance().getResponseWriter().flush();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toString();
  }

  @Override
  public void close() {
    renderingContext.release();
  }

  private static final class Context extends RenderingContext {
    private final Map<Object, Object> properties = new HashMap<>();
    private final Agent agent = new DesktopAgent();
    private Map<String, String> skinResourceKeys = Collections.emptyMap();
    private FormData formData;

    @Override
    public Map<Object, Object> getProperties() {
      return properties;
    }

    @Override
    public Agent getAgent() {
      return agent;
    }

    @Override
    public LocaleContext getLocaleContext() {
      return null;
    }

    @Override
    public FormData getFormData() {
      return formData;
    }

    @Override
    public void setFormData(FormData data) {
      formData = data;
    }

    @Override
    public void clearFormData() {
      formData = null;
    }

    @Override
    public Skin getSkin() {
      return null;
    }

    @Override
    public Icon getIcon(String name) {
      return null;
    }

    @Override
    public String getStyleClass(String styleClass) {
      return styleClass;
    }

    @Override
    public void setSkinResourceKeyMap(Map<String, String> mapping) {
      skinResourceKeys = mapping;
    }

    @Override
    public Map<String, String> getSkinResourceKeyMap() {
      return skinResourceKeys;
    }

    @Override
    public boolean isRightToLeft() {
      return false;
    }

    @Override
    public String getOutputMode() {
      return null;
    }

    @Override
    public RequestContext.Accessibility getAccessibilityMode() {
      return RequestContext.Accessibility.DEFAULT;
    }

    @Override
    public AccessibilityProfile getAccessibilityProfile() {
      return AccessibilityProfile.getDefaultInstance();
    }

    @Override
    public boolean isAnimationEnabled() {
      return false;
    }

    @Override
    public PartialPageContext getPartialPageContext() {
      return null;
    }
  }

  /** A desktop browser agent of the Gecko engine. */
  private static final class DesktopAgent implements Agent {
    @Override
    public Object getType() {
      return TYPE_DESKTOP;
    }

    @Override
    public String getAgentName() {
      return AGENT_GECKO;
    }

    @Override
    public String getAgentVersion() {
      return "1.9";
    }

    @Override
    public String getPlatformName() {
      return PLATFORM_LINUX;
    }

    @Override
    public String getPlatformVersion() {
      return null;
    }

    @Override
    public String getHardwareMakeModel() {
      return null;
    }

    @Override
    public Map<Object, Object> getCapabilities() {
      return Collections.emptyMap();
    }
  }
}
