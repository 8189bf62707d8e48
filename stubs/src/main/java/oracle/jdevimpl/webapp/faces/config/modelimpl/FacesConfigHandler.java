// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdevimpl.webapp.faces.config.modelimpl;

/** Switches of the faces-config readers. */
public final class FacesConfigHandler
{
  /** When true, faces-configs are read by ReadOnlyFacesConfigImpl instead of ReadOnlyDOMFacesConfigImpl. */
  public static final boolean DEBUG_READONLYFACESCONFIG_SAXPARSER = false;

  private FacesConfigHandler()
  {
  }
}
