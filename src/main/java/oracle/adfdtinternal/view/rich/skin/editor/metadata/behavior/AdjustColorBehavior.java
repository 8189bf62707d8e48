/*
 * Computes a color for the owning property from a color held in the values map. A fixed value
 * ("transparent" or a decodable color string) replaces that color; otherwise the source color is
 * shifted by a delta string through SkinningEditorInternalUtils. The constructor reads the
 * settings from a behavior element and rejects a missing source color, or colorDelta and value
 * together. getTargets lists the flag keys and the source color key that process looks up.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;

import org.w3c.dom.Element;

/**
 * Behavior that derives a color from a source color property, either shifted
 * by a color delta or replaced by a fixed value.
 */
public final class AdjustColorBehavior extends Behavior
{
  @Override
  public Result process(Map<String, Object> valuesMap)
  {
    if (_disabledBy != null)
    {
      Object disabledValue = valuesMap.get(_disabledBy);
      if (Boolean.TRUE.equals(disabledValue))
      {
        // A disabling flag that is exactly Boolean.TRUE leaves the value untouched; null or any
        // non-Boolean value falls through.
        return RESULT_NO_CHANGE;
      }
    }
    if (_enabledBy != null)
    {
      Object enabledValue = valuesMap.get(_enabledBy);
      if (Boolean.FALSE.equals(enabledValue))
      {
        // Only an explicit Boolean.FALSE stops the adjustment, so a missing enabling flag counts
        // as enabled.
        return RESULT_NO_CHANGE;
      }
    }
    Object sourceColorObj = valuesMap.get(_sourceColor);
    if (sourceColorObj == null)
    {
      // With no source color the property reverts to its default. This check runs before the value
      // branch, so even a fixed value needs a source color present.
      return new Result().setDefaulted();
    }
    Color sourceColor = null;
    // if we have the value set just regenerate the color directly
    if (_value != null && _value.length() > 0)
    {
      if (_value.equalsIgnoreCase("default"))
      {
        return new Result().setDefaulted();
      }
      // A fixed value ignores the source color entirely. new Color(0, true) is ARGB 0, fully
      // transparent black. Anything else goes to Color.decode, which accepts forms such as
      // "#FF8800" and throws NumberFormatException on text it cannot parse.
      sourceColor = _value.equalsIgnoreCase("transparent") ?
          new Color(0, true) : Color.decode(_value);
    }
    else
    {
      if ((sourceColorObj != null) && !(sourceColorObj instanceof Color))
        throw new IllegalStateException("Target of image behavior does not have type Color");
      sourceColor = (Color) sourceColorObj;
      if (_colorDelta != null && _colorDelta.length() > 0)
      {
        sourceColor = SkinningEditorInternalUtils.shiftColorByDeltaString(sourceColor,
                                                                          _colorDelta);
      }
    }
    return new Result().setNewValue(sourceColor);
  }
  
  @Override
  public Collection<String> getTargets()
  {
    return _targets;
  }
  
  @Override
  public Behavior clone(String newSource)
  {
    return new AdjustColorBehavior(newSource, _targets, _sourceColor, _enabledBy, _disabledBy,
                                   _colorDelta, _value);
  }
  
  AdjustColorBehavior (final String source,
                       Element behavior)
  {
    super(source);
    
    String sourceColor =
        behavior.getAttributeNS(null, "sourceColor");
    
    if (sourceColor == null || "".equals(sourceColor))
    {
      throw new IllegalStateException
        ("Behavior on '" + source + "' is missing source color.");
    }
    this._sourceColor = sourceColor;

    this._colorDelta = behavior.getAttributeNS(null, "colorDelta");
    this._value = behavior.getAttributeNS(null, "value");
    // value replaces the color and colorDelta shifts it, so one behavior may carry at most one of
    // them.
    if (_colorDelta != null && _colorDelta.length() > 0 &&
        _value != null && _value.length() > 0)
    {
      throw new IllegalStateException("Both 'colorDelta' and 'value' cannot " +
          "be specified at the same time.");
    }
    
    this._enabledBy = behavior.getAttributeNS(null, "enabledBy");
    this._disabledBy = behavior.getAttributeNS(null, "disabledBy");
    // Capacity 3 fits the two optional flag keys plus the source color, added in that order.
    this._targets = new ArrayList<String>(3);
    if (_enabledBy != null && _enabledBy.length() > 0)
    {
      this._targets.add(_enabledBy);
    }
    if (_disabledBy != null && _disabledBy.length() > 0)
    {
      this._targets.add(_disabledBy);
    }
    this._targets.add(_sourceColor);
  }
  
  /**
   * Used by clone: shares the targets collection and the parsed settings, so the behavior serves
   * another source property without reparsing XML.
   */
  private AdjustColorBehavior (final String source,
                               Collection<String> targets,
                               String sourceColor,
                               String enabledBy,
                               String disabledBy,
                               String colorDelta,
                               String value)
  {
    super(source);
    this._targets = targets;
    this._sourceColor = sourceColor;
    this._enabledBy = enabledBy;
    this._disabledBy = disabledBy;
    this._colorDelta = colorDelta;
    this._value = value;
  }
  
  public static final String NAME = "adjustColor";
  
  private final Collection<String> _targets;
  private final String _sourceColor;
  private final String _enabledBy;
  private final String _disabledBy;
  private final String _colorDelta;
  private final String _value;
}
