// Stand-in for the DVT faces runtime (not served by any registry): names the components of a node template.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

final class NodeComponentUtils
{
  private NodeComponentUtils()
  {
  }

  /**
   * The name of a component class in a template: its simple name without the "Rich" or "UI"
   * prefix, first letter in lower case (RichOutputText gives "outputText").
   */
  static String getComponentName(String className)
  {
    String name = className.substring(className.lastIndexOf('.') + 1);
    if (name.startsWith("Rich"))
      name = name.substring(4);
    else if (name.startsWith("UI"))
      name = name.substring(2);
    return name.isEmpty() ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }
}
