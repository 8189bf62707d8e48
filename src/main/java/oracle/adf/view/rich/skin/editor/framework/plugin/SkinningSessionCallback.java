package oracle.adf.view.rich.skin.editor.framework.plugin;

/**
 * Implementations receive the starting value for a named variant group.
 */
public abstract class SkinningSessionCallback
{
  /**
   * Initializes the initial value for the given variant group.
   * @param variantGroup the variant group
   * @param value initial value
   */
  public abstract void setInitialVariantGroupValue(String variantGroup, String value);

}
