package oracle.adf.view.faces.bi.component.treemap;

import java.awt.Color;

import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.bi.renderkit.common.DVTRendererUtils;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * A Treemap node subcomponent defining
 * a node with label, short desc, fillColor, value etc.
 */
public class UITreemapNode extends UIXComponentBase {
    /**
     * Constructs an instance of the UITreemapNode.
     */
	public UITreemapNode() {
		super(COMPONENT_TYPE);
	}
    /**
     * Identifies the family name of the UITreemapNode.
     * @return the family name
     */
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * Identifies the renderer type for the UITreemapNode.
     * @return the renderer type
     */
    public String getRendererType() {
        // The renderer type is the same string as the component type, so the renderer must be
        // registered under COMPONENT_TYPE.
        return COMPONENT_TYPE;
    }

    /**
     * The property keys below are all registered on this TYPE, which backs the component's bean.
     */
    protected FacesBean.Type getBeanType() {
        return TYPE;
    }

    /**
     * Gets the value for the node.
     * @return the value for the node.
     */
    public final Number getValue() {
        // Integer 0 is the fallback resolveNumber uses when the converted object is null, so an
        // unset value reads as 0.
        Object o = JsfUtils.convertObject(getProperty(VALUE_KEY));
        return ComponentUtils.resolveNumber(o, Integer.valueOf(0));
    }
    
    /**
     * Sets the value for the node.
     * @param value the value for the node.
     */
    public final void setValue(Number value) {
        setProperty(VALUE_KEY, value);
    }
    
    /**
     * Gets the shortDesc for the node.
     * @return the shortDesc for the node.
     */
    public final String getShortDesc() {
        return (ComponentUtils.resolveString(getProperty(SHORT_DESC_KEY)));
    }
    
    /**
     * Sets the shortDesc for the node.
     * @param shortDesc the shortDesc for the node.
     */
    public final void setShortDesc(String shortDesc) {
        setProperty(SHORT_DESC_KEY, shortDesc);
    }
    
    /**
     * Gets the fillColor for the node.
     * @return a Color instance that represents the fillColor for the node.
     */
    public final Color getFillColor() {
        // Unlike the string getters, this one passes no default; the result depends only on what
        // resolveColor makes of the stored object.
        Object o = getProperty(FILL_COLOR_KEY);
        return DVTRendererUtils.resolveColor(o);
    }
    
    /**
     * Sets the fillColor for the node.
     * @param fillColor the fillColor for the node.
     */
    public final void setFillColor(Color fillColor) {
        setProperty(FILL_COLOR_KEY, fillColor);
    }
    
    /**
     * Gets the fillPattern for the node.
     * @return the fillPattern for the node.
     */
    public final String getFillPattern() {
        // Defaults live in the getters, not in the key registrations. An unset fillPattern reads
        // as "none".
        return (ComponentUtils.resolveString(getProperty(FILL_PATTERN_KEY), "none"));
    }
    
    /**
     * Sets the fillPattern for the node.
     * @param pattern the fillPattern for the node.
     */
    public final void setFillPattern(String pattern) {
        setProperty(FILL_PATTERN_KEY, pattern);
    }
    

    /**
     * Gets the groupLabelDisplay for the node.
     * @return the groupLabelDisplay for the node.
     */
    public final String getGroupLabelDisplay() {
        // Unset reads as "header", while labelDisplay below falls back to "node".
        return (ComponentUtils.resolveString(getProperty(GROUP_LABEL_DISPLAY_KEY), "header"));
    }
    
    /**
     * Sets the groupLabelDisplay for the node.
     * @param labelDisplay the groupLabelDisplay for the node.
     */
    public final void setGroupLabelDisplay(String labelDisplay) {
        setProperty(GROUP_LABEL_DISPLAY_KEY, labelDisplay);
    }
    
    /**
     * Gets the labelDisplay for the node.
     * @return the labelDisplay for the node.
     */
    public final String getLabelDisplay() {
        return (ComponentUtils.resolveString(getProperty(LABEL_DISPLAY_KEY), "node"));
    }
    
    /**
     * Sets the labelDisplay for the node.
     * @param labelDisplay the labelDisplay for the node.
     */
    public final void setLabelDisplay(String labelDisplay) {
        setProperty(LABEL_DISPLAY_KEY, labelDisplay);
    }
    
    /**
     * Gets the labelStyle for the node.
     * @return the labelStyle for the node.
     */
    public final String getLabelStyle() {
        return (ComponentUtils.resolveString(getProperty(LABEL_STYLE_KEY)));
    }
    
    /**
     * Sets the labelStyle for the node.
     * @param labelStyle the labelStyle for the node.
     */
    public final void setLabelStyle(String labelStyle) {
        setProperty(LABEL_STYLE_KEY, labelStyle);
    }
    
    /**
     * Gets the label for the node.
     * @return the label for the node.
     */
    public final String getLabel() {
        return (ComponentUtils.resolveString(getProperty(LABEL_KEY)));
    }
    
