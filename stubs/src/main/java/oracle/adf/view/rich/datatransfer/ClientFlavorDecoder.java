// Stand-in for Oracle ADF Faces (not served by any registry): turns data of a client flavor into server data.
package oracle.adf.view.rich.datatransfer;

import javax.faces.context.FacesContext;

public abstract class ClientFlavorDecoder
{
  /** Decodes the data the client sent for a client flavor kind and discriminant. */
  public abstract TransferData decode(FacesContext context, String clientFlavorKind, String clientFlavorDiscriminant,
                                      Object data) throws ParseException;
}
