/*
 * Defines one node of a sunburst as a Trinidad component whose settings live in a FacesBean, keyed
 * by the PropertyKeys declared at the end of the class. Each getter reads its key through
 * getProperty and falls back to a fixed default when nothing is set, so callers get a value even
 * for unset attributes. Each setter stores the raw object under the same key. The keys are
 * registered on TYPE in the static block, and getBeanType hands TYPE to the base class so its bean
 * is built from these keys.
 */
package oracle.adf.view.faces.bi.component.sunburst;

import java.awt.Color;

import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.bi.renderkit.common.DVTRendererUtils;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UISunburstNode extends UIXComponentBase {
    public UISunburstNode() {
        super(COMPONENT_TYPE);
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * The renderer type is the same string as the component type, so a renderer must be registered
     * under that string for this node to render.
     */
    public String getRendererType() {
        return COMPONENT_TYPE;
    }

    protected FacesBean.Type getBeanType() {
        return TYPE;
    }

    /**
     * An unset value resolves to 0. The raw property first passes through JsfUtils.convertObject,
     * and resolveNumber then returns that number or the default.
     */
    public final Number getValue() {
      return ComponentUtils.resolveNumber(JsfUtils.convertObject(this.getProperty(VALUE_KEY)), 0);
    }

    public final void setValue(Number value) {
      this.setProperty(VALUE_KEY, value);
    }

    public final String getShortDesc() {
        return ComponentUtils.resolveString(this.getProperty(SHORT_DESC_KEY));
    }

    public final void setShortDesc(String shortDesc) {
        this.setProperty(SHORT_DESC_KEY, shortDesc);
    }

    /**
     * The fill color key was registered with no class, so any object can be stored; the getter
     * passes it through resolveColor and casts the result to Color.
     */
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

    public final String getLabelDisplay() {
        return ComponentUtils.resolveString(this.getProperty(LABEL_DISPLAY_KEY),"auto");
    }

    public final void setLabelDisplay(String labelDisplay) {
        this.setProperty(LABEL_DISPLAY_KEY, labelDisplay);
    }

    /**
     * Reads the key registered as labelHalign, so pages set this with that attribute spelling;
     * when unset it gives center.
     */
    public final String getLabelHAlign() {
        return ComponentUtils.resolveString(this.getProperty(LABEL_H_ALIGN_KEY),"center");
    }

    public final void setLabelHAlign(String labelHalign) {
        this.setProperty(LABEL_H_ALIGN_KEY, labelHalign);
    }

    public final String getLabelStyle() {
        return ComponentUtils.resolveString(this.getProperty(LABEL_STYLE_KEY));
    }

    public final void setLabelStyle(String labelStyle) {
        this.setProperty(LABEL_STYLE_KEY, labelStyle);
    }

    public final String getLabel() {
        return ComponentUtils.resolveString(this.getProperty(LABEL_KEY));
    }

    public final void setLabel(String text) {
        this.setProperty(LABEL_KEY, text);
    }

    public final String getDrilling() {
        return ComponentUtils.resolveString(this.getProperty(DRILLING_KEY),"off");
    }

    public final void setDrilling(String drilling) {
        this.setProperty(DRILLING_KEY, drilling);
    }

    /**
     * An unset radius resolves to 1, while a stored 0.5 comes back as 0.5.
     */
    public final Number getRadius() {
        return ComponentUtils.resolveNumber(JsfUtils.convertObject(this.getProperty(RADIUS_KEY)), 1);
    }

    public final void setRadius(Number radius) {
        this.setProperty(RADIUS_KEY, radius);
    }

    public final String getSelectable() {
        return ComponentUtils.resolveString(this.getProperty(SELECTABLE_KEY),"auto");
    }

    public final void setSelectable(String selectable) {
        this.setProperty(SELECTABLE_KEY, selectable);
    }

    /**
     * TYPE must be initialized before the static block below runs, and its earlier position in the
     * class guarantees that; registering keys on a null TYPE would fail while the class loads.
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
    public static final PropertyKey VALUE_KEY;
    public static final PropertyKey SHORT_DESC_KEY;
    public static final PropertyKey FILL_COLOR_KEY;
    public static final PropertyKey FILL_PATTERN_KEY;
    public static final PropertyKey LABEL_KEY;
    public static final PropertyKey LABEL_DISPLAY_KEY;
    public static final PropertyKey LABEL_H_ALIGN_KEY;
    public static final PropertyKey LABEL_STYLE_KEY;
    public static final PropertyKey DRILLING_KEY;
    public static final PropertyKey RADIUS_KEY;
    public static final PropertyKey SELECTABLE_KEY;
    /**
     * Client listeners and the tn key have no getter or setter in this class.
     */
    public static final PropertyKey CLIENT_LISTENERS_KEY;
    public static final PropertyKey _TEMPLATE_KEY;
    public static final String COMPONENT_FAMILY = "oracle.dss.adf.sunburst.SunburstNode";
    public static final String COMPONENT_TYPE = "oracle.dss.adf.sunburst.SunburstNode";


    static {
        // Each registerKey call adds one key to TYPE, and the class argument declares the type of
        // value stored under it.
        VALUE_KEY = TYPE.registerKey("value", Number.class);
        SHORT_DESC_KEY = TYPE.registerKey("shortDesc", String.class);
        FILL_COLOR_KEY = TYPE.registerKey("fillColor");

        FILL_PATTERN_KEY = TYPE.registerKey("fillPattern",String.class);

        LABEL_KEY = TYPE.registerKey("label", String.class);
        LABEL_DISPLAY_KEY =  TYPE.registerKey("labelDisplay", String.class);
        LABEL_H_ALIGN_KEY = TYPE.registerKey("labelHalign",String.class);
        LABEL_STYLE_KEY = TYPE.registerKey("labelStyle", String.class);
        DRILLING_KEY = TYPE.registerKey("drilling",String.class);
        RADIUS_KEY = TYPE.registerKey("radius",Number.class);
        SELECTABLE_KEY = TYPE.registerKey("selectable", String.class);
        // CAP_NOT_BOUND keeps the client listener set from being bound to an EL expression.
        CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners", ClientListenerSet.class, PropertyKey.CAP_NOT_BOUND);
        _TEMPLATE_KEY = TYPE.registerKey("tn", String.class);
    }
}
