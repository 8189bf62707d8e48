// Stand-in for the ADF Faces skin repository (not served by any registry): file and stream helpers.
package oracle.adf.view.rich.skin.repository.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ResourceUtils
{
  private ResourceUtils()
  {
  }

  /** Copies the stream to the output, then closes the input, and the output when asked to. */
  public static void copy(InputStream in, OutputStream out, boolean closeOutput) throws IOException
  {
    try
    {
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0)
        out.write(buf, 0, n);
      out.flush();
    }
    finally
    {
      in.close();
      if (closeOutput)
        out.close();
    }
  }

  /** Copies the stream to the output, then closes both. */
  public static void copy(InputStream in, OutputStream out) throws IOException
  {
    copy(in, out, true);
  }

  /** Copies the files of a directory, and of its subdirectories, into another one. */
  public static void copyDirectory(File from, File to) throws IOException
  {
    File[] files = from.listFiles();
    if (files == null)
      return;
    to.mkdirs();
    for (File f : files)
    {
      File target = new File(to, f.getName());
      if (f.isDirectory())
        copyDirectory(f, target);
      else
        copy(new FileInputStream(f), new FileOutputStream(target));
    }
  }

  /** Deletes the file, or the directory with all it holds; nothing when it does not exist. */
  public static void deleteSubdirectory(File file) throws IOException
  {
    File[] files = file.listFiles();
    if (files != null)
    {
      for (File f : files)
        deleteSubdirectory(f);
    }
    if (file.exists() && !file.delete())
      throw new IOException("Cannot delete " + file);
  }

  /** Adds the files under the directory to the zip, named by their path inside the directory. */
  public static void zipDirectory(File dir, ZipOutputStream out) throws IOException
  {
    _zip(dir, "", out);
  }

  private static void _zip(File dir, String prefix, ZipOutputStream out) throws IOException
  {
    File[] files = dir.listFiles();
    if (files == null)
      return;
    for (File f : files)
    {
      if (f.isDirectory())
      {
        _zip(f, prefix + f.getName() + "/", out);
      }
      else
      {
        out.putNextEntry(new ZipEntry(prefix + f.getName()));
        copy(new FileInputStream(f), out, false);
        out.closeEntry();
      }
    }
  }
}
