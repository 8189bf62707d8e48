// Stand-in for the DVT faces runtime (not served by any registry): where the DVT resources are served from.
package oracle.adfinternal.view.faces.bi.util;

import javax.faces.context.FacesContext;

public final class FileUtils
{
  private FileUtils()
  {
  }

  /** The URI of the directory of the DVT images, under the web application. */
  public static String getImagesDirectory(FacesContext context)
  {
    return context.getExternalContext().getRequestContextPath() + IMAGES_PATH;
  }

  public static final String IMAGES_PATH = "/adf/images/dvt/";
}
