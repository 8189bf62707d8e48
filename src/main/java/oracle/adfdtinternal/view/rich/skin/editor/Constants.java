/*
 * Gathers the skin editor's shared metadata keys, path prefixes, parameter names, property tag
 * names and task flow ids in one final class that cannot be instantiated.
 */
package oracle.adfdtinternal.view.rich.skin.editor;

import oracle.adf.controller.TaskFlowId;

public final class Constants
{

  public enum EditorEnableMode {
    /** never   : skin editor will not start up */
    NEVER,
    /** secure_only   : skin editor will start up only in a secure context  */
    SECURE_ONLY,    
    /** always   : skin editor will start up */
    ALWAYS
  }
  // metadata keys
  public static final String SKIN_MD_DISPLAY_NAME = "displayName";
  public static final String SKIN_MD_DESCRIPTION = "description";
  public static final String SKIN_MD_CREATED_BY_SKIN_ED = "createdBySkinEd";
  public static final String SKIN_MD_EDITED_BY_SKIN_ED = "editedBySkinEd";

  public static final String SKIN_DEFAULT_VARIANT = "default";

  /**
   * Relative path prefixes, each ending in a slash so a name can be appended directly.
   */
  public static final String SKIN_SESSION_FILES_PATH = "files/";
  public static final String SKIN_SESSION_WORK_PATH  = "work/";
  public static final String SKIN_REPOS_RESOURCE_ROOT = "adfsr/";
  public static final String SKIN_SESSION_PARAM_PREVIEW_URL ="previewUri";
  public static final String SKIN_SESSION_PARAM_SKIN_SESSION = "skinningSession";


  /**
   * Parameter names for the skin id and the edit mode.
   */
  public static final String SKIN_PARAM_SKIN_ID = "skinId";
  public static final String SKIN_PARAM_EDIT_MODE = "editMode";

  public static final String EDITOR_ENABLE_PARAM = "oracle.adf.view.rich.SKIN_EDITOR_ENABLE_MODE";
  /**
   * Name of PropertyTag that is used by relation
   */
  public static final String ENC_PROP_COLOR_DELTA = "colorDelta";
  /**
   * Further property tag names, used together with colorDelta.
   */
  public final static String ENC_PROP_RELATED_SELECTOR_VALUES = "relatedSelectorValues";
  public final static String ENC_PROP_RELATION = "relation";
  public final static String ENC_PROP_ENCODING = "encoding";

  /**
   * Each task flow id pairs the path of a task flow definition document with the id of the flow
   * defined in it.
   */
  public static final TaskFlowId BBSE_TASK_FLOW_ID = new TaskFlowId("/WEB-INF/oracle/adfdt/view/rich/skined/skinning-editor.xml", "skinning-editor");
  public static final TaskFlowId NEW_SKIN_TASK_FLOW_ID = new TaskFlowId("/WEB-INF/oracle/adfdt/view/rich/skined/create-skin.xml", "create-skin");


  /**
   * A private constructor blocks instantiation, so the class only holds static members.
   */
  private Constants()
  {
    super();
  }
}
