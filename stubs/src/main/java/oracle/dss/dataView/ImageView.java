// Stand-in for the BI view runtime (not served by any registry): a view drawn as an image: its tabular data and its XML.
package oracle.dss.dataView;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/** A view drawn as an image. */
public interface ImageView
{
  /** Sets the view's data as rows of cells. */
  void setTabularData(List<?> data);

  /** Writes the view (its data) as XML. */
  void writeXML(Writer out) throws IOException;
}
