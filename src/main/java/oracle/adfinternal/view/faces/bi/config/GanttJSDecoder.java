/*
 * Decodes drag-and-drop payloads from the client for Gantt components into server-side transfer
 * data. A payload map with a dropTime holds a horizontal offset. That offset becomes a Date by
 * visiting the component named by ganttId and scaling against its adjusted start and end times.
 * Any other map is treated as a task drag and copied into a TaskDragInfo. getInstance hands out
 * one shared decoder, and each decode call creates its own visit callback, so the decoder keeps no
 * per-call state.
 */
package oracle.adfinternal.view.faces.bi.config;

import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitHint;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.gantt.TaskDragInfo;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.rich.datatransfer.ClientFlavorDecoder;
import oracle.adf.view.rich.datatransfer.DataFlavor;
import oracle.adf.view.rich.datatransfer.ParseException;
import oracle.adf.view.rich.datatransfer.SimpleTransferData;
import oracle.adf.view.rich.datatransfer.TransferData;

import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * ClientFlavorDecoder implementation for Gantt components.
 * This decoder converts transferable data from the client into either
 * a drop time (Date) or a TaskDragInfo instance.
 */
public final class GanttJSDecoder extends ClientFlavorDecoder
{
  private GanttJSDecoder()
  {
  }

  /**
   * The constructor is private, so the eagerly created instance is the only one.
   */
  public static GanttJSDecoder getInstance()
  {
    return _INSTANCE;
  }

  //-----------------------------------------
  //  ClientFlavorDecoder implementatiton
  //-----------------------------------------

  @Override
  public TransferData decode(FacesContext context,
                             String jsDataFlavorKind,
                             String jsDataFlavorDiscriminant,
                             Object data) throws ParseException
  {
    //
    // data must be a HashMap
    //
    if (!(data instanceof HashMap))
    {
      // Anything other than a HashMap, null included, is rejected before any key is read.
      throw new ParseException("invalid data");
    }

    HashMap _map = (HashMap) data;

    // A non-null dropTime selects the time branch. Otherwise the task branch runs even if taskId
    // or resourceId is absent, and it stores whatever those keys hold, null included.
    if (_map.get("dropTime") != null)
    {
      // The dropTime entry is cast and unboxed as a Double, and ganttId is cast as a String.
      double _dropX = (Double) _map.get("dropTime");
      String _ganttId = (String) _map.get("ganttId");
      DropTimeVisitCallback _callback = new DropTimeVisitCallback(_dropX);
      // The visit is limited to the ganttId component and skips unrendered ones. If that component
      // is not visited, getDropTime stays null and the returned data carries a null Date.
      VisitContext visitContext = VisitContext.createVisitContext(context,
          Collections.singleton(_ganttId), _SKIP_UNRENDERED_LIFECYLE__HINTS);
      UIXComponent.visitTree(visitContext, context.getViewRoot(), _callback);
      return new SimpleTransferData(DataFlavor.getDataFlavor(Date.class), _callback.getDropTime());
    }
    else
    {
      TaskDragInfo _info = new TaskDragInfo();
      _info.setTaskId((String) _map.get("taskId"));
      _info.setResourceId((String) _map.get("resourceId"));
      return new SimpleTransferData(DataFlavor.getDataFlavor(TaskDragInfo.class), _info);
    }
  }

  private static final class DropTimeVisitCallback implements VisitCallback
  {
    private DropTimeVisitCallback(double dropX)
    {
      _dropX = dropX;
    }

    @Override
    public VisitResult visit(VisitContext context, UIComponent target)
    {
      UIGantt _gantt = (UIGantt)target;
      Date _adjustedStartTime = getAdjustedStartTime(_gantt);
      Date _adjustedEndTime = getAdjustedEndTime(_gantt);
      // The cast applies only to the clamped offset, so its fraction is dropped before scaling.
      // Negative offsets map to the start time, and the multiplication happens before the
      // division. Example: start 0, end 86,400,000 ms, width 800 and offset 200.7 give 200 *
      // 86,400,000 / 800 = 21,600,000 ms, which is six hours after the start.
      long _time = (long)Math.max(_dropX, 0) *
                     (_adjustedEndTime.getTime() - _adjustedStartTime.getTime()) / _gantt.getWidth() +
                         _adjustedStartTime.getTime();
      _dropTime = new Date(_time);

      // COMPLETE ends the tree visit once the single target has been handled.
      return VisitResult.COMPLETE;
    }

    private Date getAdjustedStartTime(UIGantt gantt)
    {
      // Finds the property by scanning the bean's key set for the name adjustedStartTime and
      // resolves its value to a Date. Returns null if no key has that name.
      Set<PropertyKey> _set = gantt.getFacesBean().keySet();
      Iterator<PropertyKey> _iter = _set.iterator();
      while (_iter.hasNext())
      {
        PropertyKey _key = _iter.next();
        if ("adjustedStartTime".equals(_key.getName()))
        {
          return ComponentUtils.resolveDate(gantt.getFacesBean().getProperty(_key));
        }
      }
      return null;
    }

    private Date getAdjustedEndTime(UIGantt gantt)
    {
      // Performs the same scan as getAdjustedStartTime, for the adjustedEndTime key.
      Set<PropertyKey> _set = gantt.getFacesBean().keySet();
      Iterator<PropertyKey> _iter = _set.iterator();
      while (_iter.hasNext())
      {
        PropertyKey _key = _iter.next();
        if ("adjustedEndTime".equals(_key.getName()))
        {
          return ComponentUtils.resolveDate(gantt.getFacesBean().getProperty(_key));
        }
      }
      return null;
    }

    public Date getDropTime()
    {
      // Stays null until visit has run on this callback.
      return _dropTime;
    }

    private double _dropX;
    private Date _dropTime;
  }

  // constants
  private static final Set<VisitHint> _SKIP_UNRENDERED_LIFECYLE__HINTS =
    EnumSet.of(VisitHint.SKIP_UNRENDERED,VisitHint.EXECUTE_LIFECYCLE);

  /**
   * Created when the class initializes, so getInstance never returns null.
   */
  private static final GanttJSDecoder _INSTANCE = new GanttJSDecoder();
}
