/*
 * Defines a chart marker component whose look (shape, image sources, fill, border, label, scale,
 * rotation, size) is kept in a Trinidad FacesBean under keys registered in the static block at the
 * end, with getters supplying fallbacks when a key is unset. It also acts as a JSF action source:
 * broadcast runs an ActionEvent through component listeners, the actionListener binding and the
 * application's default action listener while the marker is the dialog launch source, and launches
 * a dialog for a LaunchEvent. The value and converter properties make it a ValueHolder.
 */
package oracle.adf.view.faces.bi.component.common;

import java.awt.Color;

import javax.el.MethodExpression;
import javax.faces.component.ActionSource;
import javax.faces.component.ActionSource2;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.el.MethodBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.FacesEvent;

import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.bi.renderkit.common.DVTRendererUtils;
import oracle.adfinternal.view.faces.bi.util.MethodBindingMethodExpression;
import oracle.adfinternal.view.faces.bi.util.MethodExpressionMethodBinding;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.LaunchEvent;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Supports both action APIs by storing only a MethodExpression under ACTION_EXPRESSION_KEY; the
 * older MethodBinding view of the action is converted on each read and write.
 */
public class UIMarker
  extends UIXComponentBase
  implements ActionSource, ActionSource2, ValueHolder
{

  // ------------------- Property Keys
  public static final PropertyKey VALUE_KEY;
  public static final PropertyKey SHAPE_KEY;
  public static final PropertyKey SHAPE_PATH_KEY;
  public static final PropertyKey SCALE_X_KEY;
  public static final PropertyKey SCALE_Y_KEY;
  public static final PropertyKey SHORT_DESC_KEY;
  public static final PropertyKey FILL_COLOR_KEY;
  public static final PropertyKey FILL_PATTERN_KEY;
  public static final PropertyKey OPACITY_KEY;
  public static final PropertyKey GRADIENT_EFFECT_KEY;
  public static final PropertyKey LABEL_DISPLAY_KEY;
  public static final PropertyKey LABEL_POSITION_KEY;
  public static final PropertyKey LABEL_STYLE_KEY;
  public static final PropertyKey ACTION_EXPRESSION_KEY;
  public static final PropertyKey ACTION_LISTENER_KEY;
  public static final PropertyKey DESTINATION_KEY;
  public static final PropertyKey CLIENT_LISTENERS_KEY;
  public static final PropertyKey CONVERTER_KEY;
  public static final PropertyKey BORDER_STYLE_KEY;
  public static final PropertyKey BORDER_WIDTH_KEY;
  public static final PropertyKey BORDER_COLOR_KEY;
  public static final PropertyKey BORDER_RADIUS_KEY;
  public static final PropertyKey WIDTH_KEY;
  public static final PropertyKey HEIGHT_KEY;
  public static final PropertyKey SOURCE_KEY;
  public static final PropertyKey SOURCE_HOVER_KEY;
  public static final PropertyKey SOURCE_SELECTED_KEY;
  public static final PropertyKey SOURCE_HOVER_SELECTED_KEY;
  public static final PropertyKey ROTATION_KEY;

  // ---------------- Default Values
  protected static final String DEFAULT_GRADIENT_EFFECT = "auto";
  protected static final String DEFAULT_LABEL_DISPLAY = "off";
  protected static final String DEFAULT_LABEL_POSITION = "center";
  protected static final double DEFAULT_SCALE = 1.0;
  protected static final String DEFAULT_PATTERN = "none";
  protected static final double DEFAULT_ROTATION = 0.0;

  // ------------------- Family and RendererType
  public final static String COMPONENT_FAMILY = "oracle.dss.adf.common.Marker";
  /**
   * The type string equals the family string, and getRendererType returns it too, so one
   * identifier serves as family, component type and renderer type.
   */
  public static final String COMPONENT_TYPE = COMPONENT_FAMILY;

  /**
   * Create new empty UIMarker instance with default values
   */
  public UIMarker()
  {
    // The base constructor takes the renderer type, so the family string is passed as the renderer
    // type here.
    super(COMPONENT_FAMILY);
  }

  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  public String getRendererType()
  {
    return COMPONENT_TYPE;
  }


  public void broadcast(FacesEvent facesEvent) throws AbortProcessingException
  {
    // Action events get the full listener chain; every other event only reaches component
    // listeners, plus a dialog launch for LaunchEvent.
    if (facesEvent instanceof ActionEvent) 
    {
      // this marker is the dialog launch source while the action is broadcast
      RequestContext afContext = RequestContext.getCurrentInstance();
      // Set before any listener runs so that a dialog launched from a listener or the action
      // method sees this marker as its source.
      afContext.getDialogService().setCurrentLaunchSource(this);
      try
      {
        // Listeners added through addActionListener run first.
        super.broadcast(facesEvent);
        ActionEvent actionEvent = (ActionEvent) facesEvent;
        // The actionListener binding runs after the component listeners and before the default
        // listener.
        broadcastToMethodBinding(facesEvent, getActionListener());
        FacesContext context = getFacesContext();
        // The application's default ActionListener is the standard JSF step that invokes the
        // action method and hands its outcome to navigation, so it comes last.
        ActionListener defaultActionListener = context.getApplication().getActionListener();
        if (defaultActionListener != null)  
          defaultActionListener.processAction(actionEvent);
      } finally
        {
          // Done in finally so the launch source is cleared even when a listener throws
          // AbortProcessingException, leaving no stale source for a later request.
          afContext.getDialogService().setCurrentLaunchSource(null);
        }
    } else  
      {
        super.broadcast(facesEvent);
        // Only a Boolean TRUE attribute opens a separate window; a missing attribute or any other
        // value launches with useWindow false.
        if (facesEvent instanceof LaunchEvent)
        {
         // launch the dialog, in a separate window if useWindow is set
         boolean use_gw        = Boolean.TRUE.equals(this.getAttributes().get("useWindow"));
         ((LaunchEvent)facesEvent).launchDialog (use_gw);
        }
      }
  }

  /**
   * Returns the static TYPE so the FacesBean accepts every key registered below.
   */
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

   /**
    * getProperty gives the locally set value or, when none is set, the result of a bound value
    * expression; getLocalValue reads only the first.
    */
   public final Object getValue()
   {
     return getProperty(VALUE_KEY);
   }


  public final void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }

  public final String getShape()
  {
    return ComponentUtils.resolveString(getProperty(SHAPE_KEY));
  }

  public final void setShape(String shape)
  {
    setProperty(SHAPE_KEY, shape);
  }

  public final String getShapePath()
  {
    return ComponentUtils.resolveString(getProperty(SHAPE_PATH_KEY));
  }

  public final void setShapePath(String shapePath)
  {
    setProperty(SHAPE_PATH_KEY, shapePath);
  }

  public final String getSource()
  {
    return ComponentUtils.resolveString(getProperty(SOURCE_KEY));
  }

  public final void setSource(String url)
  {
    setProperty(SOURCE_KEY, url);
  }

  public final String getSourceHover()
  {
    return ComponentUtils.resolveString(getProperty(SOURCE_HOVER_KEY));
  }

  public final void setSourceHover(String url)
  {
    setProperty(SOURCE_HOVER_KEY, url);
  }

  public final String getSourceSelected()
  {
    return ComponentUtils.resolveString(getProperty(SOURCE_SELECTED_KEY));
  }

  public final void setSourceSelected(String url)
  {
    setProperty(SOURCE_SELECTED_KEY, url);
  }
    
  public final String getSourceHoverSelected()
  {
    return ComponentUtils.resolveString(getProperty(SOURCE_HOVER_SELECTED_KEY));
  }

  public final void setSourceHoverSelected(String url)
  {
    setProperty(SOURCE_HOVER_SELECTED_KEY, url);
  }
  
  /**
   * Setting 2.0 here with scaleY unset reads back as 2.0 and 1.0, so scaling can differ per axis.
   */
  public final double getScaleX()
  {
    // An unset scaleX or scaleY gives DEFAULT_SCALE, 1.0.
    return ComponentUtils.resolveDouble(getProperty(SCALE_X_KEY), DEFAULT_SCALE);
  }

  public final void setScaleX(double scaleX)
  {
    setProperty(SCALE_X_KEY, scaleX);
  }

  public final double getScaleY()
  {
    return ComponentUtils.resolveDouble(getProperty(SCALE_Y_KEY), DEFAULT_SCALE);
  }

  public final void setScaleY(double scaleY)
  {
    setProperty(SCALE_Y_KEY, scaleY);
  }

  public final String getShortDesc()
  {
    return ComponentUtils.resolveString(getProperty(SHORT_DESC_KEY));
  }

  public final void setShortDesc(String shortDesc)
  {
    setProperty(SHORT_DESC_KEY, shortDesc);
  }

  public final Color getFillColor()
  {
    // fillColor is registered without a type, so whatever is stored is turned into a Color by
    // resolveColor when read.
    return DVTRendererUtils.resolveColor(getProperty(FILL_COLOR_KEY));
  }

  public final void setFillColor(Color fillColor)
  {
    setProperty(FILL_COLOR_KEY, fillColor);
  }

  public final String getFillPattern()
  {
    return ComponentUtils.resolveString(getProperty(FILL_PATTERN_KEY),
                                        DEFAULT_PATTERN);
  }

  public final void setFillPattern(String pattern)
  {
    setProperty(FILL_PATTERN_KEY, pattern);
  }

  public final double getOpacity()
  {
    // An unset opacity reads as -1.0 rather than a real default, unlike the other numeric getters
    // here.
    return ComponentUtils.resolveDouble(getProperty(OPACITY_KEY), -1.0);
  }

  public final void setOpacity(double opacity)
  {
    setProperty(OPACITY_KEY, opacity);
  }

  public final String getGradientEffect()
  {
    return ComponentUtils.resolveString(getProperty(GRADIENT_EFFECT_KEY),
                                        DEFAULT_GRADIENT_EFFECT);
  }

  public final void setGradientEffect(String gradientEffect)
  {
    setProperty(GRADIENT_EFFECT_KEY, gradientEffect);
  }

  public final String getLabelDisplay()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_DISPLAY_KEY),
                                        DEFAULT_LABEL_DISPLAY);
  }

  public final void setLabelDisplay(String labelDisplay)
  {
    setProperty(LABEL_DISPLAY_KEY, labelDisplay);
  }

  public final String getLabelPosition()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_POSITION_KEY),
                                        DEFAULT_LABEL_POSITION);
  }

  public final void setLabelPosition(String labelPosition)
  {
    setProperty(LABEL_POSITION_KEY, labelPosition);
  }

  public final String getLabelStyle()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_STYLE_KEY));
  }

  public final void setLabelStyle(String labelStyle)
  {
    setProperty(LABEL_STYLE_KEY, labelStyle);
  }

  public MethodExpression getActionExpression()
  {
    // Holds whatever setActionExpression or setAction stored; null when no action was set.
    return (MethodExpression)getProperty(ACTION_EXPRESSION_KEY);
  }

  public void setActionExpression(MethodExpression methodExpression)
  {
    setProperty(ACTION_EXPRESSION_KEY, methodExpression);
  }

  /**
   * Returns the action expression wrapped as a MethodBinding.
   */
  public MethodBinding getAction()
  {
    // A new wrapper is built on each call, so two calls return different objects around the same
    // expression.
    MethodExpression me = getActionExpression();
    if (me == null)
      return null;
    return new MethodExpressionMethodBinding(me);
  }

  /**
   * Stores the MethodBinding as the action expression.
   */
  public void setAction(MethodBinding methodBinding)
  {
    // An existing wrapper is unwrapped instead of wrapped again, so an expression passed back
    // through getAction and setAction is stored as itself.
    if (methodBinding instanceof MethodExpressionMethodBinding)
      setActionExpression(((MethodExpressionMethodBinding)methodBinding).getMethodExpression());
    else
      setActionExpression(new MethodBindingMethodExpression(methodBinding));
  }

  public MethodBinding getActionListener()
  {
    return (MethodBinding)getProperty(ACTION_LISTENER_KEY);
  }

  public void setActionListener(final MethodBinding methodBinding)
  {
    setProperty(ACTION_LISTENER_KEY, methodBinding);
  }

  public boolean isImmediate()
  {
    // Always false and the setter ignores its argument, so action events here are never marked
    // immediate and are broadcast in the Invoke Application phase, not earlier.
    return false;
  }

  public void setImmediate(boolean b)
  {
    /* no-op */
  }

  public void addActionListener(ActionListener actionListener)
  {
    addFacesListener(actionListener);
  }

  public ActionListener[] getActionListeners()
  {
    // getFacesListeners returns an array of the requested class, so the cast holds.
    return (ActionListener[])getFacesListeners(ActionListener.class);
  }

  public void removeActionListener(ActionListener actionListener)
  {
    removeFacesListener(actionListener);
  }

  public final String getDestination()
  {
    return ComponentUtils.resolveString(getProperty(DESTINATION_KEY));
  }

  public final void setDestination(String destination)
  {
    setProperty(DESTINATION_KEY, destination);
  }

  public final ClientListenerSet getClientListeners()
  {
    return
      (ClientListenerSet)getProperty(CLIENT_LISTENERS_KEY);
  }

  public final void setClientListeners(ClientListenerSet clientListeners)
  {
    setProperty(CLIENT_LISTENERS_KEY, clientListeners);
  }

  @SuppressWarnings("oracle.jdeveloper.java.nested-assignment")
   public Object getLocalValue()
   {
     PropertyKey key = VALUE_KEY;
     // Reads only the bean's local entry, so a value coming from a bound expression gives null
     // here while getValue still returns it.
     return getFacesBean().getLocalProperty(key);
   }

  public Converter getConverter()
  {
    return (Converter)
      getProperty(CONVERTER_KEY);
  }

  public void setConverter(Converter converter)
  {
    setProperty(CONVERTER_KEY, converter);
  }

  public String getBorderStyle()
  {
    // An unset border style reads as "none", border width as 1 and border radius as the string
    // "0".
    return ComponentUtils.resolveString(getProperty(BORDER_STYLE_KEY), "none");
  }

  public void setBorderStyle(String borderStyle)
  {
    setProperty(BORDER_STYLE_KEY, borderStyle);
  }

  /**
   * Gets borderWidth. Default value is <CODE>1</CODE>.
   * @return borderWidth
   */
  public double getBorderWidth()
  {
    return ComponentUtils.resolveDouble(getProperty(BORDER_WIDTH_KEY), 1);
  }

  public void setBorderWidth(double borderWidth)
  {
    setProperty(BORDER_WIDTH_KEY, borderWidth);
  }

  public Color getBorderColor()
  {
    return DVTRendererUtils.resolveColor(getProperty(BORDER_COLOR_KEY));
  }

  public final void setBorderColor(Color borderColor)
  {
    setProperty(BORDER_COLOR_KEY, borderColor);
  }

  public String getBorderRadius()
  {
    return ComponentUtils.resolveString(getProperty(BORDER_RADIUS_KEY), "0");
  }

  public final void setBorderRadius(String borderRadius)
  {
    setProperty(BORDER_RADIUS_KEY, borderRadius);
  }

  public int getWidth()
  {
    // Width and height are read without an explicit fallback, unlike the double-valued getters.
    return ComponentUtils.resolveInteger(getProperty(WIDTH_KEY));
  }

  public void setWidth(int width)
  {
    setProperty(WIDTH_KEY, width);
  }

  public int getHeight()
  {
    return ComponentUtils.resolveInteger(getProperty(HEIGHT_KEY));
  }

  public void setHeight(int height)
  {
    setProperty(HEIGHT_KEY, height);
  }

  public double getRotation()
  {
    return ComponentUtils.resolveDouble(getProperty(ROTATION_KEY), DEFAULT_ROTATION);
  }

  public void setRotation(double rotation)
  {
    setProperty(ROTATION_KEY, rotation);
  }

  /**
   * TYPE must be declared before the static block: static initializers run in text order, so the
   * block would otherwise register keys on a null TYPE.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  static
  {
    // Value, fillColor and borderColor are registered without a class, so any object type may be
    // stored under them.
    VALUE_KEY = TYPE.registerKey("value");
    SHAPE_KEY = TYPE.registerKey("shape", String.class);
    SHAPE_PATH_KEY = TYPE.registerKey("shapePath", String.class);
    SCALE_X_KEY = TYPE.registerKey("scaleX", Double.class);
    SCALE_Y_KEY = TYPE.registerKey("scaleY", Double.class);
    SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
    FILL_COLOR_KEY = TYPE.registerKey("fillColor");
    FILL_PATTERN_KEY = TYPE.registerKey("fillPattern", String.class);
    OPACITY_KEY = TYPE.registerKey("opacity", Double.class);
    GRADIENT_EFFECT_KEY = TYPE.registerKey("gradientEffect", String.class);
    LABEL_DISPLAY_KEY = TYPE.registerKey("labelDisplay", String.class);
    LABEL_POSITION_KEY = TYPE.registerKey("labelPosition", String.class);
    LABEL_STYLE_KEY = TYPE.registerKey("labelStyle", String.class);
    // CAP_STATE_HOLDER marks the stored action expression and converter as StateHolder objects
    // whose own state is saved and restored with the component.
    ACTION_EXPRESSION_KEY = TYPE.registerKey("actionExpression",
                                                 MethodExpression.class,
                                                 PropertyKey.CAP_STATE_HOLDER);
    ACTION_LISTENER_KEY = TYPE.registerKey("actionListener",
                                               MethodBinding.class,
                                               9);
    DESTINATION_KEY = TYPE.registerKey("destination", String.class);
    CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners",
                                            ClientListenerSet.class,
                                            1);
    CONVERTER_KEY = TYPE.registerKey("converter",
                                         Converter.class, PropertyKey.CAP_STATE_HOLDER);
    BORDER_STYLE_KEY = TYPE.registerKey("borderStyle", String.class);
    BORDER_WIDTH_KEY = TYPE.registerKey("borderWidth", Double.class);
    BORDER_COLOR_KEY = TYPE.registerKey("borderColor");
    BORDER_RADIUS_KEY = TYPE.registerKey("borderRadius", String.class);
    WIDTH_KEY = TYPE.registerKey("width", Integer.class);
    HEIGHT_KEY = TYPE.registerKey("height", Integer.class);
    SOURCE_KEY = TYPE.registerKey("source", String.class);
    SOURCE_HOVER_KEY = TYPE.registerKey("sourceHover", String.class);
    SOURCE_SELECTED_KEY = TYPE.registerKey("sourceSelected", String.class);
    SOURCE_HOVER_SELECTED_KEY = TYPE.registerKey("sourceHoverSelected",String.class);
    ROTATION_KEY = TYPE.registerKey("rotation", Double.class);      

  }
}
