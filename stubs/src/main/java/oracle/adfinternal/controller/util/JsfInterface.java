// Stand-in for Oracle ADF controller (not served by any registry): the controller's access to JSF.
package oracle.adfinternal.controller.util;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

public class JsfInterface
{
  public static JsfInterface getInstance()
  {
    return _INSTANCE;
  }

  protected JsfInterface()
  {
  }

  /** The external context of the current Faces request. */
  public ExternalContext getExternalContext()
  {
    return FacesContext.getCurrentInstance().getExternalContext();
  }

  private static final JsfInterface _INSTANCE = new JsfInterface();
}
