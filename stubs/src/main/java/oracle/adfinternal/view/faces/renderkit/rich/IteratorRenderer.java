// Stand-in for Oracle ADF Faces (not served by any registry): renderer of an iterator: an element with the client id holding its children stamped once per row of its value.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.data.RichIterator;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXIterator;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * The rows are those the iterator also decodes, validates and updates: from first, at most rows of
 * them (all when rows is 0). Each row is made current (var and varStatus set) while its stamp is
 * written.
 */
public class IteratorRenderer extends RichRenderer
{
  public IteratorRenderer()
  {
    this(RichIterator.TYPE, "span");
  }

  protected IteratorRenderer(FacesBean.Type type, String element)
  {
    super(type);
    _element = element;
  }

  @Override
  protected void encodeAll(FacesContext context, RenderingContext rc, UIComponent component, ClientComponent client,
                           FacesBean bean) throws IOException
  {
    UIXIterator iterator = (UIXIterator) component;
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement(_element, component);
    renderId(context, component);
    renderAllRootAttributes(context, rc, client, bean, true);
    int first = iterator.getFirst();
    int rows = iterator.getRows();
    Object oldKey = iterator.getRowKey();
    boolean any = false;
    try
    {
      for (int index = first; rows <= 0 || index < first + rows; index++)
      {
        iterator.setRowIndex(index);
        if (!iterator.isRowAvailable())
          break;
        any = true;
        encodeRow(context, iterator);
      }
    }
    finally
    {
      iterator.setRowKey(oldKey);
    }
    if (!any)
      encodeEmpty(context, iterator);
    writer.endElement(_element);
  }

  /** The stamp of the current row: the rendered children. */
  protected void encodeRow(FacesContext context, UIXIterator iterator) throws IOException
  {
    encodeAllChildren(context, iterator);
  }

  /** What is shown when there is no row: nothing. */
  protected void encodeEmpty(FacesContext context, UIXIterator iterator) throws IOException
  {
  }

  private final String _element;
}
