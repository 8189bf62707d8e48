/*
 * Serves Trinidad skins from the skin cache that the skinning MBean stores in the servlet context.
 * getSkin matches a request against the cached metadata by family and render kit, builds the skin
 * through SkinFactory on first use and stores it back in the cache. getSkinMetadata lists all
 * cached metadata for the framework.
 */
package oracle.adf.view.rich.skinning.mbean;

import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.servlet.ServletContext;

import org.apache.myfaces.trinidad.skin.Skin;
import org.apache.myfaces.trinidad.skin.SkinFactory;
import org.apache.myfaces.trinidad.skin.SkinMetadata;
import org.apache.myfaces.trinidad.skin.SkinProvider;

/**
 * Skin provider which fetches skins from the SkinningMbeanSkinCache and stores
 * references to these skins until the application is restarted or new skins are uploaded.
 */
public class SkinningMbeanSkinProvider extends SkinProvider
{   
  @Override
  public Skin getSkin(ExternalContext ec, SkinMetadata skinMetadata)
  {
    String skinFamily = skinMetadata.getFamily();
    
    if (skinFamily == null)
      return null;

    Object obj = ec.getContext();

    // the context *should* be a servlet context at this point:
    if (obj instanceof ServletContext)
    {
      ServletContext servletContext = (ServletContext)obj;
      // This reads the attribute directly instead of calling getInstance, so it does not take that
      // method's lock; installing a library replaces the whole cache object.
      SkinningMbeanSkinCache skinCache = (SkinningMbeanSkinCache)servletContext.getAttribute(SkinningMbeanConstants.SKINNING_MBEAN_SKIN_CACHE);
      if (skinCache != null)
      {     
        // Find the cached skin metadata matching the requested family and render kit
        SkinMetadata cachedMd = null;
        for(SkinMetadata smd : skinCache.getSkinMetadata())
        {
          // The first entry with equal family and render kit wins; ids and versions are not
          // compared, so a later entry with the same pair is never served.
          if(smd.getFamily().equals(skinMetadata.getFamily()) && smd.getRenderKitId().equals(skinMetadata.getRenderKitId()))
          {  
            cachedMd = smd;
            break;
          }
        }

        if(cachedMd != null)
        {
          Skin skin = skinCache.getSkin(cachedMd);
          // Two threads missing at once may each build a skin; the later putSkin overwrites the
          // earlier one.
          if (skin == null)
          {
            try
            {
              SkinFactory skinFactory = SkinFactory.getFactory();
              skin = skinFactory.createSkin(ec, cachedMd);

              skinCache.putSkin(cachedMd, skin);
              skin.setDirty(true);
            }
            catch (Exception e)
            {
              _LOGGER.log(Level.SEVERE, e.getMessage(), e);
              // A failed build caches nothing, so the next request tries the build again.
              return null;
            }            
          }
          return skin;
        }
      }
    }
    return null;
  }

  public Collection<SkinMetadata> getSkinMetadata(ExternalContext ec)
  {
    Object obj = ec.getContext();
    if (obj instanceof ServletContext)
    {
      ServletContext servletContext = (ServletContext)obj;
      SkinningMbeanSkinCache skinCache = SkinningMbeanSkinCache.getInstance(servletContext);
      if (skinCache != null)
      {
        return skinCache.getSkinMetadata();
      }
    }
    // Without a servlet context or an installed cache, an empty list is returned rather than null.
    return Collections.emptyList();
  }

  private static final Logger _LOGGER = Logger.getLogger(SkinningMbeanSkinProvider.class.getName());  
}
