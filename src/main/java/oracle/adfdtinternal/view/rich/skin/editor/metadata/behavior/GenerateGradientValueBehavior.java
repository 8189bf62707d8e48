/*
 * Builds a CSS linear-gradient value from up to four color stops held in other properties. The
 * constructor reads attribute names from an XML element, and each name is a key into the map that
 * process receives. getTargets returns those keys. process turns their values into a string such
 * as linear-gradient(to right,C1 0%,C2), or falls back to a configured disabled value or a
 * disabled result.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import oracle.bali.ewt.graphics.ColorUtils;

import org.w3c.dom.Element;

public final class GenerateGradientValueBehavior extends Behavior
{
  public static final String NAME = "generateGradientValue";
  
  /**
   * Returns a gradient string only when the enabling check passes and at least two stops hold
   * Color values; every other case ends in the disabled value or, if none was configured, a
   * disabled result.
   */
  @Override
  public Result process(Map<String, Object> targetValues)
  {
    boolean isDisabled = false;
    
    if (_enabledBy != null)
    {
      Object enabled = targetValues.get(_enabledBy);
      // Disabled when enabledByValue is set and differs from the enabling key's value, or when
      // that value is Boolean.FALSE; e.g. enabledByValue "solid" with value "dashed" disables,
      // while a missing enabledBy attribute never disables.
      isDisabled = (_enabledByValue != null && !_enabledByValue.equals(enabled)) || Boolean.FALSE.equals(enabled);
    }
    
    if (!isDisabled)
    {
      StringBuilder sb = new StringBuilder();
      sb.append("linear-gradient(");
      
      // The direction is written verbatim and followed by a comma, so "to right" gives
      // "linear-gradient(to right,".
      String dir = (String) targetValues.get(_direction);
      
      if (dir != null)
      {
        sb.append(dir);
        sb.append(","); //$NON-NLS$
      }

      String[] colorStops =
      {
        _stop1, _stop2, _stop3, _stop4
      };
      
      String[] positions =
      {
        _position1, _position2, _position3, _position4 
      };
      
      int numColorStops = 0;
      
      
      for (int i=0; i<colorStops.length; i++)
      {
        Object colorStopObj = targetValues.get(colorStops[i]);
        
        // Values that are not Color, including missing ones, are skipped along with their
        // positions, so stops 1 and 3 alone still yield two comma-separated entries.
        if (colorStopObj != null && (colorStopObj instanceof Color))
        {
          ++numColorStops;
          
          if (numColorStops > 1)
          {
            sb.append(","); //$NON-NLS$
          }
          
          sb.append(_colorToHTML(Color.class.cast(colorStopObj)));
          
          String pos = (String) targetValues.get(positions[i]);
          
          // A non-empty position is taken as a bare number and suffixed with %, so "40" becomes "
          // 40%".
          if (pos != null && pos.length() > 0)
          {
            sb.append(" "); //$NON-NLS$
            sb.append(pos);
            sb.append("%"); //$NON-NLS$
          }
        }
      }

      // A single stop is not returned as a gradient; the closing parenthesis is only added on
      // success, and otherwise the partly built string is dropped.
      if (numColorStops > 1)
      {
        sb.append(")"); //$NON-NLS$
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
   * Keeps every key and the same target collection; only the source changes.
   */
  @Override
  public Behavior clone(String newSource)
  {
    return new GenerateGradientValueBehavior(newSource, _targets, _enabledBy, _enabledByValue, _direction, _stop1, _position1,
        _stop2, _position2, _stop3, _position3, _stop4, _position4, _disabledValue);
  }

  
  /**
   * Absent attributes come back from getAttributeNS as empty strings, which are stored as null so
   * process can test for null.
   */
  GenerateGradientValueBehavior(String source, Element behavior)
  {
    super(source);
    
    Collection<String> targets = new ArrayList<String>();
    
    String enabledBy = behavior.getAttributeNS(null, "enabledBy"); //$NON-NLS$
    _enabledBy = enabledBy.length() > 0 ? enabledBy : null;
    // Each of the ten keys is added in attribute order, a null one included, so the collection
    // always has ten entries.
    targets.add(_enabledBy);
    
    String direction = behavior.getAttributeNS(null,"direction"); //$NON-NLS$
    _direction = direction.length() > 0 ? direction : null;
    targets.add(_direction);
    
    String stop1 = behavior.getAttributeNS(null, "stop1"); //$NON-NLS$
    _stop1 = stop1.length() > 0 ? stop1 : null;
    targets.add(_stop1);
    
    String position1 = behavior.getAttributeNS(null, "position1"); //$NON-NLS$
    _position1 = position1.length() > 0 ? position1 : null;
    targets.add(_position1);
    
    String stop2 = behavior.getAttributeNS(null, "stop2"); //$NON-NLS$
    _stop2 = stop2.length() > 0 ? stop2 : null;
    targets.add(_stop2);
    
    String position2 = behavior.getAttributeNS(null, "position2"); //$NON-NLS$
    _position2 = position2.length() > 0 ? position2 : null;
    targets.add(_position2);
    
    String stop3 = behavior.getAttributeNS(null, "stop3"); //$NON-NLS$
    _stop3 = stop3.length() > 0 ? stop3 : null;
    targets.add(_stop3);
    
    String position3 = behavior.getAttributeNS(null, "position3"); //$NON-NLS$
    _position3 = position3.length() > 0 ? position3 : null;
    targets.add(_position3);
    
    String stop4 = behavior.getAttributeNS(null, "stop4"); //$NON-NLS$
    _stop4 = stop4.length() > 0 ? stop4 : null;
    targets.add(_stop4);
    
    String position4 = behavior.getAttributeNS(null, "position4"); //$NON-NLS$
    _position4 = position4.length() > 0 ? position4 : null;
    targets.add(_position4);

    _targets = Collections.unmodifiableCollection(targets);
    
    // enabledByValue and disabledValue are literal values rather than keys, so they never appear
    // in the targets.
    String enabledByValue = behavior.getAttributeNS(null, "enabledByValue"); //$NON-NLS$
    _enabledByValue = enabledByValue.length() > 0 ? enabledByValue : null;
    
    String disabledValue = behavior.getAttributeNS(null, "disabledValue"); //$NON-NLS$
    _disabledValue = disabledValue.length() > 0 ? disabledValue : null;
  }

  
  /**
   * Returns Transparent for a color whose packed ARGB value is zero and otherwise delegates to
   * ColorUtils.colorToHTML.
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
  
  
  private GenerateGradientValueBehavior(String source, Collection<String> targets, String enabledBy, String enabledByValue,
      String direction, String stop1, String position1, String stop2, String position2,
      String stop3, String position3, String stop4, String position4, String disabledValue)
  {
    super(source);
    _targets = targets;
    _enabledBy = enabledBy;
    _enabledByValue = enabledByValue;
    _direction = direction;
    _stop1 = stop1;
    _stop2 = stop2;
    _stop3 = stop3;
    _stop4 = stop4;
    _position1 = position1;
    _position2 = position2;
    _position3 = position3;
    _position4 = position4;
    _disabledValue = disabledValue;
  }


  private final Collection<String> _targets;
  
  private final String _enabledBy;
  private final String _enabledByValue;
  
  private final String _direction;
  private final String _stop1;
  private final String _position1;
  private final String _stop2;
  private final String _position2;
  private final String _stop3;
  private final String _position3;
  private final String _stop4;
  private final String _position4;
  
  private final String _disabledValue;
}
