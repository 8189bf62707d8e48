// Stand-in for the ADF Faces skin repository internals (not served by any registry): temporary files.
package oracle.adfinternal.view.rich.skin.repository;

import java.io.File;
import java.util.UUID;

public final class RepositoryUtils
{
  private RepositoryUtils()
  {
  }

  /** A new path with a random name in the temporary directory; nothing is created there yet. */
  public static File generateRandomTempFile()
  {
    return new File(System.getProperty("java.io.tmpdir"), "skin-" + UUID.randomUUID());
  }
}
