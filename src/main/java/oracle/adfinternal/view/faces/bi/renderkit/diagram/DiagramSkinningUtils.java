/*
 * Copies styling values from the current skin and style sheet into a map of component attributes,
 * keyed by short names the diagram renderer reads. The static block builds lists of pairs that map
 * a "-tr-" skin property suffix to a CSS property name. getInlineStyles turns a selector plus one
 * such list into an inline style string, and getInlineCSSStyles does the same with every property
 * of a selector. transferSkinAttributes is the main entry point: it reads the current FacesContext
 * and RenderingContext, so it must run during a request where both are set, and it ends by calling
 * putPanelCardStyles, which relies on putPropertyValue and putIconURL. Values are put only when
 * they are non-null (and, for inline styles, non-empty), so a missing skin entry leaves any key
 * already in the map untouched.
 */
package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.StyleUtils;
import oracle.adfinternal.view.faces.bi.util.CSSCommonUtils;
import oracle.adfinternal.view.faces.bi.util.CSSStyle;
import oracle.adfinternal.view.faces.bi.util.MapUtils;

import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.skin.Icon;
import org.apache.myfaces.trinidad.skin.Skin;
import org.apache.myfaces.trinidad.style.Selector;
import org.apache.myfaces.trinidad.style.Style;

/** 
 * Utility methods for handling skinning of the diagram.
 */
public class DiagramSkinningUtils extends CSSCommonUtils
{
    /**
     * getSkinFamily returns this constant unchanged, and transferSkinAttributes writes it to the
     * "skin" attribute; the active skin's own family is never read here.
     */
    private static final String DEFAULT_SKIN_FAMILY = "alta";

    // Component attributes and CSS skin
    protected static List<Object[]> CONTAINER_ATTRIBUTES = null;
    /**
     * Each list in this group holds two-element arrays: element 0 is a skin property suffix and
     * element 1 is the CSS property it maps to. The static block below fills the lists, and they
     * are passed as the properties argument of getInlineStyles.
     */
    protected static List<Object[]> FONT_ATTRIBUTES = null;
    /**
     * Shared by all four breadcrumb states (drill text, hover, active and current text), so a
     * change here affects every state.
     */
    protected static List<Object[]> BREADCRUMBS_TEXT_ATTRIBUTES = null;
    protected static List<Object[]> NODE_LABEL_TEXT_ATTRIBUTES = null;
    protected static List<Object[]> LINK_LABEL_TEXT_ATTRIBUTES = null;
    /**
     * The stack and stack-counter lists start with the same three container pairs, but only the
     * counter list also adds the font pairs.
     */
    protected static List<Object[]> STACK_ATTRIBUTES = null;
    protected static List<Object[]> STACK_COUNTER_ATTRIBUTES = null;
    protected static List<Object[]> PANEL_CARD_HEADER_ATTRIBUTES = null;
    protected static List<Object[]> PALETTE_SECTION_ATTRIBUTES = null;
    protected static List<Object[]> PALETTE_ITEM_ATTRIBUTES = null;

