package oracle.adf.view.faces.bi.component.pivotFilterBar;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.component.NamingContainer;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.event.FacesEvent;

import oracle.adf.view.faces.bi.event.pivotFilterBar.QueryPivotEvent;
import oracle.adf.view.faces.bi.event.pivotFilterBar.QueryPivotListener;
import oracle.adf.view.faces.bi.model.PivotableQueryDescriptor;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.event.QueryEvent;
import oracle.adf.view.rich.event.QueryListener;
import oracle.adf.view.rich.model.QueryDescriptor;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 Draws a pivot filter bar.
*/
public class UIPivotFilterBar extends UIXComponentBase implements NamingContainer, ClientBehaviorHolder
{
  /**
   * All keys below register on this type, so it must stay above them. Static fields initialize in
   * textual order, and a TYPE declared later would still be null when they register. It builds on
   * UIXComponentBase.TYPE so the base keys stay registered.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

  /**
   * The value in UIInput's model update contract.
   */
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value");

  /**
   * The client listeners registered on the component.
   */
  public static final PropertyKey CLIENT_LISTENERS_KEY =
          TYPE.registerKey("clientListeners", oracle.adf.view.rich.event.ClientListenerSet.class,
                           1);

  /**
   * The label string to be shown to users as a label
   */
  public static final PropertyKey LABEL_KEY = TYPE.registerKey("label", String.class );

  /**
   * model name that this filter bar interacts with.
   */
  public static final PropertyKey MODEL_NAME_KEY = TYPE.registerKey("modelName", String.class );

  /**
   * The QueryListener to use as the MethodExpression handling when a query
   * is performed on a PivotFilter.
   */
  public static final PropertyKey QUERY_LISTENER_KEY = TYPE.registerKey("queryListener", MethodExpression.class);

  /**
   * The QueryPivotListener to use as the MethodExpression handling when a query
   * is performed on the model after a pivot event is fired from the PivotFilter.
   */
  public static final PropertyKey QUERY_PIVOT_LISTENER_KEY = TYPE.registerKey("queryPivotListener", MethodExpression.class);

  /**
   * Determines the time of content delivery.
   */
  public static final PropertyKey CONTENT_DELIVERY_KEY = TYPE.registerKey("contentDelivery", String.class, "whenAvailable" );
  /**
   * Accepted values for contentDelivery. setContentDelivery does not check its argument against
   * them.
   */
  public static final String CONTENT_DELIVERY_IMMEDIATE = "immediate";
  public static final String CONTENT_DELIVERY_LAZY = "lazy";
  public static final String CONTENT_DELIVERY_WHEN_AVAILABLE = "whenAvailable";

  /**
   * Flag to show or hide filter labels.
   */
  public static final PropertyKey FILTER_LABEL_VISIBLE_KEY = TYPE.registerKey("filterLabelVisible", Boolean.class, Boolean.FALSE);
    
  /**
   * A list of component IDs which trigger a partial update; optional.
   */
  public static final PropertyKey PARTIAL_TRIGGERS_KEY =
            TYPE.registerKey("partialTriggers", String[].class, null, 
                             0, PropertyKey.Mutable.RARELY);

  /**
   * A  whitespace delimited list of regions in implementation-specific taxonomy, controls the persistence 
   * of a component's state; optional.
   */
  public static final PropertyKey PERSIST_KEY = 
            TYPE.registerKey("persist", String[].class, null, 0, PropertyKey.Mutable.RARELY);

  /**
   * A   whitespace delimited list of regions in implementation-specific taxonomy, controls the transience 
   * of a component's state; optional.
   */
  public static final PropertyKey DONT_PERSIST_KEY = 
            TYPE.registerKey("dontPersist", String[].class, null, 0, PropertyKey.Mutable.RARELY);

  /**
   * CSS style class for the component. Optional.
   */
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  
  /**
   * Short description for the component. Optional.
   */
  public static final PropertyKey SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
  
