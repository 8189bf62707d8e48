// Stand-in for JDeveloper's faces metadata (not served by any registry): decides the render kit whose renderers describe the components.
package oracle.jdevimpl.webapp.faces.metadata;

public class RenderKitDeterminer
{
  public RenderKitDeterminer()
  {
  }
}
