/*
 * Copies one property's value onto the behavior's source property, or in reference-only mode
 * records it as the source's default value override instead. Configuration comes from an XML
 * element: a required target key, optional comma-separated enabling keys, and refOnly and refValue
 * attributes. process reads those keys from the map it receives. In reference-only mode it also
 * consults the current SkinningSession's skin and changes SelectorData directly while returning no
 * change.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import oracle.adfdtinternal.view.rich.skin.editor.config.SkinningSession;
import oracle.adfdtinternal.view.rich.skin.editor.model.SelectorData;

import org.w3c.dom.Element;

/**
 * @oracle-yt.behavior NAME="synchronize"
 */
public final class SynchronizeBehavior extends Behavior
{
  public static final String NAME = "synchronize";

  // Regarding refOnly and refValue handling:
  // With refOnly the source selector's value is not changed; instead the
  // target's value (or refValue, when set and the target has a value) is
  // stored as the source's default value override for the target's current
  // variant, and the override is reset when the target has no value.
  @Override
  public Result process(Map<String, Object> targetValues)
  {
    // Any enabling key whose value is Boolean.FALSE stops the behavior; other values, including
    // missing ones, leave it enabled.
    for (String enabledBy : _enabledByTargets)
    {
      Object enabled = targetValues.get(enabledBy);
      if (Boolean.FALSE.equals(enabled))
      {
        return RESULT_NO_CHANGE;
      }
    }

    if (_refOnly)
    {
      SkinningSession ss = SkinningSession.getCurrent();
      SelectorData targetData = ss.getCurrentSkin().get(_target);
      SelectorData sourceData = ss.getCurrentSkin().get(getSource());

      Object refValue = targetValues.get(_target);

      if (_refValue != null && _refValue.length() > 0 && refValue != null)
      {
        refValue = _refValue;
        // For a Color-typed source, refValue is turned into a Color: "transparent" in any letter
        // case gives a fully transparent Color, and any other text is parsed by Color.decode.
        if (Color.class.getName().equals(
                sourceData.getOverviewKey().getType()))
        {
          refValue =
              _refValue.equalsIgnoreCase("transparent") ? new Color(0, true) :
              Color.decode(_refValue);
        }
      }

      String variant = targetData.getCurrentVariant();
      // The override is only touched when the target has no current variant or the source defines
      // a variant of the same name.
      if (variant == null || sourceData.getVariantNames().contains(variant))
      {
        if (refValue != null)
        {
          sourceData.setDefaultValueOverride(variant, refValue);
        }
        else
        {
          sourceData.resetDefaultValueOverride(variant);
        }
      }

      return RESULT_NO_CHANGE;
    }

    Object value = targetValues.get(_target);

    // A missing target value resets the source to its default.
    if (value == null)
    {
      return new Result().setDefaulted();
    }

    SkinningSession ss = SkinningSession.getCurrent();
    SelectorData targetData = ss.getCurrentSkin().get(_target);

    Object defaultValue = targetData.getDefaultValue();

    // A value equal to the target's own default also resets the source rather than copying the
    // value.
    if (value.equals(defaultValue))
    {
      return new Result().setDefaulted();
    }

    return new Result().setNewValue(value);
  }

  @Override
  public Collection<String> getTargets()
  {
    return _targets;
  }

  @Override
  public Behavior clone(String newSource)
  {
    // Shares the target key and both collections with this behavior; only the source changes.
    return new SynchronizeBehavior(newSource, this._target, this._targets,
                                   this._enabledByTargets, _refOnly, _refValue);
  }

  SynchronizeBehavior(String source, Element behavior)
  {
    super(source);

    String target = behavior.getAttributeNS(null, "target"); //$NON-NLS$
    if (target == null || "".equals(target)) //$NON-NLS$
    {
      throw new IllegalStateException("Behavior on '" + source +
                                      "' is missing a target.");
    }
    _target = target;

    Collection<String> enabledBy = null;
    String enabledByRaw = behavior.getAttributeNS(null, "enabledBy"); //$NON-NLS$
    if (enabledByRaw != null && !"".equals(enabledByRaw)) //$NON-NLS$
    {
      // Splitting "a,b" yields keys a and b; no trimming is done, so spaces stay part of a key.
      String[] ebArr = enabledByRaw.split(",");
      if (ebArr.length > 0)
      {
        enabledBy = new ArrayList<String>(ebArr.length);
        for (String s : ebArr)
        {
          enabledBy.add(s);
        }
      }
    }
    if (enabledBy == null)
    {
      enabledBy = Collections.emptyList();
    }
    _enabledByTargets = enabledBy;

    Collection<String> targets = null;
    // The target comes first, followed by the enabling keys; the source itself is not a target.
    if (_enabledByTargets.isEmpty())
    {
      targets = Collections.singleton(target);
    }
    
    else
    {
      targets = new ArrayList<String>(_enabledByTargets.size() + 1);
      targets.add(_target);
      for (String s : _enabledByTargets)
      {
        targets.add(s);
      }
    }
    _targets = targets;
    String refOnly = behavior.getAttributeNS(null, "refOnly"); //$NON-NLS$
    // Boolean.valueOf is true only for "true" in any letter case, so an absent attribute means
    // false.
    _refOnly = Boolean.valueOf(refOnly);
    // Stored as read; an absent attribute gives an empty string, which process treats as unset.
    _refValue = behavior.getAttributeNS(null, "refValue"); //$NON-NLS$
  }

  private SynchronizeBehavior(String source, String target, Collection<String> targets,
                              Collection<String> enabledBy, Boolean refOnly,
                              String refValue)
  {
    super(source);
    _target = target;
    _targets = targets;
    _enabledByTargets = enabledBy;
    _refOnly = refOnly;
    _refValue = refValue;
  }

  private final Collection<String> _targets;
  private final String _target;
  private final Collection<String> _enabledByTargets;
  private final Boolean _refOnly;
  private final String _refValue;
  
}
