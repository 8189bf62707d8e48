// Stand-in for Oracle ADF controller (not served by any registry): an activity of a page flow.
package oracle.adf.controller.metadata.model;

/**
 * An activity; its type names its kind, such as "view".
 */
public interface Activity
{
  String getType();
}
