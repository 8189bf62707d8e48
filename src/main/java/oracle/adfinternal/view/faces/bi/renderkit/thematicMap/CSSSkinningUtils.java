/*
 * Reads thematic map styling from the current skin and turns it into CSSStyle objects for the map,
 * its area layers, areas in each interaction state, markers, labels and drop targets. Each
 * transfer method pairs a skin selector with one of the static attribute lists and hands both,
 * with a fresh CSSStyle, to the inherited addCSSServerProperties. The attribute lists are built
 * once in the static initializer and shared by all calls. Gradient backgrounds are read separately
 * from a single skin property and parsed into a GradientObj. getMaxLegendWidth works out a
 * legend's pixel width limit from its maxWidth setting.
 */
package oracle.adfinternal.view.faces.bi.renderkit.thematicMap;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.legend.UILegend;
import oracle.adfinternal.view.faces.bi.util.CSSCommonUtils;
import oracle.adfinternal.view.faces.bi.util.CSSGradientObject;
import oracle.adfinternal.view.faces.bi.util.CSSGradientParser;
import oracle.adfinternal.view.faces.bi.util.CSSStyle;
import oracle.adfinternal.view.faces.bi.util.CSSStyleUtils;
import oracle.dss.presutil.GradientObj;

import org.apache.myfaces.trinidad.context.RenderingContext;

