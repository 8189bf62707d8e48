/*
 * Adapts a given FacesContext to a FaceletContext so tag handlers can be applied in tests: the
 * expression factory and EL resolver are fetched from that context on each call, attributes live
 * in a per-instance map, unique ids count up per instance, and includes by relative path go to the
 * consumer set with onInclude. The static tagConfig builds a TagConfig that needs no context
 * instance, for constructing handlers. Variable and function mappers are not kept: the setters
 * ignore their argument and the getters return null.
 */
package testsupport;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.FunctionMapper;
import javax.el.VariableMapper;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.view.Location;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.FaceletHandler;
import javax.faces.view.facelets.Tag;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagAttributes;
import javax.faces.view.facelets.TagConfig;

/**
 * A FaceletContext over a FacesContext, for applying tag handlers in tests, and the configuration of a tag
 * without attributes. Including another facelet (by its path) goes to the consumer given with onInclude.
 */
public final class TestFaceletContext extends FaceletContext {

  private final FacesContext facesContext;
  private final Map<String, Object> attributes = new HashMap<>();
  /**
   * Starts at 0 and is shared by every base, so calls with "a" then "b" give "a_0" then "b_1".
   */
  private int ids;
  /**
   * Stays null until onInclude is called, and relative includes fail until then.
   */
  private BiConsumer<UIComponent, String> includes;

  public TestFaceletContext(FacesContext facesContext) {
    this.facesContext = facesContext;
  }

  /** The configuration of a tag written at the path, with no attributes, whose body does nothing. */
  public static TagConfig tagConfig(String path, String qName) {
    TagAttributes none = new TagAttributes() {
      @Override
      public TagAttribute[] getAll() {
        return new TagAttribute[0];
      }

      @Override
      public TagAttribute get(String localName) {
        return null;
      }

      @Override
      public TagAttribute get(String ns, String localName) {
        return null;
      }

      @Override
      public TagAttribute[] getAll(String namespace) {
        return new TagAttribute[0];
      }

      @Override
      public String[] getNamespaces() {
        return new String[0];
      }
    };
    Tag tag = new Tag(new Location(path, 1, 1), "", qName.substring(qName.indexOf(':') + 1), qName, none);
    // Applying the next handler therefore adds nothing under the parent.
    FaceletHandler body = (ctx, parent) -> {
    };
    return new TagConfig() {
      @Override
      public Tag getTag() {
        return tag;
      }

      @Override
      public FaceletHandler getNextHandler() {
        return body;
      }

      @Override
      public String getTagId() {
        // Every config built here reports the same tag id.
        return "tag1";
      }
    };
  }

  @Override
  public FacesContext getFacesContext() {
    return facesContext;
  }

  @Override
  public String generateUniqueId(String base) {
    // The post-increment appends the current count and then advances it, so ids never repeat
    // within one context.
    return base + "_" + ids++;
  }

  @Override
  public ExpressionFactory getExpressionFactory() {
    // Needs an application set on the FacesContext, since nothing is cached here.
    return facesContext.getApplication().getExpressionFactory();
  }

  @Override
  public void setVariableMapper(VariableMapper varMapper) {
  }

  @Override
  public void setFunctionMapper(FunctionMapper fnMapper) {
  }

  @Override
  public void setAttribute(String name, Object value) {
    attributes.put(name, value);
  }

  @Override
  public Object getAttribute(String name) {
    return attributes.get(name);
  }

  /** Gives each include of a facelet by its path (the parent and the path) to the consumer. */
  public TestFaceletContext onInclude(BiConsumer<UIComponent, String> consumer) {
    // Replaces any earlier consumer, and returns this so the call can be chained after the
    // constructor.
    includes = consumer;
    return this;
  }

  @Override
  public void includeFacelet(UIComponent parent, String relativePath) {
    if (includes == null) {
      throw new UnsupportedOperationException();
    }
    includes.accept(parent, relativePath);
  }

  /**
   * Includes by absolute URL are never supported, with or without a consumer.
   */
  @Override
  public void includeFacelet(UIComponent parent, URL absolutePath) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ELResolver getELResolver() {
    return facesContext.getELContext().getELResolver();
  }

  @Override
  public FunctionMapper getFunctionMapper() {
    return null;
  }

  @Override
  public VariableMapper getVariableMapper() {
    return null;
  }
}
