/*
 * Holds one named variant of an overview key, with its decoded default value and its skin
 * selectors, all set once by OverviewMetadata.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

/**
 * Used to describe variants in the metadata.
 */
public class Variant<T> implements Serializable
{
  public String getName()
  {
    return _name;
  }

  public T getDefaultValue()
  {
    return _defaultValue;
  }

  public Collection<SkinSelector> getSkinSelectors()
  {
    return _skinSelectors;
  }

  Variant(String name, T defaultValue, Collection<SkinSelector> skinSelectors)
  {
    _name = name;
    _defaultValue = defaultValue;
    // A null collection becomes an empty set, so getSkinSelectors never returns null; any other
    // collection is wrapped in an unmodifiable view.
    _skinSelectors = skinSelectors != null ? Collections.unmodifiableCollection(skinSelectors) : Collections.<SkinSelector>emptySet();
  }

  private final String _name;
  private final T _defaultValue;
  private final Collection<SkinSelector> _skinSelectors;
  
}
