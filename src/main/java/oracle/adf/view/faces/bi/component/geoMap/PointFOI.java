/*
 * Defines the map theme for point features, keeping each setting in the inherited property bean
 * under the keys registered on TYPE at the bottom of the file. Each accessor pairs a setter with a
 * getter on one key. Object getters return null when nothing was set, and getOverlayText falls
 * back to 0. Styling lives in a separate PointStyleSet held directly by each instance. Value-based
 * styling is handed to PointStyleItemImageFacade. Static helpers convert hover behaviour between
 * its stored integer code and its name.
 */
package oracle.adf.view.faces.bi.component.geoMap;

import javax.el.MethodExpression;

import oracle.adfinternal.view.faces.bi.renderkit.geoMap.PointStyleItemImageFacade;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class PointFOI extends ThemeFOI 
{
    /**
     * Created per instance and returned by getPointStyleSet; it is a plain field, not one of the
     * property keys below.
     */
    PointStyleSet m_pointStyleSet = new PointStyleSet();

    /**
     * Effect names and built-in image names and colours; nothing in this class checks stored
     * values against them.
     */
    public static final String BLINK_EFFECT = "Blink";
    public static final String BLINK_AND_FADE_EFFECT = "Blink_And_Fade";
    public static final String FADE_EFFECT = "Fade";

    public static final String THEMETYPE = "PointTheme";

    public static final String BUILT_IN_IMAGE_LARGE_ORANGEPIN = "OrangePinLarge";
    public static final String BUILT_IN_IMAGE_MEDIUM_ORANGEPIN = "OrangePinMedium";
    public static final String BUILT_IN_IMAGE_SMALL_ORANGEPIN = "OrangePinSmall";
    public static final String BUILT_IN_IMAGE_ORANGEBALL = "OrangeBall";

    public static final String BUILTIN_IMAGE_BALLORANGE = "Ball_Orange";
    public static final String BUILTIN_IMAGE_PINLARGEORANGE = "Pin_Large_Orange";
    public static final String BUILTIN_IMAGE_PINMEDIUMORANGE = "Pin_Medium_Orange";
    public static final String BUILTIN_IMAGE_PINSMALLORANGE = "Pin_Small_Orange";

    public static final String BUILTIN_IMAGE_STYLE_SQUAREBUBBLE = "SquareBubble";
    public static final String BUILTIN_IMAGE_STYLE_POINTERBUBBLE = "PointerBubble";
    public static final String BUILTIN_IMAGE_STYLE_DIAGONALSQUARE = "DiagonalSquare";
    public static final String BUILTIN_IMAGE_STYLE_BUBBLE = "Bubble";
    public static final String BUILTIN_IMAGE_STYLE_FLAG = "Flag";
    public static final String BUILTIN_IMAGE_STYLE_HEXAGON = "Hexagon";
    public static final String BUILTIN_IMAGE_STYLE_SIGNONE = "SignOne";
    public static final String BUILTIN_IMAGE_STYLE_PUSHPIN = "PushPin";
    public static final String BUILTIN_IMAGE_STYLE_SIGNTWO = "SignTwo";
    public static final String BUILTIN_IMAGE_STYLE_TRAFFICSIGNDIAGONAL = "TrafficSignDiagonal";
    public static final String BUILTIN_IMAGE_STYLE_TRAFFICSIGN = "TrafficSign";
    public static final String BUILTIN_IMAGE_STYLE_3DCUBE = "3DCube";
        
    public static final String BUILTIN_IMAGE_COLOR_ORANGE = "Orange";
    public static final String BUILTIN_IMAGE_COLOR_BLUE = "Blue";
    public static final String BUILTIN_IMAGE_COLOR_GREEN = "Green";
    public static final String BUILTIN_IMAGE_COLOR_RED = "Red";
    public static final String BUILTIN_IMAGE_COLOR_PURPLE = "Purple";

    public PointFOI() {
        super();
    }

    /**
     * The setters below store their argument as is, including null; the matching getters only cast
     * it back.
     */
    public void setDefaultItemLabel(String shortLabel) {
        setProperty(DEFAULTITEMLABEL_KEY, shortLabel);
    }    
    public String getDefaultItemLabel() {
        return (String)getProperty(DEFAULTITEMLABEL_KEY);
    }
    
    public void setAnimationEffect(String animationEffect) {
        setProperty(ANIMATIONEFFECT_KEY, animationEffect);
    }    
    public String getAnimationEffect() {
        return (String)getProperty(ANIMATIONEFFECT_KEY);
    }
    
    /**
     * Expected to hold a code from convertHoverBehavior; unlike getOverlayText, the getter returns
     * null rather than a default when unset.
     */
    public void setHoverBehavior(Integer hoverBehavior) {
        setProperty(HOVERBEHAVIOR_KEY, hoverBehavior);
    }    
    public Integer getHoverBehavior() {
        return (Integer)getProperty(HOVERBEHAVIOR_KEY);
    }

    public final void setCustomLegendContent(LegendContent legendContent) { 
        setProperty(CUSTOMLEGENDCALLBACK_KEY, legendContent);
    }

    public final LegendContent getCustomLegendContent() { 
       return (LegendContent)getProperty(CUSTOMLEGENDCALLBACK_KEY);
    }

    public final MethodExpression getCustomPointCallback() {
        return (MethodExpression)getProperty(CUSTOMPOINTCALLBACK_KEY);
    }
    
    public final void setCustomPointCallback(MethodExpression callback) {
        setProperty(CUSTOMPOINTCALLBACK_KEY, callback);
    }
    
    public String getBuiltInImage() {
        return (String)getProperty(BUILTINIMAGE_KEY);
    }
    
    public void setBuiltInImage(String pointImage) {
        setProperty(BUILTINIMAGE_KEY, pointImage);
    }  
    
    /**
     * Boxed before storing; the getter resolves a missing value to 0, so "never set" and 0 read
     * the same.
     */
    public void setOverlayText(int overlayText) {
        setProperty(OVERLAYTEXT_KEY, new Integer(overlayText));
    }
    
    public int getOverlayText() {
        return ComponentUtils.resolveInteger(getProperty(OVERLAYTEXT_KEY), 0);
    }


    @Concealed    
    public PointStyleItem getPointStyleItemFromValue(String category, Double value) 
    {        
        // Passes this theme, so the facade can reach its style set, plus a fixed true flag.
        return PointStyleItemImageFacade.getPointStyleItemFromValue(this, category, value, true);
    }
    
    public PointStyleSet getPointStyleSet() {

        return m_pointStyleSet;
    }  
    
    @Override
    @Concealed
    public String getInternalThemeType() {
        // Always the constant "PointTheme", whatever properties are set.
        return THEMETYPE;
    }
    
    // 0 = none, 1 = tooltip, 2 = info window; unknown values fall back to tooltip
    public static final int convertHoverBehavior(String hoverBehavior)
    {
        // Matching ignores case and is done on the argument, so a null name throws
        // NullPointerException. "INFOWINDOW" gives 2, and an unrecognised name such as "Popup"
        // gives 1, like "Tooltip".
        if (hoverBehavior.equalsIgnoreCase("None"))
        {
            return 0;
        }
        else if (hoverBehavior.equalsIgnoreCase("InfoWindow"))
        {
            return 2;
        }
        else if (hoverBehavior.equalsIgnoreCase("Tooltip"))
        {
            return 1;
        }
        else
            return 1;
    }
    
    public static final String convertHoverBehaviorToString(int hoverBehavior)
    {
        // Not a full inverse of convertHoverBehavior: 0, 1 and 2 map back to names, but any other
        // code, for example 5, gives null rather than "Tooltip".
        if (hoverBehavior == 0)
        {
            return "None";
        }
        else if (hoverBehavior == 2)
        {
            return "InfoWindow";
        }
        else if (hoverBehavior == 1)
        {
            return "Tooltip";
        }
        else
            return null;
    }
      

    @Override
    protected FacesBean.Type getBeanType()
    {
        // Returning this subtype makes the keys registered below valid for this bean.
        return TYPE;
    }


    /**
     * Built on ThemeFOI.TYPE, so keys registered there stay available alongside these.
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(ThemeFOI.TYPE);

    public static final PropertyKey DEFAULTITEMLABEL_KEY = TYPE.registerKey("defaultItemLabel");
    public static final PropertyKey ANIMATIONEFFECT_KEY = TYPE.registerKey("animationEffect");
    public static final PropertyKey CUSTOMPOINTCALLBACK_KEY = TYPE.registerKey("customPointCallback");
    public static final PropertyKey CUSTOMLEGENDCALLBACK_KEY = TYPE.registerKey("customLegendCallback");
    public static final PropertyKey HOVERBEHAVIOR_KEY = TYPE.registerKey("hoverBehavior");    
    public static final PropertyKey THEMENAME_KEY = TYPE.registerKey("themeName");
    public static final PropertyKey BUILTINIMAGE_KEY = TYPE.registerKey("builtInImage");    
    public static final PropertyKey OVERLAYTEXT_KEY = TYPE.registerKey("overlayText");    



}
