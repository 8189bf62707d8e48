/*
 * Picks the CssEncoder that converts a skin property value between its editor form and CSS text,
 * choosing by value type name and CSS property name. Each encoder is one shared, stateless
 * singleton. Each private encoder overrides decodeValue, and most also override encodeValue, for
 * its type. Several supply a disabled value that marks a removed property. The color and image
 * encoders also override encodeToRuntime, which builds client preview values from the parameter
 * map (colorDelta, relatedSelectorValues, relation, encoding) and the current SkinningSession.
 */
package oracle.adfdtinternal.view.rich.skin.editor.generation;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.config.SkinningSession;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.type.PixelUnit;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.type.SizeAndUnits;
import oracle.bali.ewt.graphics.ColorUtils;

public final class CssEncoderRegistry
{
  /**
   * The tests run in order, so a Color or Boolean type wins over the property name. A
   * background-image or content property gets the image URL encoder even when its type is
   * SizeAndUnits or PixelUnit. Any other combination falls back to the identity encoder.
   */
  public static final CssEncoder getKey(
    String cssPropertyName,
    String typeName)
  {
    if (Color.class.getName().equals(typeName))
    {
      return _COLOR_INSTANCE;
    }
    else if (Boolean.class.getName().equals(typeName))
    {
      return _BOOLEAN_INSTANCE;
    }
    else if (ImageUrlCSSKey._BACKGROUND_IMAGE_PROP.equals(cssPropertyName) || 
             ImageUrlCSSKey._CONTENT_PROP.equals(cssPropertyName))
    {
      return _IMAGE_URL_INSTANCE;
    }
    else if (SizeAndUnits.class.getName().equals(typeName))
    {
      return _SIZE_AND_UNITS_INSTANCE;
    }
    else if (PixelUnit.class.getName().equals(typeName))
    {
      return _PIXEL_UNIT_INSTANCE;
    }
    else
    {
      return _IDENT_INSTANCE;
    }

  }

  private CssEncoderRegistry()
  {
  }

  /**
   * Passes strings through unchanged in both directions, since encoding uses the base class
   * toString.
   */
  private static final class IdentityCSSKey extends CssEncoder<String>
  {
    public String decodeValue(
      String cssValue)
    {
      return (cssValue != null) ? cssValue.toString() : null;
    }

  }

  private static final class PixelUnitKey extends CssEncoder<PixelUnit>
  {

    public String encodeValue(
      Agent agent,
      PixelUnit value)
    {
      if (value != null)
      {
        // A PixelUnit without a pixel count encodes to null, the same as a null value, so no CSS
        // value text is produced.
        if (value.getPixels() == null)
          return null;
        return super.encodeValue(agent, value);
      }
      else
      {
        return null;
      }
    }

    public PixelUnit decodeValue(
      String cssValue)
    {
      return new PixelUnit(cssValue);
    }
    
    /**
     * Disabling a pixel property yields zero pixels rather than null.
     */
    public PixelUnit getDisabledValue()
    {
      return new PixelUnit("0px");
    }
  }

  private static final class SizeAndUnitsKey extends CssEncoder<SizeAndUnits>
  {
    public String encodeValue(
      Agent agent,
      SizeAndUnits value)
    {
      if (value != null)
      {
        if (value.getSize() == null)
          return null;
        return super.encodeValue(agent, value);
      }
      else
      {
        return null;
      }
    }

    public SizeAndUnits decodeValue(
      String cssValue)
    {
      return new SizeAndUnits(cssValue);
    }
    
    public SizeAndUnits getDisabledValue()
    {
      return new SizeAndUnits("0px");
    }
  }

  private static final class ColorCSSKey extends CssEncoder<Color>
  {

    public String encodeValue(
      Agent agent,
      Color value)
    {
      if (value == null)
        return null;

      // A color whose ARGB value is zero is written as the keyword Transparent, and decodeValue
      // maps that keyword back to the same color.
      if (value.getRGB() == 0x00000000 && value.getAlpha() == 0)
        return "Transparent";

      return
        ColorUtils.colorToHTML(Color.class.cast(value));
    }


    public Color decodeValue(
      String cssValue)
    {
      // Transparent is matched case-insensitively; any other text is parsed by
      // ColorUtils.htmlToColor.
      if (cssValue == null)
        return null;
      else if (cssValue.equalsIgnoreCase("Transparent"))
        return new Color(0x00000000, true);
      else
        return ColorUtils.htmlToColor(cssValue);
    }

