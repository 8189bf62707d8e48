// Stand-in for the DVT faces runtime (not served by any registry): active data encoder of an image view; it keeps the cache of the data the view was drawn from.
package oracle.adfinternal.view.faces.bi.renderkit.imageView.activedata;

import oracle.adf.view.rich.activedata.ActiveDataEncoder;
import oracle.adfinternal.view.faces.bi.activedata.CommonDataAccessCache;

/** Active data encoder of an image view. */
public abstract class CommonFlashEncoder extends ActiveDataEncoder
{
  protected CommonFlashEncoder(CommonDataAccessCache cache)
  {
    _cache = cache;
  }

  /** The cache of the data the view was drawn from. */
  public CommonDataAccessCache getDataAccessCache()
  {
    return _cache;
  }

  private final CommonDataAccessCache _cache;
}
