/*
 * Extends the spark chart with animation, client listener and transition properties, plus click
 * handling. Its bean type is built from the parent's type, so keys registered on the parent stay
 * valid and the keys below are added to them. On a click event, broadcast calls the click listener
 * and then the click action, which can trigger navigation; every event then reaches the parent's
 * broadcast.
 */
package oracle.adf.view.faces.bi.component.graph;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

import oracle.adf.view.faces.bi.event.ClickEvent;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.render.TransitionInfo;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Rendered representation of UISparkChart that has been enhanced
 * with the DVT  Fusion graphs attributes.
 */
public class RichSparkChart extends UISparkChart
{
  /**
   * The bean type for this component.
   */
  public static final FacesBean.Type TYPE =
    new FacesBean.Type(UISparkChart.TYPE);


  /**
   * When unset, getAnimationDuration falls back to 500.
   */
  public static final PropertyKey ANIMATION_DURATION_KEY =
    TYPE.registerKey("animationDuration");

  public static final PropertyKey
    CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners",
                                            ClientListenerSet.class,
                                            1);

  /**
   * Kept as a list of entries, which getTransitions and setTransitions read and change one entry
   * at a time rather than as a single value.
   */
  public static final PropertyKey
    TRANSITIONS_KEY = TYPE.registerKey("transitions", TransitionInfo[].class,
                         4);

  /**
   * Both deprecated animation keys read back as "none" when unset.
   */
  @Deprecated
  public static final PropertyKey ANIMATION_ON_DATA_CHANGE_KEY =
    TYPE.registerKey("animationOnDataChange");

  @Deprecated
  public static final PropertyKey ANIMATION_ON_DISPLAY_KEY =
    TYPE.registerKey("animationOnDisplay");

  public static final String COMPONENT_FAMILY =
    "oracle.dss.adf.graph.SparkChart";

  public static final String COMPONENT_TYPE =
    "oracle.dss.adf.graph.SparkChart";

  public static final String RENDERER_TYPE =
    "oracle.dss.adf.graph.SparkChart";

  /**
   * Passes the shared type string, which is also used as the family and renderer type.
   */
  public RichSparkChart()
  {
    super(COMPONENT_TYPE);
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  public String getRendererType()
  {
    return RENDERER_TYPE;
  }

  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
  
  public final int getAnimationDuration()
  {
    // An unset or null property resolves to 500.
    return ComponentUtils.resolveInteger(getProperty(ANIMATION_DURATION_KEY),
                                         500);
  }

  public final void setAnimationDuration(int n)
  {
    // The int is autoboxed to an Integer before it is stored in the bean.
    setProperty(ANIMATION_DURATION_KEY, n);
  }
  
  @Deprecated
  public final String getAnimationOnDataChange()
  {
    return ComponentUtils.resolveString(getProperty(ANIMATION_ON_DATA_CHANGE_KEY),
                                         "none");
  }

  @Deprecated
  public final void setAnimationOnDataChange(String type)
  {
    setProperty(ANIMATION_ON_DATA_CHANGE_KEY, type);
  }
  
  @Deprecated
  public final String getAnimationOnDisplay()
  {
    return ComponentUtils.resolveString(getProperty(ANIMATION_ON_DISPLAY_KEY),
                                         "none");
  }

  @Deprecated
  public final void setAnimationOnDisplay(String type)
  {
    setProperty(ANIMATION_ON_DISPLAY_KEY, type);
  }
 
  /**
   * Returns the properties that take ClientListener definitions.
   *
   */
  public final ClientListenerSet getClientListeners()
  {
    return (ClientListenerSet)getProperty(CLIENT_LISTENERS_KEY);
  }

  /**
     * Sets the client listeners.
     *
   */
  public final void setClientListeners(ClientListenerSet set)
  {
    setProperty(CLIENT_LISTENERS_KEY, set);
  }

  public final TransitionInfo[] getTransitions()
  {
    // Collects the list entries of type TransitionInfo into an array.
    return (TransitionInfo[])getFacesBean().getEntries(TRANSITIONS_KEY,
                                                       TransitionInfo.class);
  }

  /**
   * Replaces the list rather than appending to it. For example, old entries [a, b] with inf = [c]
   * leave only [c], and a null inf leaves the list empty.
   */
  public final void setTransitions(TransitionInfo[] inf)
  {
    FacesBean bean = getFacesBean();
    // Removes existing entries first, so repeated calls do not pile up transitions.
    for (TransitionInfo old : getTransitions())
      bean.removeEntry(TRANSITIONS_KEY, old);
    if (inf != null)
    {
      for (TransitionInfo t : inf)
        bean.addEntry(TRANSITIONS_KEY, t);
    }
  }

  /**
   * Handles click events locally and passes every event, clicks included, to the parent's
   * broadcast afterwards.
   */
  @Override
  public void broadcast(FacesEvent event) throws AbortProcessingException 
  { 
    if (event instanceof ClickEvent) 
    { 
      // The click listener runs before the click action, so a listener's effects are in place when
      // the action runs.
      broadcastToMethodExpression(event, getClickListener()); 
  
      FacesContext context = FacesContext.getCurrentInstance();  
      MethodExpression clickAction = getClickAction(); 
      if (clickAction != null) 
      { 
        // The action takes no arguments, and its result is cast to String.
        String outcome = (String)clickAction.invoke(context.getELContext(), 
                                                    new Object[]{}); 
        // A null outcome means no navigation takes place.
        if (outcome != null) 
        { 
          // The from-action argument is null, so navigation is chosen by the outcome alone.
          context.getApplication().getNavigationHandler().handleNavigation(context, 
                                                                           null, 
                                                                           outcome); 
        } 
      } 
    } 
    // This runs after any click handling, so parent listeners see the event last.
    super.broadcast(event); 
  } 

}
