// Stand-in for Oracle ADF Faces (not served by any registry): the Facelets handler of the rich components.
package oracle.adfinternal.view.faces.facelets.rich;

import javax.faces.view.facelets.ComponentConfig;

import org.apache.myfaces.trinidadinternal.facelets.TrinidadComponentHandler;

/** Creates a rich component and sets its tag attributes, with Trinidad's rules for dates, listeners and the like. */
public class RichComponentHandler extends TrinidadComponentHandler
{
  public RichComponentHandler(ComponentConfig config)
  {
    super(config);
  }
}
