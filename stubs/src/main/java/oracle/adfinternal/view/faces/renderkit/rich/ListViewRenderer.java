// Stand-in for Oracle ADF Faces (not served by any registry): renderer of a list view: a div with one div a row of its value holding the stamped children, or its empty text.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.component.rich.data.RichListView;

import org.apache.myfaces.trinidad.component.UIXIterator;

public class ListViewRenderer extends IteratorRenderer
{
  public ListViewRenderer()
  {
    super(RichListView.TYPE, "div");
  }

  @Override
  protected void encodeRow(FacesContext context, UIXIterator iterator) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", null);
    writer.writeAttribute("class", "af_listView_item", null);
    super.encodeRow(context, iterator);
    writer.endElement("div");
  }

  @Override
  protected void encodeEmpty(FacesContext context, UIXIterator iterator) throws IOException
  {
    String emptyText = ((RichListView) iterator).getEmptyText();
    if (emptyText != null)
      context.getResponseWriter().writeText(emptyText, "emptyText");
  }
}
