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
import org.apache.myfaces.trinidadinternal.agent.TrinidadAgent;
import org.apache.myfaces.trinidadinternal.io.HtmlResponseWriter;

/**
 * Lets a renderer write into a string: the faces context gets an HTML response writer over a StringWriter, a
 * request context (the component library's own, with its default configuration) is made current unless the test
 * has one, the application
 * gets a view handler whose URLs are paths under the context path (and the EL resolver of the context's EL), and
 * a rendering context is made current for a desktop agent, in the root locale, left to right, with a skin that has
 * no texts (a translated string is its key), an image of its name for each icon and the style properties a test
 * gives (skinStyle), no partial page render unless the test gives one (partialPage) and style classes as named.
 * Close it when done.
 */
public final class TestRendering implements AutoCloseable {

  private final StringWriter out = new StringWriter();
  private final Context renderingContext;
  private final TestRenderKit renderKit = new TestRenderKit();
  private final RequestContext requestContext;

  private TestRendering(FacesContext context) {
    try {
      context.setResponseWriter(new HtmlResponseWriter(out, "UTF-8"));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // a request context the test already has is used as it is (and left to the test to release)
    if (RequestContext.getCurrentInstance() == null) {
      org.apache.myfaces.trinidadinternal.context.RequestContextImpl own =
          new org.apache.myfaces.trinidadinternal.context.RequestContextImpl(
              new org.apache.myfaces.trinidadinternal.context.RequestContextBean());
      own.init(context.getExternalContext());
      requestContext = own;
    } else {
      requestContext = null;
    }
    renderingContext = new Context();
    if (context instanceof FakeFacesContext) {
      final FakeFacesContext fake = (FakeFacesContext) context;
      fake.renderKit(renderKit);
      final javax.faces.application.Application application = fake.getApplication();
      fake.application(new javax.faces.application.ApplicationWrapper(application) {
        @Override
        public javax.faces.application.ViewHandler getViewHandler() {
          return VIEW_HANDLER;
        }

        /** The resolver of the context's EL. */
        @Override
        public javax.el.ELResolver getELResolver() {
          return fake.getELContext().getELResolver();
        }
      });
    }
  }

  /** Gives the skin a style property for the selector (e.g. a component's default width), as a style sheet would. */
  public TestRendering skinStyle(String selector, String property, String value) {
    renderingContext.styles.set(selector, property, value);
    return this;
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

  /**
   * Draws as in a partial page request with the context given (a full page's by default), for an agent that runs
   * scripts and partial requests.
   */
  public TestRendering partialPage(PartialPageContext context) {
    renderingContext.partialPage = context;
    renderingContext.agent.capabilities.put(TrinidadAgent.CAP_PARTIAL_RENDERING, Boolean.TRUE);
    renderingContext.agent.capabilities.put(TrinidadAgent.CAP_SCRIPTING_SPEED, TrinidadAgent.SCRIPTING_SPEED_CAP_FAST);
    return this;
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
    if (requestContext != null) {
      requestContext.release();
    }
  }

  private static final class Context extends RenderingContext {
    private final Map<Object, Object> properties = new HashMap<>();
    private final DesktopAgent agent = new DesktopAgent();
    private Map<String, String> skinResourceKeys = Collections.emptyMap();
    private FormData formData;
    private PartialPageContext partialPage;
    private final TestSkin skin = new TestSkin();
    private final TestStyles styles = new TestStyles();
    private final LocaleContext locale =
        new org.apache.myfaces.trinidadinternal.share.nls.LocaleContextImpl(java.util.Locale.ROOT);

    @Override
    public org.apache.myfaces.trinidad.style.Styles getStyles() {
      return styles;
    }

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
      return locale;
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
      return skin;
    }

    @Override
    public Icon getIcon(String name) {
      return skin.getIcon(name);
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
      return partialPage;
    }
  }

  /** A desktop browser agent of the Gecko engine. */
  private static final class DesktopAgent implements Agent {
    private final Map<Object, Object> capabilities = new HashMap<>();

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
      return capabilities;
    }
  }

  /** The styles of the test skin: the properties set per selector. */
  private static final class TestStyles extends org.apache.myfaces.trinidad.style.Styles {
    private final Map<org.apache.myfaces.trinidad.style.Selector, org.apache.myfaces.trinidad.style.Style> map =
        new HashMap<>();

    void set(String selector, String property, String value) {
      org.apache.myfaces.trinidad.style.Selector key = org.apache.myfaces.trinidad.style.Selector.createSelector(selector);
      TestStyle style = (TestStyle) map.get(key);
      if (style == null) {
        style = new TestStyle();
        map.put(key, style);
      }
      style.properties.put(property, value);
    }

