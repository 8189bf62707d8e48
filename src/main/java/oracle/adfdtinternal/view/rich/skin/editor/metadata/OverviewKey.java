/*
 * Describes one named key parsed from overview XML: its CSS property, value type, decoded default,
 * selectors, behaviors, variants, image and CSS hints, and its parse position. OverviewMetadata
 * constructs it, possibly from a prototype key's values, and stores it by name. All state is set
 * in the constructor except the skin selectors, which a later keyOverride element may replace with
 * a longer list through __addSkinSelectors. The collection getters never return null because the
 * constructor substitutes empty collections.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.adfdtinternal.view.rich.skin.editor.generation.CssEncoder;
import oracle.adfdtinternal.view.rich.skin.editor.generation.CssEncoderRegistry;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior.Behavior;

/**
 * Metadata about a key in the skin overview file.
 */
public final class OverviewKey<T> implements Serializable
{
  public String getName()
  {
    return _name;
  }

  public String getType()
  {
    return _type;
  }

  public String getProperty()
  {
    return _property;
  }

  public T getDefaultValue()
  {
    return _defaultValue;
  }

  /**
   * Metadata on related CSS selectors.
   * @return null if there is no CSS metadata
   */
  public CssMetadata getCssMetadata()
  {
    return _cssMetadata;
  }

  /**
   * Gets the documented skin selectors this names key is used in.
   * @return empty set if there are no selectors
   */
  public Collection<SkinSelector> getSkinSelectors()
  {
    return _skinSelectors;
  }

  public Collection<Behavior> getBehaviors()
  {
    return _behaviors;
  }

  public String getVariantGroup()
  {
    return _variantGroup;
  }

  public Collection<Variant> getVariants()
  {
    // Values of an unmodifiable map view; the parser passes a HashMap, so iteration order is
    // unspecified.
    return _variants.values();
  }

  public Variant getVariant(String name)
  {
    return _variants.get(name);
  }

  public CssEncoder getCssEncoder()
  {
    // The encoder is looked up in the registry on each call rather than stored, using the same
    // property and type pair that decoded the default value.
    return CssEncoderRegistry.getKey(getProperty(), getType());  
  }

  /**
   * Gets image metadata.
   * @return May be null if no metadata.
   */
  public ImageMetadata getImageMetadata()
   {
     return _imageMetadata;
   }

  public boolean requiresRerender()
  {
    return _requiresRerender;
  }

  public int getPosition()
  {
    // Counts the keys successfully created before this one, starting at 0 and running across all
    // sources, so it follows declaration order.
    return _position;
  }
  
  // also used by OverviewMetadata to extend
  void __addSkinSelectors(Collection<SkinSelector> selectors)
  {
    // Copies the current selectors and appends the added ones without removing duplicates, then
    // swaps in a fresh unmodifiable view; the previous collection object itself is not modified.
    List<SkinSelector> mergedSelectors = new ArrayList<SkinSelector>(_skinSelectors);
    mergedSelectors.addAll(selectors);
    _skinSelectors = Collections.unmodifiableCollection(mergedSelectors);
  }


  // called only by OverviewMetadata._createKey
  OverviewKey(String name, 
              int position, 
              String type, 
              String property, 
              boolean requiresRerender, 
              T defaultValue, 
              CssMetadata cssMetadata,
              Collection<SkinSelector> skinSelectors,
              String variantGroup,
              Map<String, Variant> variants,
              Collection<Behavior> behaviors,
              ImageMetadata imageMetadata)
  {
    _name = name;
    _position = position;
    _type = type;
    _property = property;
    _defaultValue = defaultValue;
    _requiresRerender = requiresRerender;
    _cssMetadata = cssMetadata;
    // Null arguments become empty collections; the others are wrapped in unmodifiable views so
    // callers cannot change them through this key.
    _skinSelectors = skinSelectors != null ? Collections.unmodifiableCollection(skinSelectors) : Collections.<SkinSelector>emptySet();
    _variantGroup = variantGroup;
    _variants = variants != null ? Collections.unmodifiableMap(variants) : Collections.<String, Variant>emptyMap();
    _behaviors = behaviors != null ? Collections.unmodifiableCollection(behaviors) : Collections.<Behavior>emptySet();
    _imageMetadata = imageMetadata;
  }

  private final String _name;
  private final String _type;
  private final String _property;
  private final boolean _requiresRerender; 
  private final T _defaultValue;
  private final CssMetadata _cssMetadata;
  private final Collection<Behavior> _behaviors;
  private final String _variantGroup;
  private final Map<String, Variant> _variants;
  private final ImageMetadata _imageMetadata;
  private final int _position;
  /**
   * Not final, because keyOverride processing replaces it after construction.
   */
  private Collection<SkinSelector> _skinSelectors;
  
}
