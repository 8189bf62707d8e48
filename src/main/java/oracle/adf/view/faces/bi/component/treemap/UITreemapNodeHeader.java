package oracle.adf.view.faces.bi.component.treemap;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * A Treemap node subcomponent defining header display 
 * settings for a non-leaf node
 */
public class UITreemapNodeHeader extends UIXComponentBase {
    /**
     * Constructs an instance of the UITreemapNodeHeader.
     */
	public UITreemapNodeHeader() {
		super(COMPONENT_TYPE);
	}
    /**
     * Identifies the family name of the UITreemapNodeHeader.
     * @return the family name
     */
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * Identifies the renderer type for the UITreemapNodeHeader.
     * @return the renderer type
     */
    public String getRendererType() {
        // The component type doubles as the renderer type, so the renderer must be registered
        // under that string.
        return COMPONENT_TYPE;
    }

    protected FacesBean.Type getBeanType() {
        return TYPE;
    }

    /**
     * Gets the isolate mode for the node header.
     * @return the value for the isolate mode in the node header.
     */
    public final String getIsolate() {
        // Unset reads as "on".
        return (ComponentUtils.resolveString(getProperty(ISOLATE_KEY), "on"));
    }
    
    /**
     * Sets the the isolate mode for the node header.
     * @param isolate the value for the isolate mode for the node header.
     */
    public final void setIsolate(String isolate) {
        setProperty(ISOLATE_KEY, isolate);
    }
    
    /**
     * Gets the labelStyle for the node header.
     * @return the labelStyle for the node header.
     */
    public final String getLabelStyle() {
        return (ComponentUtils.resolveString(getProperty(LABEL_STYLE_KEY)));
    }
    
    /**
     * Sets the labelStyle for the node header.
     * @param labelStyle the labelStyle for the node header.
     */
    public final void setLabelStyle(String labelStyle) {
        setProperty(LABEL_STYLE_KEY, labelStyle);
    }
    
    /**
     * Gets the title HAlign for the node header.
     * @return the title HAlign for the node header.
     */
    public final String getTitleHAlign() {
        // Defaults to "start", where the node label alignments default to "center".
        return (ComponentUtils.resolveString(getProperty(TITLE_H_ALIGN_KEY), "start"));
    }
    
    /**
     * Sets the title HAlign for the node header.
     * @param align the title HAlign for the node header.
     */
    public final void setTitleHAlign(String align) {
        setProperty(TITLE_H_ALIGN_KEY, align);
    }
    
    /**
     * Gets the useNodeColor for the node header.
     * @return the useNodeColor for the node header.
     */
    public final String getUseNodeColor() {
        // Unset reads as "off".
        return (ComponentUtils.resolveString(getProperty(USE_NODE_COLOR_KEY), "off"));
    }
    
    /**
     * Sets the useNodeColor for the node header.
     * @param useNodeColor the useNodeColor for the node header.
     */
    public final void setUseNodeColor(String useNodeColor) {
        setProperty(USE_NODE_COLOR_KEY, useNodeColor);
    }
    


    /**
     * TYPE must be declared before the keys, because each key registers on it during static
     * initialisation. If it were moved below them, it would still be null at that point.
     */
    public static final FacesBean.Type TYPE = 
        new FacesBean.Type(UIXComponentBase.TYPE);

    public static final PropertyKey ISOLATE_KEY = 
            TYPE.registerKey("isolate", String.class);
    public static final PropertyKey LABEL_STYLE_KEY = 
            TYPE.registerKey("labelStyle", String.class);
    /**
     * Registered as "titleHalign", with a lowercase a, although the accessor is spelled
     * TitleHAlign.
     */
    public static final PropertyKey TITLE_H_ALIGN_KEY = 
            TYPE.registerKey("titleHalign", String.class);
    public static final PropertyKey USE_NODE_COLOR_KEY = 
            TYPE.registerKey("useNodeColor", String.class);

    /**
     * Family and type use the same string, which getRendererType also returns.
     */
    public final static String COMPONENT_FAMILY = "oracle.dss.adf.treemap.TreemapNodeHeader";
    public final static String COMPONENT_TYPE   = "oracle.dss.adf.treemap.TreemapNodeHeader";    
}
