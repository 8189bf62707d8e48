/*
 * Models one clickable region of a thematic map as a Trinidad component that can fire actions and
 * hold a value. Its fill, opacity, label, action, destination, client listener and converter
 * settings are stored in a FacesBean under keys registered in the static block, and each getter
 * returns either the raw property or a resolved value with a default. When an action event is
 * broadcast, the component marks itself as the dialog launch source while it runs the registered
 * listeners, then the actionListener binding, then the application's default action listener, and
 * it clears the launch source afterwards. Launch events open a dialog, in a window only when the
 * useWindow attribute is true.
 */
package oracle.adf.view.faces.bi.component.thematicMap;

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

public class UIArea extends UIXComponentBase implements ActionSource, ActionSource2, ValueHolder {

    //dummy method - required by ActionSource, immediate is not supported
    public boolean isImmediate() {
        return false;
    }

    //dummy method - required by ActionSource, immediate is not supported
    public void setImmediate(boolean b) {
    }

    public UIArea() {
        super(COMPONENT_TYPE);
    }

    //required by ActionSource
    public void addActionListener(ActionListener
actionListener) {
        // Action listeners go into the base class's faces listener list, which is where
        // super.broadcast finds and calls them.
        addFacesListener(actionListener);
    }

    //required by ActionSource
    public ActionListener[] getActionListeners() {
        // getFacesListeners is given ActionListener.class, so the array it returns can be cast to
        // ActionListener[].
        return (ActionListener[])getFacesListeners(ActionListener.class);
    }

    //required by ActionSource
    public void removeActionListener(ActionListener actionListener) {
        removeFacesListener(actionListener);
    }


    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public String getRendererType() {
        return COMPONENT_TYPE;
    }

    protected FacesBean.Type getBeanType() {
        return TYPE;
    }

    public void broadcast(FacesEvent event) throws
AbortProcessingException {
        // Action events get extra handling here. Every other event goes only to the base class,
        // and launch events then open a dialog.
        if (event instanceof ActionEvent) {
            RequestContext afContext =
                RequestContext.getCurrentInstance();

            // Marks this component as the current launch source while the listeners below run.
            afContext.getDialogService().setCurrentLaunchSource(this);

            try {
                // The order matters. Listeners added with addActionListener run first, then the
                // actionListener method binding, and last the application-wide action listener,
                // which handles the action itself.
                super.broadcast(event);
                broadcastToMethodBinding(event, getActionListener());
                FacesContext context = getFacesContext();
                ActionListener defaultActionListener = context.getApplication().getActionListener();
                // When the application has no default action listener, this step is skipped.
                if (defaultActionListener != null) {
                    defaultActionListener.processAction((ActionEvent)event);
                }
            } finally {
                // This is cleared in finally, so a listener that throws does not leave this
                // component as the launch source for later events.
                afContext.getDialogService().setCurrentLaunchSource(null);
            }
        }else {
            super.broadcast(event);
            if(event instanceof LaunchEvent){
                LaunchEvent launchEvent = (LaunchEvent)event;
                // Only a Boolean TRUE attribute selects a window; a missing attribute, or the
                // String "true", gives false.
                boolean useWindow = Boolean.TRUE.equals(getAttributes().get("useWindow"));
                launchEvent.launchDialog(useWindow);
            }

        }
    }

    /**
     * Returns the stored object as it is, with no conversion applied.
     */
    public final Object getValue() {
        return this.getProperty(VALUE_KEY);
    }

    public final void setValue(Object value) {
        this.setProperty(VALUE_KEY, value);
    }

    public final String getShortDesc() {
        return ComponentUtils.resolveString(this.getProperty(SHORT_DESC_KEY));
    }

    public final void setShortDesc(String shortDesc) {
        this.setProperty(SHORT_DESC_KEY, shortDesc);
    }

    public final Color getFillColor() {
       return (Color)DVTRendererUtils.resolveColor(this.getProperty(FILL_COLOR_KEY));
    }

    public final void setFillColor(Color fillColor) {
       this.setProperty(FILL_COLOR_KEY, fillColor);
    }

    public final String getFillPattern() {
       return ComponentUtils.resolveString(this.getProperty(FILL_PATTERN_KEY),"none");
    }

    public final void setFillPattern(String pattern) {
       this.setProperty(FILL_PATTERN_KEY, pattern);
    }

    /**
     * An unset opacity resolves to -1.
     */
    public final double getOpacity() {
        return ComponentUtils.resolveDouble(this.getProperty(OPACITY_KEY),-1);
    }

    public final void setOpacity(double opacity) {
        // The double is boxed to a Double, which matches the class the opacity key was registered
        // with.
        this.setProperty(OPACITY_KEY, opacity);
    }

    public final String getLabelDisplay() {
        return ComponentUtils.resolveString(this.getProperty(LABEL_DISPLAY_KEY),"off");
    }

    public final void setLabelDisplay(String labelDisplay) {
        this.setProperty(LABEL_DISPLAY_KEY, labelDisplay);
    }

    public final String getLabelStyle() {
        return ComponentUtils.resolveString(this.getProperty(LABEL_STYLE_KEY));
    }

