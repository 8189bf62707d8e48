package oracle.adf.view.rich.skin.editor;

import java.io.Serializable;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import oracle.adf.controller.ControllerContext;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.ViewPortContext;
import oracle.adf.view.rich.skin.repository.SkinRepository;
import oracle.adfdtinternal.view.rich.skin.editor.Constants;
import oracle.javatools.util.Tuple;

/**
 * Abstract class SkinSelection: 
 *  A base class that defines a pair of values that represent
 *  either the user selection or the builtin selection.
 *  The user assigned value will always have precendence over the builtin value.
 *
 */
public abstract class SkinSelection implements Serializable {
    private static final long serialVersionUID = 1L;

    //The one point skin to use for skin composer.
    private static final String _DEFAULT_COMPOSER_SKIN = "adfSkinEditor";

    private static final String _BUILT_IN_SKIN_VESRION = "1.0";

    /**
     * Get the current skinFamily value
     * 
     * @return current selected skin family
     */
    public final String getSkinFamily() {
        // Family and version come from the same cached tuple, so within one request they always
        // belong to the same selection.
        return _getCurrentSkin().object1();        
    }
    
    /**
     * Get the current skinVersion value
     * 
     * @return current selected skin version
     */
    public final String getSkinVersion() {
        return _getCurrentSkin().object2();
    }
    
    /**
     * Get the user selected skinFamily
     * 
     * @return user selected skin family
     */
    protected String getSelectedSkinFamily() {
        SkinRepository.ActiveSkinDescriptor activeSkin = _getActiveSkin();
        return (activeSkin != null) ? activeSkin.getSkinFamily() : null;
    }

    /**
     * Get the user selected skinVersion
     * 
     * @return user selected skin version
     */
    protected String getSelectedSkinVersion() {
        SkinRepository.ActiveSkinDescriptor activeSkin = _getActiveSkin();
        return (activeSkin != null) ? activeSkin.getSkinVersion() : null;
    }
    
    /**
    * Abstract method implemented by subclasses to supply the builtin skinfamily value.
    * @return buitlin skin family
    */
    protected abstract String getDefaultSkinFamily();
    
    /**
     * Abstract method implemented by subclasses to supply the builtin skinversion value.
     * @return buitlin skin version
     */
    protected abstract String getDefaultSkinVersion();
    
    /**
     * 
     * @return the current skin
     */
    private Tuple<String, String> _getCurrentSkin() {
        // The result is cached in the request map under SkinSelection's class name, not the
        // subclass's. Every subclass therefore gets the same pair for the rest of the request, and
        // the lookup below runs at most once per request whenever a request map exists.
        Map<String, Object> rMap = _r();     
    
        //First check if we have stored current skin in the current request map
        if (rMap != null && rMap.containsKey(SkinSelection.class.getName())) {
            return (Tuple<String, String>) rMap.get(SkinSelection.class.getName());
        }
    
        // Under the Skin Editor task flow, we override the skin to be the skin editor skin
        ControllerContext cc = ControllerContext.getInstance();
        
        // Precedence is: skin editor task flows first, then the editor preview, then the user
        // selection, then the subclass defaults.
        if (cc != null) {
            ViewPortContext vpc = cc.getCurrentViewPort();
            
            if (!vpc.isEmpty()) {
                TaskFlowId current = vpc.getTaskFlowContext().getTaskFlowId();
        
                // BBSE and Skin Creation Wizard task flows aren't in the constants list
                if (current != null && (current.equals(Constants.BBSE_TASK_FLOW_ID) || 
                        current.equals(Constants.NEW_SKIN_TASK_FLOW_ID) || 
                        current.equals(SkinningEditorConstants.SKIN_EDITOR_TASK_FLOW_ID) )) {
                    // Inside these task flows the composer skin wins over both the preview and the
                    // user selection.
                    Tuple<String, String> ret = Tuple.tuple(_DEFAULT_COMPOSER_SKIN, 
                                                            _BUILT_IN_SKIN_VESRION);
                    if (rMap!=null) {
                        rMap.put(SkinSelection.class.getName(), ret);
                    }
                    return ret;
                }
            }
        }
        
        FacesContext fc = FacesContext.getCurrentInstance();

        // Check if we are in skin editor preview
        Object objRequest = (fc != null) ? fc.getExternalContext().getRequest() : null;
        
        if (objRequest instanceof HttpServletRequest) {
            HttpServletRequest request = (HttpServletRequest)objRequest;
            if (SkinningEditorUtils.isEditorPreviewActive()) {
                // In preview, family and version are read from request attributes. Either may be
                // null if its attribute is unset, and that pair is cached like any other.
                Tuple<String, String> ret = Tuple.tuple((String)request.getAttribute("adf.faces.skin.dt.editor.PREVIEW_SKIN_FAMILY"), 
                                                        (String)request.getAttribute("adf.faces.skin.dt.editor.PREVIEW_SKIN_VERSION"));
                if (rMap!=null) {
                    rMap.put(SkinSelection.class.getName(), ret);
                }
                return ret;
            }
        }
        
        // get the user selected value if not null use it else use 
        // the builtin subclass value.
        String skinFamily = getSelectedSkinFamily();
        // Family and version fall back independently. A user family can end up paired with the
        // default version when only the selected version is null.
        skinFamily = (skinFamily != null) ? skinFamily : getDefaultSkinFamily();
        
        String skinVersion = getSelectedSkinVersion();
        skinVersion = (skinVersion != null) ? skinVersion : getDefaultSkinVersion();
    
        Tuple<String, String> ret = Tuple.tuple(skinFamily, skinVersion);
        if (rMap!=null) {
            rMap.put(SkinSelection.class.getName(), ret);
        }
        return ret;            

    }
    
    /** 
     * @return the current active skin descriptor
     */
    private SkinRepository.ActiveSkinDescriptor _getActiveSkin() {
        // Caching the descriptor per request means both selected-value getters read the same
        // repository lookup.
        Map<String, Object> rMap = _r();     
    
        //First check if we have stored current activeSkin in the current request map
        if (rMap != null && rMap.containsKey(SkinRepository.ActiveSkinDescriptor.class.getName())) {
            return (SkinRepository.ActiveSkinDescriptor)rMap.get(SkinRepository.ActiveSkinDescriptor.class.getName());
        }
        SkinRepository skinRepos = SkinRepository.getCurrentInstance();
        if (skinRepos != null) {
            SkinRepository.ActiveSkinDescriptor sd = skinRepos.getActiveSkin();
            if (rMap!=null) 
                rMap.put(SkinRepository.ActiveSkinDescriptor.class.getName(), sd);
            return sd;
        }

        // Without a repository there is no user selection, so both getters return null and the
        // subclass defaults apply.
        return null;        
    }
    
    /**
     * Returns null outside a Faces request. Callers then skip caching and recompute on every call.
     */
    private Map<String, Object> _r() {
        FacesContext fc = FacesContext.getCurrentInstance();
        if (fc != null) {
            return fc.getExternalContext().getRequestMap();
        }
        return null;
    }
     
}