    @Override
    public Map<org.apache.myfaces.trinidad.style.Selector, org.apache.myfaces.trinidad.style.Style> getSelectorStyleMap() {
      return map;
    }

    @Override
    public String getNativeSelectorString(org.apache.myfaces.trinidad.style.Selector selector) {
      return selector.toString();
    }
  }

  private static final class TestStyle extends org.apache.myfaces.trinidad.style.Style {
    private final Map<String, String> properties = new java.util.LinkedHashMap<>();

    @Override
    public Map<String, String> getProperties() {
      return properties;
    }

    @Override
    public String toInlineString() {
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<String, String> e : properties.entrySet()) {
        sb.append(e.getKey()).append(':').append(e.getValue()).append(';');
      }
      return sb.toString();
    }
  }

  /** An icon that is the image "/skin/" + its name. */
  private static final class TestIcon extends Icon {
    private final String name;

    TestIcon(String name) {
      this.name = name;
    }

    @Override
    public void renderIcon(FacesContext context, RenderingContext rc, Map<String, ? extends Object> attrs)
        throws IOException {
      context.getResponseWriter().startElement("img", null);
      context.getResponseWriter().writeURIAttribute("src", getImageURI(context, rc), null);
      context.getResponseWriter().endElement("img");
    }

    @Override
    public Object getImageURI(FacesContext context, RenderingContext rc) {
      return "/skin/" + name;
    }
  }

  /** A skin with no style sheet and no texts (a key is its own text); each icon is an image named after it. */
  private static final class TestSkin extends Skin {
    private final Map<Object, Object> properties = new HashMap<>();
    private final java.util.List<org.apache.myfaces.trinidad.skin.SkinAddition> additions = new java.util.ArrayList<>();

    @Override
    public String getId() {
      return "test";
    }

    @Override
    public String getFamily() {
      return "test";
    }

    @Override
    public String getRenderKitId() {
      return "org.apache.myfaces.trinidad.desktop";
    }

    @Override
    public String getStyleSheetDocumentId(RenderingContext context) {
      return null;
    }

    @Override
    public Map<String, String> getStyleClassMap(RenderingContext context) {
      return Collections.emptyMap();
    }

    @Override
    public String getStyleSheetName() {
      return null;
    }

    @Override
    public String getTranslatedString(LocaleContext lc, String key) {
      return key;
    }

    @Override
    public Object getTranslatedValue(LocaleContext lc, String key) {
      return key;
    }

    @Override
    public Icon getIcon(String name) {
      return new TestIcon(name);
    }

    @Override
    public Icon getIcon(String name, boolean resolve) {
      return new TestIcon(name);
    }

    @Override
    public Object getProperty(Object key) {
      return properties.get(key);
    }

    @Override
    public void setProperty(Object key, Object value) {
      properties.put(key, value);
    }

    @Override
    public void registerIcon(String name, Icon icon) {
    }

    @Override
    public void registerStyleSheet(String path) {
    }

    @Override
    public void addSkinAddition(org.apache.myfaces.trinidad.skin.SkinAddition addition) {
      additions.add(addition);
    }

    @Override
    public java.util.List<org.apache.myfaces.trinidad.skin.SkinAddition> getSkinAdditions() {
      return additions;
    }

    @Override
    public boolean isDirty() {
      return false;
    }

    @Override
    public void setDirty(boolean dirty) {
    }
  }

  /** Resource and action URLs are the path under the request's context path; views are not built here. */
  private static final javax.faces.application.ViewHandler VIEW_HANDLER = new javax.faces.application.ViewHandler() {
    @Override
    public java.util.Locale calculateLocale(FacesContext context) {
      return java.util.Locale.getDefault();
    }

    @Override
    public String calculateRenderKitId(FacesContext context) {
      return "org.apache.myfaces.trinidad.core";
    }

    @Override
    public javax.faces.component.UIViewRoot createView(FacesContext context, String viewId) {
      throw new UnsupportedOperationException();
    }

    @Override
    public String getActionURL(FacesContext context, String viewId) {
      return context.getExternalContext().getRequestContextPath() + viewId;
    }

    @Override
    public String getResourceURL(FacesContext context, String path) {
      return path.startsWith("/") ? context.getExternalContext().getRequestContextPath() + path : path;
    }

    @Override
    public void renderView(FacesContext context, javax.faces.component.UIViewRoot viewToRender) {
      throw new UnsupportedOperationException();
    }

    @Override
    public javax.faces.component.UIViewRoot restoreView(FacesContext context, String viewId) {
      throw new UnsupportedOperationException();
    }

    @Override
    public String getWebsocketURL(FacesContext context, String channel) {
      return context.getExternalContext().getRequestContextPath() + "/javax.faces.push/" + channel;
    }

    @Override
    public void writeState(FacesContext context) {
    }
  };
}
