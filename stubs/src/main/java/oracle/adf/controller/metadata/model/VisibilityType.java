// Stand-in for Oracle ADF controller (not served by any registry): a visibility setting.
package oracle.adf.controller.metadata.model;

public enum VisibilityType
{
  UNSET,
  ALLOWED,
  DISALLOWED
}
