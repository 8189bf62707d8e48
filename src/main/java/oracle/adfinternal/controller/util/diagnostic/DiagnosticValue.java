package oracle.adfinternal.controller.util.diagnostic;

/**
 * DiagnosticValue enum is used to define the entities in the diagnostic message
 * for which data is collected while running ADF runtime in background mode. 
 * This data is then passed on ADF diagnostic logger code to log it. These
 * entities are mapped in Task Flow diagnostic data XML document which is loaded
 * from task flow diagnostic document.
 * 
 */
public enum DiagnosticValue
{
  /**
   * toString returns these display labels rather than the constant names, so string conversion
   * yields the labels used in diagnostic messages.
   */
  ACTIVITY_ID("Activity ID"),
  ACTIVITY_TASKFLOW_FOUND("Activity Taskflow Found"),
  CUSTOM_NAVIGATION("Custom Navigation"), 
  EXCEPTION_MESSAGE("Fatal Error"), 
  INITIAL_TASKFLOW("Initial Taskflow"),
  TASKFLOW_CUSTOMIZED("Taskflow Customized"),
  TASKFLOW_TEMPLATE_ID("Taskflow Template ID"),
  REQUESTED_RESOURCE_NAME("Requested Resource Name");

  /**
   * Constructor
   * @param name String representing the name of a diagnostic entity.
   */
  DiagnosticValue(String name)
  {
    mName = name;
  }

  /**
   * Returns string name of the diagnostic value
   * @return string name of the diagnostic value
   */
  @Override
  public String toString()
  {
    return mName;
  }

  /**
   * Set only in the constructor.
   */
  private String mName;
}
