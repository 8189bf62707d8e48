// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a tree table: every root with its disclosed rows.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXTreeTable;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.table.RenderStage;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.table.TableRenderingContext;

/**
 * Trinidad's tree table shows one root a page (the focused one, with a range bar over the roots); ADF's shows all of
 * them, so the rows of each root are written in turn with that root focused, and no range bar (nor the expand-all
 * links, which act on the focused root) is written.
 */
public class TreeTableRenderer extends org.apache.myfaces.trinidadinternal.renderkit.core.desktop.TreeTableRenderer
{
  @Override
  protected void renderNavigationHeaderBars(FacesContext context, RenderingContext rc, TableRenderingContext tContext,
                                            UIComponent component, FacesBean bean) throws IOException
  {
    renderSubControlBar(context, rc, tContext, component, true);
  }

  @Override
  protected boolean isExpandAllEnabled(UIComponent component)
  {
    return false;
  }

  @Override
  protected void renderTableRows(FacesContext context, RenderingContext rc, TableRenderingContext trc,
                                 UIComponent component, FacesBean bean) throws IOException
  {
    UIXTreeTable tree = (UIXTreeTable) component;
    Object focus = tree.getFocusRowKey(), current = tree.getRowKey();
    tree.setRowKey(null);
    int roots = tree.getRowCount(), i = 0;
    do
    {
      tree.setRowKey(null);
      tree.setRowIndex(i);
      tree.setFocusRowKey(tree.getRowKey());
      tree.setRowKey(current);
      trc.getRenderStage().setStage(RenderStage.DATA_STAGE); // the footer of the root before left its own stage
      super.renderTableRows(context, rc, trc, component, bean);
    }
    while (++i < roots);
    tree.setFocusRowKey(focus);
  }
}