    @Override
    public RuntimeEncoding encodeToRuntime(
      Color value,
      Map<String, Object> params)
    {
      // ClientCssGenerator puts colorDelta into the map only for selectors that carry one. The
      // shifted color feeds both the plain value and the gradient below.
      String colorDelta = (String)params.get("colorDelta");
      
      if (colorDelta != null && value != null)
      {
        value = SkinningEditorInternalUtils.shiftColorByDeltaString(
                     value, 
                     colorDelta);
      }
      
      List relatedValueList =
        (List)params.get("relatedSelectorValues");

      Object relationObj = params.get("relation");
      String encoding = (String)params.get("encoding");

      // A gradient is built only when related values, a relation and the topToBottomGradient
      // encoding are all present. ClientCssGenerator fills these keys only when related selectors
      // exist.
      if ((relatedValueList != null)
          && (relationObj != null)
          && (_GRADIENT_ENCODING.equals(encoding)))
      {
        Color relatedValue = (Color)relatedValueList.get(0);
        
        // The relation top puts this color first; any other relation puts the related color first.
        // For example, with relation top, this color A and related color B give
        // linear-gradient(top, A 0%, B 100%); the doubled %% in the format yields a literal
        // percent sign.
        boolean isTop = _TOP_RELATION.equals(relationObj);
        
        // choose ourselves or the other gradient color
        // as top and bottom, respectively
        String ourValue = encodeValue(null, value);
        String otherValue = encodeValue(null, relatedValue);
        
        String topColor = isTop ?
                            ourValue : otherValue; 
        String bottomColor = !isTop ?
                               ourValue : otherValue;
        
        String encodedValue = 
          String.format(
            "linear-gradient(top, %s 0%%, %s 100%%)", 
            topColor,
            bottomColor);
      
        // The gradient needs vendor prefixes, so this flag is set; ClientCssGenerator turns it
        // into useValueAgentPrefixes.
        return new RuntimeEncoding()
          .setValue(encodedValue)
          .setRequiresAgentPrefix(true);
      }
      
      return super.encodeToRuntime(value, params);
    }

  }

  private static final class BooleanKey extends CssEncoder<Boolean>
  {

    @Override
    public String encodeValue(
      Agent agent,
      Boolean value)
    {
      if (value == null)
        return null;

      return value.toString();
    }


    @Override
    public Boolean decodeValue(
      String boolValue)
    {
      if (boolValue == null)
        return null;

      return Boolean.parseBoolean(boolValue);
    }
    
    public Boolean getDisabledValue()
    {
      return Boolean.FALSE;
    }
  }

  private static final class ImageUrlCSSKey extends CssEncoder<String>
  {

    public String encodeValue(
      Agent agent,
      String value)
    {
      // Wraps a plain path as url('...'). The keyword none and gradient values are already CSS and
      // stay unwrapped.
      if (value != null && 
          !value.equalsIgnoreCase("none") &&
          !value.startsWith("linear-gradient"))
      {
        return "url('" + value + "')";
      }
      else
      {
        return value;
      }
    }

    public String decodeValue(
      String cssValue)
    {
      if (cssValue == null)
        return null;

      // Strips the url( wrapper and one level of quotes. For url('a.png'), offset is 1 and the
      // closing parenthesis is at index 11, so length is 12 and substring(5, 10) gives a.png.
      if (cssValue.startsWith("url("))
      {
        int offset =0;
        if (cssValue.startsWith("url(\"") || 
            cssValue.startsWith("url('"))
        {
          offset++;
        }
        int length = cssValue.indexOf(")")+1;
        if (length == 0)
          length = cssValue.length();
        
        return cssValue.substring(4+offset,length-1-offset);
      }
      
      return cssValue;
    }

    @Override
    public String getDisabledValue()
    {
      return "none";
    }

    @Override
    public RuntimeEncoding encodeToRuntime(
      String value,
      Map<String, Object>    params)
    {
      String path = value;

      // Paths are turned into URLs the browser can reach before wrapping. Files that need the file
      // servlet get a servlet path built from files/ plus the value. Other values not starting
      // with http, in any case, get the session's context root prefixed. Null, none, gradients and
      // http URLs pass unchanged.
      if (value == null || value.equalsIgnoreCase("none") || value.startsWith("linear-gradient"))
      {
        // No path encoding required just constant
      }
      else if (SkinningEditorInternalUtils.requiresFileServletPath(value))
      {
        path = SkinningEditorInternalUtils.constructFilesServletPath(
                 SkinningSession.getCurrent(),
                 "files/" + value,
                 true,
                 true);        
      }
      else if (!value.toLowerCase().startsWith("http"))
      {
        path = 
          SkinningSession.getCurrent().getContextRoot() + value;
      }

      return new RuntimeEncoding().setValue(encodeValue(null, path));
    }
    
    private static final String _BACKGROUND_IMAGE_PROP = 
      "background-image";
    private static final String _CONTENT_PROP = 
      "content";
  }

  private static final IdentityCSSKey _IDENT_INSTANCE =
    new IdentityCSSKey();

  private static final ColorCSSKey _COLOR_INSTANCE =
    new ColorCSSKey();

  private static final BooleanKey _BOOLEAN_INSTANCE =
    new BooleanKey();

  private static final ImageUrlCSSKey _IMAGE_URL_INSTANCE =
    new ImageUrlCSSKey();

  private static final SizeAndUnitsKey _SIZE_AND_UNITS_INSTANCE =
    new SizeAndUnitsKey();
  
  private static final PixelUnitKey _PIXEL_UNIT_INSTANCE =
    new PixelUnitKey();

  /**
   * Relation value that makes this key's own color the top of a gradient.
   */
  private static final String _TOP_RELATION = "top";
  
  private static final String _GRADIENT_ENCODING = "topToBottomGradient";

}
