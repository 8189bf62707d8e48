// Stand-in for the DVT faces runtime (not served by any registry): writes the data of a pivot table as an HTML table that spreadsheet programs open (the "excelHTML" export).
package oracle.adfinternal.view.faces.bi.renderkit.export;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.view.faces.bi.component.pivotTable.UIDataCell;
import oracle.adf.view.faces.bi.component.pivotTable.UIPivotTable;

/**
 * Exports a pivot table: a title row when a title is given, a header row with the data attribute
 * of each data cell child, then one row per row of the table (all rows, or the displayed range)
 * with each cell's value: the data attribute of the row's data (a map entry or a bean property).
 */
public class PivotTableExporter
{
  /** Which rows are exported. */
  public enum ExportedDataType
  {
    /** Every row of the table. */
    ALL,
    /** The rows the table displays (from "first", "rows" many). */
    DISPLAYED;

    /** "displayed" (any case) gives DISPLAYED, anything else ALL. */
    public static ExportedDataType getExportedDataType(String value)
    {
      return "displayed".equalsIgnoreCase(value) ? DISPLAYED : ALL;
    }
  }

  public PivotTableExporter()
  {
  }

  /** Writes the export as the response: an Excel file, as an attachment when a filename is given. */
  public void export(FacesContext context, HttpServletResponse response, UIPivotTable table,
                     String filename, String title, ExportedDataType type) throws IOException
  {
    response.setContentType("application/vnd.ms-excel;charset=utf-8");
    if (filename != null)
      response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
    PrintWriter writer = response.getWriter();
    export(context, writer, table, title, type);
    writer.flush();
  }

  public void export(FacesContext context, Writer out, UIPivotTable table, String title,
                     ExportedDataType type) throws IOException
  {
    List<String> attributes = new ArrayList<String>();
    for (UIComponent child : table.getChildren())
    {
      if (child instanceof UIDataCell && child.isRendered())
        attributes.add(((UIDataCell) child).getDataAttribute());
    }
    out.write("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body><table>");
    if (title != null)
    {
      out.write("<tr><th colspan=\"" + Math.max(1, attributes.size()) + "\">");
      _text(out, title);
      out.write("</th></tr>");
    }
    out.write("<tr>");
    for (String attribute : attributes)
    {
      out.write("<th>");
      _text(out, attribute);
      out.write("</th>");
    }
    out.write("</tr>");

    int first = (type == ExportedDataType.DISPLAYED) ? table.getFirst() : 0;
    int last = (type == ExportedDataType.DISPLAYED && table.getRows() > 0) ?
      first + table.getRows() : Integer.MAX_VALUE;
    Object oldKey = table.getRowKey();
    try
    {
      for (int i = first; i < last; i++)
      {
        table.setRowIndex(i);
        if (!table.isRowAvailable())
          break;
        Object row = table.getRowData();
        out.write("<tr>");
        for (String attribute : attributes)
        {
          out.write("<td>");
          Object value = _value(row, attribute);
          if (value != null)
            _text(out, value.toString());
          out.write("</td>");
        }
        out.write("</tr>");
      }
    }
    finally
    {
      table.setRowKey(oldKey);
    }
    out.write("</table></body></html>");
  }

  private static Object _value(Object row, String attribute)
  {
    if (row == null || attribute == null)
      return null;
    if (row instanceof Map)
      return ((Map<?, ?>) row).get(attribute);
    try
    {
      BeanInfo info = Introspector.getBeanInfo(row.getClass());
      for (PropertyDescriptor pd : info.getPropertyDescriptors())
      {
        if (pd.getName().equals(attribute) && pd.getReadMethod() != null)
          return pd.getReadMethod().invoke(row);
      }
    }
    catch (Exception e)
    {
      return null;
    }
    return null;
  }

  private static void _text(Writer out, String s) throws IOException
  {
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': out.write("&lt;"); break;
        case '>': out.write("&gt;"); break;
        case '&': out.write("&amp;"); break;
        case '"': out.write("&quot;"); break;
        default: out.write(c);
      }
    }
  }
}
