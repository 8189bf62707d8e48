// Stand-in for the ADF Faces skin repository (not served by any registry): a skin stored in a repository.
package oracle.adf.view.rich.skin.repository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oracle.adf.view.rich.skin.repository.exception.UpdateException;
import oracle.adf.view.rich.skin.repository.utils.ResourceUtils;

import org.apache.myfaces.trinidad.share.io.InputStreamProvider;
import org.apache.myfaces.trinidadinternal.share.io.FileInputStreamProvider;

/**
 * A stored skin: its description, its metadata (name/value pairs), its style sheet and its resources (the
 * files its style sheet refers to by relative URLs), kept in the skin's directory.
 */
public final class SkinReference
{
  public String getId()
  {
    return _skin.getProperty("id");
  }

  public String getFamily()
  {
    return _skin.getProperty("family");
  }

  public String getVersion()
  {
    return _skin.getProperty("version");
  }

  /** The id of the skin this one extends. */
  public String getExtends()
  {
    return _skin.getProperty("extends");
  }

  public SkinGuid getGuid()
  {
    return new SkinGuid(_skin.getProperty("guid"));
  }

  public long getCreatedTime()
  {
    return Long.parseLong(_skin.getProperty("created"));
  }

  public long getLastModifiedTime()
  {
    return new File(_dir, _SKIN_FILE).lastModified();
  }

  public Map<String, String> getMetadata()
  {
    Properties p = read(new File(_dir, _METADATA_FILE));
    Map<String, String> metadata = new HashMap<String, String>();
    if (p != null)
    {
      for (String name : p.stringPropertyNames())
        metadata.put(name, p.getProperty(name));
    }
    return Collections.unmodifiableMap(metadata);
  }

  /** The style sheet; an empty one until a style sheet is saved. */
  public InputStreamProvider getCss()
  {
    return new FileInputStreamProvider(new File(_dir, _CSS_FILE));
  }

  /** The directory that holds the skin's resources. */
  public File getResourcesDirectory()
  {
    return new File(_dir, _RESOURCES_DIR);
  }

  public SkinRepository getSkinRepository()
  {
    return _repository;
  }

  /** Stores what the options give: a style sheet, a set of resources, metadata. */
  public void save(SaveOptions options) throws UpdateException
  {
    synchronized (_repository)
    {
      try
      {
        if (options.getCssUri() != null)
        {
          try (InputStream in = options.getCssUri().toURL().openStream())
          {
            ResourceUtils.copy(in, new FileOutputStream(new File(_dir, _CSS_FILE)));
          }
        }
        if (options.getResourcesUri() != null)
        {
          File resources = getResourcesDirectory();
          ResourceUtils.deleteSubdirectory(resources);
          ResourceUtils.copyDirectory(new File(options.getResourcesUri()), resources);
        }
        if (options.getMetadata() != null)
        {
          Map<String, String> metadata = new HashMap<String, String>();
          if (options.isMergeMetadata())
            metadata.putAll(getMetadata());
          metadata.putAll(options.getMetadata());
          Properties p = new Properties();
          p.putAll(metadata);
          write(new File(_dir, _METADATA_FILE), p);
        }
        write(new File(_dir, _SKIN_FILE), _skin);
      }
      catch (IOException e)
      {
        throw new UpdateException("The skin " + getId() + " could not be saved: " + e.getMessage(), e);
      }
    }
  }

  /** Removes the skin from its repository. */
  public void delete() throws UpdateException
  {
    synchronized (_repository)
    {
      try
      {
        ResourceUtils.deleteSubdirectory(_dir);
      }
      catch (IOException e)
      {
        throw new UpdateException("The skin " + getId() + " could not be deleted: " + e.getMessage(), e);
      }
    }
  }

  @Override
  public boolean equals(Object o)
  {
    return (o instanceof SkinReference) && _dir.equals(((SkinReference) o)._dir);
  }

  @Override
  public int hashCode()
  {
    return _dir.hashCode();
  }

  static SkinReference create(SkinRepository repository, File dir, String id, String family, String version,
                              String extendsSkin) throws IOException
  {
    Properties skin = new Properties();
    skin.setProperty("id", id);
    skin.setProperty("family", family);
    skin.setProperty("version", version);
    if (extendsSkin != null)
      skin.setProperty("extends", extendsSkin);
    skin.setProperty("guid", SkinGuid.create().toString());
    skin.setProperty("created", String.valueOf(System.currentTimeMillis()));
    if (!dir.mkdirs())
      throw new IOException("Cannot create " + dir);
    new File(dir, _CSS_FILE).createNewFile();
    write(new File(dir, _SKIN_FILE), skin);
    return new SkinReference(repository, dir, skin);
  }

  /** The skin stored in the directory, or null when it holds none. */
  static SkinReference load(SkinRepository repository, File dir)
  {
    Properties skin = read(new File(dir, _SKIN_FILE));
    return (skin == null) ? null : new SkinReference(repository, dir, skin);
  }

  static Properties read(File file)
  {
    if (!file.isFile())
      return null;
    Properties p = new Properties();
    try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
    {
      p.load(in);
      return p;
    }
    catch (IOException e)
    {
      return null;
    }
  }

  static void write(File file, Properties p) throws IOException
  {
    file.getParentFile().mkdirs();
    try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
    {
      p.store(out, null);
    }
  }

  private SkinReference(SkinRepository repository, File dir, Properties skin)
  {
    _repository = repository;
    _dir = dir;
    _skin = skin;
  }

  private final SkinRepository _repository;
  private final File _dir;
  private final Properties _skin;

  private static final String _SKIN_FILE = "skin.properties";
  private static final String _METADATA_FILE = "metadata.properties";
  private static final String _CSS_FILE = "skin.css";
  private static final String _RESOURCES_DIR = "resources";
}
