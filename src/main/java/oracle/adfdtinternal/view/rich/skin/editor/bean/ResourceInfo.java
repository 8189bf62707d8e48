/*
 * Snapshots one overview image key (name, description text, image size, usages and default path)
 * at construction and pairs it with the skinning session. getCurrentPath uses that session to read
 * the key's live value from the current skin on each call. getName and getKey both return the key
 * name.
 */
package oracle.adfdtinternal.view.rich.skin.editor.bean;

import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.config.SkinningSession;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.ImageMetadata;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.model.SelectorData;
import oracle.adfdtinternal.view.rich.skin.editor.resource.OverviewResources;

/**
 * Represents the ResourceInfo that appears on the overview page.
 */
public final class ResourceInfo
{
  /**
   * The description is fetched from OverviewResources by key name. The default value is cast to
   * String, because getCurrentPath compares it with the current value.
   */
  public ResourceInfo(OverviewKey key, SkinningSession ss)
  {
    _keyName       = key.getName();
    ImageMetadata im = key.getImageMetadata();
    _usages        = im.getUsages();
    _description   = OverviewResources.get(key.getName());
    _height        = im.getHeight();
    _width         = im.getWidth();
    _defaultPath   = (String)key.getDefaultValue();
    _ss            = ss;
  }
  
  public String getName()
  {
    return _keyName;
  }

  public String getDescription()
  {
    return _description;
  }
  
  public String getKey()
  {
    return _keyName;
  }
  
  public int getHeight()
  {
    return _height;
  }
  
  public int getWidth()
  {
    return _width;
  }
  
  public String getUsages()
  {
    return _usages;
  }
  
  public String getDefaultPath()
  {
    return _defaultPath;
  }
  
  // returns as a path
  public String getCurrentPath()
  {
    // Nothing is cached, so each call re-reads the base value and reflects edits made in the
    // session. Example: "images/a.png" becomes "files/images/a.png" for the files servlet path
    // builder, while "/img/a.png" is returned unchanged.
    SelectorData sd = _ss.getCurrentSkin().get(_keyName);
    String value = (String)sd.getBaseValue();
    
    if (value == null)
      return null;
    
    // a value matching the default value has no current path:
    if (value.equals(getDefaultPath()))
      return null;
    
    // absolute paths are used as is, others are served through the files servlet
    if (value.startsWith("/"))
      return value;
    else
      return SkinningEditorInternalUtils.constructFilesServletPath(_ss, "files/" + value, false, true);
  }
  
  private final String _keyName;
  private final String _description;
  private final int _height;
  private final int _width;
  private final String _defaultPath;
  private final String _usages;
  private final SkinningSession _ss;  
}