    /**
     * Sets the label for the node.
     * @param text the label for the node.
     */
    public final void setLabel(String text) {
        setProperty(LABEL_KEY, text);
    }
    
    /**
     * Gets the labelHAlign for the node.
     * @return the labelHAlign for the node.
     */
    public final String getLabelHAlign() {
        // Both label alignments fall back to "center" when unset.
        return (ComponentUtils.resolveString(getProperty(LABEL_H_ALIGN_KEY), "center"));
    }
    
    /**
     * Sets the labelHAlign for the node.
     * @param align the labelHAlign for the node.
     */
    public final void setLabelHAlign(String align) {
        setProperty(LABEL_H_ALIGN_KEY, align);
    }
    
    /**
     * Gets the labelVAlign for the node.
     * @return the labelVAlign for the node.
     */
    public final String getLabelVAlign() {
        return (ComponentUtils.resolveString(getProperty(LABEL_V_ALIGN_KEY), "center"));
    }
    
    /**
     * Sets the labelVAlign for the node.
     * @param align the labelVAlign for the node.
     */
    public final void setLabelVAlign(String align) {
        setProperty(LABEL_V_ALIGN_KEY, align);
    }
    
    /**
     * Gets the drilling for the node.
     * @return the drilling for the node.
     */
    public final String getDrilling() {
        // Drilling reads as "off" unless it is set.
        return (ComponentUtils.resolveString(getProperty(DRILLING_KEY), "off"));
    }
    
    /**
     * Sets the drilling for the node.
     * @param drilling the drilling for the node.
     */
    public final void setDrilling(String drilling) {
        setProperty(DRILLING_KEY, drilling);
    }
    
    /**
     * Gets the selectable for the node.
     * @return the selectable for the node.
     */
    public final String getSelectable() {
        // Unset reads as "auto".
        return (ComponentUtils.resolveString(getProperty(SELECTABLE_KEY), "auto"));
    }
    
    /**
     * Sets the selectable for the node.
     * @param selectable the selectable for the node.
     */
    public final void setSelectable(String selectable) {
        setProperty(SELECTABLE_KEY, selectable);
    }
            

    /**
     * TYPE must stay above the keys. Static fields initialise in source order, and each key
     * registers on TYPE, which would still be null if it were declared below them. It extends the
     * base TYPE, so the inherited keys come with it.
     */
    public static final FacesBean.Type TYPE = 
        new FacesBean.Type(UIXComponentBase.TYPE);

    public static final PropertyKey VALUE_KEY = 
            TYPE.registerKey("value", Number.class);
    public static final PropertyKey SHORT_DESC_KEY = 
            TYPE.registerKey("shortDesc", String.class);
    /**
     * Registered without a value class, unlike the other keys. The stored object is left for
     * resolveColor to interpret in getFillColor.
     */
    public static final PropertyKey FILL_COLOR_KEY = 
            TYPE.registerKey("fillColor");
    public static final PropertyKey FILL_PATTERN_KEY = 
            TYPE.registerKey("fillPattern", String.class);
    public static final PropertyKey LABEL_KEY = 
            TYPE.registerKey("label", String.class);
    public static final PropertyKey GROUP_LABEL_DISPLAY_KEY = 
            TYPE.registerKey("groupLabelDisplay", String.class);
    public static final PropertyKey LABEL_DISPLAY_KEY = 
            TYPE.registerKey("labelDisplay", String.class);
    public static final PropertyKey LABEL_STYLE_KEY = 
            TYPE.registerKey("labelStyle", String.class);
    /**
     * The registered names are "labelHalign" and "labelValign", with a lowercase a. These strings
     * identify the properties in the bean, whatever the accessor casing.
     */
    public static final PropertyKey LABEL_H_ALIGN_KEY = 
            TYPE.registerKey("labelHalign", String.class);
    public static final PropertyKey LABEL_V_ALIGN_KEY = 
            TYPE.registerKey("labelValign", String.class);
    public static final PropertyKey DRILLING_KEY = 
            TYPE.registerKey("drilling", String.class);
    public static final PropertyKey SELECTABLE_KEY = 
            TYPE.registerKey("selectable", String.class);
    /**
     * CAP_NOT_BOUND stops this property from being set through an EL value binding. This class has
     * no accessor for it.
     */
    public static final PropertyKey CLIENT_LISTENERS_KEY = 
            TYPE.registerKey("clientListeners", ClientListenerSet.class, PropertyKey.CAP_NOT_BOUND);
    public static final PropertyKey _TEMPLATE_KEY = 
            TYPE.registerKey("tn", String.class);
    
    /**
     * Family and type share one string, which getRendererType also returns.
     */
    public final static String COMPONENT_FAMILY = "oracle.dss.adf.treemap.TreemapNode";
    public final static String COMPONENT_TYPE   = "oracle.dss.adf.treemap.TreemapNode";    
}
