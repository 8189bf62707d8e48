/*
 * Base class for the configuration features; its package-private constructor limits direct
 * subclasses to this package.
 */
package oracle.adf.view.rich.skin.editor.framework.plugin;

public abstract class SkinConfigurationFeature
{
  SkinConfigurationFeature()
  {
  }

}
