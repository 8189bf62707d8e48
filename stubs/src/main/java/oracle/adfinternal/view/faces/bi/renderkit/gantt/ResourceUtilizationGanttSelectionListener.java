// Stand-in for the DVT faces runtime (not served by any registry): the table selection listener of a resource utilization gantt.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

/** The common selection handling; a resource utilization gantt adds nothing to it. */
public class ResourceUtilizationGanttSelectionListener extends SelectionListenerImpl
{
  private static final long serialVersionUID = 1L;
}