    public final void setLabelStyle(String labelStyle) {
        this.setProperty(LABEL_STYLE_KEY, labelStyle);
    }

    /**
     * The action is kept only as a MethodExpression. Each call wraps that expression in a new
     * MethodBinding adapter, and returns null when no expression is set.
     */
    public MethodBinding getAction() {
        MethodExpression me = getActionExpression();
        if (me == null) {
            return null;
        }
        return new MethodExpressionMethodBinding(me);
    }

    /**
     * Either branch stores a MethodExpression. A binding taken from getAction and set back
     * therefore restores the original expression, rather than nesting one wrapper inside another.
     */
    public void setAction(MethodBinding methodBinding) {
        // if wrapping, then just unwrap
        if (methodBinding instanceof MethodExpressionMethodBinding) {
            setActionExpression(((MethodExpressionMethodBinding)methodBinding).getMethodExpression());
        }
        else {
            // otherwise, we have to wrap it
            setActionExpression(new MethodBindingMethodExpression(methodBinding));
        }
    }

    /**
     * The actionListener binding is stored directly, and broadcast calls it after the faces
     * listeners.
     */
    public MethodBinding getActionListener() {
        return (MethodBinding)this.getProperty(ACTION_LISTENER_KEY);
    }

    public void setActionListener(MethodBinding methodBinding) {
        this.setProperty(ACTION_LISTENER_KEY, methodBinding);
    }

    public MethodExpression getActionExpression() {
        return (MethodExpression)this.getProperty(ACTION_EXPRESSION_KEY);
    }

    public void setActionExpression(MethodExpression methodExpression) {
        this.setProperty(ACTION_EXPRESSION_KEY, methodExpression);
    }

    public final String getDestination() {
        return ComponentUtils.resolveString(this.getProperty(DESTINATION_KEY));
    }

    public final void setDestination(String destination) {
        this.setProperty(DESTINATION_KEY, destination);
    }

    public final ClientListenerSet getClientListeners() {
        return (ClientListenerSet)this.getProperty(CLIENT_LISTENERS_KEY);
    }

    public final void setClientListeners(ClientListenerSet clientListeners) {
        this.setProperty(CLIENT_LISTENERS_KEY, clientListeners);
    }

    /**
     * Reads only the value stored locally in the bean, skipping any EL binding that getProperty
     * would evaluate.
     */
    public Object getLocalValue() {
        PropertyKey key = VALUE_KEY;
        return getFacesBean().getLocalProperty(key);
      }

    public Converter getConverter() {
        return (Converter)this.getProperty(CONVERTER_KEY);
    }

    public void setConverter(Converter converter) {
        this.setProperty(CONVERTER_KEY, converter);
    }

    /**
     * TYPE must be created before the static block registers keys on it, and its position ahead of
     * that block ensures this.
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
    public static final PropertyKey VALUE_KEY;
    public static final PropertyKey SHORT_DESC_KEY;
    public static final PropertyKey FILL_COLOR_KEY;
    public static final PropertyKey FILL_PATTERN_KEY;
    public static final PropertyKey OPACITY_KEY;
    public static final PropertyKey LABEL_DISPLAY_KEY;
    public static final PropertyKey LABEL_STYLE_KEY;
    public static final PropertyKey ACTION_EXPRESSION_KEY;
    public static final PropertyKey ACTION_LISTENER_KEY;
    public static final PropertyKey DESTINATION_KEY;
    public static final PropertyKey CLIENT_LISTENERS_KEY;
    public static final PropertyKey CONVERTER_KEY;
    public static final String COMPONENT_FAMILY = "oracle.dss.adf.thematicMap.Area";
    public static final String COMPONENT_TYPE = "oracle.dss.adf.thematicMap.Area";
    /**
     * These values match the literals that the label display and fill pattern getters fall back
     * to, so keep the two in step.
     */
    protected static final String DEFAULT_LABEL_DISPLAY = "off";
    protected static final String DEFAULT_PATTERN = "none";

    static {
        // The value key has no declared class, so any object can be stored, and getValue returns
        // it as Object.
        VALUE_KEY = TYPE.registerKey("value");
        SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
        FILL_COLOR_KEY = TYPE.registerKey("fillColor");

        FILL_PATTERN_KEY = TYPE.registerKey("fillPattern",String.class);

        OPACITY_KEY = TYPE.registerKey("opacity",Double.class);

        LABEL_DISPLAY_KEY =  TYPE.registerKey("labelDisplay", String.class);
        LABEL_STYLE_KEY = TYPE.registerKey("labelStyle", String.class);

        ACTION_EXPRESSION_KEY = TYPE.registerKey("actionExpression", MethodExpression.class, 8);
        ACTION_LISTENER_KEY = TYPE.registerKey("actionListener", MethodBinding.class, 9);

        DESTINATION_KEY = TYPE.registerKey("destination", String.class);
        // The client listener set cannot be bound to an EL expression.
        CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, PropertyKey.CAP_NOT_BOUND);

        CONVERTER_KEY = TYPE.registerKey("converter", Converter.class, 8);
    }

}
