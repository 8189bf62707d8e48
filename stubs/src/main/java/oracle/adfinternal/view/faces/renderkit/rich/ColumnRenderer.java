// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a table column: its header cell, its filter cell and its content.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adfinternal.view.faces.renderkit.rich.table.BaseColumnRenderer;
import oracle.adfinternal.view.faces.renderkit.rich.table.TableRenderingContext;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.context.RenderingContext;

public class ColumnRenderer extends BaseColumnRenderer
{
  public ColumnRenderer()
  {
    this(RichColumn.TYPE);
  }

  protected ColumnRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /** The filter cell (when the column has a filter facet), then the column's content. */
  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    if (component.getFacet(FILTER_FACET) != null)
      renderColumnFilterCell(context, rc, component, bean, new TableRenderingContext(component.getParent()));
    encodeAllChildren(context, component);
  }

  /** Writes the filter cell of the column with its filter facet inside. */
  protected void renderColumnFilterCell(FacesContext context, RenderingContext arc, UIComponent component,
                                        FacesBean bean, TableRenderingContext tContext) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("th", component);
    writer.writeAttribute("id", component.getClientId(context) + "::filter", null);
    renderStyleClass(context, arc, "af_column_filter-cell");
    UIComponent filter = component.getFacet(FILTER_FACET);
    if (filter != null && filter.isRendered())
      filter.encodeAll(context);
    writer.endElement("th");
  }

  /** Decodes the column's filter facet, which the table does not reach as a child. */
  @Override
  public void decodeInternal(FacesContext context, UIComponent component, String clientId)
  {
    UIComponent filter = component.getFacet(FILTER_FACET);
    if (filter != null)
      filter.processDecodes(context);
  }

  /** Visits the column's filter facet for a visit made while encoding. */
  protected void visitColumnFilterCellForEncoding(FacesContext context, UIXComponent component, FacesBean bean,
                                                  VisitContext visitContext, VisitCallback visitCallback)
    throws IOException
  {
    UIComponent filter = component.getFacet(FILTER_FACET);
    if (filter != null)
      filter.visitTree(visitContext, visitCallback);
  }

  public static final String FILTER_FACET = "filter";
}
