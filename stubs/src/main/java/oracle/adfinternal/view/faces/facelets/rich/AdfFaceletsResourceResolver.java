// Stand-in for Oracle ADF Faces (not served by any registry): finds the Facelets views of the web application.
package oracle.adfinternal.view.faces.facelets.rich;

import java.net.MalformedURLException;
import java.net.URL;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;
import javax.faces.view.facelets.ResourceResolver;

public class AdfFaceletsResourceResolver extends ResourceResolver
{
  /** The URL of the web resource at the path, or null when the application has none. */
  @Override
  public URL resolveUrl(String path)
  {
    try
    {
      return FacesContext.getCurrentInstance().getExternalContext().getResource(path);
    }
    catch (MalformedURLException e)
    {
      throw new FacesException(e);
    }
  }
}
