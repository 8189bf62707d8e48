/*
 * Reacts to selection changes in a project Gantt. processSelection first runs the inherited
 * handling and then routes by source. A table whose id is "_adaSplitTable" gets its dialog's split
 * and merge buttons toggled. Any other tree table pushes the first selected row's data into the
 * legend and queues a TaskSelectionEvent on the Gantt. Each path registers the components it
 * changed as partial targets of the current RequestContext so that they are re-rendered.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.event.TaskSelectionEvent;
import oracle.adf.view.faces.bi.model.NodeWrapper;
import oracle.adf.view.rich.component.rich.RichDialog;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.nav.RichCommandButton;

import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;

public class ProjectGanttSelectionListener extends SelectionListenerImpl
{
  private static final long serialVersionUID = 1L;

  public void processSelection(SelectionEvent event)
  {
    super.processSelection(event);

    // The id test runs before the type test, so a component with this id takes the split path
    // whatever its class.
    if( "_adaSplitTable".equals(event.getComponent().getId()))
      processSplitTableSelection(event);
    else if (event.getComponent() instanceof RichTreeTable)
      processTreeTableSelection(event);
  }

  private void processTreeTableSelection(SelectionEvent event)
  {
    RichTreeTable _treeTable       = (RichTreeTable)event.getComponent();
    // The legend is searched from the tree table's parent, the same parent that is cast to UIGantt
    // below.
    Legend        _legend          = RichGanttRenderer.findLegend(_treeTable.getParent());
    RequestContext rc              = RequestContext.getCurrentInstance();
    UIGantt       _gantt           = null;
    RowKeySet     _keySet          = null;

    if (_treeTable != null)
    {
      _gantt           = (UIGantt)_treeTable.getParent();
      _keySet          = _treeTable.getSelectedRowKeys();
    }

    FacesContext _context = FacesContext.getCurrentInstance();

    if (_legend != null && _treeTable != null)
    {
      String[] _legendKeys = _legend.getKeys();
      String[] _legendLabels = _legend.getLabels();

      if (_legendKeys != null && _legendLabels != null)
      {
        // Keys and labels must pair one to one; a mismatch only logs a warning and leaves the
        // legend unchanged.
        if (_legendKeys.length != _legendLabels.length)
        {
          RichProjectGanttRenderer.s_logger.warning("# of legend keys must match the # of legend labels");
        }
        else
        {
          CollectionModel _model = (CollectionModel)_treeTable.getValue();
          Iterator _iterator = _keySet.iterator();
          // Only the first key the selection iterator returns feeds the legend; other selected
          // rows are ignored here, and an empty selection leaves the legend as it was.
          if (_iterator.hasNext())
          {
            Object _key = _iterator.next();

            // A TreeModel takes the key as given; for other models a List key is reduced to its
            // first element. A key matching neither leaves the model on its current row, which
            // getRowData then reads.
            if (_model instanceof TreeModel)
            _model.setRowKey(_key);
            else if (_key instanceof List)
              _model.setRowKey(((List)_key).get(0));

            Object _data = _model.getRowData();

            _legend.setValue(_data);
            // The "_updated" attribute marks the legend as changed alongside the new value.
            _legend.getAttributes().put("_updated", true);
            rc.addPartialTarget(_legend);

          }
        }
      }
      else
      {
        RichProjectGanttRenderer.s_logger.warning("Legend keys are null or Legend labels are null");
      }
    }

    if (_gantt != null && _treeTable != null)
    {
      ArrayList<String> _taskIds =
        RichProjectGanttRenderer.getSelectedTasks(_context, _treeTable);
      Object _task = RichProjectGanttRenderer.getSelectedTask(_gantt);
      // unwrap the underlying node
      if (_task instanceof NodeWrapper)
        _task = ((NodeWrapper)_task).getNode();
      TaskSelectionEvent _event =
        new TaskSelectionEvent(_gantt, _taskIds, _task);
      if (_event != null)
        _event.queue();
    }
  }

  private void processSplitTableSelection(SelectionEvent event)
  {
    // The dialog is reached by climbing exactly seven parents from the table, so any change to the
    // nesting between dialog and table breaks this cast.
    RichTable _table = (RichTable)event.getSource();
    RichDialog _dialog = (RichDialog)_table.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
    RichCommandButton _splitButton = (RichCommandButton)_dialog.findComponent("_adaSplit");
    RichCommandButton _mergeButton = (RichCommandButton)_dialog.findComponent("_adaMerge");

    Object[] _rowKeys = _table.getSelectedRowKeys().toArray();

    // With two or more rows selected, split is disabled, and merge stays enabled only if every
    // selected row has another selected row at an adjacent index. Rows 2, 3, 4 keep merge on; rows
    // 2, 3, 5 turn it off because row 5 has no selected neighbour at 4 or 6; rows 1, 2, 4, 5 keep
    // it on.
    if (_rowKeys != null && _rowKeys.length > 1)
    {

      _splitButton.setDisabled(true);
      _mergeButton.setDisabled(false);
      CollectionModel _model = (CollectionModel)_table.getValue();

      for (int i = 0; i < _rowKeys.length; i++)
      {
        // setRowKey moves the model's current row, and the inner loop moves it again, so this
        // row's index must be read before that loop starts.
        _model.setRowKey(_rowKeys[i]);

        int _index = _model.getRowIndex();
        boolean _found  = false;
        int     _index2;

        for (int j = 0; j < _rowKeys.length; j++)
        {
          if (i != j)
          {
            _model.setRowKey(_rowKeys[j]);
            _index2 = _model.getRowIndex();

            if (_index2 - 1 == _index || _index2 + 1 == _index)
            {
              _found = true;
              break;
            }
          }
        }

        if (!_found)
        {
          _mergeButton.setDisabled(true);
          break;
        }
      }
    }
    else
    {
      // With zero or one row selected, split is enabled and merge is disabled.
      if (_rowKeys != null)
        _splitButton.setDisabled(false);

      _mergeButton.setDisabled(true);
    }

    RequestContext rc = RequestContext.getCurrentInstance();
    rc.addPartialTarget(_splitButton);
    rc.addPartialTarget(_mergeButton);
  }
}
