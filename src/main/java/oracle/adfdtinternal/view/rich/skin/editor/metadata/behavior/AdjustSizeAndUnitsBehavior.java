/*
 * Shifts the numeric size of a SizeAndUnits target by a signed integer delta while keeping its
 * units. The constructor only stores the target and the raw delta attribute. process parses both
 * numbers at call time, so a malformed delta surfaces only when process runs.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import oracle.adfdtinternal.view.rich.skin.editor.metadata.type.SizeAndUnits;

import org.w3c.dom.Element;

/**
 * Behavior that adjusts the size of the target's SizeAndUnits value by
 * +/- a delta.
 */
public final class AdjustSizeAndUnitsBehavior extends Behavior
{
  @Override
  public Result process(Map<String, Object> valuesMap)
  {
    Object value = valuesMap.get(_target.iterator().next());
    if (!(value instanceof SizeAndUnits))
      throw new IllegalStateException("Target of adjust size behavior does not have type SizeAndUnits");
    Result result = new Result();
    // An empty delta yields a Result with no flags set, so nothing changes; the type check above
    // still runs first.
    if (_delta == null || _delta.length() == 0)
    {
      return result;
    }
    
    SizeAndUnits srcSize = (SizeAndUnits)value;
    int  adjSize;
    try
    {
      // For example, size "12", units "px" and delta "+2": _parseInt strips the plus to get 2, the
      // sum is 14 and the new value is "14px". A delta of "-3" would give "9px". Only integers are
      // accepted, so "1.5" fails.
      int src = _parseInt(srcSize.getSize());
      int delta = _parseInt(_delta);
      adjSize = src + delta;
      SizeAndUnits newSize = new SizeAndUnits(Integer.toString(adjSize) + srcSize.getUnits());
      result.setNewValue(newSize);
      return result;
    }
    catch (NumberFormatException nfe)
    {
      // A non-integer size or delta is reported as an IllegalStateException.
      throw new IllegalStateException("Size value has incorrect number format.");
    }
  }

  private int _parseInt(String intValue)
  {
    // Only one leading '+' is removed; a leading '-' is left for Integer.parseInt. The string must
    // be non-empty.
    return Integer.parseInt(intValue.charAt(0) == '+' ?
                            intValue.substring(1) : intValue);
  }

  @Override
  public Collection<String> getTargets()
  {
    return _target;
  }
  
  @Override
  public Behavior clone(String newSource)
  {
    return new AdjustSizeAndUnitsBehavior(newSource, _target, _delta);
  }

  AdjustSizeAndUnitsBehavior (final String source,
                             Element behavior)
  {
    super(source);
    
    String target =
        behavior.getAttributeNS(null, "target");
    
    if (target == null || "".equals(target))
    {
      throw new IllegalStateException("Behavior on '" + source + "'" +
          " is missing a target.");
    }
    _delta =
        behavior.getAttributeNS(null, "delta");

    this._target = Collections.singleton(target);
  }

  private AdjustSizeAndUnitsBehavior (final String source,
                                      Collection<String> target, String delta)
  {
    super(source);

    this._target = target;
    this._delta = delta;
  }

  private final Collection<String> _target;
  private final String _delta;

  public static final String NAME = "adjustSizeAndUnits";

}
