// Stand-in for the ADF Faces skin repository (not served by any registry): copies the contents of stored skins.
package oracle.adf.view.rich.skin.repository.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import oracle.adf.view.rich.skin.repository.SaveOptions;
import oracle.adf.view.rich.skin.repository.SkinReference;
import oracle.adf.view.rich.skin.repository.exception.UpdateException;

public final class TransferUtils
{
  private TransferUtils()
  {
  }

  /** Copies the skin's resources into the directory. */
  public static void copyResources(SkinReference skin, File dir) throws IOException
  {
    dir.mkdirs();
    ResourceUtils.copyDirectory(skin.getResourcesDirectory(), dir);
  }

  /**
   * Makes the target skin a copy of the source (style sheet, resources, metadata), then saves the options
   * into it.
   */
  public static void transfer(SaveOptions options, SkinReference from, SkinReference to)
    throws UpdateException, IOException
  {
    File css = File.createTempFile("skin", ".css");
    try
    {
      try (InputStream in = from.getCss().openInputStream())
      {
        ResourceUtils.copy(in, new FileOutputStream(css));
      }
      Map<String, String> metadata = new HashMap<String, String>(from.getMetadata());
      to.save(SaveOptions.builder().cssUri(css.toURI()).resourcesUri(from.getResourcesDirectory().toURI())
                .metadata(metadata, false).build());
    }
    finally
    {
      css.delete();
    }
    to.save(options);
  }
}