public class CSSSkinningUtils
        extends CSSCommonUtils {
    private static final ADFLogger _LOG = ADFLogger.createADFLogger(CSSSkinningUtils.class);
    /**
     * Each list entry is a two-element array: a "-tr-" prefixed skin property name followed by the
     * style attribute name it is paired with.
     */
    private static List<Object[]> TMAP_ATTRIBUTES = null;
    private static List<Object[]> BASE_LAYER_ATTRIBUTES = null;
    private static List<Object[]> BORDER_ATTRIBUTES = null;
    private static List<Object[]> INNER_OUTER_BORDER_ATTRIBUTES = null;
    private static List<Object[]> FONT_ATTRIBUTES = null;
    private static List<Object[]> SHAPE_ATTRIBUTES = null;
    private static List<Object[]> DROP_TARGET_ATTRIBUTES = null;

    /**
     * Interaction states understood by transferAreaProperties; values outside 0 to 3 match no case
     * there.
     */
    protected static final int NORMAL_STATE = 0;
    protected static final int HOVER_STATE = 1;
    protected static final int SELECTED_STATE = 2;
    protected static final int DISCLOSED_STATE = 3;

    static {
        TMAP_ATTRIBUTES = new ArrayList<Object[]>();
        TMAP_ATTRIBUTES.add(new Object[] { "-tr-background-color", "background-color" });
        TMAP_ATTRIBUTES.add(new Object[] { "-tr-fill-type", "fill-type" });

        BASE_LAYER_ATTRIBUTES = new ArrayList<Object[]>();
        BASE_LAYER_ATTRIBUTES.add(new Object[] { "-tr-background-color", "background-color" });
        BASE_LAYER_ATTRIBUTES.add(new Object[] { "-tr-border-color", "border-color" });

        BORDER_ATTRIBUTES = new ArrayList<Object[]>();
        BORDER_ATTRIBUTES.add(new Object[] { "-tr-border-color", "border-color" });

        INNER_OUTER_BORDER_ATTRIBUTES = new ArrayList<Object[]>();
        // Unlike the other lists, these entries use the same "-tr-" name on both sides of the
        // pair.
        INNER_OUTER_BORDER_ATTRIBUTES.add(new Object[] { "-tr-inner-color", "-tr-inner-color" });
        INNER_OUTER_BORDER_ATTRIBUTES.add(new Object[] { "-tr-outer-color", "-tr-outer-color" });

        // Shape entries cover fill, border, scale, type and opacity, and are used only for
        // markers.
        SHAPE_ATTRIBUTES = new ArrayList<Object[]>();
        SHAPE_ATTRIBUTES.add(new Object[] { "-tr-background-color", "background-color" });
        SHAPE_ATTRIBUTES.add(new Object[] { "-tr-border-color", "border-color" });
        SHAPE_ATTRIBUTES.add(new Object[] { "-tr-border-width", "border-width" });
        SHAPE_ATTRIBUTES.add(new Object[] { "-tr-border-style", "border-style" });
        SHAPE_ATTRIBUTES.add(new Object[] { "-tr-scaleX", "scaleX" });
        SHAPE_ATTRIBUTES.add(new Object[] { "-tr-scaleY", "scaleY" });
        SHAPE_ATTRIBUTES.add(new Object[] { "-tr-type", "type" });
        SHAPE_ATTRIBUTES.add(new Object[] { "-tr-opacity", "opacity" });

        // Font entries are shared by the area layer label and marker label methods.
        FONT_ATTRIBUTES = new ArrayList<Object[]>();
        FONT_ATTRIBUTES.add(new Object[] { "-tr-font-family", "font-family" });
        FONT_ATTRIBUTES.add(new Object[] { "-tr-font-size", "font-size" });
        FONT_ATTRIBUTES.add(new Object[] { "-tr-font-style", "font-style" });
        FONT_ATTRIBUTES.add(new Object[] { "-tr-font-weight", "font-weight" });
        FONT_ATTRIBUTES.add(new Object[] { "-tr-text-decoration", "text-decoration" });
        FONT_ATTRIBUTES.add(new Object[] { "-tr-color", "color" });

        DROP_TARGET_ATTRIBUTES = new ArrayList<Object[]>();
        DROP_TARGET_ATTRIBUTES.add(new Object[] { "-tr-background-color", "background-color" });
        DROP_TARGET_ATTRIBUTES.add(new Object[] { "-tr-border-color", "border-color" });
        DROP_TARGET_ATTRIBUTES.add(new Object[] { "-tr-border-width", "border-width" });
    }

    protected static CSSStyle transferThematicMapProperties(RenderingContext renderingContext) {
        CSSStyle style = new CSSStyle();
        String componentName = "af|dvt-thematicMap";
        addCSSServerProperties(renderingContext, componentName, TMAP_ATTRIBUTES, style);
        return style;
    }

    protected static CSSStyle transferDropTargetProperties(RenderingContext renderingContext) {
        CSSStyle style = new CSSStyle();
        // An alias selector is looked up here, where the other methods use component selectors.
        String selector = ".AFDvtThematicMapDropTarget:alias";
        addCSSServerProperties(renderingContext, selector, DROP_TARGET_ATTRIBUTES, style);
        return style;
    }

    protected static CSSStyle transferAreaLayerProperties(RenderingContext renderingContext) {
        CSSStyle style = new CSSStyle();
        String selector = "af|dvt-areaLayer::area";
        addCSSServerProperties(renderingContext, selector, BASE_LAYER_ATTRIBUTES, style);
        return style;
    }

    protected static CSSStyle transferAreaLayerLabelProperties(RenderingContext renderingContext) {
        CSSStyle style = new CSSStyle();
        String selector = "af|dvt-areaLayer::area-text";
        addCSSServerProperties(renderingContext, selector, FONT_ATTRIBUTES, style);
        return style;
    }

    protected static CSSStyle transferAreaProperties(RenderingContext renderingContext, int state) {
        CSSStyle style = new CSSStyle();
        // Normal and hover read only the border color, while selected and disclosed read the inner
        // and outer colors; an unknown state returns an empty CSSStyle.
        switch (state) {
        case NORMAL_STATE:
            addCSSServerProperties(renderingContext, "af|dvt-area", BORDER_ATTRIBUTES, style);
            break;
        case HOVER_STATE:
            addCSSServerProperties(renderingContext, "af|dvt-area:hover", BORDER_ATTRIBUTES, style);
            break;
        case SELECTED_STATE:
            addCSSServerProperties(renderingContext, "af|dvt-area:selected", INNER_OUTER_BORDER_ATTRIBUTES, style);
            break;
        case DISCLOSED_STATE:
            addCSSServerProperties(renderingContext, "af|dvt-area:disclosed", INNER_OUTER_BORDER_ATTRIBUTES, style);
            break;
        }

        return style;
    }

    protected static CSSStyle transferMarkerProperties(RenderingContext renderingContext) {
        CSSStyle style = new CSSStyle();
        String selector = "af|dvt-marker";
        addCSSServerProperties(renderingContext, selector, SHAPE_ATTRIBUTES, style);
        return style;
    }

    protected static CSSStyle transferMarkerLabelProperties(RenderingContext renderingContext) {
        CSSStyle style = new CSSStyle();
        String selector = "af|dvt-marker::text";
        addCSSServerProperties(renderingContext, selector, FONT_ATTRIBUTES, style);
        return style;
    }

    protected static GradientObj transferGradientProperties(RenderingContext renderingContext) {
        String componentName = "af|dvt-thematicMap";
        // The key is the component name joined directly to the property suffix, giving
        // "af|dvt-thematicMap-tr-background-color".
        String colorString =
                (String) renderingContext.getSkin().getProperty(componentName + "-tr-background-color");
        // The raw skin string is parsed into a gradient description, which is then converted to
        // the returned GradientObj.
        CSSGradientObject cssGradientObject = CSSGradientParser.parseCSSStyleGradientProperties(colorString);

        return convertToGradientObj(cssGradientObject);
    }

    /**
     * Returns a pixel width: an unset value falls back to a quarter of the image width, a
     * percentage is applied to the image width, a px value is parsed by
     * CSSStyleUtils.parseFontSize, and a bare number is used as is.
     */
    public static int getMaxLegendWidth(UILegend legend, int imageWidth) {
        int maxWidth = 0;
        String maxWidthStr = legend.getMaxWidth();

        if (maxWidthStr == null) {
            // Example: imageWidth 801 gives 200.25, truncated by intValue to 200.
            maxWidth = new Float(imageWidth * 0.25).intValue();
        } else if (maxWidthStr.endsWith("%")) {
            // Example: "50%" with imageWidth 800 strips the sign, giving 50 / 100 * 800 = 400.
            maxWidth = new Double((Double.parseDouble(maxWidthStr.replaceAll("%", "")) / 100.0) * imageWidth).intValue();
        } else if (maxWidthStr.endsWith("px")) {
            maxWidth = CSSStyleUtils.parseFontSize(maxWidthStr);
        } else {
            try {
                // A plain integer string such as "150" is taken as 150.
                maxWidth = Integer.parseInt(maxWidthStr);
            } catch (NumberFormatException ne) {
                // Any other text, such as "wide", cannot be parsed, so a warning with the raw
                // value is logged and the quarter-width default is used.
                _LOG.warning(RenderingContext.getCurrentInstance().getTranslatedString("af_dvt_legend.INVALID_MAXWIDTH"),
                        maxWidthStr);
                maxWidth = new Float(imageWidth * 0.25).intValue();
            }
        }
        return maxWidth;
    }
}
