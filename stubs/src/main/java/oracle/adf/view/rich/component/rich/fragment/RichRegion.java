// Stand-in for Oracle ADF Faces (not served by any registry): region showing the views of a task flow.
package oracle.adf.view.rich.component.rich.fragment;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.FacesEvent;

import oracle.adf.controller.TaskFlowId;
import oracle.adfinternal.controller.engine.RegionViewPort;
import oracle.adfinternal.view.faces.context.AdfExceptionHandlerFactory;

import org.apache.myfaces.trinidad.component.WrapperEvent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.ppr.ScriptBufferingResponseWriter;
import oracle.adf.view.rich.model.RegionModel;
import oracle.adf.view.rich.event.RegionNavigationEvent;

public class RichRegion extends UIXComponentBase implements javax.faces.component.NamingContainer
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", RegionModel.class);
  public static final PropertyKey REGION_NAVIGATION_LISTENER_KEY = TYPE.registerKey("regionNavigationListener", javax.el.MethodExpression.class);
  public static final PropertyKey SHOW_BUSY_INDICATOR_KEY = TYPE.registerKey("showBusyIndicator", Boolean.class, Boolean.FALSE);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);
  public static final PropertyKey PARTIAL_TRIGGERS_KEY = TYPE.registerKey("partialTriggers", String[].class);
  public static final PropertyKey CLIENT_COMPONENT_KEY = TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class);
  public static final PropertyKey CLIENT_ATTRIBUTES_KEY = TYPE.registerKey("clientAttributes", java.util.Set.class);
  public static final PropertyKey TASK_FLOW_ID_KEY = TYPE.registerKey("taskFlowId", Object.class);
  public static final PropertyKey PARAMETERS_MAP_KEY = TYPE.registerKey("parametersMap", Map.class);
  public static final PropertyKey REFRESH_CONDITION_KEY = TYPE.registerKey("refreshCondition", Boolean.class, Boolean.FALSE);
  public static final PropertyKey REFRESH_KEY = TYPE.registerKey("refresh", String.class);
  public static final String COMPONENT_FAMILY = "oracle.adf.Region";
  public static final String COMPONENT_TYPE = "oracle.adf.RichRegion";

  static
  {
    TYPE.lock();
  }

  public RichRegion()
  {
    this(null);
  }

  protected RichRegion(String rendererType)
  {
    super(rendererType);
  }

  public RegionModel getValue()
  {
    return (RegionModel) getProperty(VALUE_KEY);
  }

  public void setValue(RegionModel value)
  {
    setProperty(VALUE_KEY, value);
  }

  public javax.el.MethodExpression getRegionNavigationListener()
  {
    return (javax.el.MethodExpression) getProperty(REGION_NAVIGATION_LISTENER_KEY);
  }

  public void setRegionNavigationListener(javax.el.MethodExpression value)
  {
    setProperty(REGION_NAVIGATION_LISTENER_KEY, value);
  }

  public boolean isShowBusyIndicator()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(SHOW_BUSY_INDICATOR_KEY), false);
  }

  public void setShowBusyIndicator(boolean value)
  {
    setProperty(SHOW_BUSY_INDICATOR_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public String getInlineStyle()
  {
    return (String) getProperty(INLINE_STYLE_KEY);
  }

  public void setInlineStyle(String value)
  {
    setProperty(INLINE_STYLE_KEY, value);
  }

  public String getStyleClass()
  {
    return (String) getProperty(STYLE_CLASS_KEY);
  }

  public void setStyleClass(String value)
  {
    setProperty(STYLE_CLASS_KEY, value);
  }

  public String getShortDesc()
  {
    return (String) getProperty(SHORT_DESC_KEY);
  }

  public void setShortDesc(String value)
  {
    setProperty(SHORT_DESC_KEY, value);
  }

  public boolean isVisible()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(VISIBLE_KEY), true);
  }

  public void setVisible(boolean value)
  {
    setProperty(VISIBLE_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public String[] getPartialTriggers()
  {
    return (String[]) getProperty(PARTIAL_TRIGGERS_KEY);
  }

  public void setPartialTriggers(String[] value)
  {
    setProperty(PARTIAL_TRIGGERS_KEY, value);
  }

  public boolean isClientComponent()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(CLIENT_COMPONENT_KEY), false);
  }

  public void setClientComponent(boolean value)
  {
    setProperty(CLIENT_COMPONENT_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  public oracle.adf.view.rich.event.ClientListenerSet getClientListeners()
  {
    return (oracle.adf.view.rich.event.ClientListenerSet) getProperty(CLIENT_LISTENERS_KEY);
  }

  public void setClientListeners(oracle.adf.view.rich.event.ClientListenerSet value)
  {
    setProperty(CLIENT_LISTENERS_KEY, value);
  }

  public java.util.Set getClientAttributes()
  {
    return (java.util.Set) getProperty(CLIENT_ATTRIBUTES_KEY);
  }

  public void setClientAttributes(java.util.Set value)
  {
    setProperty(CLIENT_ATTRIBUTES_KEY, value);
  }

  /**
   * The task flow the region runs as it was given: a TaskFlowId, or its string form "document#id" (a tab
   * region's TabsModel gives the string), so the attribute's expression is evaluated as either.
   */
  public Object getTaskFlowId()
  {
    return getProperty(TASK_FLOW_ID_KEY);
  }

  /** The task flow the region runs, parsed where it was given in its string form. */
  public TaskFlowId obtainTaskFlowId()
  {
    Object id = getTaskFlowId();
    return (id == null || id instanceof TaskFlowId) ? (TaskFlowId) id : TaskFlowId.parse(id.toString());
  }

  public void setTaskFlowId(Object value)
  {
    setProperty(TASK_FLOW_ID_KEY, value);
  }

  /** The input parameters of the task flow, by name. */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getParametersMap()
  {
    return (Map<String, Object>) getProperty(PARAMETERS_MAP_KEY);
  }

  public void setParametersMap(Map<String, Object> value)
  {
    setProperty(PARAMETERS_MAP_KEY, value);
  }

  /** When true (read once a request), the task flow starts anew. */
  public boolean isRefreshCondition()
  {
    return org.apache.myfaces.trinidad.util.ComponentUtils.resolveBoolean(getProperty(REFRESH_CONDITION_KEY), false);
  }

  public void setRefreshCondition(boolean value)
  {
    setProperty(REFRESH_CONDITION_KEY, value ? Boolean.TRUE : Boolean.FALSE);
  }

  /** "ifNeeded": the task flow starts anew when a parameter's value changes. */
  public String getRefresh()
  {
    return (String) getProperty(REFRESH_KEY);
  }

  public void setRefresh(String value)
  {
    setProperty(REFRESH_KEY, value);
  }

  /** The key of the region's view port: the ids of the enclosing regions, then its own, each after '/'. */
  public String getViewPortKey()
  {
    StringBuilder key = new StringBuilder("/").append(getId());
    for (UIComponent c = getParent(); c != null; c = c.getParent())
      if (c instanceof RichRegion)
        key.insert(0, c.getId()).insert(0, '/');
    return key.toString();
  }

  /** The view the region shows: the one its region model names, else the current view of its task flow. */
  public String getViewId()
  {
    RegionModel model = getValue();
    if (model != null)
      return model.getViewId();
    RegionViewPort viewPort = RegionViewPort.find(getFacesContext(), getViewPortKey());
    return (viewPort == null) ? null : viewPort.getViewId();
  }

  // The region's children are processed, encoded and visited, and their events broadcast, in the page flow
  // scope of the task flow the region shows.

  /**
   * A partial request raised inside the region (a table's row chosen, an input's autoSubmit) redraws the region: its
   * view is drawn as one block (see encodeAll), so no partial target inside it could be drawn alone.
   */
  @Override
  public void processDecodes(FacesContext context)
  {
    _inViewPort(context, super::processDecodes);
    RequestContext requestContext = RequestContext.getCurrentInstance();
    String source = context.getExternalContext().getRequestParameterMap().get("source");
    if (requestContext != null && requestContext.isPartialRequest(context) && source != null
        && source.startsWith(getClientId(context) + NamingContainer.SEPARATOR_CHAR))
      requestContext.addPartialTarget(this);
  }

  @Override
  public void processValidators(FacesContext context)
  {
    _inViewPort(context, super::processValidators);
  }

  @Override
  public void processUpdates(FacesContext context)
  {
    _inViewPort(context, super::processUpdates);
  }

  @Override
  protected void setupVisitingContext(FacesContext context)
  {
    super.setupVisitingContext(context);
    _visitPushed.push(_push(context));
  }

  @Override
  protected void tearDownVisitingContext(FacesContext context)
  {
    _pop(context, _visitPushed.pop());
    super.tearDownVisitingContext(context);
  }

  @Override
  public boolean getRendersChildren()
  {
    return true;
  }

  /**
   * A div with the region's id around the view of its task flow, as drawn ahead (see drawAhead) or now. An exception
   * while the view is drawn is reported on the page, as ADF Faces shows an exception of a region, and the region
   * shows nothing of the view.
   */
  @Override
  public void encodeAll(FacesContext context) throws IOException
  {
    if (!isRendered())
      return;
    String drawn = (_drawn != null) ? _drawn : _draw(context);
    _drawn = null;
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", this);
    writer.writeAttribute("id", getClientId(context), "id");
    writer.write(drawn);
    writer.endElement("div");
  }

  /**
   * Draws the views of the regions that come after the component on the page (outside one another) before it is
   * drawn, so that it knows what their beans report while they are drawn (af:messages, whose messages ADF Faces
   * shows once the page is drawn); each region writes its view when its place is reached.
   */
  public static void drawAhead(FacesContext context, UIComponent component) throws IOException
  {
    for (UIComponent c = component; c.getParent() != null; c = c.getParent())
    {
      List<UIComponent> siblings = c.getParent().getChildren();
      int index = siblings.indexOf(c);
      if (index >= 0)
        for (UIComponent next : siblings.subList(index + 1, siblings.size()))
          _drawRegionsAhead(context, next);
    }
  }

  private static void _drawRegionsAhead(FacesContext context, UIComponent component) throws IOException
  {
    if (!component.isRendered())
      return;
    if (component instanceof RichRegion)
      ((RichRegion) component)._drawn = ((RichRegion) component)._draw(context);
    else
      for (UIComponent child : component.getChildren())
        _drawRegionsAhead(context, child);
  }

  /**
   * The view, drawn in the region's view port; empty when drawing it failed (reported). In a partial request the
   * clone of Trinidad's writer keeps the view's scripts and libraries in lists of its own: they are handed to the
   * response's writer, which sends them with the partial response, each library as a script loading it (once a page,
   * as Trinidad's page loads the libraries a partial response names: the page's JSF client reads no library).
   */
  private String _draw(FacesContext context) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    StringWriter buffer = new StringWriter();
    ResponseWriter clone = writer.cloneWithWriter(buffer);
    context.setResponseWriter(clone);
    boolean pushed = _push(context);
    try
    {
      for (UIComponent child : getChildren())
        child.encodeAll(context);
      if (clone instanceof ScriptBufferingResponseWriter)
        _passScripts((ScriptBufferingResponseWriter) clone, writer);
      return buffer.toString();
    }
    catch (RuntimeException e)
    {
      AdfExceptionHandlerFactory.report(context, e);
      return "";
    }
    finally
    {
      _pop(context, pushed);
      context.setResponseWriter(writer);
    }
  }

  private static void _passScripts(ScriptBufferingResponseWriter clone, ResponseWriter writer) throws IOException
  {
    for (String library : clone.getBufferedLibraries())
    {
      writer.startElement("script", null);
      writer.write("TrPage.getInstance()._loadScript('" + library + "');");
      writer.endElement("script");
    }
    for (String script : clone.getBufferedScripts())
    {
      writer.startElement("script", null);
      writer.write(script);
      writer.endElement("script");
    }
  }

  @Override
  public void queueEvent(FacesEvent event)
  {
    super.queueEvent(event.getComponent() == this ? event : new WrapperEvent(this, event));
  }

  @Override
  public void broadcast(javax.faces.event.FacesEvent event) throws javax.faces.event.AbortProcessingException
  {
    if (event instanceof WrapperEvent && event.getComponent() == this)
    {
      FacesContext context = getFacesContext();
      boolean pushed = _push(context);
      try
      {
        ((WrapperEvent) event).broadcastWrappedEvent(context);
      }
      finally
      {
        _pop(context, pushed);
      }
      return;
    }
    super.broadcast(event);
    if (event instanceof RegionNavigationEvent)
      broadcastToMethodExpression(event, getRegionNavigationListener());
  }


  /** Runs the phase with the region's view port current. */
  private void _inViewPort(FacesContext context, java.util.function.Consumer<FacesContext> phase)
  {
    boolean pushed = _push(context);
    try
    {
      phase.accept(context);
    }
    finally
    {
      _pop(context, pushed);
    }
  }

  private boolean _push(FacesContext context)
  {
    RegionViewPort viewPort = RegionViewPort.find(context, getViewPortKey());
    if (viewPort != null)
      RegionViewPort.push(context, viewPort);
    return viewPort != null;
  }

  private void _pop(FacesContext context, boolean pushed)
  {
    if (pushed)
      RegionViewPort.pop(context);
  }

  private final transient java.util.Deque<Boolean> _visitPushed = new java.util.ArrayDeque<>();

  // the view drawn ahead of its place in this request
  private transient String _drawn;

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
