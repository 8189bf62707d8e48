package oracle.adf.view.rich.skin.editor;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import oracle.adf.view.rich.skin.repository.SkinMatcher;
import oracle.adf.view.rich.skin.repository.SkinReference;
import oracle.adf.view.rich.skin.repository.SkinRepository;
import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.javatools.annotations.Exported;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.context.WindowManager;

@Exported
/**
 * Class utility class for the SkinningEditor: 
 */
public final class SkinningEditorUtils {
    
    /**
     * Returns true if the editor preview is active.
     * (Once the user clicks on the preview button).
     * @return true if preview mode is active
     */
    public static final boolean isEditorPreviewActive() {
        // Preview counts as active only when the request names a preview window and that id equals
        // the current window's id. Other windows in the same session keep their normal skin.
        FacesContext fc = FacesContext.getCurrentInstance();
        
        if (fc == null) {
            // A missing FacesContext is logged as severe and treated as not previewing, rather
            // than throwing.
            _LOGGER.log(Level.SEVERE, "FacesContext cannot be null.");
            return false;
        } 
        
        Object objRequest = fc.getExternalContext().getRequest();
        
        if (objRequest instanceof HttpServletRequest) {
            HttpServletRequest request = (HttpServletRequest)objRequest;
            String skinningSessionWindowId = 
                (String)request.getAttribute("adf.faces.skin.dt.editor.PREVIEW_WINDOW");

            if (skinningSessionWindowId != null) {
                // get the current window manager from the request context.
                RequestContext reqContext = RequestContext.getCurrentInstance();
                WindowManager wm = reqContext.getWindowManager();
                // Verify that we are acting upon the editor preview window id.
                String windowId = wm.getCurrentWindow(fc.getExternalContext()).getId();
                // Comparing from the attribute side means a null current window id simply yields
                // false.
                if (skinningSessionWindowId.equals(windowId)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Returns true if the skin is determined to have been edited by theme editor, based on its metadata
     * @return true if skin has been edited by theme editor
     */
    public static final boolean isEditedByThemeEditor(SkinReference skinRef) {
        return SkinningEditorInternalUtils.isEditedByEditor(skinRef.getMetadata());
    }

    /**
     * Returns true if the skin is determined to have been created by theme editor, based on its metadata
     * @return true if skin has been created by theme editor
     */
    public static final boolean isCreatedByThemeEditor(SkinReference skinRef) {
        return SkinningEditorInternalUtils.isCreatedByEditor(skinRef.getMetadata());
    }

    /**
     * Returns true of the skin referenced by this object extends the skin family given from this skin reference
     * @param skinFamily the skin family to check
     * @return true if this skin reference extends the given skin family
     */
    public static final boolean extendsFrom(SkinReference sr, String skinFamily) {
        // get the extends string
        String extendsFromId = sr.getExtends();
        // navigate the repository looking for the skin reference
        SkinRepository skinRepos = sr.getSkinRepository();
        // The parent skin is looked up in the same repository that holds sr, using the id from its
        // extends string.
        SkinReference extendedSr = skinRepos.getSkin(SkinMatcher.builder()
                                                         .id(extendsFromId)
                                                         .build());
        if (extendedSr != null) {
            // match skinfamily with builtin properties
            if (skinFamily.equalsIgnoreCase(extendedSr.getFamily())) {
                // Family names are compared ignoring case, so "Alta" matches "alta".
                return true;
            } else {
                // recurse on extendedSr
                return extendsFrom(extendedSr, skinFamily);
            }
        } else {
            // try matching the family prefix of the extended skin id
            String [] parts = extendsFromId.split("-");
            
            if (skinFamily.equalsIgnoreCase(parts[0])) {
                return true;
            } else {
                return false;
            }
        }
    }

   /**
    * Returns true of the skin referenced by the id of the skin given extends the skin family given
    * @param skinId the id of skin to check
    * @param inheritedSkinFamily the skin family to check
    * @return true if this skin extends the given skin family
    */
    public static final boolean extendsFrom(String skinId, String skinFamily, String skinVersion, String inheritedSkinFamily) {        
        // Resolves the skin in the repository of the current request.
        SkinRepository skinRepos = SkinRepository.getCurrentInstance();
        return _extendsFrom(skinRepos, skinId, skinFamily, skinVersion, inheritedSkinFamily);
    }

    /**
     * internal extendsFrom
     * @param skinId
     * @param skinFamily
     * @param skinVersion
     * @param inheritedSkinFamily
     * @return true or false
     */
    private static final boolean _extendsFrom(SkinRepository skinRepository, String skinId, String skinFamily, String skinVersion, String inheritedSkinFamily) {
        SkinReference sr = skinRepository.getSkin(SkinMatcher.builder()
                                       .id(skinId)
                                       .build());
        
        if (sr!=null) {
            return extendsFrom(sr, inheritedSkinFamily);
        } else {
            // try matching the skin family.
            return (skinFamily.equals(inheritedSkinFamily));                
        }            
    }

    /**
     * Static utility class, not meant to be instantiated.
     */
    private SkinningEditorUtils() {
       //do nothing.
    }
    
    private static final Logger _LOGGER = Logger.getLogger(SkinningEditorUtils.class.getName());
}
