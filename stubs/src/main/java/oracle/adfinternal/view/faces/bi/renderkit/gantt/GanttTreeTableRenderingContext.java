// Stand-in for the DVT faces runtime (not served by any registry): the state shared while a gantt's chart rows are rendered.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.RowKeyIndex;

/**
 * Lives in the request while the chart tree table of a gantt is rendered (from begin to end): the
 * model and range of rows rendered, the styles worked out for the first row and reused, the
 * dependency lines crossing several rows, and the script that refreshes the chart on the client.
 */
class GanttTreeTableRenderingContext
{
  /** The context of the chart being rendered, or null outside one. */
  static GanttTreeTableRenderingContext getInstance()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    return (context == null) ? null
      : (GanttTreeTableRenderingContext) context.getExternalContext().getRequestMap().get(_KEY);
  }

  /** Starts rendering the rows of the model, from the first index, fetch size rows. */
  static GanttTreeTableRenderingContext begin(RowKeyIndex rowKeyIndex, int firstIndex, int fetchSize)
  {
    GanttTreeTableRenderingContext ctx = new GanttTreeTableRenderingContext(rowKeyIndex, firstIndex, fetchSize);
    FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put(_KEY, ctx);
    return ctx;
  }

  static void end()
  {
    FacesContext.getCurrentInstance().getExternalContext().getRequestMap().remove(_KEY);
  }

  private GanttTreeTableRenderingContext(RowKeyIndex rowKeyIndex, int firstIndex, int fetchSize)
  {
    _rowKeyIndex = rowKeyIndex;
    _firstIndex = firstIndex;
    _fetchSize = fetchSize;
  }

  RowKeyIndex getRowKeyIndex()
  {
    return _rowKeyIndex;
  }

  int getFirstIndex()
  {
    return _firstIndex;
  }

  int getFetchSize()
  {
    return _fetchSize;
  }

  Agent getAgent()
  {
    return RenderingContext.getCurrentInstance().getAgent();
  }

  /** A graphics to measure text with. */
  Graphics2D getGraphics()
  {
    if (_graphics == null)
      _graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    return _graphics;
  }

  HashMap<String, List<BetweenLineInfo>> getBetweenLines()
  {
    return _betweenLines;
  }

  boolean isBetweenLinesSet()
  {
    return _betweenLinesSet;
  }

  void setBetweenLinesSet(boolean set)
  {
    _betweenLinesSet = set;
  }

  /** The dependency lines of the rows rendered, by task id. */
  Map<String, DepLineInfo> getDepLines()
  {
    return _depLines;
  }

  List<String> getPredecessors()
  {
    return _predecessors;
  }

  List<String> getSucessors()
  {
    return _successors;
  }

  String getCurrentDateStyle()
  {
    return _currentDateStyle;
  }

  void setCurrentDateStyle(String style)
  {
    _currentDateStyle = style;
  }

  String getHighlightStyle()
  {
    return _highlightStyle;
  }

  void setHighlightStyle(String style)
  {
    _highlightStyle = style;
  }

  List<String> getNonWorkingDaysStyles()
  {
    return _nonWorkingDaysStyles;
  }

  void setNonWorkingDaysStyles(List<String> styles)
  {
    _nonWorkingDaysStyles = styles;
  }

  String getRefreshScript()
  {
    return _refreshScript;
  }

  void setRefreshScript(String script)
  {
    _refreshScript = script;
  }

  boolean isRefreshScriptSet()
  {
    return _refreshScriptSet;
  }

  void setRefreshScriptSet(boolean set)
  {
    _refreshScriptSet = set;
  }

  int getRowHeight()
  {
    return _rowHeight;
  }

  void setRowHeight(int height)
  {
    _rowHeight = height;
  }

  int getTop()
  {
    return _top;
  }

  void setTop(int top)
  {
    _top = top;
  }

  boolean isSelectionSet()
  {
    return _selectionSet;
  }

  void setSelectionSet(boolean set)
  {
    _selectionSet = set;
  }

  private final RowKeyIndex _rowKeyIndex;
  private final int _firstIndex;
  private final int _fetchSize;
  private Graphics2D _graphics;
  private final HashMap<String, List<BetweenLineInfo>> _betweenLines = new HashMap<String, List<BetweenLineInfo>>();
  private boolean _betweenLinesSet;
  private final Map<String, DepLineInfo> _depLines = new HashMap<String, DepLineInfo>();
  private final List<String> _predecessors = new ArrayList<String>();
  private final List<String> _successors = new ArrayList<String>();
  private String _currentDateStyle;
  private String _highlightStyle;
  private List<String> _nonWorkingDaysStyles;
  private String _refreshScript;
  private boolean _refreshScriptSet;
  private int _rowHeight = -1;
  private int _top = -1;
  private boolean _selectionSet;
  private static final String _KEY = GanttTreeTableRenderingContext.class.getName();
}
