/*
 * Describes one editor tab; subclasses supply the name, and both the tab id and the subview id are
 * built from it.
 */
package oracle.adf.view.rich.skin.editor.framework.plugin;

import java.io.Serializable;

public abstract class EditorTab implements Serializable
{
  public abstract String getName();

  public abstract String getTabText();

  public abstract String getPageLocation();

  public String getShortDesc()
  {
    return "";
  }

  public String getIcon()
  {
    return "";
  }

  /**
   * Final, so subclasses can't change it; for example, a name of "Color" gives "ColorTab".
   */
  public final String getId()
  {
    return getName() + "Tab";
  }

  public String getSubviewId()
  {
    return getName() + "View";
  }

  public String getVariant()
  {
    return null;
  }

  private static final long serialVersionUID = 1L;
}
