/*
 * Decides whether a skin can be viewed or edited with Skyros or Alta tooling, by checking whether
 * the skin extends the "skyros" or "alta" look and feel. The supports methods answer ACCEPT or
 * SKIP, and the matching create methods hand back a view context or session configuration for that
 * look and feel. Both paths run through the private _basedOff checks, which store each answer in a
 * shared cache so that repeated queries skip the hierarchy lookup. Each context and configuration
 * is built once, then returned to every later caller.
 */
package oracle.adfdtinternal.view.rich.skin.editor.config;

import java.io.Serializable;
import java.util.HashMap;

import oracle.adf.view.rich.skin.editor.SkinningEditorUtils;
import oracle.adf.view.rich.skin.editor.framework.SkinningEditorPlugin;
import oracle.adf.view.rich.skin.editor.framework.SkinningSessionConfiguration;
import oracle.adf.view.rich.skin.editor.framework.SkinningViewContext;
import oracle.adf.view.rich.skin.repository.SkinReference;
import oracle.adfdtinternal.view.rich.skin.editor.config.alta.AltaSkinningSessionConfiguration;
import oracle.adfdtinternal.view.rich.skin.editor.config.alta.AltaSkinningViewContext;
import oracle.adfdtinternal.view.rich.skin.editor.config.skyros.SkyrosSkinningSessionConfiguration;
import oracle.adfdtinternal.view.rich.skin.editor.config.skyros.SkyrosSkinningViewContext;

/**
 * The default plugin to support skinning. Handles both the "alta" and "skyros"
 * look and feels (and skins based off either of these look and feels).
 * 
 * @exclude
 */
public final class DefaultSkinningEditorPlugin extends SkinningEditorPlugin 
  implements Serializable
{
  @Override
  public SupportsResult supportsViewing(
    String skinId,
    String skinFamily,
    String renderKit)
  {
    // Skyros is tested first, so a skin that matches it never triggers the Alta lookup here.
    if (_basedOffSkyros(skinId, skinFamily, renderKit) ||
        _basedOffAlta(skinId, skinFamily, renderKit))
    {
      return SupportsResult.ACCEPT;
    }
    else
    {
      return SupportsResult.SKIP;
    }
  }

  @Override
  public SkinningViewContext createViewingContext(
    String skinId,
    String skinFamily,
    String renderKit)
  {
    // If both tests pass, Skyros is chosen because it is checked first.
    if (_basedOffSkyros(skinId, skinFamily, renderKit))
    {
      if (_skyrosViewContext == null)
      {
        _skyrosViewContext = new SkyrosSkinningViewContext();
      }

      return _skyrosViewContext;
    }
    else if (_basedOffAlta(skinId, skinFamily, renderKit))
    {
      if (_altaViewContext == null)
      {
        _altaViewContext = new AltaSkinningViewContext();
      }

      return _altaViewContext;
    }
    // Reached only for skins that extend neither look and feel, which supportsViewing reports as
    // SKIP.
    return null;
  }

  @Override
  public SupportsResult supportsEditing(
    SkinReference skin)
  {
    if (_basedOffSkyros(skin) ||
        _basedOffAlta(skin))
    {
      return SupportsResult.ACCEPT;
    }
    else
    {
      return SupportsResult.SKIP;
    }
  }

  @Override
  public SkinningSessionConfiguration createEditingConfiguration(
    SkinReference skin)
  {
    // Uses the same Skyros-first order as createViewingContext, so a skin matching both gets the
    // Skyros configuration.
    if (_basedOffSkyros(skin))
    {
      if (_skyrosConfig == null)
      {
        _skyrosConfig = new SkyrosSkinningSessionConfiguration();
      }

      return _skyrosConfig;
    }
    else if (_basedOffAlta(skin))
    {
      if (_altaConfig == null)
      {
        _altaConfig = new AltaSkinningSessionConfiguration();
      }

      return _altaConfig;
    }
    // Reached only for skins that supportsEditing would SKIP.
    return null;
  }

  private boolean _basedOffSkyros(
    SkinReference skin)
  {
    String id = skin.getId();
    // For example, id "mySkin" gives the key "supports-skyros-mySkin", the same key the
    // three-argument overload builds, so viewing and editing checks for one id share one cached
    // answer.
    String key = _SUPPORTS_SKYROS_KEY_PREFIX + id;
    Boolean supportsSkyros = (Boolean) _cache.get(key);
    if (supportsSkyros == null)
    {
      supportsSkyros = SkinningEditorUtils.extendsFrom(skin, "skyros");
      _cache.put(key, supportsSkyros);
    }

    return supportsSkyros;
  }

  private boolean _basedOffSkyros(
    String skinId,
    String skinFamily,
    String renderKit)
  {
    // The key holds only skinId, so a later call with the same id but a different family or render
    // kit returns the first cached answer.
    String key = _SUPPORTS_SKYROS_KEY_PREFIX + skinId;
    Boolean supportsSkyros = (Boolean) _cache.get(key);
    if (supportsSkyros == null)
    {
      supportsSkyros = SkinningEditorUtils.extendsFrom(
        skinId, skinFamily, renderKit,
        "skyros");
      _cache.put(key, supportsSkyros);
    }

    return supportsSkyros;
  }

  private boolean _basedOffAlta(
    SkinReference skin)
  {
    String id = skin.getId();
    String key = _SUPPORTS_ALTA_KEY_PREFIX + id;
    Boolean supportsAlta = (Boolean) _cache.get(key);
    if (supportsAlta == null)
    {
      supportsAlta = SkinningEditorUtils.extendsFrom(skin, "alta");
      _cache.put(key, supportsAlta);
    }

    return supportsAlta;
  }

  private boolean _basedOffAlta(
    String skinId,
    String skinFamily,
    String renderKit)
  {
    // Keyed on skinId alone, like the Skyros overload, so whichever Alta check runs first for an
    // id fixes the answer for both overloads.
    String key = _SUPPORTS_ALTA_KEY_PREFIX + skinId;
    Boolean supportsAlta = (Boolean) _cache.get(key);
    if (supportsAlta == null)
    {
      supportsAlta = SkinningEditorUtils.extendsFrom(
        skinId, skinFamily, renderKit,
        "alta");
      _cache.put(key, supportsAlta);
    }
    
    return supportsAlta;
  }

  @Override
  public float getRank()
  {
    return 1.0f;
  }

  /**
   * These four fields stay null until the first matching create call builds them; after that the
   * same instance is returned each time.
   */
  private SkyrosSkinningSessionConfiguration _skyrosConfig = null;
  private SkyrosSkinningViewContext _skyrosViewContext = null;
  private AltaSkinningSessionConfiguration _altaConfig = null;
  private AltaSkinningViewContext _altaViewContext = null;
  private static final String _SUPPORTS_SKYROS_KEY_PREFIX = "supports-skyros-";
  private static final String _SUPPORTS_ALTA_KEY_PREFIX = "supports-alta-";

  /**
   * Maps a prefix plus skin id to a Boolean result. Entries are never removed, so each answer
   * holds for the lifetime of this plugin instance.
   */
  private final HashMap<String, Serializable> _cache = 
    new HashMap<String, Serializable>();
    
  private static final long serialVersionUID = 1L;
}
