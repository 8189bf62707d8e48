/*
 * Gives skin generation code lookups of current and default values, optionally narrowed by a
 * selector, plus two shared text builders and a preview flag that is fixed when the context is
 * built.
 */
package oracle.adf.view.rich.skin.editor.framework.generation;

public abstract class SkinCreationContext
{
  /**
   * Passes a null selector, which means a lookup that is not tied to any selector.
   */
  public final String getCurrentValue(String key)
  {
    return getCurrentValue(key, null);
  }

  public abstract String getCurrentValue(String key, String selector);

  public final String getDefaultValue(String key)
  {
    return getDefaultValue(key, null);
  }

  public abstract String getDefaultValue(String key, String selector);

  public abstract StringBuilder getPreStringBuilder();

  public abstract StringBuilder getPostStringBuilder();

  public final boolean isPreview()
  {
    return _isPreview;
  }

  /**
   * Subclasses must set the preview flag here because it cannot change afterwards.
   */
  protected SkinCreationContext(boolean isPreview)
  {
    _isPreview = isPreview;
  }

  private final boolean _isPreview;
}