    /**
     * Runs once at class load. FONT_ATTRIBUTES must be filled before any list that calls addAll on
     * it, because addAll copies only the elements present at that moment; moving it lower would
     * leave those lists without font pairs. addAll copies references, so the same Object[] pair
     * arrays are shared between lists and a change to one pair shows in every list that holds it.
     */
    static 
    {
        CONTAINER_ATTRIBUTES = new ArrayList<Object[]>();
        CONTAINER_ATTRIBUTES.add(new Object[]{"-tr-background-color", "background-color"});
        CONTAINER_ATTRIBUTES.add(new Object[]{"-tr-border-color", "border-color"});
        CONTAINER_ATTRIBUTES.add(new Object[]{"-tr-border-radius", "border-radius"});

        FONT_ATTRIBUTES = new ArrayList<Object[]>();
        FONT_ATTRIBUTES.add(new Object[]{"-tr-font-family", "font-family"});
        FONT_ATTRIBUTES.add(new Object[]{"-tr-font-size", "font-size"});
        FONT_ATTRIBUTES.add(new Object[]{"-tr-font-style", "font-style"});
        FONT_ATTRIBUTES.add(new Object[]{"-tr-font-weight", "font-weight"});
        FONT_ATTRIBUTES.add(new Object[]{"-tr-text-decoration", "text-decoration"});
        FONT_ATTRIBUTES.add(new Object[]{"-tr-color", "color"});

        BREADCRUMBS_TEXT_ATTRIBUTES = new ArrayList<Object[]>();
        // BREADCRUMBS_TEXT_ATTRIBUTES ends up with seven pairs: the six font pairs followed by
        // background-color.
        BREADCRUMBS_TEXT_ATTRIBUTES.addAll(FONT_ATTRIBUTES);
        BREADCRUMBS_TEXT_ATTRIBUTES.add(new Object[]{"-tr-background-color", "background-color"});

        NODE_LABEL_TEXT_ATTRIBUTES = new ArrayList<Object[]>();
        NODE_LABEL_TEXT_ATTRIBUTES.addAll(FONT_ATTRIBUTES);

        LINK_LABEL_TEXT_ATTRIBUTES = new ArrayList<Object[]>();
        LINK_LABEL_TEXT_ATTRIBUTES.addAll(FONT_ATTRIBUTES);

        STACK_ATTRIBUTES = new ArrayList<Object[]>();
        STACK_ATTRIBUTES.add(new Object[]{"-tr-background-color", "background-color"});
        STACK_ATTRIBUTES.add(new Object[]{"-tr-border-color", "border-color"});
        STACK_ATTRIBUTES.add(new Object[]{"-tr-border-radius", "border-radius"});

        STACK_COUNTER_ATTRIBUTES = new ArrayList<Object[]>();
        STACK_COUNTER_ATTRIBUTES.add(new Object[]{"-tr-background-color", "background-color"});
        STACK_COUNTER_ATTRIBUTES.add(new Object[]{"-tr-border-color", "border-color"});
        STACK_COUNTER_ATTRIBUTES.add(new Object[]{"-tr-border-radius", "border-radius"});
        // Nine pairs in total: three container pairs followed by the six font pairs.
        STACK_COUNTER_ATTRIBUTES.addAll(FONT_ATTRIBUTES);

        PANEL_CARD_HEADER_ATTRIBUTES = new ArrayList<Object[]>();
        PANEL_CARD_HEADER_ATTRIBUTES.addAll(FONT_ATTRIBUTES);
        // Seven pairs: the six font pairs plus text-align for card header text.
        PANEL_CARD_HEADER_ATTRIBUTES.add(new Object[]{"-tr-text-align", "text-align"});

        PALETTE_SECTION_ATTRIBUTES = new ArrayList<Object[]>();
        PALETTE_SECTION_ATTRIBUTES.add(new Object[]{"-tr-background-color", "background-color"});
        PALETTE_SECTION_ATTRIBUTES.add(new Object[]{"-tr-background-image", "background-image"});
        PALETTE_SECTION_ATTRIBUTES.add(new Object[]{"-tr-border-color", "border-color"});
        // Nine pairs: background color, background image and border color, then the six font
        // pairs.
        PALETTE_SECTION_ATTRIBUTES.addAll(FONT_ATTRIBUTES);

        PALETTE_ITEM_ATTRIBUTES = new ArrayList<Object[]>();
        PALETTE_ITEM_ATTRIBUTES.addAll(FONT_ATTRIBUTES);
    }

    /**
     * Returns a string with the inline styles of a given selector
     * and properties.
     * @param renderingContext  the RenderingContext
     * @param facesContext  FacesContext
     * @param selector  selector string
     * @param properties list of pairs of SKPROP, CSS
     * @return inline string with the CSS styles
     */
    public static String getInlineStyles(RenderingContext renderingContext, 
                                         FacesContext facesContext,
                                         String selector,
                                         List<Object[]> properties) 
    {
        // A new CSSStyle is created on each call, so properties collected for one selector never
        // carry over into the next.
        CSSStyle style = new CSSStyle();
        // The inherited helper receives the selector, the pair list and the empty style, and the
        // style is serialized right after, so only properties that land in it reach the result.
        addCSSServerProperties(renderingContext, selector, properties, style);
        // Encoding runs only on a non-empty string; an empty result is returned as is, and every
        // caller here treats it as "nothing to set".
        String retVal = style.toInlineString();
        if ((retVal != null) && (!retVal.isEmpty()))
            retVal = StyleUtils.encodeURLInInlineStyle(facesContext, retVal);
    
        return retVal;
    }

