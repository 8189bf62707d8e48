/*
 * Decides whether the source property is enabled from one or more target values. It returns a
 * disabled Result when the targets fail the test, and otherwise either a defaulted Result or, with
 * disableOnly, no change. The constructor splits a comma-separated target attribute and reads the
 * optional disableOnly and targetValue attributes. clone reuses the same unmodifiable target
 * collection.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Behavior indicating that a certain property should be disabled unless
 * the properties it depends on are enabled.
 */
public final class EnableByBehavior extends Behavior
{

  @Override
  public Result process(Map<String, Object> valuesMap)
  {
    // With a target value, the property stays enabled only if some target
    // holds that value; otherwise it is disabled as soon as any target
    // is false.
    if (_targetValue != null)
    {
      boolean setDisabled = true;
      for (String t : _targets)
      {
        Object enabled = valuesMap.get(t);
        // Matching uses String.equals, so only a target whose value is a String equal to
        // targetValue counts; Boolean.TRUE does not match "true".
        if (_targetValue.equals(enabled))
        {
          setDisabled = false;
          break;
        }
      }
      if (setDisabled)
      {
        return new Result().setDisabled();
      }
    }
    else
    {
      for (String t : _targets)
      {
        Object enabled = valuesMap.get(t);
        // Only an explicit Boolean.FALSE disables; null or other values leave the property
        // enabled.
        if (Boolean.FALSE.equals(enabled))
        {
          return new Result().setDisabled();
        }
      }
    }
    // Passing the test resets the property to its default unless disableOnly is set, in which case
    // enabling changes nothing.
    if (_disableOnly)
    {
      return RESULT_NO_CHANGE;
    }    
    return new Result().setDefaulted();
  }
  
  @Override
  public Collection<String> getTargets()
  {
    return _targets;
  }
  
  @Override
  public Behavior clone(String newSource)
  {
    return new EnableByBehavior(newSource, _targets, _disableOnly, _targetValue);
  }

  EnableByBehavior(final String source, Element behavior)
  {
    super(source);

    final String targetRaw = behavior.getAttributeNS(null, "target");
    if (targetRaw == null || "".equals(targetRaw))
    {
      throw new IllegalStateException("Behavior on '" + source + "'" +
          " is missing a target.");
    }
    
    // Names are not trimmed, so "a, b" yields the targets "a" and " b".
    String[] targetsArr = targetRaw.split(",");
    Collection<String> targets = new ArrayList<String>(targetsArr.length);
    for (String t : targetsArr)
    {
      targets.add(t);
    }
    this._targets = Collections.unmodifiableCollection(targets);
    
    String disableOnly =
        behavior.getAttributeNS(null, "disableOnly");

    // Boolean.valueOf gives true only for "true" in any case; a missing or other value means
    // false.
    this._disableOnly = Boolean.valueOf(disableOnly);

    String targetValue = behavior.getAttributeNS(null, "targetValue");
    
    // An empty attribute means no target value, which selects the plain Boolean test in process.
    this._targetValue = targetValue.length() > 0 ? targetValue : null;
  }

  private EnableByBehavior(final String source, Collection<String> targets, Boolean disableOnly,
                          String enableValue)
  {
    super(source);

    this._targets = targets;
    this._disableOnly = disableOnly;
    this._targetValue = enableValue;
  }

  private final Collection<String> _targets;
  private final Boolean _disableOnly;
  private final String _targetValue;
  public static final String NAME = "enabledBy";

}
