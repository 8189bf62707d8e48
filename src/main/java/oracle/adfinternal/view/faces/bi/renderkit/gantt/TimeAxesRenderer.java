/*
 * Renders the Gantt time axes as a div holding a one-column table with a row for the major axis,
 * then one for the minor axis. Each axis is drawn by a shared TimeAxisRenderer. Both axes are read
 * from the enclosing Gantt's "major" and "minor" facets, and an axis gets a row only when it is
 * present, rendered and visible. No client component is produced, and the area is hidden from
 * screen readers and taken out of the tab order.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIResourceUtilizationGantt;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 * Gantt time axes wrapper
 */
public class TimeAxesRenderer extends RichRenderer
{
  protected static final ADFLogger s_logger =
    ADFLogger.createADFLogger(TimeAxesRenderer.class);

  /**
   * Constructor
   */
  public TimeAxesRenderer()
  {
    super(TimeAxes.TYPE);
  }

  protected void findTypeConstants
    (
    FacesBean.Type type,
    ClientMetadata clientMetadata
    )
  {
    // encodeAll delegates to the renderer created here, so this setup must have run before any
    // encoding.
    super.findTypeConstants(type, clientMetadata);

    // load time axis renderer
    _timeAxisRenderer = new TimeAxisRenderer();
  }
  

  protected ClientComponent.Type getClientComponentType
    (FacesContext facesContext,
     UIComponent component,
     FacesBean bean)
  {
    // No client support
    return ClientComponent.Type.SKIP_ALWAYS;
  }

  protected String getClientConstructor()
  {
    return null;
  }

  protected void encodeAll
    (
    FacesContext         context,
    RenderingContext     rc,
    UIComponent          component,
    ClientComponent      cc,
    FacesBean            bean
    ) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement("div", component);
    renderId(context, component);
    writer.writeAttribute("aria-hidden", "true", null); // Screen readers must ignore gantt
    writer.writeAttribute("tabindex", -1, null); // Disable tab
    writer.startElement("table", component);
    writer.writeAttribute("width", "100%", null);
    writer.writeAttribute("cellpadding", "0", null);
    writer.writeAttribute("cellspacing", "0", null);

    // draw time axes
    UIGantt gantt = GanttUtils.findGantt(component);
    TimeAxis major = (TimeAxis)gantt.getFacet("major");
    TimeAxis minor = (TimeAxis)gantt.getFacet("minor");
    boolean headerRendered = false;

    if (major != null && major.isRendered() && major.isVisible())
    {
      writer.startElement("tr", component);
      writer.startElement("td", component);

      // The separator class goes on the major axis cell only when a minor row will follow; with
      // only the major axis shown, no separator is drawn.
      if (minor != null && minor.isRendered() && minor.isVisible())
      {
        renderStyleClass(context, rc, "af|dvt-gantt::timeaxis-horizontal-separator");
      }
      delegateRenderer(context, rc, major, _timeAxisRenderer);
      writer.endElement("td");
      writer.endElement("tr");
    }

    if (minor != null && minor.isRendered() && minor.isVisible())
    {
      writer.startElement("tr", component);
      writer.startElement("td", component);
      delegateRenderer(context, rc, minor, _timeAxisRenderer);
      writer.endElement("td");
      writer.endElement("tr");
    }

    writer.endElement("table");
    writer.endElement("div");
  }

  /**
   * A resource utilization Gantt gets the time-bucket header string; any other Gantt gets the task
   * header string.
   */
  private String getColumnHeaderText(RenderingContext rc, UIGantt gantt)
  {
    if (gantt instanceof UIResourceUtilizationGantt)
    {
      return rc.getTranslatedString("af_dvt_gantt.MENUBAR.TIMEBUCKET");
    }
    else
      return rc.getTranslatedString("af_dvt_gantt.MENUBAR.TASK");
  }

  /**
   * One instance draws both the major and the minor axis.
   */
  private TimeAxisRenderer _timeAxisRenderer;
}
