package oracle.adfdtinternal.view.rich.skin.editor.framework;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.ExternalContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.myfaces.trinidad.skin.Skin;
import org.apache.myfaces.trinidad.skin.SkinFactory;
import org.apache.myfaces.trinidad.skin.SkinMetadata;
import org.apache.myfaces.trinidad.skin.SkinProvider;
import org.apache.myfaces.trinidad.skin.SkinVersion;

/**
 * Provides in-memory Skin instances for the SkinningRegistry to return in its
 * getSkin() method.
 * <p>
 */
public class SkinEdSkinProvider extends SkinProvider
{
  /**
   * Given skin metadata, return a Skin instance for the skin. If this skin provider
   * cannot provide a skin for the given metadata, it returns null.
   * 
   * @return Skin The given skin, otherwise null if this skin provider cannot
   *         provide a skin
   */
  @Override
  public Skin getSkin(
    ExternalContext externalContext,
    SkinMetadata     skinMetadata
  )
  {
    String skinFamily = skinMetadata.getFamily();

    if (skinFamily == null)
      return null;
    
    Object objRequest = externalContext.getRequest();
    if( !(objRequest instanceof HttpServletRequest ))
    {
      return null;
    }
    
    HttpServletRequest request = (HttpServletRequest)objRequest;
    String skinningSessionId = request.getParameter("adf.skin.editor.session");
    // The provider answers only when the requested family equals the session id request parameter.
    // All other skins are left to other providers.
    if( skinningSessionId == null || !skinFamily.equals(skinningSessionId) )
      return null;
    
    String extendsSkin = request.getParameter("adf.skin.editor.extendsSkin");
   
    SkinFactory skinFactory = SkinFactory.getFactory();

    String styleSheetId = "skinEd://".concat(skinningSessionId + ".css");
    
    /* set skin version for new skins to 1.0 */
    SkinVersion skinVersion = new SkinVersion("1.0", true);

    // The base skin is the one named by the adf.skin.editor.extendsSkin request parameter.
    SkinMetadata baseSkinIdMetadata = new SkinMetadata.Builder().id(extendsSkin)
                                                                .build();

    SkinMetadata newSkinMd = new SkinMetadata.Builder().id(skinningSessionId)
                                                       .baseSkinId(extendsSkin)
                                                       .family(skinningSessionId)
                                                       .styleSheetName(styleSheetId)
                                                       .version(skinVersion)
                                                       .build();

    try
    {
      // Marking the skin dirty makes it recompile from the work css on each request instead of
      // reusing a cached stylesheet.
      Skin skin = skinFactory.createSkin(externalContext, baseSkinIdMetadata, newSkinMd);

      // force recompilation
      skin.setDirty(true);
      
      return skin;
    }
    catch (Exception e)
    {
       // Creation failures are logged, and null is returned so other providers can still answer.
       _LOGGER.log(Level.SEVERE, e.getMessage(), e); 
    }

    return null;
  }
  
  private static final Logger      _LOGGER = Logger
              .getLogger(SkinEdSkinProvider.class.getName());
}
