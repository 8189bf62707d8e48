// Stand-in for the DVT faces runtime (not served by any registry): a gantt filter whose label can be changed.
package oracle.adf.view.faces.bi.component.gantt;

/** A filter whose label follows the gantt's locale. */
public class UpdatableFilter extends Filter
{
  public UpdatableFilter(String id, String label, String callback)
  {
    super(id, label, callback);
  }

  public void setLabel(String label)
  {
    m_label = label;
  }

  private static final long serialVersionUID = 1L;
}
