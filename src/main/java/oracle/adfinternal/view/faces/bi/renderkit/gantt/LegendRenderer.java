package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.el.ELResolver;
import javax.el.PropertyNotFoundException;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormat;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormatManager;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIProjectGantt;
import oracle.adf.view.faces.bi.component.gantt.UIResourceUtilizationGantt;
import oracle.adf.view.faces.bi.component.gantt.UISchedulingGantt;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.RichRenderer;
import oracle.adfinternal.view.faces.bi.util.FileUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.render.CoreRenderer;

/**
 * Renders the legend component.  The Legend is placed below the Gantt body and
 * consists of the Selected Task Panel and the Icon Legend.  The Selected Task Panel
 * displays information for the selected task.  The Icon Legend consists of two parts.
 * The first part has a column for the taskbar and a column for the taskbar label.
 * The taskbars that appear in the Icon Legend come from the taskbar format manager
 * of the Gantt that is rendering the legend.  The second part of the Icon Legend has
 * columns for the icon and the icon label.
 */
public final class LegendRenderer
  extends RichRenderer
{
  public LegendRenderer()
  {
    super(Legend.TYPE);
  }

  protected LegendRenderer(FacesBean.Type type)
  {
    super(type);
  }

  @Override
  protected ClientComponent.Type getClientComponentType(FacesContext context,
                                                        UIComponent component,
                                                        FacesBean bean)
  {
    // The legend never creates its own client-side component; its markup is only rendered and
    // updated from the server.
    return ClientComponent.Type.SKIP_ALWAYS;
  }

  protected String getClientConstructor()
  {
    return null;
  }

  /**
   * Returns the Gantt component that is the closest ancestor in the component tree.
   */
  private UIGantt findGantt(
    UIComponent component)
  {
    // Returns null when no UIGantt ancestor exists. Callers dereference the result when there are
    // taskbar formats, a time zone or converters to read, so the legend must sit inside a Gantt.
    if (component == null)
      return null;

    if (component instanceof UIGantt)
      return (UIGantt)component;

    return findGantt(component.getParent());
  }

  @Override
  protected String getDefaultStyleClass(FacesContext context,
                                        RenderingContext arc,
                                        FacesBean bean)
  {
    return "af|dvt-gantt::legend";
  }

  protected void encodeAll(FacesContext context,
                           RenderingContext renderingContext,
                           UIComponent component,
                           ClientComponent clientComponent,
                           FacesBean facesBean)
    throws IOException
  {
    // A set "_updated" attribute means a partial render. Only the selected task table is written,
    // with no outer div, id or root style, and the flag is cleared so the next request renders the
    // whole legend again.
    Legend _legend = (Legend)component;
    ResponseWriter _writer = context.getResponseWriter();

    // If _updated is set in the attributes map then we are doing a partial
    // rendering.
    if (_legend.getAttributes().get("_updated") != null)
    {
      // This path does not check keys and labels the way the full render does. It expects them to
      // be non-null and of equal length.
      this.renderSelectedTaskUpdates(context, renderingContext, _writer,
                                     _legend);
      // Remove the flag once the partial rendering is done
      _legend.getAttributes().remove("_updated");
      GanttUtils.announceLegendUpdateToAT(context, renderingContext, _legend);
      return;
    }

    // The outer div and its id are written even when the legend is invisible, so the element is
    // always present in the page.
    _writer.startElement("div", component);
    this.renderId(context, component);
    this.renderRootStyleAttributes(context,
                                   renderingContext,
                                   clientComponent,
                                   facesBean);

    // If the legend is invisible, output a blank area
    if (!_legend.isVisible())
    {
      _writer.endElement("div");
      return;
    }

    String[] _keys   = _legend.getKeys();
    String[] _labels = _legend.getLabels();

    // Keys and Labels must both be set and be of the same length
    if ((_keys == null) || (_labels == null) ||
        (_keys.length != _labels.length))
    {
      // Both arrays set means their lengths differ (23007). Otherwise at least one is missing
      // (23005).
      if ((_keys != null) && (_labels != null))
      // Warn if keys/labels do not match.
        s_logger.warning(GanttUtils.getResourceBundle().getString("af_dvt_gantt.23007"));
      else
        s_logger.warning(GanttUtils.getResourceBundle().getString("af_dvt_gantt.23005"));

      // Without a valid selected task panel, only the icon legend is rendered, outside any table.
      // The false flag selects the styling for that case, which has no enclosing td and a 4px top
      // offset.
      this.renderIconsLegend(context, renderingContext, _writer,
                             _legend, this.findGantt(component), false);
      _writer.endElement("div");
      return;
    }

    // One table row with three cells, in this order: the selected task panel, the divider and the
    // icon legend.
    _writer.startElement("table", _legend);
    _writer.writeAttribute("cellpadding", "0", null);
    _writer.writeAttribute("cellspacing", "0", null);
    _writer.startElement("tr", _legend);

    this.renderSelectedTaskPanel(context, renderingContext, _writer, _legend);
    this.renderDivider(context, renderingContext, _writer, _legend);
    this.renderIconsLegend(context, renderingContext, _writer, _legend,
                           this.findGantt(component), true);

    _writer.endElement("tr");
    _writer.endElement("table");
    _writer.endElement("div");
  }

  /**
   * Renders the selected task table.
   */
  private void renderSelectedTaskUpdates(
    FacesContext    context,
    RenderingContext renderingContext,
    ResponseWriter  writer,
    Legend          legend
  ) throws IOException
  {
    // The inner wrapper uses the same "stp" sub-id as the empty-state div in
    // renderSelectedTaskPanel. A partial update therefore addresses the same element whichever of
    // the two was rendered first.
    String _clientId = legend.getClientId(context);
    Object _data     = legend.getValue();

    writer.startElement("div", legend);
    String _subId = createSubId(_clientId, _TASK_PANEL_DIV);
    writer.writeAttribute("id", _subId, null);
    // One pixel less than the legend height returned by RichGanttRenderer.
    writer.writeAttribute("style",
                          "overflow:hidden;" +
                          "position:relative;" +
                          "height:" +
                          (RichGanttRenderer.getLegendHeight(renderingContext) - 1) +
                          "px;", null);
    writer.startElement("div", legend);
    writer.writeAttribute("style",
                          "overflow:auto;" +
                          "position:absolute;" +
                          "top:0px;" +
                          "left:0px;" +
                          "height:100%;" +
                          "width:100%", null);
    writer.startElement("table", legend);
    writer.writeAttribute("cellpadding", "0", null);
    writer.writeAttribute("cellspacing", "0", null);
    this.renderStyleClass(context, renderingContext, 
                          "af|dvt-gantt::legend-first-pane-inner");

    String[] _keys   = legend.getKeys();
    String[] _labels = legend.getLabels();

    // Figure out which keys to render and how to distribute the rows.
    // The number of rows to render and how many keys are rendering in each
    // row is determined based upon the size and rows attributes.
    // If the rows attribute is set, that will determine the number of rows
    // to render.  Otherwise, the number of rows will be determined by the
    // size.
    int _nums = this.calculateRows(legend);

    // We need to know which rows (or taskbars when we render the icon legend)
    // are to render in each row.  
    @SuppressWarnings("unchecked")
    ArrayList<Integer>[] _rows = new ArrayList[_nums];
    // Keys are dealt round-robin across the rows. For example, 5 keys in 2 rows give row 0 the
    // keys 0, 2, 4 and row 1 the keys 1, 3. When the row count is 0 (no valid keys but rows set
    // above 0), no rows are rendered.
    for (int j = 0; j < _nums; j++)
      _rows[j] = new ArrayList<Integer>(_keys.length);
    
    int _counter = 0;
    
    for (int i = 0; i < _keys.length; i++)
    {
      // The counter wraps before the add, so it never indexes past the last row.
      if (_counter == _nums)
        _counter = 0;

      // distribute the keys appropriately to each row.
      _rows[_counter].add(new Integer(i));
      _counter++;
    }

    for (int k = 0; k < _nums; k++)
    {
      this.renderSelectedTaskPanelRow(context, renderingContext, writer,
                                    legend, _data, _rows[k], _keys, _labels);
    }

    writer.endElement("table");
    writer.endElement("div");
    writer.endElement("div");
  }
  /**
   * Renders the selected task pane
   */
  private void renderSelectedTaskPanel(
    FacesContext    context,
    RenderingContext renderingContext,
    ResponseWriter  writer,
    Legend          legend
  ) throws IOException
  {
    String _clientId = legend.getClientId(context);

    writer.startElement("td", legend);
    this.renderStyleClass(context, renderingContext, "af|dvt-gantt::legend-first-pane");
    // Accessibility support for the selection change: a hidden div with
    // role=status that will be Ajax updated with the state change
    writer.startElement("div", legend);
    String _subId = createSubId(_clientId, _STATUS_DIV);
    writer.writeAttribute("id", _subId, null);
    writer.writeAttribute("style", 
      "border:0;clip:rect(0,0,0,0);height:1px;margin:-1px;padding:0;position:absolute;width:1px;", 
      null);
    writer.writeAttribute("role", "status", null);
    writer.endElement("div");
    
    // A null value means no task is selected. A placeholder is shown instead of the key/label
    // table.
    Object _data = legend.getValue();

    if (_data == null)
    {
      writer.startElement("div", legend);
      _subId = createSubId(_clientId, _TASK_PANEL_DIV);
      writer.writeAttribute("id", _subId, null);
      this.renderStyleClass(context, renderingContext, 
                            "af|dvt-gantt::legend-selected-task-label");
      writer.writeAttribute("style", 
                            "overflow:auto;" +
                            "text-align:center;" +
                            "padding:0px;", null);
      // writeText escapes its argument, so the angle brackets appear literally around the
      // translated "empty" text.
      writer.writeText("<" +
                       renderingContext.getTranslatedString("af_dvt_gantt.LEGEND.EMPTY") +
                       ">", null);
      writer.endElement("div");
    }
    else
    {
      this.renderSelectedTaskUpdates(context, renderingContext, writer, legend);
    }

    writer.endElement("td");
  }

  /**
   * Renders the rows for the selected task table.
   */
  private void renderSelectedTaskPanelRow(
    FacesContext     context,
    RenderingContext renderingContext,
    ResponseWriter   writer,
    Legend           legend,
    Object           data,
    ArrayList<Integer> row,
    String[]         keys,
    String[]         labels
  ) throws IOException
  {
    // The Gantt supplies the time zone, locale, date format and attribute converters used to
    // format values below.
    UIGantt       _gantt    = this.findGantt(legend);
    ELResolver    _resolver = context.getApplication().getELResolver();

    writer.startElement("tr", legend);
    writer.writeAttribute("style", 
                          "height:19px;", null);
    for (int j = 0; j < row.size(); j++)
    {
      Object _val   = null;
      int    _index = row.get(j).intValue();


      // The key %timezone% denotes that the time zone of the Gantt will be
      // displayed.
      if ("%timezone%".equals(keys[_index]))
      {
        // The display name uses the Gantt's own time zone and locale, not those of the request.
        TimeZone _timezone = _gantt.getTimeZone();
        _val = _timezone.getDisplayName(_gantt.getLocale());
      }
      else if (this.isELExpression(keys[_index]))
      {
        // See if the key is an EL expression by checking if it starts with
        // #{ or ${ and ends with }.  If so, then simply get the value.  This
        // allows you to use hardcoded expressions.
        ValueExpression _expr = context.getApplication().getExpressionFactory().createValueExpression(context.getELContext(),
                                                                                                      keys[_index],String.class);
        // An EL key is evaluated against the EL context alone, so it does not read from the
        // selected task data.
        if (_expr != null)
          _val = _expr.getValue(context.getELContext());
        else
          // Mark the EL value as unresolvable
          _val = "<" + GanttUtils.getResourceBundle().getString("af_dvt_gantt.LEGEND.RESOLVEFAILED") + ">";
      }
      else
      {
        // Plain keys are resolved as properties of the selected task data through the
        // application's EL resolver.
        try
        {
          // Try to resolve the keys using JSF EL resolvers
          _val = _resolver.getValue(context.getELContext(), data, keys[_index]);
          // If we are using a date time converter, use that converter to
          // convert the returned value.
          Converter attributeConverter =
            GanttUtils.getAttributeConverter(_gantt, keys[_index]);
          // An attribute converter takes precedence. The Gantt date format applies only to
          // unconverted Date values.
          if (attributeConverter != null)
            _val = attributeConverter.getAsString(context, _gantt, _val);
          else if (_val instanceof Date)
            // For date fields, use the date format specified by the Gantt
            _val = _gantt.getDateFormat().format((Date)_val);
        }
        catch (PropertyNotFoundException pnfe)
        {
          // Warn if key is unresolvable
          s_logger.warning(GanttUtils.getResourceBundle().getString("af_dvt_gantt.23005"));
          // An unresolvable key drops the whole label/value pair, so that row has fewer cells than
          // the others.
          continue;
        }
      }

      // Get the corresponding label.  Since we already validated the data
      // we know there is a corresponding label.
      String _label = labels[_index];

      writer.startElement("td", legend);
      this.renderStyleClass(context, renderingContext,
                            "af|dvt-gantt::legend-selected-task-label");
      writer.writeAttribute("nowrap", "", null);
      writer.writeText(_label, null);
      writer.endElement("td");

      writer.startElement("td", legend);
      this.renderStyleClass(context, renderingContext,
                            "af|dvt-gantt::legend-selected-task-data");
      // A resolved null is shown with the "missing" marker, not as an empty cell.
      if (_val != null)
      {
        writer.writeText(_val.toString(), null);
      }
      else
      {
        // Mark the value as missing if it is null
        writer.startElement("span", legend);
        this.renderStyleClass(context, renderingContext,
                              "af|dvt-gantt::legend-data-missing");
        writer.writeText(
          GanttUtils.getResourceBundle().getString("af_dvt_gantt.LEGEND.MISSING"),
          null);
        writer.endElement("span");
      }

      writer.endElement("td");
    }

    writer.endElement("tr");
  }

  /**
   * Helper method to see if a string is an EL Expression.
   */
  private boolean isELExpression(String expr)
  {
    // Only the delimiters are checked, "#{" or "${" at the start and "}" at the end. The body is
    // not validated here.
    if (expr == null)
      return false;

    if (!(expr.startsWith("#{") || expr.startsWith("${")))
      return false;

    if (!expr.endsWith("}"))
      return false;

    return true;
  }

  /**
   * Renders the divider between the selected task panel and the icon legend.
   */
  private void renderDivider(
    FacesContext     context,
    RenderingContext renderingContext,
    ResponseWriter   writer,
    Legend           legend
  ) throws IOException
  {
    writer.startElement("td", legend);
    writer.startElement("div", legend);
    this.renderStyleClass(context, renderingContext, "af|dvt-gantt::legend-divider");
    writer.endElement("div");
    writer.endElement("td");
  }

  /**
   * Renders the default icon legend
   */
  private void renderIconsLegend(
    FacesContext       context,
    RenderingContext   renderingContext,
    ResponseWriter     writer,
    Legend             legend,
    UIGantt            gantt,
    boolean            inTable
  ) throws IOException
  {
    // Requires a non-null Gantt.
    TaskbarFormatManager _manager = gantt.getTaskbarFormatManager();

    if (inTable)
    {
      writer.startElement("td", legend);
      this.renderStyleClass(context, renderingContext, "af|dvt-gantt::legend-second-pane");
    }
    writer.startElement("div", legend);
    writer.writeAttribute("style",
                         "overflow:hidden;" +
                         "position:relative;" +
                         "height:" +
                         (RichGanttRenderer.getLegendHeight(renderingContext) - 1) +
                         "px;", null);
    writer.startElement("div", legend);
    if (inTable)
    {
      writer.writeAttribute("style",
                            "overflow:auto;" +
                            "position:absolute;" +
                            "top:0px;" +
                            "left:0px;" +
                            "height:100%;" +
                            "width:100%;", null);
    }
    else
    {
      writer.writeAttribute("style",
                            "overflow:auto;" +
                            "position:absolute;" +
                            "top:4px;" +
                            "left:0px;" +
                            "height:100%;" +
                            "width:100%;", null);
    }
    writer.startElement("table", legend);
    writer.writeAttribute("cellpadding", "0", null);
    writer.writeAttribute("cellspacing", "0", null);
    this.renderStyleClass(context, renderingContext, 
                          "af|dvt-gantt::legend-second-pane-inner");

    // First we need to get the number of rows needed.  Set it based upon the
    // rows attribute if it is set.  Or, use the total number of default icons
    // in the manager and number of custom icons set in the Legend.
    int _num = this.calculateRows(_manager, legend);

    // Rows are allocated once and then shared by taskbars and custom icons, so both kinds are laid
    // out in the same rows.
    @SuppressWarnings("unchecked")
    ArrayList<TaskbarFormat>[] _rows = new ArrayList[_num];

    // Collect the default TaskbarFormat in each row.
    for (int i = 0; i < _num; i++)
      _rows[i] = new ArrayList<TaskbarFormat>(5);

    // This counter carries over into the icon loop below, so custom icons continue the round-robin
    // where the taskbars stopped. For example, with 3 rows and 4 taskbars the counter ends at 1,
    // and the first icon goes into row 1.
    int _counter = 0;

    // Get all of the Taskbar types from the manager.
    Iterator _iterator = _manager.getTaskbarTypes();
    while (_iterator.hasNext())
    {
      // The wrap check comes before the "default" skip. Skipping "default" does not advance the
      // counter, so the type takes no slot.
      if (_counter == _num)
        _counter = 0;

      String _type = (String)_iterator.next();

      // We don't care about default taskbars, so skip.
      if ("default".equals(_type))
        continue;

      TaskbarFormat _format = _manager.getTaskbarFormat(_type);
      _rows[_counter].add(_format);
      _counter++;
    }

    // Now we deal with the icons and labels.  We need to get the custom icons
    // and labels so we can populate the rows with these as well.
    String[] _icons = legend.getIcons();
    String[] _iconLabels = legend.getIconLabels();
    @SuppressWarnings("unchecked")
    ArrayList<Integer>[] _iconRows = new ArrayList[_num];

    for (int i = 0; i < _num; i++)
      _iconRows[i] = new ArrayList<Integer>(5);

    // Check that the custom icons and labels match.
    if (_icons != null && _iconLabels != null
        && _icons.length == _iconLabels.length)
    {
      // Icons are only placed when icons and labels are both set and of equal length. Otherwise
      // every icon row stays empty.
      for (int i = 0; i < _icons.length; i++)
      {
        // distribute the icons evenly across the rows.
        if (_counter == _num)
          _counter = 0;

        _iconRows[_counter].add(new Integer(i));
        _counter++;
      }
    }

    // Each row writes its taskbar cells first, then its custom icon cells.
    for (int j = 0; j < _num; j++)
    {
      writer.startElement("tr", legend);
      this.renderIconsLegendRow(context, renderingContext, gantt, legend, writer,
                                _rows[j]);
      this.renderIconsLegendRowCustom(context, renderingContext, legend, writer,
                                      _iconRows[j], _icons, _iconLabels);
      writer.endElement("tr");
    }

    writer.endElement("table");
    writer.endElement("div");
    writer.endElement("div");

    if (inTable)
      writer.endElement("td");
  }

  private int getTop(
    RenderingContext renderingContext,
    String styleClass
  )
  {
    // The skin property "<styleClass>-tr-height" is read as a string. A null or unparsable value
    // yields 0.
    String _height = (String)renderingContext.getSkin().getProperty(styleClass
                                                         + "-tr-height");
    
    try
    {
      if (_height == null)
        return 0;
      
      // Must calculate the difference between the default icon height
      // and the skin property.
      double _diff = (16.0 - Double.parseDouble(_height))/2.0;
      // The shape is centred vertically within a 16px icon. The result is rounded up and may be
      // negative. For example, height "12" gives (16-12)/2 = 2, "15" gives ceil(0.5) = 1, and "20"
      // gives -2.
      double _ceil = Math.ceil(_diff);

      return (int)_ceil;
    }
    catch (Exception e) {}
    
    return 0;
  }
          
  /**
   * Renders the default icon legend rows.
   */
  private void renderIconsLegendRow(
    FacesContext       context,
    RenderingContext   renderingContext,
    UIGantt            gantt,
    Legend             legend,
    ResponseWriter     writer,
    ArrayList<TaskbarFormat>   row
  ) throws IOException
  {
    for (int i = 0; i < row.size(); i++)
    {
      TaskbarFormat _format = row.get(i);

      writer.startElement("td", legend);

      // One buffer serves the whole cell. In the non-project branch it is not reset before the
      // image/fill section, so the later style string also holds the earlier declarations. Within
      // a single style string, a later declaration of the same property wins.
      StringBuffer _buffer = new StringBuffer();
      _buffer.setLength(0);

      writer.startElement("div", legend);
      this.renderStyleClass(context, renderingContext, "af|dvt-gantt::legend-row");

      writer.startElement("div", legend);

      // Project Gantt uses different style classes for left shape, shape,
      // and right shape
      if (gantt instanceof UIProjectGantt)
      {
        String leftStyleClass = _format.getLeftStyleClass();

        if (leftStyleClass != null)
        {
          writer.writeAttribute("style", 
                                "margin-top:0px;" +
                                "top:" + this.getTop(renderingContext, leftStyleClass) +
                                "px;" +
                                "left:0px;", null);
          this.renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(leftStyleClass));
          // Each present shape gets its own div. Closing and reopening here leaves one open div
          // for the next shape, and that div is closed at the end of the cell.
          writer.endElement("div");
          writer.startElement("div", legend);
        }

        String rightStyleClass = _format.getRightStyleClass();

        if (rightStyleClass != null)
        {
          // The right shape is anchored from the 16px icon width. Offset 5 gives left 11px, and
          // any offset of 15 or more is clamped to 1px.
          writer.writeAttribute("style", 
                                "margin-top:0px;" + 
                                "top:" + this.getTop(renderingContext, rightStyleClass) +
                                "px;" + 
                                "left:" + Math.max(1, DEFAULT_LEGEND_ICON_WIDTH - _format.getRightShapeOffset()) +
                                "px;", null);
          this.renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(rightStyleClass));
          writer.endElement("div");
          writer.startElement("div", legend);
        }

        String middleStyleClass = _format.getMiddleStyleClass();

        if (middleStyleClass != null)
        {
          // Width lookup order: the middle style class combined with the legend-task key, then the
          // plain legend-task key, then 16.
          int defaultIconWidth = GanttUtils.getIntSkinValue(renderingContext,
            "af|dvt-gantt::legend-task-tr-width",
            LegendRenderer.DEFAULT_LEGEND_ICON_WIDTH);
          int legendIconWidth = GanttUtils.getIntSkinValue(renderingContext,
            middleStyleClass + " " +
            "af|dvt-gantt::legend-task" +
            "-tr-width", defaultIconWidth);

          writer.writeAttribute("style", 
                                "margin-top:0px;" +
                                "top:" + this.getTop(renderingContext, middleStyleClass) +
                                "px;" +
                                "left:0px;" +
                                "width:" + legendIconWidth + "px;", null);
          this.renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(middleStyleClass));
        }
      }
      else
      {
        String styleClass = _format.getStyleClass();

        // These declarations are only written if styleClass is non-null. Otherwise they reach the
        // page only as part of the image/fill style below.
        _buffer.append("margin-top:0px;" + 
                       "top:" + this.getTop(renderingContext, styleClass) + "px;");

         // Resource utilization taskbars get a fixed height.
         if (gantt instanceof UIResourceUtilizationGantt)
           _buffer.append("height:15px;");

        if (styleClass != null)
        {
          _buffer.append("left:0px;");

          // Scheduling Gantts use their own skin key with a 14px default. Other Gantts use 16px.
          if (gantt instanceof UISchedulingGantt)
          {
            _buffer.append("width:" +
              GanttUtils.getIntSkinValue(renderingContext,
                "af|dvt-gantt::legend-scheduling-task-tr-width",
                LegendRenderer.DEFAULT_LEGEND_SCHEDULING_ICON_WIDTH) +
              "px;");
          }
          else
          {
            _buffer.append("width:" +
              GanttUtils.getIntSkinValue(renderingContext,
                "af|dvt-gantt::legend-task-tr-width",
                LegendRenderer.DEFAULT_LEGEND_ICON_WIDTH) +
              "px;");
          }

          writer.writeAttribute("style", _buffer.toString(), null);
          this.renderStyleClasses(context, renderingContext, GanttUtils.getTaskbarStyleClasses(styleClass));
        }
      }
      if (_format.getImage() != null)
      {
        // A single image replaces the shape. Its top:0px follows any earlier top in the same
        // string and so takes effect over it.
        _buffer.append("top:0px;" +
                       "left:0px;" +
                       "width:16px;" +
                       "height:16px;" +
                       "background-image: url('");

        // Image paths are resolved two levels above the images directory.
        _buffer.append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context)));
        _buffer.append("../../");
        _buffer.append(_format.getImage());
        _buffer.append("');background-repeat:no-repeat;");
        writer.writeAttribute("style", _buffer.toString(), null);
      }
      else
      {
        _buffer.append("top:0px;");

        if (_format.getLeftImage() != null && _format.getRightImage() != null)
        {
          // Left and right images each get their own div, 1px at minimum. The right one always
          // starts at 19px, and a third div is then opened for the fill and border.
          _buffer.append("left:0px;width:" +
              Math.max(1, _format.getLeftShapeOffset()) +
              "px;height:15px;background-image:url('");
          _buffer.append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context)));
          _buffer.append("../../");
          _buffer.append(_format.getLeftImage());
          _buffer.append("');background-repeat:no-repeat;");

          writer.writeAttribute("style", _buffer.toString(), null);

          writer.endElement("div");

          // Cleared so the right image's style does not repeat the left image's declarations.
          _buffer.setLength(0);
          writer.startElement("div", legend);
          _buffer.append("left:19px;" +
                         "width:" + Math.max(1, _format.getRightShapeOffset()) + "px;" +
                         "height:15px;" +
                         "background-image: url('");

          _buffer.append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context)));
          _buffer.append("../../");
          _buffer.append(_format.getRightImage());
          _buffer.append("');background-repeat:no-repeat;");
          writer.writeAttribute("style", _buffer.toString(), null);

          writer.endElement("div");

          _buffer.setLength(0);
          writer.startElement("div", legend);

          _buffer.append("left:0px;width:16px;");
        }
        else if (_format.getFillColor() != null && _format.getBorderColor() != null)
        {
          // 14px plus a 1px border on each side gives the same 16px footprint as the other cases
          // under the default content-box sizing.
          _buffer.append("left:0px;width:14px;");
        }
        else
        {
          _buffer.append("left:0px;width:16px;");
        }

        // Height, fill and border are only set when the left shape, shape and
        // right shape style classes are not used
        if (_format.getMiddleStyleClass() == null)
        {
          String _fillPattern = _format.getFillImagePattern();
          String _fillColor   = _format.getFillColor();
          int    _height      = _format.getHeight();

          _buffer.append("height:");
          _buffer.append(_height);
          _buffer.append("px;");

          if (_fillPattern != null)
          {
            _buffer.append("background-image:url('");
            _buffer.append(CoreRenderer.toUri(FileUtils.getImagesDirectory(context)));
            _buffer.append("../../");
            _buffer.append(_fillPattern);
            _buffer.append("');background-repeat: repeat-x;");
          }

          if (_fillColor != null)
          {
            _buffer.append("background-color:");
            _buffer.append(_fillColor);
            _buffer.append(";");
          }

          if (_format.getBorderColor() != null)
          {
            // No semicolon is appended here. The ";" below terminates this declaration, or stands
            // alone when there is no border.
            _buffer.append("border-style:solid;border-width:1px;border-color:");
            _buffer.append(_format.getBorderColor());
          }

          _buffer.append(";");
        }

        // For project Gantts the buffer is empty before this section, so this style holds only the
        // image/fill declarations.
        writer.writeAttribute("style", _buffer.toString(), null);
      }

      writer.endElement("div");
      writer.endElement("div");

      writer.endElement("td");

      writer.startElement("td", legend);
      writer.writeAttribute("nowrap", "", null);
      this.renderStyleClass(context, renderingContext,
                            "af|dvt-gantt::legend-taskbar-label");

      writer.writeText(_format.getLabel(), null);

      writer.endElement("td");
    }
  }

  /**
   * Renders the custom icon legend rows.
   */
  private void renderIconsLegendRowCustom(
    FacesContext      context,
    RenderingContext  renderingContext,
    Legend            legend,
    ResponseWriter    writer,
    ArrayList<Integer>  iconRow,
    String[]          icons,
    String[]          iconLabels
  ) throws IOException
  {
    for (int j = 0; j < iconRow.size(); j++)
    {
      int _index = iconRow.get(j).intValue();

      writer.startElement("td", legend);

      writer.startElement("div", legend);
      this.renderStyleClass(context, renderingContext, "af|dvt-gantt::legend-row");

      writer.startElement("img", legend);

      writer.writeAttribute("style", "position:absolute;top:2px;left:0px;", null);
      // Custom icon paths are used as given, passed through toUri, not resolved against the images
      // directory.
      writer.writeAttribute("src", CoreRenderer.toUri(icons[_index]), null);

      writer.endElement("img");

      writer.startElement("td", legend);
      writer.writeAttribute("nowrap", "", null);
      this.renderStyleClass(context, renderingContext, 
                            "af|dvt-gantt::legend-icon-label");
      writer.writeText(iconLabels[_index], null);
      writer.endElement("td");
      writer.endElement("div");
      writer.endElement("td");
    }
  }

  /**
   * Returns the number of rows to be used in the taskbar legend.  Supports the rows
   * attribute.
   */
  private int calculateRows(TaskbarFormatManager manager, Legend legend)
  {
    // The count includes every taskbar type from the manager, including "default", plus the custom
    // icons when icons and labels match. Rows above that count are capped to it. Rows of 0 or less
    // fall back to 4 rows below 17 items and to 3 rows from 17 items on. For example, 10 items
    // with rows unset give 4 rows.
    int _counter = 0;

    // Get all of the Taskbar types from the manager.
    Iterator _iterator = manager.getTaskbarTypes();
    // Only counts. The iterator values are not inspected here.
    while (_iterator.hasNext())
    {
      _iterator.next();
      _counter++;
    }

    // Get the size from the number of custom icons
    if (legend.getIconLabels() != null && legend.getIcons() != null &&
        legend.getIconLabels().length == legend.getIcons().length)
      _counter += legend.getIconLabels().length;

    // If rows is greater than the size, then set rows to be
    // the size.
    if (legend.getRows() > _counter)
      return _counter;

    // If rows is greater than zero, then we use it as specified.
    else if (legend.getRows() > 0)
      return legend.getRows();

    // If not, then we use the defaults.
    // If the size is less than MAX_ITEMS_WITHOUT_SCROLLBAR, use the default
    // number of rows.
    else if (_counter < LegendRenderer.MAX_ITEMS_WITHOUT_SCROLLBAR)
      return LegendRenderer.DEFAULT_ROWS;

    // Otherwise display 3 rows.
    return 3;
  }

  /**
   * Returns the number of rows to use in the selected task panel of the
   * legend.  Supports the rows attribute.
   */
  private int calculateRows(Legend legend)
  {
    // Same rule applied to the keys alone. For example, 20 keys give 3 rows, and rows=12 with 5
    // keys gives 5 rows of one key each. Mismatched or missing keys count as 0, so any positive
    // rows value yields 0 rows.
    int _counter = 0;

    // Get the size from the labels and keys.
    if (legend.getLabels() != null && legend.getKeys() != null &&
        legend.getLabels().length == legend.getKeys().length)
      _counter += legend.getKeys().length;

    // If rows is greater than the size, then set rows to be
    // the size.
    if (legend.getRows() > _counter)
      return _counter;

    // If rows is greater than zero, then we use it as specified.
    else if (legend.getRows() > 0)
      return legend.getRows();

    // If not, then we use the defaults.
    // If the size is less than MAX_ITEMS_WITHOUT_SCROLLBAR, use the default
    // number of rows.
    else if (_counter < LegendRenderer.MAX_ITEMS_WITHOUT_SCROLLBAR)
      return LegendRenderer.DEFAULT_ROWS;

    // Otherwise display 3 rows.
    return 3;
  }

  //
  // constants
  //
  
  // Default number of rows for the default taskbars and user defined taskbars in the legend
  private static final int DEFAULT_ROWS = 4;
  // Constant used to determine the default number of rows for the taskbars in the legend
  private static final int MAX_ITEMS_WITHOUT_SCROLLBAR = 16+1;
  // Default legend icon width for the taskbar
  private static final int DEFAULT_LEGEND_ICON_WIDTH = 16;
  // Default legend icon width for the scheduling task taskbar
  private static final int DEFAULT_LEGEND_SCHEDULING_ICON_WIDTH = 14;

  // Used to mark the selected tasks panel div
  private static final String _TASK_PANEL_DIV = "stp";
  // Used to mark the accessibility status div
  private static final String _STATUS_DIV  = "sts";
  
  //
  // logger
  //
  private static final ADFLogger s_logger = ADFLogger.createADFLogger(LegendRenderer.class);
}
