// Stand-in for Oracle ADF controller (not served by any registry): the events the controller times.
package oracle.adfinternal.controller.util;

public enum TimedEventKey
{
  DIALOG_QUEUE_RETURN,
  DIALOG_QUEUE_LAUNCH,
  DIALOG_QUEUE_TASKFLOW
}
