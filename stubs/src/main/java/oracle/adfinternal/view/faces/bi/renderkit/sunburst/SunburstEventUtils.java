// Stand-in for the DVT faces runtime (not served by any registry): expands or collapses a node of a sunburst by adding it to or removing it from its disclosed row keys.
package oracle.adfinternal.view.faces.bi.renderkit.sunburst;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.sunburst.UISunburst;

import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.RowKeySetImpl;

/** Disclosure of sunburst nodes. */
public final class SunburstEventUtils
{
  private SunburstEventUtils()
  {
  }

  /**
   * Adds the row key to the disclosed row keys (expand) or removes it (collapse); a sunburst with
   * no disclosed row keys yet first gets the ones its display levels disclose.
   */
  public static void processExpandCollapse(FacesContext context, UISunburst sunburst,
                                           Object rowKey, boolean expand)
  {
    if (rowKey == null)
      return;
    RowKeySet disclosed = sunburst.getDisclosedRowKeys();
    if (disclosed == null)
    {
      disclosed = new RowKeySetImpl();
      new SunburstTreeWalker(context, sunburst).createDisclosedRowKeySet(disclosed);
      sunburst.setDisclosedRowKeys(disclosed);
    }
    if (expand)
      disclosed.add(rowKey);
    else
      disclosed.remove(rowKey);
  }
}