  /**
   * Specifies inline style for the component. Optional.
   */
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);

  /**
   * Flag used in Visibility contract. Optional.
   */
  public static final PropertyKey VISIBLE_KEY = TYPE.registerKey("visible", 
                         Boolean.class, Boolean.TRUE);

  /**
   * Summary of the component for the screen reader.
   */
  public static final PropertyKey SUMMARY_KEY = TYPE.registerKey("summary", String.class);

  /**
   * Creates a PivotFilterBar
   */
  public UIPivotFilterBar()
  {
    // The family string is also used as the renderer type, so the default renderer is looked up
    // under the same name.
    super("oracle.dss.adf.pivotFilterBar.PivotFilterBar");
  }

  /**
   * Creates a PivotFilterBar
   */
  public UIPivotFilterBar(String rendererType)
  {
    // Lets a different renderer type be chosen while the family stays the same.
    super(rendererType);
  }

  @Override
  public String getFamily()
  {
    return "oracle.dss.adf.pivotFilterBar.PivotFilterBar";
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  /**
   * Returns the mode which specifies the time of content delivery. 
   * "whenAvailable" is expected to be the default property value. 
   * 
   * @return Defaults to "whenAvailable" if no value is set. 
   */
  public String getContentDelivery()
  {
    // This fallback matches the default registered on CONTENT_DELIVERY_KEY; change both together.
    return ComponentUtils.resolveString(getProperty(CONTENT_DELIVERY_KEY), CONTENT_DELIVERY_WHEN_AVAILABLE);
  }

  /**
   * Sets the contentDelivery attribute to one of the following values: "immediate", 
   * "lazy" or "whenAvailable". "whenAvailable" is expected to be the default.
   * 
   * @param contentDelivery argument specifies in what style the defferred content in 
   * the framework should be handled.
   */
  public void setContentDelivery(String contentDelivery)
  {                       
    setProperty(CONTENT_DELIVERY_KEY, contentDelivery);
  }

  /**
   * Returns the PivotFilterBar model.
   *   
   * @return the model 
   */
  public Object getValue()
  {
      // Returns the stored model object as it is, with no conversion.
      return getProperty(VALUE_KEY);
  }

  /**
   * Sets the PivotFilterBar model.
   * 
   * @param value is the target data model
   */
  public void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }

  // Property: label
    
  /**
   * Sets the label
   */
  public final void setLabel(String label)
  {
    setProperty(LABEL_KEY, label);
  }

  /**
   * Returns the label
   */
  public final String getLabel()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_KEY ));
  }

  // Property: summary

  public final void setSummary(String summary)
  {
    setProperty(SUMMARY_KEY, summary);
  }

  public final String getSummary()
  {
    return ComponentUtils.resolveString(getProperty(SUMMARY_KEY));
  }
    
  // Property: ModelName 

  /**
   * Sets the model name
   */
  public final void setModelName( String modelName )
  {
    setProperty(MODEL_NAME_KEY, modelName );
  }

  /**
   * Returns the model name
   */
  public final String getModelName()
  {
    return ComponentUtils.resolveString(getProperty(MODEL_NAME_KEY));
  }

  // Property: Visible
  public final boolean isVisible()
  {
    // This fallback mirrors the registered default of TRUE, so an unset property shows the bar.
    return ComponentUtils.resolveBoolean(getProperty(VISIBLE_KEY), true);
  }

  public final void setVisible(boolean visible)
  {
    setProperty(VISIBLE_KEY, visible);  
  }
  
  // Property: Inline Style

  /**
   * <p>Return the Inline style for the components.</p>
   */
  public final  String getInlineStyle()
  {
    return ComponentUtils.resolveString(getProperty(INLINE_STYLE_KEY));
  }

  /**
   * <p>Set the inline style of the components</p>
   */
  public final void setInlineStyle( String inlineStyle )
  {
    setProperty(INLINE_STYLE_KEY, inlineStyle);    
  }
            
  // Property: styleClass

  /**
   * <p>Return the style class for the components.</p>
   */
  public final  String getStyleClass()
  {
    return ComponentUtils.resolveString(getProperty(STYLE_CLASS_KEY));
  }

  /**
   * <p>Set the style class of the components</p>
   */
  public final void setStyleClass( String styleClass )
  {
    setProperty(STYLE_CLASS_KEY, styleClass);    
  }

  // Property: Short Description

  public final String getShortDesc()
  {
    return ComponentUtils.resolveString(getProperty(SHORT_DESC_KEY));
  }

  public final void setShortDesc(String desc)
  {
    setProperty(SHORT_DESC_KEY, desc);
  }

  // Property: Persist

  public final String[] getPersist()
  {
    return ComponentUtils.resolveStringArray(getProperty(PERSIST_KEY));
  }

  public final void setPersist(String[] persist)
  {
    setProperty(PERSIST_KEY, persist);
  }

  // Property: DontPersist

  public final String[] getDontPersist()
  {
    return ComponentUtils.resolveStringArray(getProperty(DONT_PERSIST_KEY));
  }

  public final void setDontPersist(String[] dontPersist)
  {  
    setProperty(DONT_PERSIST_KEY, dontPersist);  
  }

  public final String[] getPartialTriggers() 
  {         
    return (String[]) getProperty(PARTIAL_TRIGGERS_KEY);
  }

  public final void setPartialTriggers(String[] partialTriggers) 
  {         
    setProperty(PARTIAL_TRIGGERS_KEY, partialTriggers);
  }

    // Property: ClientListener

  // Returns the client listeners
  public final ClientListenerSet getClientListeners()
  {
    return (ClientListenerSet)getProperty(CLIENT_LISTENERS_KEY);
  }
  
  
  // Sets the client listeners
  public final void setClientListeners(ClientListenerSet clientListeners)
  {
    setProperty(CLIENT_LISTENERS_KEY, clientListeners);
  }  
  
  public final MethodExpression getQueryListener()
  {
    return (MethodExpression)getProperty(QUERY_LISTENER_KEY);
  }

  /**
   * <p>Set a queryListener method expression that is invoked when a
   * <code>QueryEvent</code> occurs.</p>
   */
  public final void setQueryListener(MethodExpression queryListener)
  {
    setProperty(QUERY_LISTENER_KEY, queryListener);
  }
  
  /**
   * <p>Registers a <code>QueryListener</code>
   * @param listener The QueryListener to register
   */
  public final void addQueryListener(QueryListener listener)
  {
    // Stored in the component's listener list and reached through super.broadcast, not through the
    // queryListener expression.
    addFacesListener(listener);
  }
  
  /**
   * <p>Removes a <code>QueryListener</code>
   * @param listener The QueryListener to remove.
   */
  public final void removeQueryListener(QueryListener listener)
  {
    removeFacesListener(listener);
  }
  
  /**
   * <p>Returns the registered QueryListeners on this component.</p>
   * @return On array of QueryListener objects
   */
  public final QueryListener[] getQueryListeners()
  {
    // getFacesListeners builds an array of the requested type, so the cast holds. The array is
    // empty, not null, when none are registered.
    return (QueryListener[])getFacesListeners(QueryListener.class);
  }

  public final MethodExpression getQueryPivotListener()
  {
    return (MethodExpression)getProperty(QUERY_PIVOT_LISTENER_KEY);
  }

  /**
   * <p>Set a queryPivotListener method expression that is invoked when a
   * <code>QueryPivotEvent</code> occurs.</p>
   */
  public final void setQueryPivotListener(MethodExpression queryPivotListener)
  {
    setProperty(QUERY_PIVOT_LISTENER_KEY, queryPivotListener);
  }
  
  /**
   * <p>Registers a <code>QueryPivotListener</code>
   * @param listener The QueryPivotListener to register
   */
  public final void addQueryPivotListener(QueryPivotListener listener)
  {
    // Reached through super.broadcast, after the descriptor is pivoted and after the
    // queryPivotListener expression runs.
    addFacesListener(listener);
  }
  
  /**
   * <p>Removes a <code>QueryPivotListener</code>
   * @param listener The QueryPivotListener to remove.
   */
  public final void removeQueryPivotListener(QueryPivotListener listener)
  {
    removeFacesListener(listener);
  }
  
  /**
   * <p>Returns the registered QueryPivotListeners on this component.</p>
   * @return On array of QueryPivotListener objects
   */
  public final QueryPivotListener[] getQueryPivotListeners()
  {
    // Same contract as getQueryListeners: an array of the requested type, empty when none are
    // registered.
    return (QueryPivotListener[])getFacesListeners(QueryPivotListener.class);
  }

  public final boolean isFilterLabelVisible()
  {
    // This fallback mirrors the registered default of FALSE.
    return ComponentUtils.resolveBoolean(getProperty(FILTER_LABEL_VISIBLE_KEY), false);
  }

  public final void setFilterLabelVisible(boolean filterLabelVisible)
  {
    setProperty(FILTER_LABEL_VISIBLE_KEY, filterLabelVisible);
  }

  /**
   * Pivot events first apply the move to the descriptor and then call the queryPivotListener
   * expression, so that expression sees the already pivoted criteria. Query events only reach the
   * queryListener expression. Every event, including other types, still goes to super.broadcast
   * afterwards.
   */
  @Override
  public void broadcast(FacesEvent evt)
  {   
        if (evt instanceof QueryEvent)
        {
            broadcastToMethodExpression(evt, getQueryListener());
        }
        else if (evt instanceof QueryPivotEvent)
        {
            QueryPivotEvent event = (QueryPivotEvent)evt;
            QueryDescriptor _qd = event.getDescriptor();
            // A descriptor that is not pivotable is left as it is, yet the queryPivotListener
            // expression below still runs.
            if (_qd instanceof PivotableQueryDescriptor)
            {
                String _fromAttr = event.getFromAttribute();
                String _toAttr = event.getToAttribute();
                PivotableQueryDescriptor.PivotOperation _operation = event.getOperation();
                ((PivotableQueryDescriptor)_qd).pivotCriterion(_fromAttr, _toAttr, _operation);
            }
            broadcastToMethodExpression(evt, getQueryPivotListener());
        }
    // Runs for every event type and after any method expression, so listeners added through
    // addQueryListener or addQueryPivotListener get the event last.
    super.broadcast(evt);
  }

  @Override
  public String getDefaultEventName()
  {
    // This must be one of the names in _EVENT_NAMES, as ClientBehaviorHolder requires.
    return "click";
  }

  @Override
  public Collection<String> getEventNames()
  {
    // Returns the shared unmodifiable collection, so callers cannot add event names to it.
    return _EVENT_NAMES;
  }

  @Override
  public Map<String, List<ClientBehavior>> getClientBehaviors()
  {
    return super.getClientBehaviors();
  }

  /**
   * Overridden only to delegate; the base class stores the behaviors.
   */
  @Override
  public void addClientBehavior(String eventName, ClientBehavior behavior)
  {
    super.addClientBehavior(eventName,
                            behavior);
  }
    
    /**
     * Client events that behaviors can be attached to. Keep "click" in the list because
     * getDefaultEventName returns it. One unmodifiable instance is shared by all components.
     */
    private static final Collection<String> _EVENT_NAMES =
      Collections.unmodifiableCollection(Arrays.asList("focus",
                                                       "blur",
                                                       "click",
                                                       "dblClick",
                                                       "mouseDown",
                                                       "mouseUp",
                                                       "mouseOver",
                                                       "mouseMove",
                                                       "mouseOut",
                                                       "keyPress",
                                                       "keyDown",
                                                       "keyUp",
                                                       "contextMenu",
                                                       "propertyChange"));
}
