package oracle.adf.view.rich.skin.editor;

import oracle.adf.controller.TaskFlowId;

/**
 * Class SkinningEditorConstants:
 * Holder of all SkinningEditor Constants.
 *
 */
public final class SkinningEditorConstants {
    // the default rank of the plugin.
    public static final float DEFAULT_PLUGIN_RANK = 1.0f;
    
    // The skin family type for Skyros
    public static final String SKIN_FAMILY_TYPE_SKYROS = "skyros";

    // The skin family type for Alta
    public static final String SKIN_FAMILY_TYPE_ALTA = "alta";

    /**
     * The TaskFlowId for the skin editor task flow
     */
    public static final TaskFlowId SKIN_EDITOR_TASK_FLOW_ID = 
        new TaskFlowId("/WEB-INF/oracle/adfdt/view/rich/skined/skin-management.xml",
                       "skin-management");
               
    /**
     * Private so this constant holder is never instantiated. SkinSelection checks the task flow id
     * above to force the composer skin.
     */
    private SkinningEditorConstants() {
    }

}
