package oracle.adf.view.rich.skin.editor.framework;

import java.io.Serializable;

import oracle.adf.view.rich.skin.editor.framework.plugin.SkinConfigurationFeature;
import oracle.adf.view.rich.skin.repository.SkinReference;

/**
 * Class SkinningEditorPlugin: 
 * A base class for plugins to contribute to the Skin Editor environment.
 *
 */
public abstract class SkinningEditorPlugin implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A skinningEditorPlugin can define if it supports viewing this skin.  For instance,
     * if it is based on a particular skin family,or it is contained by a particular pathway.
     * Notice that accept in itself won't be sufficient to enter the viewing page, you will also
     * need the createViewingContext.
     * @param skinId
     * @param family family of the selected skin to view, may be builtin family.
     * @param version version of the selected skin to view, may be builtin version.
     * @return whether viewing is supported
     */
    public SupportsResult supportsViewing(String skinId, String family, String version) {
        // The default SKIP leaves the decision to other plugins. Override to return ACCEPT or
        // REJECT.
        return SupportsResult.SKIP;
    }
    
    /**
     * Each SkinningEditorPlugin can return a viewing context or return null.  If a context is returned, an
     * open experience will be entered for the skin, if null then viewing is not supported.
     * @param family family of the selected skin to view, may be builtin family.
     * @param version version of the selected skin to view, may be builtin version.
     * @return the viewing context, or null
     */    
    public SkinningViewContext createViewingContext(String skinId, String family, String version) {
        // Null means viewing is not supported, even if supportsViewing returned ACCEPT.
        return null;
    }
    
    /**
     * A skinningEditorPlugin can define if it supports the source skin to edit
     * @param skinReference, the skinReference of the skin being edited.
     * @return accept if it can create a configuration for the skinReference, reject if it should reject due to
     * invalid or incompatible information.
     */
    public SupportsResult supportsEditing(SkinReference skinReference) {
        // The default SKIP leaves editing decisions to other plugins.
        return SupportsResult.SKIP;
    }
    
    /**
     * Each SkinningEditorPlugin can return a configuration to contribute to the Editing experience.  The
     * returned configuration may be specific to the skinReference or may be generalized.
     * @return the editing configuration, or null
     */    
    public SkinningSessionConfiguration createEditingConfiguration(SkinReference skinReference) {
        // Null contributes no configuration to the editing session.
        return null;
    }
    
    /**
     * If the SkinningEditor includes a given feature, that contribute to a SkinningEditorPlugin
     * then the implemented of that feature will be returned, or null if the feature is not supported.
     * @param requestedFeature
     */
    public <F extends SkinConfigurationFeature> F getFeature(Class<F> requestedFeature) {
        // By default no feature is supported, so callers must handle null for every feature class.
        return null;
    }
    
    /**
     * indicates the rank of this plugin compared to other plugins.  higher ranks have precedence.
     */
    public float getRank() {
        // The default 0.0 is below SkinningEditorConstants.DEFAULT_PLUGIN_RANK (1.0). A plugin
        // returning that constant therefore takes precedence over one that keeps this default.
        return 0.0f;
    }
    
    /**
     * ACCEPT claims the skin, REJECT refuses it as invalid or incompatible, and SKIP abstains so
     * other plugins can decide.
     */
    public enum SupportsResult {ACCEPT, REJECT, SKIP};
}
