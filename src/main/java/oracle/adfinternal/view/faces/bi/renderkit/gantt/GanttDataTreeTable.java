package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.event.LaunchPopupEvent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.component.TableRowEvent;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.event.SortEvent;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

/**
 * <p> Internal treeTable extend RichTreeTable component that uses
 *     client id strategy of Gantt in order to avoid concatenating
 *     client ids of treeTable with its Gantt parent * </p>
 * 
 */
public class GanttDataTreeTable extends RichTreeTable
{
  /**
   * constructor of GanttDataTreeTable
   */
  public GanttDataTreeTable()
  {
    // The fixed id "dtt" is what other code uses with findComponent to locate this table.
    setId("dtt");
  }
  
  public GanttDataTreeTable(
    String ganttId)
  {
    // Calling this() ensures the "dtt" id is set before the gantt id is cached.
    this();
    m_ganttId = ganttId;
  }
  
  @Override
  public final String getClientId(
    FacesContext context)
  {    
    // The gantt id is computed once and cached. When no gantt is found, the default client id is
    // returned and nothing is cached, so later calls try the lookup again.
    if (m_ganttId == null)
    {
      UIComponent _gantt = GanttUtils.findGantt(this);
       if (_gantt == null)
       {
         return super.getClientId(context);
       }
       
      m_ganttId = _gantt.getClientId(context);
    }

    return GanttUtils.createClientIdForInternalComponent(m_ganttId, "dtt");
  }
  
  @Override
  public void broadcast(
    FacesEvent event)
    throws AbortProcessingException
  {
    // If this is a double click event need to fix the component hierarchy in order to get the clientId 
    // of this component properly. The clientId of this component is used to do the look up of the clientEvent later on.     
    boolean _fixComponent = event instanceof TableRowEvent &&  
      ((TableRowEvent)event).getEvent() instanceof LaunchPopupEvent;
    
    // The hierarchy is adjusted only for row events wrapping a LaunchPopupEvent. The adjustment
    // wraps super.broadcast so that listeners see the adjusted hierarchy, and it is restored
    // afterwards.
    if(_fixComponent)
    {
      GanttUtils.fixComponentHierarchy(getParent());
    }

    super.broadcast(event);
    
    // A sort on this table is also broadcast to the gantt, and the chart table is added as a
    // partial target so it is re-rendered in the same response.
    if(event instanceof SortEvent)
    {
      if(getParent() != null && 
         getParent() instanceof UIGantt)
      {
        // Forwarding happens only when the direct parent is the gantt.
        UIGantt _gantt = (UIGantt)getParent();
        _gantt.broadcast(event);
        
        //take care of invocation when dtt is inside ppr request
        UIComponent _treeTable = _gantt.findComponent("ctt");        
        
        if (_treeTable != null)
        {
          RequestContext.getCurrentInstance().addPartialTarget(_treeTable);
        }
      }
    }
    
    if(_fixComponent)
    {
      GanttUtils.restoreComponentHierarchy(getParent());
    }
    
  }
  
  @Override
  public void encodeEnd(FacesContext context)
    throws IOException
  {
    super.encodeEnd(context);
    // Encoding assumes the table has a gantt ancestor, because its client id is read without a
    // null check.
    UIGantt _gantt = GanttUtils.findGantt(this);
    
    String _ganttId = _gantt.getClientId(context);
    if (isSingleTreeTableFetch(_ganttId))
    {
      ClientEvent _event = ClientEventUtils.getEvent(context, getClientId(context), "fetch");
      // The fetch script is added when a fetch event is present, when content delivery is not
      // lazy, or on a mobile touch device. For example, lazy delivery on a desktop with no fetch
      // event adds no script.
      if (_event != null || !"lazy".equals(_gantt.getContentDelivery()) || GanttUtils.isMobileTouchDevice())
      {
        ExtendedRenderKitService _service = Service.getRenderKitService(context, ExtendedRenderKitService.class);
        _service.addScript(context, "AdfDhtmlBaseGanttPeer.handleDataFetch('" + _ganttId + "');");
      }
    }
  }
  
  private boolean isSingleTreeTableFetch(String ganttId)
  {
    // Outside partial rendering, with no context or no partial page context, this returns true, so
    // a full render counts as a single-table fetch.
    RenderingContext _rc = RenderingContext.getCurrentInstance();
    
    if (_rc != null && _rc.getPartialPageContext() != null)
    {
      // Target ids are built as the gantt id, a colon and the table id. For example, "g1" gives
      // "g1:ctt" and "g1:dtt", which must match the ids in the partial targets.
      String _chartTreeTableId = new StringBuilder(ganttId).append(":").append("ctt").toString();
      
      String _dataTreeTableId = new StringBuilder(ganttId).append(":").append("dtt").toString();
      
      boolean _isChartTreeTableInPPR = false;
      boolean _isDataTreeTableInPPR = false;
      Iterator<String> _iterator = _rc.getPartialPageContext().getPartialTargets();
      if (_iterator != null)
      {
        while (_iterator.hasNext())
        {
          String _currId = _iterator.next();
          
          if (_chartTreeTableId.equals(_currId))
          {
            _isChartTreeTableInPPR = true;
          }
          else if(_dataTreeTableId.equals(_currId))
          {
            _isDataTreeTableInPPR = true;
          }
          
          // Returns false as soon as both tables are found among the targets. If only one or
          // neither is found, the loop ends and the method returns true.
          if (_isChartTreeTableInPPR && _isDataTreeTableInPPR)
          {
            return false;
          }
        }
      }
    }
    
    return true;                      
  }
  
  /**
   * The cached gantt client id, set in the constructor or on the first successful lookup in
   * getClientId.
   */
  private String m_ganttId;
}
