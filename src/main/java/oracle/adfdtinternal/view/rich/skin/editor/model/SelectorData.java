/*
 * Holds the editable value of one overview key for a skin: a base value plus one value per
 * declared variant. Defaults are found in this order: an explicit override, then an inherited
 * override, then the key's own metadata default. Setters store a value only when _valueChanged
 * reports a change. Once __listenToEvents has run, they hand an undo/redo action to the owning
 * SkinModel and return the affected key names; before that, changes are stored silently. In-place
 * edits to complex values reach the same path through a shared listener that wraps the bean's own
 * undo/redo runnables.
 */
package oracle.adfdtinternal.view.rich.skin.editor.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.Variant;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.type.ComplexType;
import oracle.adfdtinternal.view.rich.skin.editor.util.SkinModelUndoRedoAction;

public final class SelectorData
  implements Serializable
{
  public String getName()
  {
    return _name;
  }

  /**
   * A null current variant means the base value, so this writes to the base value until
   * setCurrentVariant picks a variant.
   */
  public void setValue(Object value)
  {
    setVariantValue(_currentVariant, value);
  }

  public Object getValue()
  {
    return getVariantValue(_currentVariant);
  }

  public Set<String> resetToDefault()
  {
    return resetToDefault(_currentVariant);
  }

  public Set<String> resetBaseToDefault()
  {
    return resetToDefault(null);
  }
  
  /**
   * A complex default is copied into the existing bean rather than stored, so the bean keeps its
   * variant tag and listener; copyInto reports all the property changes as one event. Other
   * defaults go through setVariantValue, which records an undo action.
   */
  public Set<String> resetToDefault(String variant)
  {
    Set<String> affectedKeys = Collections.emptySet();
    Object defaultValue =  getDefaultVariantValue(variant);
    if (defaultValue instanceof ComplexType)
    {
      Object currentValue = getVariantValue(variant);
      ComplexType cType = (ComplexType) defaultValue;
      // Copy into the existing bean rather than replacing it, so the
      // variant and listener attached to it are kept
      affectedKeys = cType.copyInto((ComplexType) currentValue);
    }
    else
    {
      affectedKeys = setVariantValue(variant, defaultValue);
    }
    
    // This runs after the value is set, because setBaseValue can mark the data dirty; a base reset
    // therefore always ends clean.
    if (variant == null)
      _clearModifiedInSession();
    
    return affectedKeys;
  }

  public boolean isUpdatedInSession()
  {
    return _dirty;
  }

  /**
   * Returns an empty set without storing anything when the value is unchanged. Only base changes
   * mark the data dirty, and only while listening.
   */
  public Set<String> setBaseValue(Object value)
  {
    Object oldValue = _value;
    
    if (!_valueChanged(oldValue, value))
      return Collections.emptySet();
    
    _value = value;
    if (_listeningToEvents)
      _dirty = true;

    // The action records a null variant, so its undo and redo route back through setBaseValue.
    return _handleValueChange(new DefaultSelectorDataUndo(this, null, oldValue, value));
  }

  public Object getBaseValue()
  {
      return _value;
  }

  /**
   * A null variant delegates to the base value; an undeclared name throws. Variant changes never
   * set the dirty flag.
   */
  public Set<String> setVariantValue(String variant, Object value)
  {
    if (variant == null)
      return setBaseValue(value);
    
    if (!_variants.containsKey(variant))
    {
      throw new IllegalArgumentException("Variant " + variant +
                                         " does not exist.");
    }
    
    // Returns null for a stored null marker, so the change check compares real values.
    Object oldValue = _getFromVariants(variant);
    
    if (!_valueChanged(oldValue, value))
      return Collections.emptySet();
    
    _putToVariants(variant, value);
    return _handleValueChange(new DefaultSelectorDataUndo(this, variant, oldValue, value));
  }

  public Object getVariantValue(final String name)
  {
    if (name == null)
      return getBaseValue();
    
    if (!_variants.containsKey(name))
    {
      throw new IllegalArgumentException("Variant " + name +
                                         " does not exist.");
    }
    return _getFromVariants(name);
  }

  public Object getDefaultValue()
  {
    return getDefaultVariantValue(_currentVariant);
  }
  
  /**
   * Example: with no explicit override but an inherited override set, the inherited value is
   * returned, and the key's metadata default is not consulted.
   */
  public Object getDefaultBaseValue()
  {
    if (_defaultValueOverride != null)
      return _defaultValueOverride;
    else if (_inheritedDefaultValueOverride != null)
      return _inheritedDefaultValueOverride;
    
    return _key.getDefaultValue();
  }

  public Object getDefaultVariantValue(final String variant)
  {
    if (variant == null)
      return getDefaultBaseValue();
    
    if (!_variants.containsKey(variant))
    {
      throw new IllegalArgumentException("Variant " + variant +
                                         " does not exist.");
    }
    
    // A null entry in either override map counts as absent and falls through to the next level.
    if (_variantsDefaultOverrides != null)
    {
      Object varDefaultOverride = _variantsDefaultOverrides.get(variant);
      if (varDefaultOverride != null)
        return varDefaultOverride;
    }
    
    if (_inheritedVariantsDefaultOverrides != null)
    {
      Object varDefaultOverride =  
        _inheritedVariantsDefaultOverrides.get(variant);
      if (varDefaultOverride != null)
        return varDefaultOverride;
    }
    
    return _key.getVariant(variant).getDefaultValue();
  }

  public Set<String> getVariantNames()
  {
    return _variants.keySet();
  }

  public void setCurrentVariant(String variant)
  {
    // The name "default" is treated the same as null, selecting the base value.
    if (variant == null || "default".equals(variant))
    {
      _currentVariant = null;
    }
    else
    {
      if (getVariantNames().contains(variant))
      {
        _currentVariant = variant;
      }
      else
      {
        throw new IllegalArgumentException("Skin variant: " + 
                                           variant + " not recognized.");
      }
    }
  }

  public String getCurrentVariant()
  {
    return _currentVariant;
  }

  public String getVariantGroup()
  {
    return _variantGroup;
  }

  public OverviewKey getOverviewKey()
  {
    return _key;
  }

  public void resetState()
  {
    _clearModifiedInSession();
  }

  /**
   * Override the default value of this skin selector and apply it as the
   * current value.  A null default value is ignored.
   *
   * @param variant the name of the variant to override the default value for,
   *        or null for the base value
   * @param defaultValue the new default value for this overview key
   */
  public void setDefaultValueOverride(String variant, Object defaultValue)
  {
    // The override is stored as given, while the current value gets a clone of it, so later
    // in-place edits to the current bean leave the stored override unchanged.
    if (defaultValue == null)
      return;

    Object newValue = defaultValue;

    if (newValue instanceof ComplexType)
      newValue = ((ComplexType)newValue).clone();
    
    if (variant == null)
    {
      _defaultValueOverride = defaultValue;
      setBaseValue(newValue);
    }
    else
    {
      if (_variantsDefaultOverrides == null)
        _variantsDefaultOverrides = new HashMap<String, Object>(7);

      _variantsDefaultOverrides.put(variant, defaultValue);
      setVariantValue(variant, newValue);
    }
  }
  
  /** 
   * Removes the default value override and resets the value to the default
   * @param variant If provided, resets to the default of this variant.  If
   *        null, resets the base value.
   */
  public void resetDefaultValueOverride(String variant)
  {
    // Acts only when an override exists. The override is removed before the reset so that the
    // default lookup falls through to the inherited override or the key's default.
    if (variant == null)
    {
      if (_defaultValueOverride != null)
      {
        _defaultValueOverride = null;
        resetBaseToDefault();
      }
    }
    else if (_variantsDefaultOverrides != null && 
             _variantsDefaultOverrides.get(variant) != null)
    {
      _variantsDefaultOverrides.remove(variant);
      resetToDefault(variant);
    }
  }

  /**
   * Get a currently defined variant value, do not inspect inherited values
   */
  public Object getDefaultOverrideValue(String variant)
  {
    // Returns only the explicit override, never the inherited one; for a variant it returns null
    // if no override map has been created yet.
    if (variant == null)
      return _defaultValueOverride;
    else if (_variantsDefaultOverrides != null)
      return _variantsDefaultOverrides.get(variant);
    
    return null;
  }

  /**
   * Same pattern as setDefaultValueOverride, but it fills the inherited level, which the default
   * lookup checks only after the explicit override.
   */
  public void setInheritedDefaultValueOverride(String variant, Object defaultValue)
  {
    if (defaultValue == null)
      return;

    Object newValue = defaultValue;

    if (newValue instanceof ComplexType)
      newValue = ((ComplexType)newValue).clone();
    
    if (variant == null)
    {
      _inheritedDefaultValueOverride = defaultValue;
      setBaseValue(newValue);
    }
    else
    {
      if (_inheritedVariantsDefaultOverrides == null)
        _inheritedVariantsDefaultOverrides = new HashMap<String, Object>(7);

      _inheritedVariantsDefaultOverrides.put(variant, defaultValue);
      setVariantValue(variant, newValue);
    }
  }

  public Object getInheritedDefaultOverrideValue(String variant)
  {
    if (variant == null)
      return _inheritedDefaultValueOverride;
    else if (_inheritedVariantsDefaultOverrides != null)
      return _inheritedVariantsDefaultOverrides.get(variant);

    return null;
  }

  private void _clearModifiedInSession()
  {
    _dirty = false;
  }

  public OverviewKey __getKey()
  {
    return _key;
  }

  /**
   * One listener instance is shared by the base bean and all variant beans. Variant beans are
   * tagged with their variant name so the listener can tell base edits apart. Only beans stored at
   * the time of this call get the listener.
   */
  public void __listenToEvents()
  {
    SelectorComplexTypeListener complexTypeListener = 
      new SelectorComplexTypeListener();
    
    Object value = getBaseValue();
    
    if (value instanceof ComplexType)
      ((ComplexType)value).setListener(complexTypeListener);

    final Set<String> variantNames = getVariantNames();
    for (final String variantName : variantNames)
    {
      Object variantValue = getVariantValue(variantName);
      if (variantValue instanceof ComplexType)
      {
        ComplexType cType = (ComplexType) variantValue;
        cType.setVariant(variantName);
        cType.setListener(complexTypeListener);
      }
    }
    
    // Until this flag is set, value changes are not passed to the skin model and do not mark the
    // data dirty.
    _listeningToEvents = true;
  }
  
  /**
   * For a key with image metadata, a non-String new value never counts as a change, and any String
   * counts as one even if it equals the old value. Example: an image key with old value "a.png"
   * and new value "a.png" returns true. For other keys, safeEquals alone decides.
   */
  private boolean _valueChanged(Object oldValue, Object newValue)
  {
    if (_key.getImageMetadata() != null)
    {
      if (!(newValue instanceof String))
        return false;
    }
    if (
      SkinningEditorInternalUtils.
        safeEquals(oldValue, newValue) &&
      _key.getImageMetadata() == null
    )
      return false;
    return true;
  }
  
  /**
   * The skin model may return its own action or null; its affected keys are returned, and null or
   * not listening gives an empty set.
   */
  private Set<String> _handleValueChange(SkinModelUndoRedoAction action)
  {
    if (_listeningToEvents)
    {
      SkinModelUndoRedoAction undo = 
        _skinModel.__handleValueChange(this, action);
      if (undo != null)
        return undo.getAffectedOverviewKeys();
    }
    return Collections.emptySet();
  }
  
  private final class SelectorComplexTypeListener
    implements ComplexType.ComplexTypeListener
  {
    public Set<String> valueChanged(ComplexType.ComplexTypeValueChangeEvent e)
    {
      String variant = e.getComplexType().getVariant();
      
      // Base beans get no variant tag in __listenToEvents, so a null variant identifies an edit to
      // the base value.
      if (variant == null && _listeningToEvents)
        _dirty = true;
      
      return _handleValueChange(new ComplexTypeUndo(
        SelectorData.this,
        e.getUndo(),
        e.getRedo()
        ));
    }
  }

  /**
   * Replays a plain value replacement through setVariantValue; a null variant routes to
   * setBaseValue.
   */
  private static final class DefaultSelectorDataUndo 
    extends SkinModelUndoRedoAction
  {
    public Set<String> getAffectedOverviewKeys()
    {
      return Collections.singleton(_data.getName());
    }

    public void undo()
    {
      _data.setVariantValue(_variant, _oldValue);
    }

    public void redo()
    {
      _data.setVariantValue(_variant, _newValue);
    }
    
    private DefaultSelectorDataUndo(SelectorData data,
                                    String variant,
                                    Object oldValue, 
                                    Object newValue)
    {
      _data = data;
      _variant = variant;
      _oldValue = oldValue;
      _newValue = newValue;
    }
    
    private SelectorData _data;
    private final String _variant;
    private final Object _oldValue;
    private final Object _newValue;
  }
  
  /**
   * Wraps the runnables from the complex-type event, which restore the bean in place by copying a
   * saved clone back into it.
   */
  private static final class ComplexTypeUndo 
    extends SkinModelUndoRedoAction
  {
    @Override
    public Set<String> getAffectedOverviewKeys()
    {
      return Collections.singleton(_data.getName());
    }

    @Override
    public void undo()
    {
      _undoRunnable.run();
    }
    
    @Override
    public void redo()
    {
      _redoRunnable.run();
    }
    
    private ComplexTypeUndo(SelectorData data,
                            Runnable undo,
                            Runnable redo)
    {
      _data = data;
      _undoRunnable = undo;
      _redoRunnable = redo;
    }
    
    private final SelectorData _data;
    private final Runnable _undoRunnable;
    private final Runnable _redoRunnable;
  }

  /**
   * Each default that is a ComplexType is cloned, so edits to the stored bean stay separate from
   * the key's default instance.
   */
  SelectorData(SkinModel skinModel, OverviewKey key)
  {
    _skinModel = skinModel;
    _key = key;

    Object value = key.getDefaultValue();
    if (value instanceof ComplexType)
      value = ((ComplexType)value).clone();
    
    _value = value;
    _name = key.getName();

    Collection<Variant> variants = key.getVariants();
    // With the empty map, containsKey is always false, so any variant name passed to the accessors
    // throws.
    if (variants.isEmpty())
    {
      _variants = Collections.emptyMap();
    }
    else
    {
      // A ConcurrentHashMap rejects null values, so nulls go through the marker in _putToVariants.
      Map<String, Object> variantVals = new ConcurrentHashMap<String, Object>(7);
      for (Variant v : variants)
      {
        String variantName = v.getName();
        Object defaultValue = v.getDefaultValue();
        if (defaultValue instanceof ComplexType)
          defaultValue = ((ComplexType)defaultValue).clone();

        // Uses the map overload because the final _variants field is not assigned until after this
        // loop.
        _putToVariants(variantVals, variantName, defaultValue);
      }
      
      _variants = variantVals;
    }
    
    _variantGroup = key.getVariantGroup();
  }
  
  /**
   * Both a stored marker and a missing key yield null.
   */
  private Object _getFromVariants(String key)
  {
    Object ret = _variants.get(key);
    if (ret == _NULL)
    {
      return null;
    }
    else
    {
      return ret;
    }
  }
  
  private void _putToVariants(String key,
                              Object value)
  {
    _putToVariants(_variants, key, value);
  }
  
  // Null values are stored as a marker, as ConcurrentHashMap does not accept null
  private void _putToVariants(Map<String, Object> variantMap,
                              String key,
                              Object value)
  {
    if (value == null)
    {
      value = _NULL;
    }
    variantMap.put(key, value);
  }

  /** 
   * Tracks if the base value was modified in this session
   */
  private volatile boolean _dirty = false;
  /**
   * Set once by __listenToEvents and never cleared here.
   */
  private volatile boolean _listeningToEvents = false;

  private final SkinModel _skinModel;
  private final OverviewKey _key;
  private final String _name;
  private final String _variantGroup;
  private final Map<String, Object> _variants;
  private volatile Object _value;
  /**
   * Private marker that stands for null in _variants and is recognized by identity.
   */
  private static final Serializable _NULL = new Serializable(){};
  
  private volatile Object _defaultValueOverride;
  /**
   * Both variant override maps are created lazily on first use, so they stay null until an
   * override is set.
   */
  private volatile Map<String, Object> _variantsDefaultOverrides;
  private volatile Object _inheritedDefaultValueOverride;
  private volatile Map<String, Object> _inheritedVariantsDefaultOverrides;

  private volatile String _currentVariant = null;

  private static final Logger _LOGGER =
    Logger.getLogger(SelectorData.class.getName());}
