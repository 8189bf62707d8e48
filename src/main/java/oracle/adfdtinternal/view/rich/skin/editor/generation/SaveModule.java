/*
 * Immutable record of one value to save for an overview key and optional variant, consumed by
 * SkinCssGenerator. The three-argument constructor marks the value as non-default. The generator
 * skips default modules, so they produce no CSS.
 */
package oracle.adfdtinternal.view.rich.skin.editor.generation;

import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.Variant;

public class SaveModule
{
  public SaveModule(OverviewKey key,
                    Variant     variant,
                    Object      value)
  {
    this(key, variant, value, false);
  }

  public SaveModule(OverviewKey key,
                    Variant     variant,
                    Object      value,
                    boolean     isDefault)
  {
    _key = key;
    _variant = variant;
    _value = value;
    _isDefault = isDefault;
  }

  public OverviewKey getOverviewKey()
  {
    return _key;
  }

  public Variant getVariant()
  {
    return _variant;
  }

  public Object getValue()
  {
    return _value;
  }

  /**
   * True makes SkinCssGenerator write nothing for this module.
   */
  public boolean isDefault()
  {
    return _isDefault;
  }

  private final OverviewKey _key;
  private final Variant     _variant;
  private final Object      _value;
  private final boolean     _isDefault;
}
