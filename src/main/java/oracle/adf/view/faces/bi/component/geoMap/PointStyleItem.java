/*
 * Holds the settings for one point style: labels, image URLs, built-in image, CSS styling, overlay
 * text and an optional value range. Every value is kept in the inherited property bean under the
 * keys registered at the end of the file. PointStyleSet stores these items in its map and matches
 * numbers against their min and max. String getters return null when unset, while the numeric
 * getters fall back to defaults. A static helper turns overlay text names into integer codes.
 */
package oracle.adf.view.faces.bi.component.geoMap;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class PointStyleItem extends BIComplexAttributeBase 
{
    public void setShortLabel(String shortLabel) {
        setProperty(SHORTLABEL_KEY, shortLabel);
    }
    
    public String getShortLabel() {
        return (String)getProperty(SHORTLABEL_KEY);
    }
        
    /**
     * Normal, selected and hover images are three independent keys; none falls back to another
     * here.
     */
    public void setImageURL(String imageURL) {
        setProperty(IMAGEURL_KEY, imageURL);
    }
    
    public String getImageURL() {
        return (String)getProperty(IMAGEURL_KEY);
    }

    public void setSelectedImageURL(String imageURL) {
        setProperty(SELECTEDIMAGEURL_KEY, imageURL);
    }

    public String getSelectedImageURL() {
        return (String)getProperty(SELECTEDIMAGEURL_KEY);
    }

    public void setHoverImageURL(String imageURL) {
        setProperty(HOVERIMAGEURL_KEY, imageURL);
    }

    public String getHoverImageURL() {
        return (String)getProperty(HOVERIMAGEURL_KEY);
    }

    public void setItemValue(String itemValue) {
        setProperty(ITEMVALUE_KEY, itemValue);
    }

    public String getItemValue() {
        return (String)getProperty(ITEMVALUE_KEY);
    }
            
    public void setMinValue(double minValue) {
        setProperty(MINVALUE_KEY, new Double(minValue));
    }
    
    /**
     * When unset this resolves to -Double.MAX_VALUE, so an item with only a max of 10 covers every
     * value up to 10 inclusive.
     */
    public double getMinValue() {
        return ComponentUtils.resolveDouble(getProperty(MINVALUE_KEY), -Double.MAX_VALUE);
    }
        
    public void setMaxValue(double maxValue) {
        setProperty(MAXVALUE_KEY, new Double(maxValue));
    }
    
    /**
     * When unset this resolves to Double.MAX_VALUE; with neither bound set,
     * PointStyleSet.findPointStyleFromRange treats the item as matching any number.
     */
    public double getMaxValue() {
        return ComponentUtils.resolveDouble(getProperty(MAXVALUE_KEY), Double.MAX_VALUE);
    }
   
    public void setBuiltInImage(String builtInImage) {
        setProperty(BUILTINIMAGE_KEY, builtInImage);
    }

    public String getBuiltInImage() {
        return (String)getProperty(BUILTINIMAGE_KEY);
    }
                        
    public void setOverlayText(int overlayText) {
        setProperty(OVERLAYTEXT_KEY, new Integer(overlayText));
    }

    /**
     * Resolves to 0 when unset, the same code convertOverlayText gives for "None".
     */
    public int getOverlayText() {
        return ComponentUtils.resolveInteger(getProperty(OVERLAYTEXT_KEY), 0);
    }

    public void setInlineStyle(String inlineStyle) {
        setProperty(INLINESTYLE_KEY, inlineStyle);
    }    
    
    public String getInlineStyle() {
        return (String)getProperty(INLINESTYLE_KEY);
    }
    
    public void setStyleClass(String styleClass) {
        setProperty(STYLECLASS_KEY, styleClass);
    }    
    
    public String getStyleClass() {
        return (String)getProperty(STYLECLASS_KEY);
    }

    public void setOverlayTextStyle(String textStyleClass) {
        setProperty(OVERLAYTEXTSTYLE_KEY, textStyleClass);
    }
    
    public String getOverlayTextStyle() {
        return (String)getProperty(OVERLAYTEXTSTYLE_KEY);
    }
    
    public void setOverlayTextClass(String overlayTextClass) {
        setProperty(OVERLAYTEXTCLASS_KEY, overlayTextClass);
    }
    
    public String getOverlayTextClass() {
        return (String)getProperty(OVERLAYTEXTCLASS_KEY);
    }

    @Concealed
    public boolean isValueSet()
    {
        // Reads the raw properties because the getters never return null and could not show
        // whether a bound was set. Either bound alone makes this true.
        if ((getProperty(MAXVALUE_KEY) == null) && (getProperty(MINVALUE_KEY) == null))
            return false;
        else
            return true;
    }

    protected FacesBean.Type getBeanType()
    {
        return TYPE;
    }

    // 0 = none, 1 = row index; unknown values fall back to none
    public static final int convertOverlayText(String overlayText)
    {
        // Case-insensitive, and a null argument throws NullPointerException. "ROWINDEX" gives 1,
        // and any other text falls back to 0.
        if (overlayText.equalsIgnoreCase("None"))
        {
            return 0;
        }
        else if (overlayText.equalsIgnoreCase("RowIndex"))
        {
            return 1;
        }
        else
            return 0;
    }

    @Override
    @Concealed
    public Object getProperty(PropertyKey key) {
        // Returns the superclass result unchanged.
        return super.getProperty(key);
    }

    public static final FacesBean.Type TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);
    public static final PropertyKey ITEMVALUE_KEY = TYPE.registerKey("itemValue");
    public static final PropertyKey MINVALUE_KEY = TYPE.registerKey("minValue");
    public static final PropertyKey MAXVALUE_KEY = TYPE.registerKey("maxValue");
    public static final PropertyKey IMAGEURL_KEY = TYPE.registerKey("imageURL");
    public static final PropertyKey HOVERIMAGEURL_KEY = TYPE.registerKey("hoverImageURL");
    public static final PropertyKey SELECTEDIMAGEURL_KEY = TYPE.registerKey("selectedImageURL");
    /**
     * PointStyleSet.getDefaultPointStyleItem(true) sets this to true on its fresh default item;
     * this class has no accessor for it.
     */
    public static final PropertyKey DEFAULTPOINTSTYLE_KEY = TYPE.registerKey("defaultPointStyle");

    public static final PropertyKey SHORTLABEL_KEY = TYPE.registerKey("shortLabel");
    public static final PropertyKey BUILTINIMAGE_KEY = TYPE.registerKey("builtInImage");    
    public static final PropertyKey INLINESTYLE_KEY = TYPE.registerKey("inlineStyle");    
    public static final PropertyKey STYLECLASS_KEY = TYPE.registerKey("styleClass");
    public static final PropertyKey OVERLAYTEXT_KEY = TYPE.registerKey("overlayText");    
    /**
     * A blank final assigned only in the static block below; static initialisers run in source
     * order, so it is set after OVERLAYTEXTSTYLE_KEY.
     */
    public static final PropertyKey OVERLAYTEXTCLASS_KEY;    
    public static final PropertyKey OVERLAYTEXTSTYLE_KEY = TYPE.registerKey("overlayTextStyle");        

    // registered after overlayTextStyle
    static {
        OVERLAYTEXTCLASS_KEY = TYPE.registerKey("overlayTextClass");
    }
        
}
