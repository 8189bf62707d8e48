// Stand-in for the ADF Faces skin repository (not served by any registry): the skins an application stores,
// kept in a directory of the application's temporary directory.
package oracle.adf.view.rich.skin.repository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.faces.context.FacesContext;

import oracle.adf.view.rich.skin.repository.exception.CreateException;
import oracle.adf.view.rich.skin.repository.exception.UpdateException;

/**
 * The skins of an application. Each skin is a directory under the repository's root, named after the skin
 * id; the repository also remembers the active skin, the one the application shows.
 */
public class SkinRepository
{
  /** The repository of the application of the current Faces request, or null outside one. */
  public static SkinRepository getCurrentInstance()
  {
    FacesContext fc = FacesContext.getCurrentInstance();
    if (fc == null)
      return null;
    Map<String, Object> app = fc.getExternalContext().getApplicationMap();
    synchronized (SkinRepository.class)
    {
      SkinRepository repository = (SkinRepository) app.get(_KEY);
      if (repository == null)
      {
        Object tempDir = app.get("javax.servlet.context.tempdir");
        File base = (tempDir instanceof File) ? (File) tempDir : new File(System.getProperty("java.io.tmpdir"));
        repository = new SkinRepository(new File(base, "adf-skin-repository"));
        app.put(_KEY, repository);
      }
      return repository;
    }
  }

  protected SkinRepository(File root)
  {
    _root = root;
  }

  public synchronized Collection<SkinReference> getSkins()
  {
    Collection<SkinReference> skins = new ArrayList<SkinReference>();
    File[] dirs = _root.listFiles(File::isDirectory);
    if (dirs != null)
    {
      for (File dir : dirs)
      {
        SkinReference skin = SkinReference.load(this, dir);
        if (skin != null)
          skins.add(skin);
      }
    }
    return Collections.unmodifiableCollection(skins);
  }

  /** The first skin the matcher matches, or null. */
  public synchronized SkinReference getSkin(SkinMatcher matcher)
  {
    for (SkinReference skin : getSkins())
    {
      if (matcher.matches(skin))
        return skin;
    }
    return null;
  }

  public synchronized SkinReference getSkin(SkinGuid guid)
  {
    for (SkinReference skin : getSkins())
    {
      if (skin.getGuid().equals(guid))
        return skin;
    }
    return null;
  }

  /** Creates an empty skin; its id is made of its family and version ("family-version.desktop"). */
  public synchronized SkinReference createSkin(CreateOptions options) throws CreateException
  {
    String family = options.getFamily();
    String version = options.getVersion();
    if (family == null || family.isEmpty() || version == null || version.isEmpty())
      throw new CreateException(CreateException.Reason.INVALID_OPTIONS, "A skin needs a family and a version", null);
    String id = family + "-" + version + ".desktop";
    File dir = new File(_root, id);
    if (dir.exists())
      throw new CreateException(CreateException.Reason.DUPLICATE_SKIN, "The skin " + id + " exists", null);
    try
    {
      return SkinReference.create(this, dir, id, family, version, options.getExtendsSkin());
    }
    catch (IOException e)
    {
      throw new CreateException(CreateException.Reason.STORAGE_FAILURE, e.getMessage(), e);
    }
  }

  /** The active skin, or null when none was activated. */
  public synchronized ActiveSkinDescriptor getActiveSkin()
  {
    Properties p = SkinReference.read(new File(_root, _ACTIVE_FILE));
    if (p == null)
      return null;
    return new ActiveSkinDescriptor(p.getProperty("id"), p.getProperty("family"), p.getProperty("version"));
  }

  public synchronized void setActiveSkin(String skinId, String skinFamily, String skinVersion) throws UpdateException
  {
    Properties p = new Properties();
    p.setProperty("id", skinId);
    p.setProperty("family", skinFamily);
    p.setProperty("version", skinVersion);
    try
    {
      SkinReference.write(new File(_root, _ACTIVE_FILE), p);
    }
    catch (IOException e)
    {
      throw new UpdateException(e.getMessage(), e);
    }
  }

  /** The skin the application shows, by its id, family and version. */
  public static final class ActiveSkinDescriptor implements java.io.Serializable
  {
    public ActiveSkinDescriptor(String skinId, String skinFamily, String skinVersion)
    {
      _skinId = skinId;
      _skinFamily = skinFamily;
      _skinVersion = skinVersion;
    }

    public String getSkinId()
    {
      return _skinId;
    }

    public String getSkinFamily()
    {
      return _skinFamily;
    }

    public String getSkinVersion()
    {
      return _skinVersion;
    }

    private final String _skinId;
    private final String _skinFamily;
    private final String _skinVersion;
    private static final long serialVersionUID = 1L;
  }

  private final File _root;
  private static final String _ACTIVE_FILE = "active-skin.properties";
  private static final String _KEY = SkinRepository.class.getName();
}
