// Stand-in for the DVT faces runtime (not served by any registry): walks the rows of a picto chart.
package oracle.adfinternal.view.faces.bi.renderkit.pictoChart;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.pictoChart.UIPictoChart;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.AbstractCollectionWalker;
import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.RenderNodeVisitor;

import org.apache.myfaces.trinidad.component.UIXCollection;

/** Visits the rows of a picto chart in order, each with its row current. */
public class PictoChartCollectionWalker extends AbstractCollectionWalker
{
  public PictoChartCollectionWalker(FacesContext facesContext, UIPictoChart chart)
  {
    super(facesContext);
    _chart = chart;
  }

  @Override
  public UIXCollection getComponent()
  {
    return _chart;
  }

  @Override
  public void walkModel(RenderNodeVisitor nodeVisitor) throws IOException
  {
    Object oldRowKey = _chart.getRowKey();
    try
    {
      for (int i = 0; true; i++)
      {
        checkIfRowLocallyAvailable(i);
        setRowIndex(i);
        if (!_chart.isRowAvailable())
          break;
        if (nodeVisitor != null)
        {
          Map<String, Object> properties = new HashMap<String, Object>();
          nodeVisitor.visitNode(m_facesContext, _chart, false, properties);
          nodeVisitor.leaveNode(properties);
        }
      }
    }
    finally
    {
      _chart.setRowKey(oldRowKey);
    }
  }

  private final UIPictoChart _chart;
}
