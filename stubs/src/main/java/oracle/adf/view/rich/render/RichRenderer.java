// Stand-in for Oracle ADF Faces (not served by any registry): base of the rich renderers: renders through Trinidad's XHTML renderer with the component's client properties at hand.
package oracle.adf.view.rich.render;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.el.MethodExpression;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.dnd.DnDAction;
import oracle.adf.view.rich.dnd.DragSource;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.XhtmlRenderer;

public abstract class RichRenderer extends XhtmlRenderer
{
  /** The client event type that carries the client properties changed on the client. */
  public static final String PROPERTIES_EVENT = "props";
  public static final String SUB_ID_SEPARATOR = "::";

  protected RichRenderer(FacesBean.Type type)
  {
    super(type);
  }

  @Override
  protected final void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, FacesBean bean)
    throws IOException
  {
    ClientComponent client = new ClientComponent(component, getClientComponentType(context, component, bean));
    encodeAll(context, rc, component, client, bean);
  }

  /**
   * A rich renderer writes the component's children itself, in its encodeAll, so the children are not
   * rendered apart.
   */
  @Override
  public boolean getRendersChildren()
  {
    return true;
  }

  /** Renders the component; the client component collects the properties sent to the client. */
  protected abstract void encodeAll(FacesContext context, RenderingContext rc, UIComponent component,
                                    ClientComponent client, FacesBean bean) throws IOException;

  /** Whether a client component is written for the component. */
  protected ClientComponent.Type getClientComponentType(FacesContext context, UIComponent component, FacesBean bean)
  {
    return ClientComponent.Type.SKIP_IF_POSSIBLE;
  }

  /** Trinidad passes the event of a client behaviour here, not the client id: the id is the component's. */
  @Override
  protected final void decode(FacesContext context, UIComponent component, FacesBean bean, String behaviorEvent)
  {
    String clientId = component.getClientId(context);
    decodeInternal(context, component, clientId);
    _decodeClientProperties(context, component, bean, clientId);
  }

  /**
   * The client sends the client properties it changed as the parameters of a "props" client event:
   * a property of the client metadata is set on the bean (unless the renderer decodes it itself),
   * any other name goes to decodeUnknownKey.
   */
  private void _decodeClientProperties(FacesContext context, UIComponent component, FacesBean bean, String clientId)
  {
    ClientEvent event = ClientEventUtils.getEvent(context, clientId, PROPERTIES_EVENT);
    if (event == null)
      return;
    for (Map.Entry<String, Object> entry : event.getParameters().entrySet())
    {
      PropertyKey key = (_metadata != null) ? _metadata.findProperty(entry.getKey()) : null;
      if (key == null)
        decodeUnknownKey(context, component, bean, entry.getKey(), entry.getValue());
      else if (!decodeIncompatiblePropertyKey(context, component, clientId, bean, key,
                                              entry.getValue() == null ? null : entry.getValue().toString()))
        bean.setProperty(key, entry.getValue());
    }
  }

  /** Lets the renderer set a posted client property itself; true when it did. */
  public boolean decodeIncompatiblePropertyKey(FacesContext context, UIComponent component, String clientId,
                                               FacesBean bean, PropertyKey key, String value)
  {
    return false;
  }

  /** A posted client property that the client metadata does not name; ignored unless a renderer takes it. */
  protected void decodeUnknownKey(FacesContext context, UIComponent component, FacesBean bean, String name,
                                  Object value)
  {
  }

  @Override
  protected void findTypeConstants(FacesBean.Type type)
  {
    super.findTypeConstants(type);
    _metadata = new ClientMetadata(type);
    findTypeConstants(type, _metadata);
  }

  /** Looks up the property keys of the type the renderer uses and names the client properties in the metadata. */
  protected void findTypeConstants(FacesBean.Type type, ClientMetadata metadata)
  {
  }

  /** The name of the client component constructor, or null for the generic one. */
  protected String getClientConstructor()
  {
    return null;
  }

  /** The rich rendering state of the rendering. */
  public static RichRenderingContext getRichRenderingContext(RenderingContext rc)
  {
    return RichRenderingContext.getInstance(rc);
  }

  /** The client event of that type posted for the component, or null. */
  protected ClientEvent getClientEvent(FacesContext context, String clientId, String type)
  {
    return ClientEventUtils.getEvent(context, clientId, type);
  }

  /** The id of a sub-element of the component's markup. */
  public static String createSubId(String clientId, String subId)
  {
    return clientId + SUB_ID_SEPARATOR + subId;
  }

  /** The client id of the component, written as the id of its root element. */
  protected String getClientId(FacesContext context, UIComponent component, ClientComponent client)
  {
    return component.getClientId(context);
  }

  /** Writes the client id of the component as the element's id. */
  protected void renderId(FacesContext context, UIComponent component, ClientComponent client) throws IOException
  {
    context.getResponseWriter().writeAttribute("id", component.getClientId(context), "id");
  }

  /** Writes the root element's style classes (default, user's, state) and inline style. */
  protected void renderRootStyleAttributes(FacesContext context, RenderingContext rc, UIComponent component,
                                           ClientComponent client, FacesBean bean) throws IOException
  {
    List<String> classes = new ArrayList<String>();
    String defaultStyleClass = getDefaultStyleClass(context, rc, bean);
    if (defaultStyleClass != null)
      classes.add(defaultStyleClass);
    Object styleClass = bean.getProperty(_findKey(bean, "styleClass"));
    if (styleClass != null)
      classes.add(styleClass.toString());
    List<String> stateClasses = getRootStateStyleClasses(context, rc, bean, component);
    if (stateClasses != null)
      classes.addAll(stateClasses);
    if (!classes.isEmpty())
      renderStyleClasses(context, rc, classes.toArray(new String[classes.size()]));

    String style = getVisualRootStretchingStyles(context, rc, component, client, bean);
    String inlineStyle = getInlineStyle(bean);
    if (inlineStyle != null)
      style = (style == null) ? inlineStyle : style + ";" + inlineStyle;
    if (style != null)
      context.getResponseWriter().writeAttribute("style", style, "inlineStyle");
  }

  /** The root element's style attributes, for the client component's component. */
  protected void renderRootStyleAttributes(FacesContext context, RenderingContext rc, ClientComponent client,
                                           FacesBean bean) throws IOException
  {
    renderRootStyleAttributes(context, rc, client.getComponent(), client, bean);
  }

  /** The root attributes: the style attributes when asked, and the short description as the title. */
  protected void renderAllRootAttributes(FacesContext context, RenderingContext rc, ClientComponent client,
                                         FacesBean bean, boolean renderStyleAttributes) throws IOException
  {
    if (renderStyleAttributes)
      renderRootStyleAttributes(context, rc, client.getComponent(), client, bean);
    Object shortDesc = bean.getProperty(_findKey(bean, "shortDesc"));
    if (shortDesc != null)
      context.getResponseWriter().writeAttribute("title", shortDesc, "shortDesc");
  }

  /** The style class every instance of the component has, or null. */
  protected String getDefaultStyleClass(FacesContext context, RenderingContext rc, FacesBean bean)
  {
    return null;
  }

  /** The state style classes of the root element (disabled, selected...), or null. */
  protected List<String> getRootStateStyleClasses(FacesContext context, RenderingContext rc, FacesBean bean,
                                                  UIComponent component)
  {
    return null;
  }

  protected String getInlineStyle(FacesBean bean)
  {
    Object style = bean.getProperty(_findKey(bean, "inlineStyle"));
    return (style == null) ? null : style.toString();
  }

  /** The styles that make the root fill its container, or null when the component is not stretched. */
  protected String getVisualRootStretchingStyles(FacesContext context, RenderingContext rc, UIComponent component,
                                                 ClientComponent client, FacesBean bean)
  {
    return null;
  }

  /** Whether the agent can scroll the content of an element. */
  protected static boolean supportsScrolling(RenderingContext rc)
  {
    return !isPDA(rc);
  }

  /** Encodes a child (or facet) of the component within the component's child encoding context. */
  protected void encodeChildInContext(FacesContext context, RenderingContext rc, UIComponent component,
                                      UIComponent child) throws IOException
  {
    setupChildrenEncodingContext(context, rc, component);
    try
    {
      encodeChild(context, child);
    }
    finally
    {
      tearDownChildrenEncodingContext(context, rc, component);
    }
  }

  protected void encodeChildInContextHelper(FacesContext context, RenderingContext rc, UIComponent component,
                                            UIComponent child) throws IOException
  {
    encodeChildInContext(context, rc, component, child);
  }

  protected void setupChildrenEncodingContextHelper(FacesContext context, RenderingContext rc, UIComponent component)
  {
    setupChildrenEncodingContext(context, rc, component);
  }

  protected void tearDownChildrenEncodingContextHelper(FacesContext context, RenderingContext rc,
                                                       UIComponent component)
  {
    tearDownChildrenEncodingContext(context, rc, component);
  }

  /** Renders the component with another rich renderer. */
  protected void delegateRenderer(FacesContext context, RenderingContext rc, UIComponent component,
                                  ClientComponent client, FacesBean bean, RichRenderer renderer) throws IOException
  {
    renderer.encodeAll(context, rc, component, client, bean);
  }

  /** Renders another component (one without a renderer of its own here) with a rich renderer. */
  protected void delegateRenderer(FacesContext context, RenderingContext rc, UIComponent component,
                                  RichRenderer renderer) throws IOException
  {
    FacesBean bean = getFacesBean(component);
    renderer.encodeAll(context, rc, component,
                       new ClientComponent(component, renderer.getClientComponentType(context, component, bean)), bean);
  }

  /** The drag source of a component whose drag tag names the default source; components that can be dragged override it. */
  public DragSource createDefaultDragSource(UIComponent component, Set<DnDAction> allowedActions,
                                            DnDAction defaultAction, String discriminant,
                                            MethodExpression dragDropEndListener, Map<String, ?> properties)
  {
    throw new UnsupportedOperationException(component.getFamily() + " cannot be the source of a drag");
  }

  /** The client behavior of that drag source. */
  public String createDefaultDragSourceBehavior(UIComponent component, DragSource dragSource,
                                                Set<DnDAction> allowedActions, DnDAction defaultAction,
                                                String discriminant, MethodExpression dragDropEndListener,
                                                Map<String, ?> properties)
  {
    throw new UnsupportedOperationException(component.getFamily() + " cannot be the source of a drag");
  }

  private static PropertyKey _findKey(FacesBean bean, String name)
  {
    PropertyKey key = bean.getType().findKey(name);
    return (key != null) ? key : PropertyKey.createPropertyKey(name);
  }

  /** Reads what the request submitted for the component. */
  public void decodeInternal(FacesContext context, UIComponent component, String clientId)
  {
  }

  private ClientMetadata _metadata;
}
