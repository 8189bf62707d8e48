// Stand-in for the BI view runtime (not served by any registry): base of the image views: keeps the view's data access and its tabular data, and writes them as XML.
package oracle.dss.dataView;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import oracle.dss.util.DataAccess;

/** Base of the image views. */
public abstract class CommonDataview implements ImageView
{
  public DataAccess getDataAccess()
  {
    return _dataAccess;
  }

  public void setDataAccess(DataAccess dataAccess)
  {
    _dataAccess = dataAccess;
  }

  public List<?> getTabularData()
  {
    return _tabularData;
  }

  public void setTabularData(List<?> data)
  {
    _tabularData = data;
  }

  /** Writes the tabular data: one "row" element per row, one "cell" per value. */
  public void writeXML(Writer out) throws IOException
  {
    out.write("<data>");
    if (_tabularData != null)
    {
      for (Object row : _tabularData)
      {
        out.write("<row>");
        if (row instanceof Iterable)
        {
          for (Object cell : (Iterable<?>) row)
            _writeCell(out, cell);
        }
        else if (row instanceof Object[])
        {
          for (Object cell : (Object[]) row)
            _writeCell(out, cell);
        }
        else
        {
          _writeCell(out, row);
        }
        out.write("</row>");
      }
    }
    out.write("</data>");
  }

  private static void _writeCell(Writer out, Object cell) throws IOException
  {
    out.write("<cell>");
    if (cell != null)
    {
      String s = cell.toString();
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
    out.write("</cell>");
  }

  private DataAccess _dataAccess;
  private List<?> _tabularData;
}