    /**
     * Returns a string with all the properties defined for
     * the given selector in the skin with inline styles format.
     * @param facesContext  FacesContext
     * @param selector  selector string
     * @return inline string with the CSS styles
     */
    public static String getInlineCSSStyles(FacesContext facesContext,
                                            String selector) 
    {
        // Starts as the empty string, so a selector with no style yields "" rather than null.
        String retVal = "";
        // Unlike getInlineStyles, this takes the whole style of the selector, with no filtering
        // through a pair list.
        org.apache.myfaces.trinidad.style.Style style = CSSCommonUtils.getCSSStyle(selector);
        if (style != null) 
        {
            retVal = style.toInlineString();
        }
        if ((retVal != null) && (!retVal.isEmpty()))
            retVal = StyleUtils.encodeURLInInlineStyle(facesContext, retVal);
    
        return retVal;
    }
    /**
     * Transfer skin attributes for overview window
     * @param componentAttrs Map of attributes
     */
    public static void transferOverviewSkinAttributes(Map<String, Object> componentAttrs)
    {
        String skinValue = "";

        // Needs a current RenderingContext. Each getProperty result is cast to String, so a
        // property stored as any other type would throw ClassCastException.
        Skin skin = RenderingContext.getCurrentInstance().getSkin();

        // Keys are the full selector followed by the property name; a missing property gives null,
        // and the attribute is then left out.
        skinValue = (String)skin.getProperty("af|dvt-overviewWindow-tr-viewport-background-color");
        if(skinValue != null) 
        {
            componentAttrs.put("ovViewportBgColor", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-overviewWindow-tr-viewport-border-color");
        if(skinValue != null) 
        {
            componentAttrs.put("ovViewportBorderColor", skinValue);
        }
    }

    /**
     * Returns Skin family to use in the diagram
     */
    public static String getSkinFamily()
    {
        return DEFAULT_SKIN_FAMILY;
    }

    /**
     * Transfer skin attributes for the diagram
     * @param componentAttrs Map of attributes
     */
    public static void transferSkinAttributes(Map<String, Object> componentAttrs)
    {
        // Both contexts are fetched once here and passed to the style helpers further down.
        FacesContext facesContext = FacesContext.getCurrentInstance();
        RenderingContext renderingContext = RenderingContext.getCurrentInstance();

        String skinName = getSkinFamily();
        // Guards against a null or empty family so that no blank "skin" attribute is written.
        if((skinName != null) && (!skinName.isEmpty()))
            componentAttrs.put("skin", skinName);

        String skinValue = "";

        Skin skin = RenderingContext.getCurrentInstance().getSkin();

        // Panel drawer values: background, border color, box shadow and border radius, each copied
        // only when defined.
        skinValue = (String)skin.getProperty("af|dvt-panelDrawer-tr-background-color");
        if(skinValue != null) 
        {
            componentAttrs.put("cpBackgroundColor", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-panelDrawer-tr-border-color");
        if(skinValue != null) 
        {
            componentAttrs.put("cpBorderColor", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-panelDrawer-tr-box-shadow");
        if(skinValue != null) 
        {
            componentAttrs.put("cpBoxShadow", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-panelDrawer-tr-border-radius");
        if(skinValue != null) 
        {
            componentAttrs.put("cpBorderRadius", skinValue);
        }

        // Merges a selector style with an older single skin property. Both present: e.g. a style
        // of "border-color:#000" and a property of "#fff" give
        // "border-color:#000;background-color:#fff". Only one present gives just that part, and
        // neither gives null, so "ovDisclosedNode" is not put. Because the background-color is
        // appended last, it comes after any background-color from the style.
        org.apache.myfaces.trinidad.style.Style newStyle = renderingContext.getStyles().getSelectorStyleMap().get(Selector.createSelector("af|dvt-diagramNode::overview-window:disclosed"));
        String oldStyle = (String)skin.getProperty("af|dvt-diagram::overview-window-tr-disclosed-container-node-background-color");
        if (newStyle != null && oldStyle != null)
        {
            skinValue = newStyle.toInlineString() + ";" + "background-color"+ ":" + oldStyle;
        } else if (newStyle != null)
        {
            skinValue = newStyle.toInlineString();
        } else if (oldStyle != null)
        {
            skinValue = "background-color"+ ":" + oldStyle;
        } else {
            skinValue = null;
        }
        if (skinValue != null)
        {
            componentAttrs.put("ovDisclosedNode", skinValue);
        }
        
        // Same four-way merge as above, for nodes that are not disclosed, written to "ovNode".
        newStyle = renderingContext.getStyles().getSelectorStyleMap().get(Selector.createSelector("af|dvt-diagramNode::overview-window"));
        oldStyle = (String)skin.getProperty("af|dvt-diagram::overview-window-tr-node-background-color");
        if (newStyle !=null && oldStyle != null)
        {
            skinValue = newStyle.toInlineString() + ";" + "background-color"+ ":" + oldStyle;
        } else if (newStyle != null)
        {
            skinValue = newStyle.toInlineString();
        } else if (oldStyle != null)
        {
            skinValue = "background-color"+ ":" + oldStyle;
        } else {
            skinValue = null;
        }
        if (skinValue != null)
        {
            componentAttrs.put("ovNode", skinValue);
        }
        
        // Inactive tab values come from two panel drawer properties and are copied only when
        // defined.
        skinValue = (String)skin.getProperty("af|dvt-panelDrawer-tr-tab-background-color-inactive");
        if(skinValue != null) 
        {
            componentAttrs.put("tabBgColorInactive", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-panelDrawer-tr-tab-border-color-inactive");
        if(skinValue != null) 
        {
            componentAttrs.put("tabBackgroundColorInactive", skinValue);
        }

        // Scrollbar handle colors for the normal, active and hover states, then the container
        // background and border.
        skinValue = (String)skin.getProperty("af|dvt-scrollbar-tr-background-color");
        if(skinValue != null) 
        {
            componentAttrs.put("scrollbarHandleColor", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-scrollbar:active-tr-background-color");
        if(skinValue != null) 
        {
            componentAttrs.put("scrollbarHandleActiveColor", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-scrollbar:hover-tr-background-color");
        if(skinValue != null) 
        {
            componentAttrs.put("scrollbarHandleHoverColor", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-scrollbar::container-tr-background");
        if(skinValue != null) 
        {
            componentAttrs.put("scrollbarBg", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-scrollbar::container-tr-border-color");
        if(skinValue != null) 
        {
            componentAttrs.put("scrollbarBorderColor", skinValue);
        }

        // Node selection border color and the inner and outer hover colors.
        skinValue = (String)skin.getProperty("af|dvt-diagramNode:selected-tr-border-color");
        if(skinValue != null) 
        {
            componentAttrs.put("nodeSelectColor", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-diagramNode:hover-tr-inner-color");
        if(skinValue != null) 
        {
            componentAttrs.put("nodeHoverInnerColor", skinValue);
        }
        
        skinValue = (String)skin.getProperty("af|dvt-diagramNode:hover-tr-outer-color");
        if(skinValue != null) 
        {
            componentAttrs.put("nodeHoverOuterColor", skinValue);
        }

        // Link color, selection border color and the inner and outer hover colors.
        skinValue = (String)skin.getProperty("af|dvt-diagramLink-tr-color");
        if(skinValue != null) 
        {
            componentAttrs.put("linkColor", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-diagramLink:selected-tr-border-color");
        if(skinValue != null) 
        {
            componentAttrs.put("linkSelectColor", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-diagramLink:hover-tr-inner-color");
        if(skinValue != null) 
        {
            componentAttrs.put("linkHoverInnerColor", skinValue);
        }
        
        skinValue = (String)skin.getProperty("af|dvt-diagramLink:hover-tr-outer-color");
        if(skinValue != null) 
        {
            componentAttrs.put("linkHoverOuterColor", skinValue);
        }

        // Style, width and color for promoted links, each copied only when defined.
        skinValue = (String)skin.getProperty("af|dvt-diagramLink::promoted-tr-style");
        if(skinValue != null) 
        {
            componentAttrs.put("linkPromotedStyle", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-diagramLink::promoted-tr-width");
        if(skinValue != null) 
        {
            componentAttrs.put("linkPromotedWidth", skinValue);
        }
        
        skinValue = (String)skin.getProperty("af|dvt-diagramLink::promoted-tr-color");
        if(skinValue != null) 
        {
            componentAttrs.put("linkPromotedColor", skinValue);
        }

        // The node container style is limited to the CONTAINER_ATTRIBUTES pairs: background color,
        // border color and border radius.
        String skinStyle = getInlineStyles(renderingContext, 
                                           facesContext, 
                                           "af|dvt-diagramNode::container",
                                           CONTAINER_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
        	componentAttrs.put("nodeContainerStyle", skinStyle);

        // Each breadcrumb state is read from its own selector with the same pair list; the base
        // state is not merged into the hover, active or current states here.
        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-diagram::drill-text",
                                    BREADCRUMBS_TEXT_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
        	componentAttrs.put("breadcrumbsStyle", skinStyle);

        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-diagram::drill-text:hover",
                                    BREADCRUMBS_TEXT_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
        	componentAttrs.put("breadcrumbsHoverStyle", skinStyle);

        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-diagram::drill-text:active",
                                    BREADCRUMBS_TEXT_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
            componentAttrs.put("breadcrumbsActiveStyle", skinStyle);

        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-diagram::current-text",
                                    BREADCRUMBS_TEXT_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
        	componentAttrs.put("breadcrumbsSelectedStyle", skinStyle);

        // Node and link labels use only the six font pairs.
        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-diagramNode::label",
                                    NODE_LABEL_TEXT_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
        	componentAttrs.put("nodeLabelStyle", skinStyle);
        
        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-diagramLink::label",
                                    LINK_LABEL_TEXT_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
        	componentAttrs.put("linkLabelStyle", skinStyle);

        // The stack uses container-style pairs only, while the counter below also carries font
        // pairs.
        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-diagram::stack",
                                    STACK_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
          componentAttrs.put("stackStyle", skinStyle);
        
        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-diagram::stack-counter",
                                    STACK_COUNTER_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
          componentAttrs.put("stackCounterStyle", skinStyle);

        // The stack preview color is a raw property value, not an inline style string.
        skinValue = (String)skin.getProperty("af|dvt-diagram::stack-preview-tr-background-color");
        if(skinValue != null) 
        {
            componentAttrs.put("stackPreviewColor", skinValue);
        }

        // The three button states take every property defined on their selectors through
        // getInlineCSSStyles, for the normal, hover and active states.
        skinStyle = getInlineCSSStyles(facesContext,
                                       "af|dvt-diagram::button");
        if((skinStyle != null) && (!skinStyle.isEmpty()))
          componentAttrs.put("buttonStyleEna", skinStyle);
        
        skinStyle = getInlineCSSStyles(facesContext,
                                       "af|dvt-diagram::button:hover");
        if((skinStyle != null) && (!skinStyle.isEmpty()))
        	componentAttrs.put("buttonStyleOvr", skinStyle);
        
        skinStyle = getInlineCSSStyles(facesContext,
                                       "af|dvt-diagram::button:active");
        if((skinStyle != null) && (!skinStyle.isEmpty()))
            componentAttrs.put("buttonStyleDwn", skinStyle);

        // Drop target border color, background color and opacity are read from properties of an
        // alias selector.
        skinValue = (String)skin.getProperty(".AFDvtDiagramViewerDropTarget:alias-tr-border-color");
        if(skinValue != null) 
        {
            componentAttrs.put("dropTargetBorderColor", skinValue);
        }
        
        skinValue = (String)skin.getProperty(".AFDvtDiagramViewerDropTarget:alias-tr-background-color");
        if(skinValue != null) 
        {
            componentAttrs.put("dropTargetBackgroundColor", skinValue);
        }

        skinValue = (String)skin.getProperty(".AFDvtDiagramViewerDropTarget:alias-tr-opacity");
        if(skinValue != null) 
        {
            componentAttrs.put("dropTargetOpacity", skinValue);
        }

        // The palette section title is read in three states, all with the same nine-pair list.
        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-paletteSection::title",
                                    PALETTE_SECTION_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
            componentAttrs.put("paletteSectionStyle", skinStyle);

        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-paletteSection::title:hover",
                                    PALETTE_SECTION_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
            componentAttrs.put("paletteSectionHoverStyle", skinStyle);

        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-paletteSection::title:active",
                                    PALETTE_SECTION_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
            componentAttrs.put("paletteSectionActiveStyle", skinStyle);

        // Palette item labels use only the font pairs.
        skinStyle = getInlineStyles(renderingContext, 
                                    facesContext, 
                                    "af|dvt-paletteItem::label",
                                    PALETTE_ITEM_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
            componentAttrs.put("paletteItemStyle", skinStyle);

        // Despite the attribute names, the hover and selected entries hold raw background color
        // values, not inline style strings.
        skinValue = (String)skin.getProperty("af|dvt-paletteItem:hover-tr-background-color");
        if(skinValue != null) 
        {
            componentAttrs.put("paletteItemHoverStyle", skinValue);
        }

        skinValue = (String)skin.getProperty("af|dvt-paletteItem:selected-tr-background-color");
        if(skinValue != null) 
        {
            componentAttrs.put("paletteItemSelectedStyle", skinValue);
        }

        // Panel Card styles
        putPanelCardStyles(renderingContext, facesContext, skin, componentAttrs);
    }

    /**
     * Writes panel card values into componentAttrs. It needs the skin passed in from the caller
     * and the same contexts used by transferSkinAttributes, and it adds plain properties, inline
     * header styles for the normal and zoom75 states, and icon URIs for the previous, next and
     * train buttons in three states each.
     */
    public static void putPanelCardStyles(RenderingContext renderingContext, 
                                          FacesContext context,
                                          Skin skin, 
                                          Map<String, Object> componentAttrs) 
    {

        // The prefix is joined to each suffix by plain concatenation in putPropertyValue, e.g.
        // "af|dvt-panelCard" plus "-tr-fill-type" gives "af|dvt-panelCard-tr-fill-type".
        String pc = "af|dvt-panelCard";

        // Fill type
        putPropertyValue(skin,pc,"-tr-fill-type","cardFillType",componentAttrs);

        // Border type
        putPropertyValue(skin,pc,"-tr-border-type","cardBorderType",componentAttrs);

        // Background color
        putPropertyValue(skin,pc,"-tr-background-color","cardBackgroundColor",componentAttrs);

        // Border Color
        putPropertyValue(skin,pc,"-tr-border-color","cardBorderColor",componentAttrs);

        // Border Radius
        putPropertyValue(skin,pc,"-tr-border-radius","cardBorderRadius",componentAttrs);

        // Header styles
        String header = pc + "::" + "header-text";
        // The header selector is "af|dvt-panelCard::header-text"; the zoom75 variant below appends
        // ":zoom75" to it.
        String skinStyle = getInlineStyles(renderingContext, 
                                           context, 
                                           header, 
                                           PANEL_CARD_HEADER_ATTRIBUTES);
        if((skinStyle != null) && (!skinStyle.isEmpty()))
            componentAttrs.put("cardHeaderStyle", skinStyle);

        // Header styles in zoom level 75
        skinStyle = getInlineStyles(renderingContext, 
                                    context, 
                                    header + ":zoom75", 
                                    PANEL_CARD_HEADER_ATTRIBUTES);
        // Written to its own key, so a renderer can tell the zoom75 header style apart from the
        // normal one.
        if((skinStyle != null) && (!skinStyle.isEmpty()))
            componentAttrs.put("cardHeaderStyle75", skinStyle);

        // Navigation previous buttons
        String navPrev = pc + "::" + "navigation-prev-icon";
        // Each call adds its key only when the icon is defined in the skin; an undefined hover or
        // active icon leaves that key absent.
        putIconURL(renderingContext, context, navPrev, "cardPrevIcon", componentAttrs);
        putIconURL(renderingContext, context, navPrev + ":hover", "cardPrevHoverIcon", componentAttrs);
        putIconURL(renderingContext, context, navPrev + ":active", "cardPrevActiveIcon", componentAttrs);

        // Navigation next buttons
        String navNext = pc + "::" + "navigation-next-icon";
        putIconURL(renderingContext, context, navNext, "cardNextIcon", componentAttrs);
        putIconURL(renderingContext, context, navNext + ":hover", "cardNextHoverIcon", componentAttrs);
        putIconURL(renderingContext, context, navNext + ":active", "cardNextActiveIcon", componentAttrs);

        // Train buttons
        String train = pc + "::" + "train-button-icon";
        // The train button follows the same three-state pattern as the navigation buttons above.
        putIconURL(renderingContext, context, train, "cardTrainIcon", componentAttrs);
        putIconURL(renderingContext, context, train + ":hover", "cardTrainHoverIcon", componentAttrs);
        putIconURL(renderingContext, context, train + ":active", "cardTrainActiveIcon", componentAttrs);
    }

    /**
     * Put the icon URI in the properties map
     * @param renderingContext RenderingContext
     * @param context FacesContext
     * @param iconName Name of icon in CSS
     * @param xmlAttr Attribute name to put the value in attribute map
     * @param componentAttrs Map to put the URI value
     */
    public static void putIconURL(RenderingContext renderingContext, 
                                  FacesContext context,
                                  String iconName, 
                                  String xmlAttr, 
                                  Map<String, Object> componentAttrs) 
    {
        // getIcon returns null for an icon the skin does not define, and then the map is not
        // changed at all.
        Icon buttonIcon = renderingContext.getIcon(iconName);
        if (null != buttonIcon) 
        {
            // The image URI is cast to String, so an icon whose URI has another type would throw
            // ClassCastException.
            String uri = (String)buttonIcon.getImageURI(context, renderingContext);

            // The length check comes before charAt(0) below, so that call cannot fail on an empty
            // string.
            if (uri != null && uri.length() != 0) 
            {
                String rcp = context.getExternalContext().getRequestContextPath();
                // Only root-relative URIs that do not already start with the request context path
                // are rewritten through MapUtils.getResourceURL. With a context path of "/app",
                // "/images/x.png" is rewritten, "/app/images/x.png" is kept, and a relative
                // "images/x.png" is kept as is.
                if (uri.charAt(0) == '/' && !uri.startsWith(rcp)) 
                {
                    uri = (String)MapUtils.getResourceURL(context,uri);
                }
            } 
            else 
            {
                // An icon that exists but has a null or empty URI is stored as "none", so the key
                // is still put and the renderer receives an explicit value.
                uri = "none";
            }
            componentAttrs.put(xmlAttr, uri);
        }
    }

    /**
     * Puts the property from a selector and property to the 
     * componenet attributes.
     * @param skin Skin
     * @param selector CSS selector
     * @param prop CSS property
     * @param xmlAttr Attribute name
     * @param componentAttrs Map of attributes
     */
    public static void putPropertyValue(Skin skin,
                                        String selector,
                                        String prop,
                                        String xmlAttr,
                                        Map<String, Object> componentAttrs) 
    {
        // The selector and property are joined with no separator, so prop must carry its own
        // leading "-tr-" for the key to match; the value is cast to String as in the other
        // lookups.
        String value = (String)skin.getProperty(selector + prop);
        if (value != null) 
        {
            componentAttrs.put(xmlAttr, value);
        }
    }
}
