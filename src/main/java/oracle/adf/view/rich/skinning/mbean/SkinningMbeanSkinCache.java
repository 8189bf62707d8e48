package oracle.adf.view.rich.skinning.mbean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.ServletContext;

import org.apache.myfaces.trinidad.skin.Skin;
import org.apache.myfaces.trinidad.skin.SkinMetadata;
import org.apache.myfaces.trinidad.skin.SkinVersion;
import org.apache.myfaces.trinidadinternal.config.LazyValueExpression;

/**
 * Cache which stores all Skin objects used by the SkinningMbeanSkinProvider.
 * The cache is fully thread-safe and can be used without external synchronization.
 */
public class SkinningMbeanSkinCache
{
  /**
   * Constructs a new skin cache with no cached Skin instances (only
   * SkinMetadata objects).
   * @param skins the list of skin elements parsed from a trinidad-skins.xml file.
   */
  public SkinningMbeanSkinCache(final List<TrinidadSkinsParser.Skin> skins)
  {
    // The metadata list is built once here and never modified afterwards, so it is read without
    // locking.
    _skinMetadataList = new ArrayList<SkinMetadata>(skins.size());
    for (TrinidadSkinsParser.Skin s : skins)
    {
      SkinVersion skinVersion = null;
      // Only the version "default", in any case, uses the one-argument constructor, and every
      // other value, including null, uses the two-argument form with true.
      if( (s.getVersion()!=null) && s.getVersion().equalsIgnoreCase("default"))
        skinVersion = new SkinVersion(s.getVersion());
      else 
        skinVersion = new SkinVersion(s.getVersion(),true);
      
      // The prefixes match where SkinningSupport writes files, e.g. style sheet "skin/a.css"
      // becomes "deployed/skin/a.css" and bundle "skin.res" becomes "deployed.skin.res". A missing
      // translation source stays null.
      SkinMetadata metadata = new SkinMetadata.Builder().
                                    id(s.getId()).
                                    family(s.getFamily()).
                                    version(skinVersion).
                                    baseSkinId(s.getExtends()).
                                    renderKitId(SkinMetadata.RenderKitId.fromId(s.getRenderKitId())).
                                    resourceBundleName((s.getBundleName()!=null)?"deployed."+s.getBundleName():null).
                                    styleSheetName("deployed/"+s.getStyleSheetLocation()).
                                    translationSource((s.getTranslationSource()!=null)?LazyValueExpression.createValueExpression(s.getTranslationSource(),Object.class):null).
                                    build();
      _skinMetadataList.add(metadata);        
    }
  }

  /**
   * Retrieves a SkinningMbeanSkinCache from the given servlet context. If none
   * exists, returns null.
   * 
   * @param sc The ServletContext.
   * @return The SkinningMbeanSkinCache, or null if there is no SkinningMbeanSkinCache
   *   associated with the ServletContext.
   */
  public static SkinningMbeanSkinCache getInstance(ServletContext sc)
  {
    // This lock only orders calls to getInstance and putInstance, because
    // SkinningMbeanSkinProvider.getSkin reads the attribute directly without it.
    synchronized (_LOCK)
    {
      return (SkinningMbeanSkinCache)sc.getAttribute(
          SkinningMbeanConstants.SKINNING_MBEAN_SKIN_CACHE);
    }
  }

  /**
   * Puts the given SkinningMbeanSkinCache into the ServletContext.
   * 
   * @param sc The ServletContext to store the SkinningMbeanSkinCache in
   * @param skinCache The cache to store in the context.
   */
  public static void putInstance(
    ServletContext     sc, 
    SkinningMbeanSkinCache skinCache)
  {
    synchronized (_LOCK)
    {
      sc.setAttribute(SkinningMbeanConstants.SKINNING_MBEAN_SKIN_CACHE, skinCache);
    }
  }
  

  /**
   * Returns a collection of SkinMetadata objects for the Skins in the cache.
   */
  public Collection<SkinMetadata> getSkinMetadata()
  {
    // The caller gets a read-only view of a list that never changes after construction.
    return Collections.unmodifiableCollection(_skinMetadataList);
  }

  /**
   * Get a Skin for the given SkinMetadata from the cache.
   */
  public Skin getSkin(SkinMetadata skinMetadata)
  {
    _readWriteLock.readLock().lock();
    try
    {
      // The map is created on the first putSkin, so until then every lookup misses.
      if (_cachedSkins == null)
        return null;

      return _cachedSkins.get(skinMetadata);
    }
    finally
    {
      _readWriteLock.readLock().unlock();
    }
  }

  /**
   * Stores a Skin in the cache for the given SkinMetadata.
   */
  public void putSkin(SkinMetadata skinMetadata, Skin skin)
  {
    _readWriteLock.writeLock().lock();
    try
    {
      if (_cachedSkins == null)
        _cachedSkins = new HashMap<SkinMetadata, Skin>();

      // A later put for equal metadata replaces the earlier skin.
      _cachedSkins.put(skinMetadata, skin);

    }
    finally
    {
      _readWriteLock.writeLock().unlock();
    }
  }

  /**
   * This field is only assigned under the write lock.
   */
  private volatile Map<SkinMetadata, Skin> _cachedSkins;
  private final List<SkinMetadata>  _skinMetadataList;
  private final ReentrantReadWriteLock        _readWriteLock      = new ReentrantReadWriteLock();
  private static final Object                 _LOCK               = new Object();
}
