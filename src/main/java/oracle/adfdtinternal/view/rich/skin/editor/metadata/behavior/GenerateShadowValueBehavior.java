/*
 * Builds a CSS shadow value of the form horizontal vertical [blur] [color] from other properties'
 * values. The constructor reads attribute names from an XML element and keeps the non-empty ones
 * as keys. getTargets returns those keys, and process looks them up in the map it receives. When
 * the enabling check fails or an offset is missing, process falls back to a configured disabled
 * value or a disabled result.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import oracle.bali.ewt.graphics.ColorUtils;

import org.w3c.dom.Element;

/**
 * Generates a value for a css shadow declaration. For example, this will generate a value such as
 * 3px 3px 5px #ff0011.
 * 
 * @oracle-yt.behavior NAME="generateShadowValue"
 */
public final class GenerateShadowValueBehavior extends Behavior
{
  public static final String NAME = "generateShadowValue";
  
  @Override
  public Result process(Map<String, Object> targetValues)
  {
    boolean isDisabled = false;
    
    if (_enabledBy != null)
    {
      Object enabled = targetValues.get(_enabledBy);
      // Disabled when enabledByValue is set and differs from the enabling key's value, or when
      // that value is Boolean.FALSE.
      isDisabled = (_enabledByValue != null && !_enabledByValue.equals(enabled)) || Boolean.FALSE.equals(enabled);
    }
    
    
    if (!isDisabled)
    {
      StringBuilder sb = new StringBuilder();
      
      Object hValue = targetValues.get(_horizontal);
      Object vValue = targetValues.get(_vertical);
      
      // Both offsets are required; if either is missing nothing is appended and the empty builder
      // leads to the fallback below. Values are written with toString, e.g. "3px" and "3px" give
      // "3px 3px".
      if (hValue != null && vValue != null)
      {
        sb.append(hValue.toString());
        sb.append(" "); //$NON-NLS$
        sb.append(vValue.toString());
        
        Object blur = targetValues.get(_blur);
        
        if (blur != null)
        {
          sb.append(" "); //$NON-NLS$
          sb.append(blur.toString());
        }
        
        Object colorObj = targetValues.get(_color);
        
        // A non-Color value is ignored, so the shadow is emitted without a color.
        if (colorObj != null && (colorObj instanceof Color))
        {
          Color c = (Color) colorObj;
          
          String opacity = (String)targetValues.get(_opacity);
          
          // Without an opacity the color is written in HTML form; with one, its red, green and
          // blue components are combined with the opacity text, e.g. Color(10,20,30) and "0.5"
          // give " rgba(10, 20, 30, 0.5)", and the color's own alpha is not used.
          if (opacity == null || opacity.length() == 0)
          {
            sb.append(" "); //$NON-NLS$
            sb.append(_colorToHTML(c));
          }
          else
          {
            // format is rgba(x, y, z, a)
            String rgbaFormat = " rgba(%s, %s, %s, %s)"; //$NON-NLS$
            sb.append(String.format(rgbaFormat, String.valueOf(c.getRed()), 
                String.valueOf(c.getGreen()), String.valueOf(c.getBlue()), opacity));
          }
        }
      }
      
      // Non-empty only when both offsets were present.
      if (sb.length() > 0)
      {        
        return new Result().setNewValue(sb.toString());
      }
    }
    
    if (_disabledValue != null)
    {
      return new Result().setNewValue(_disabledValue);
    }
    
    return new Result().setDisabled();
  }

  @Override
  public Collection<String> getTargets()
  {
    return _targets;
  }
  
  /**
   * The clone reuses the same target collection and keys; only the source changes.
   */
  @Override
  public Behavior clone(String newSource)
  {
    return new GenerateShadowValueBehavior(newSource, _targets, _enabledBy, _enabledByValue,
        _horizontal, _vertical, _blur, _color, _opacity, _disabledValue);
  }

  /**
   * Absent attributes come back as empty strings and are stored as null, and only non-empty keys
   * enter the target collection, so it holds from zero to six entries.
   */
  GenerateShadowValueBehavior(String source, Element behavior)
  {
    super(source);
    
    Collection<String> targets = new ArrayList<String>();
    
    String enabledBy = behavior.getAttributeNS(null, "enabledBy"); //$NON-NLS$
    _enabledBy = enabledBy.length() > 0 ? enabledBy : null;
    if(_enabledBy != null) 
    {
      targets.add(_enabledBy);
    }
    
    String horizontal = behavior.getAttributeNS(null,"horizontal"); //$NON-NLS$
    _horizontal = horizontal.length() > 0 ? horizontal : null;
    if(_horizontal != null) 
    {
      targets.add(_horizontal);
    }
    
    String vertical = behavior.getAttributeNS(null, "vertical"); //$NON-NLS$
    _vertical = vertical.length() > 0 ? vertical : null;
    if(_vertical != null) 
    {
      targets.add(_vertical);
    }
    
    String blur = behavior.getAttributeNS(null, "blur"); //$NON-NLS$
    _blur = blur.length() > 0 ? blur : null;
    if(_blur != null) 
    {
      targets.add(_blur);
    }
    
    String color = behavior.getAttributeNS(null, "color"); //$NON-NLS$
    _color = color.length() > 0 ? color : null;
    if(_color != null) 
    {
      targets.add(_color);
    }
    
    String opacity = behavior.getAttributeNS(null, "opacity"); //$NON-NLS$
    _opacity = opacity.length() > 0 ? opacity : null;
    if(_opacity != null) 
    {
      targets.add(_opacity);
    }
    
    _targets = Collections.unmodifiableCollection(targets);
    
    // enabledByValue and disabledValue are literal values, not keys, and are not added to the
    // targets.
    String enabledByValue = behavior.getAttributeNS(null, "enabledByValue"); //$NON-NLS$
    _enabledByValue = enabledByValue.length() > 0 ? enabledByValue : null;
    
    String disabledValue = behavior.getAttributeNS(null, "disabledValue"); //$NON-NLS$
    _disabledValue = disabledValue.length() > 0 ? disabledValue : null;
  }


  /**
   * Returns Transparent when the packed ARGB value is zero, meaning fully transparent black;
   * otherwise delegates to ColorUtils.colorToHTML.
   */
  private String _colorToHTML(Color color)
  {
    //Special case for transparent colors. This does not support delta encoding for
    //colors with the 0 rgb values but a non-zero alpha value.
    if (color.getRGB() == 0 && color.getAlpha() == 0)
    {
      return "Transparent"; //$NON-NLS$
    }

    return ColorUtils.colorToHTML(color);
  }  
  
  private GenerateShadowValueBehavior(String source, Collection<String> targets, String enabledBy, String enabledByValue,
      String horizontal, String vertical, String blur, String color, String opacity, String disabledValue)
  {
    super(source);
    _targets = targets;
    _enabledBy = enabledBy;
    _enabledByValue = enabledByValue;
    _horizontal = horizontal;
    _vertical = vertical;
    _blur = blur;
    _color = color;
    _opacity = opacity;
    _disabledValue = disabledValue;
  }

  private final Collection<String> _targets;
  
  private final String _enabledBy;
  private final String _enabledByValue;
  
  private final String _horizontal;
  private final String _vertical;
  private final String _blur;
  private final String _color;
  private final String _opacity;
  
  private final String _disabledValue;
}
