/*
 * Static helpers for the gantt renderers: they turn dates into pixel positions and back, size the
 * chart from its time axis scales, read and write date properties on the gantt's FacesBean,
 * convert and shade colors, and wire up the gantt's embedded tree table. Date work starts from the
 * startTime and endTime properties. getAdjustedStartAndEndTime snaps them to scale boundaries, and
 * calculateGanttProperties turns that range into a width whose values then feed getDatePosition
 * and getTaskBarRect. fixComponentHierarchy and restoreComponentHierarchy move the same columns
 * and facets in opposite directions and share a request-scoped counter, so they are meant to be
 * called in matching pairs within one request. An ordered scale list built at class load backs
 * isHigher and the scale-duration lookup.
 */
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.gantt.AttributeConverterFactory;
import oracle.adf.view.faces.bi.component.gantt.CustomTimeScale;
import oracle.adf.view.faces.bi.component.gantt.GanttCalendar;
import oracle.adf.view.faces.bi.component.gantt.InvalidScaleException;
import oracle.adf.view.faces.bi.component.gantt.Legend;
import oracle.adf.view.faces.bi.component.gantt.TaskbarFormat;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.component.gantt.UIGantt;
import oracle.adf.view.faces.bi.component.gantt.UIResourceUtilizationGantt;
import oracle.adf.view.faces.bi.component.gantt.Utils;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.nav.RichButton;
import oracle.adf.view.rich.component.rich.nav.RichCommandToolbarButton;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.context.PartialPageContext;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeyIndex;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.apache.myfaces.trinidad.util.Service;
import org.apache.myfaces.trinidadinternal.convert.GenericConverterFactory;

/**
 * Final and made only of static members; getResourceBundle, used by getResourceString, is
 * inherited from the Utils superclass.
 */
final class GanttUtils
  extends Utils
{
  private static final ADFLogger s_logger = ADFLogger.createADFLogger(GanttUtils.class);
  /**
   * Key of a gantt attribute read by restoreComponentHierarchy; when restore removes a non-null
   * value under this key, it also detaches the column sizer panel from the nodeStamp column before
   * putting the panel back as a facet.
   */
  static final String NODESTAMP_FIXED = "_nodeStampFixed";
  /**
   * Extra pixels that draw adds for each start or end shape of a marker, so a marker with both
   * ends grows by 12 pixels in width.
   */
  private static final int POLYGON_HALFWIDTH = 6;
  /**
   * Facet name on the tree table for the panel that fixComponentHierarchy moves into the nodeStamp
   * column and restoreComponentHierarchy moves back.
   */
  private static final String COLUMN_SIZER_FACET = "columnSizer";
  /**
   * Computes the pixel rectangle of a task bar for the given times on an axis that runs from
   * adjustedStartTime to adjustedEndTime across the gantt's width. It logs a warning and returns
   * null when there are no times, when the bar lies wholly outside the axis, or when it ends
   * before it starts. The rectangle is 16 pixels high at y 0, and draw widens it for the marker's
   * end shapes.
   */
  static Rectangle getTaskBarRect(
    UIGantt gantt,
    GanttCalendar calendar,
    Date adjustedStartTime,
    Date adjustedEndTime,
    Date startTime,
    Date endTime,
    Marker marker)
  {
    // With neither time known, there is nothing to place.
    if((startTime == null) && (endTime == null))
    {
      s_logger.warning(getMessage("af_dvt_gantt.23013",null));
      return null;
    }
    
    // A missing start or end collapses the bar to zero width at the other time, so a single date
    // still yields a point-like bar that draw can give end shapes.
    if(startTime == null)
      startTime = endTime;        
    else if(endTime == null)
      endTime = startTime;
 
    // Both ends use the same axis and width, so x1 and x2 share one pixel scale.
    int x1 = GanttUtils.getDatePosition(startTime,adjustedStartTime,adjustedEndTime,gantt.getWidth());
    int x2 = GanttUtils.getDatePosition(endTime,adjustedStartTime,adjustedEndTime,gantt.getWidth());
        
    // A bar is dropped only when both ends lie past the same edge. A bar that crosses an edge
    // keeps its off-axis coordinate, so x1 may be negative or x2 may exceed the width.
    if(((x1 < 0) && (x2 < 0)) || ((x1 > gantt.getWidth()) && (x2 > gantt.getWidth())))
    {
      String [] params = new String[1];
      DateFormat format = gantt.getDateFormat();
      params[0] = format.format(startTime);
      s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23008",params));
      return null;
    }              
    
    // Positions keep the order of the dates, so this catches an end time earlier than the start
    // time; for example, x1 250 and x2 200 is rejected rather than producing a negative width.
    if(x2 < x1)
    {
      String[] args = {gantt.getDateFormat().format(startTime),gantt.getDateFormat().format(endTime)};
      s_logger.warning(GanttUtils.getMessage("af_dvt_gantt.23003",args));
      return null;
    }
        
    Rectangle marker_rect = new Rectangle(x1,0,(x2 - x1),16);
    return draw(marker_rect, marker);
    
  }
  
  /**
  * This is an auxiliary method that is used to return the actual marker rectangle.
  * It does this by adding the polygon sizes to the marker rectangle.
  **/
  private static Rectangle draw(
    Rectangle rect, 
    Marker    marker)
  {      
    // set the default marker rectangle
    int extra1 = 0;
    // Worked example for a rect at x 100 with width 50: start and end shapes give x 94 and width
    // 62; start plus middle without end gives x 94 and width 56; start only gives width 12; with
    // no shapes the width is 0.
    int extra2 = 0;
    int rightx = rect.x;

    // if the marker starts between the bounds, add polygon width to
    // marker rectangle.
    if(marker.hasStart())
    {
      extra1 =  POLYGON_HALFWIDTH;
      rightx = rect.x + POLYGON_HALFWIDTH;
    }        

    // add polygon size to marker rectangle's width if marker ends between
    // the bounds.
    if(marker.hasEnd())
    {
      extra2 = POLYGON_HALFWIDTH;
      int endx = rect.x + rect.width;
      // An end shape puts the right edge 6 pixels past the bar's own end, and the middle check
      // below is then skipped because extra2 is not zero.
      rightx = endx + extra2;
    }      

    // check if the middle of taskbar is between the bounds. 
    if(marker.hasMiddle() && (extra2) == 0)
      rightx = rect.x + rect.width;

    // return the actual marker rectangle.
    return new Rectangle(rect.x - extra1, rect.y, rightx - rect.x + extra1,rect.height);
  }
  
  /**
   * Looks up the localized pattern for key through getResourceString and fills its placeholders
   * from param with MessageFormat; a pattern that MessageFormat cannot parse makes it throw
   * IllegalArgumentException.
   */
  static String getMessage(
    String key,
    Object[] param)
  {
    String _msg     = getResourceString(key); 
    MessageFormat _format  = new MessageFormat(_msg);      
    return _format.format(param);
  }
  
  /**
   * Uses the translation from the current RenderingContext when one exists and falls back to the
   * resource bundle otherwise; a key missing from the bundle makes ResourceBundle.getString throw
   * MissingResourceException.
   */
  static String getResourceString(
    String key)
  {
    // First check if there is a RenderingContext available.
    RenderingContext _arc = RenderingContext.getCurrentInstance();
    
    String _msg = null;
    
    if(_arc != null)
    {
      _msg = _arc.getTranslatedString(key);
    }
    else 
    {
      ResourceBundle _bundle = getResourceBundle();
      _msg = _bundle.getString(key);
    }       
       
    return _msg;
  }
  
  /**
   * Maps a date linearly onto 0..width pixels of the axis, rounding to the nearest pixel. Dates
   * before axis_start give negative values and dates after axis_end give values above width, which
   * getTaskBarRect uses to drop off-axis bars.
   */
  static int getDatePosition(
    Date date,
    Date axis_start,
    Date axis_end,
    int width)
  {
    // A missing date or axis bound yields -1, which callers see as a position just left of the
    // axis.
    if((date == null) || (axis_start == null) || (axis_end == null))
      return -1;
    
    long start_time = axis_start.getTime();
    long end_time   = axis_end.getTime();
    
    // Example: on an axis of 10 days drawn 1000 pixels wide, a date 2.5 days after axis_start
    // lands at 2.5 * 1000 / 10 = 250. The millisecond difference is taken as a long and the
    // product is computed in double, so wide spans do not overflow before the division.
    return (int)Math.round((((double)(date.getTime() - start_time)) * width / (end_time-start_time)));
  }
  
  /**
   * Inverse of getDatePosition: turns a pixel offset into the date it stands for on the axis.
   */
  static Date getPositionDate(
    int pos,
    Date axis_start,
    Date axis_end,
    int totalWidth)
  {
    // pos is widened to long before it is multiplied by the span, and the division truncates
    // toward zero. With pos 250, a 10-day span of 864,000,000 ms and totalWidth 1000, the result
    // is axis_start plus 216,000,000 ms, which is 2.5 days. A totalWidth of 0 throws
    // ArithmeticException.
    long _time = ((pos * (axis_end.getTime() - axis_start.getTime())) / totalWidth) + axis_start.getTime();
    return new Date(_time);    
  }
  
  /**
   * Returns the smallest pixel width of one minor-axis unit for a built-in scale name;
   * calculateGanttProperties uses it when the caller passes no unit width.
   */
  static int getMinimumWidth(
    String scale)  
  {
    if("quarterhours".equals(scale))
      return 70;
    
    if("halfhours".equals(scale))
      return 70;
    
    if("hours".equals(scale))
      return 70;
    
    if("days".equals(scale))
      return 20;
    
    if("weeks".equals(scale))
      return 40;
    
    if("months".equals(scale))
      return 60;
    
    if("quarters".equals(scale))
      return 60;
    
    if("halfyears".equals(scale))
      return 20;
    
    if("years".equals(scale))
      return 20;
    
    
    // Any other name falls through to 20 pixels, including the two-unit scales, the six-hour and
    // three-hour scales, custom scale names and null.
    return 20;
    
  }
  
  /**
  * Check if first specified scale is higher then the second specified scale. Higher means 
  * the time scale with the larger time interval. For e.g. months are higher then days.
  * @param scale1 first time scale, one of the scale names supported by the gantt.
  * @param scale2 second time scale, one of the scale names supported by the gantt.
  * @return true if first scale is higher then second scale, false otherwise.
  */  
  static boolean isHigher(
    String scale1,
    String scale2)
  {
    // hierarchy goes from bottom up with index
    int _scale1 = s_scales.indexOf(scale1);
    // s_scales lists scales from the largest unit to the smallest, so a smaller index means a
    // longer interval.
    int _scale2 = s_scales.indexOf(scale2);
    
    // An unknown name on either side, such as a custom scale, is never reported as higher;
    // isCustomScaleHigher compares durations instead.
    if((_scale1 == -1) || (_scale2 == -1))
      return false;
    
    // Example: isHigher("months", "days") compares indexes 5 and 8 and returns true; two equal
    // names return false.
    return (_scale1 < _scale2);
  }
  
  /**
   * Maps a built-in scale name to its translated label for the time axis dialog and returns the
   * literal "N/A" for any other name.
   */
  static String getScaleLabel(String scale)
  {
    // The RenderingContext is used only in the matching branches, so a recognized scale needs a
    // current rendering context while an unknown name does not.
    RenderingContext _arc = RenderingContext.getCurrentInstance();    
    if("twoyears".equals(scale))                    
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.TWOYEAR"); 
    else if("years".equals(scale))
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.YEAR"); 
    else if("halfyears".equals(scale))
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.HALFYEAR"); 
    else if("quarters".equals(scale))      
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.QUARTER");        
    else if("twomonths".equals(scale))     
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.TWOMONTH");      
    else if("months".equals(scale))      
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.MONTH");        
    else if("twoweeks".equals(scale))      
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.TWOWEEK");        
    else if("weeks".equals(scale))           
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.WEEK");         
    else if("days".equals(scale))            
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.DAY");         
    else if("sixhours".equals(scale))        
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.SIXHOUR");        
    else if("threehours".equals(scale))      
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.THREEHOUR");      
    else if("hours".equals(scale))           
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.HOUR");         
    else if("halfhours".equals(scale))       
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.HALFHOUR");       
    else if("quarterhours".equals(scale))    
      return _arc.getTranslatedString("af_dvt_gantt.TIMEAXISDIALOG.QUARTERHOUR");    
    else
      return "N/A";
  }
  
  /**
   * Scans the keys that the gantt's FacesBean reports for one named renderStartTime and resolves
   * its value to a Date; returns null when that set has no such key.
   */
  public static Date getRenderStartTime(UIGantt gantt)
  {    
    Set<PropertyKey> _set     = gantt.getFacesBean().keySet();
    Iterator<PropertyKey>      _iter    = _set.iterator();
    
    while(_iter.hasNext())
    {
      PropertyKey _key = _iter.next();
      if(("renderStartTime").equals(_key.getName()))
      {        
        return ComponentUtils.resolveDate(gantt.getFacesBean().getProperty(_key));
      }
    }
    
    return null;    
  }
  
  /**
   * Stores the start of the rendered range in the renderStartTime property, first raising it to
   * the stored adjusted start time so the stored value is not earlier than the axis start. Both
   * startTime and the stored adjusted start must be non-null for the comparison.
   */
  public static void setRenderStartTime(UIGantt gantt, Date startTime)
  {
    Date _adjustedStartTime = getAdjustedStartTime(gantt);
    if(startTime.before(_adjustedStartTime))      
       startTime = _adjustedStartTime;    
    
    // Because the key is matched by name, the value is written only when the bean's key set
    // already holds renderStartTime; otherwise the call stores nothing.
    Set<PropertyKey> _set     = gantt.getFacesBean().keySet();
    Iterator<PropertyKey>      _iter    = _set.iterator();
    
    while(_iter.hasNext())
    {
      PropertyKey _key = _iter.next();
      if(("renderStartTime").equals(_key.getName()))
      {        
        gantt.getFacesBean().setProperty(_key, startTime);
        break;
      }
    }
  }
  
  /**
   * Same name-based lookup as getRenderStartTime, for the renderEndTime property.
   */
  public static Date getRenderEndTime(UIGantt gantt)
  {    
    Set<PropertyKey> _set     = gantt.getFacesBean().keySet();
    Iterator<PropertyKey>     _iter    = _set.iterator();
    
    while(_iter.hasNext())
    {
      PropertyKey _key = _iter.next();
      if(("renderEndTime").equals(_key.getName()))
      {        
        return ComponentUtils.resolveDate(gantt.getFacesBean().getProperty(_key));
      }
    }
    
    return null;    
  }
  
  /**
   * Mirror of setRenderStartTime: lowers endTime to the stored adjusted end time before writing it
   * to renderEndTime, and writes nothing if the bean's key set lacks that key.
   */
  public static void setRenderEndTime(UIGantt gantt, Date endTime)
  {
    Date _adjustedEndTime = getAdjustedEndTime(gantt);
    if(endTime.after(_adjustedEndTime))    
      endTime = _adjustedEndTime;    
    
    Set<PropertyKey> _set     = gantt.getFacesBean().keySet();
    Iterator<PropertyKey>      _iter    = _set.iterator();
    
    while(_iter.hasNext())
    {
      PropertyKey _key = _iter.next();
      if(("renderEndTime").equals(_key.getName()))
      {        
        gantt.getFacesBean().setProperty(_key, endTime);
        break;
      }
    }
  }
    
    /**
     * Resolves a skin selector to the style class name that the current rendering context maps it
     * to, and falls back to the selector itself when there is no context or no mapping.
     */
    public static String getStyleClass(String styleClass)
    {
      RenderingContext _context = RenderingContext.getCurrentInstance();
      if (_context != null) 
      {
        String _cls = _context.getStyleClass(styleClass);
        
        if (_cls != null) 
        {
          return _cls;
        }
      }
      
      
      return styleClass;
    }
  
  
    /**
     * Builds a FlattenedTreeModel over the tree table's value and marks as expanded each disclosed
     * row whose ancestors are all disclosed too.
     */
    public static FlattenedTreeModel wrapModel(RichTreeTable tree)
    {
      TreeModel treeModel = ModelUtils.toTreeModel(tree.getValue());
      tree.getRowKey();
      FlattenedTreeModel model = new FlattenedTreeModel(treeModel);
      
      initModel(tree, model, tree.getDisclosedRowKeys());            
      
      return model;
    }
    
    /**
     * Copies disclosure state into model. Each key in rowKeys, or in the tree's disclosed set when
     * rowKeys is null, is marked expanded in the model once isWholePathExpanded confirms its
     * ancestors are disclosed. component must be a RichTreeTable.
     */
    public static void initModel(UIComponent component, FlattenedTreeModel model, RowKeySet rowKeys)
    {
      RichTreeTable tree = (RichTreeTable)component;
      RowKeySet expandedPaths = (rowKeys != null) ? rowKeys : tree.getDisclosedRowKeys();
      int size = expandedPaths.getSize();
      // An empty set returns early and leaves the model's current row untouched.
      if (0 == size){ return;}
      
      // The model's current row moves for each expanded path, so it is saved here and restored
      // after the loop.
      Object oldKey = model.getRowKey();

      for (Object path : expandedPaths)
      {
        List list = (List) path;
        // Each key is treated as a List path, and the ancestor check runs against the tree's own
        // disclosed set rather than against rowKeys.
        if (isWholePathExpanded(tree, list, tree.getDisclosedRowKeys()))
        {
          model.setRowKey(path);
          model.modifyExpanded(true);
        }
      }
      model.setRowKey(oldKey);
    }
    
    /**
     * Check to make sure the whole row key path is expanded, the node level is not used.
     */
    public static boolean isWholePathExpanded(RichTreeTable tree, List path, RowKeySet expandedPaths)
    {   
       FacesContext context = FacesContext.getCurrentInstance();
      boolean expanded = true;            
      // The tree's current row key is saved because each step below moves the tree's currency; it
      // is put back at the end whatever the result.
      Object oldKey = tree.getRowKey();
      
      // assume there is no parent for the root node
      List parent = path;
      // Check each path approching the root node
      do
      {
        // The do-while checks the given path first and then climbs through getContainerRowKey, the
        // parent of the current row, until that returns null at the root.
        setRowKeyInComponentContext(context, tree, parent);        
        // isContained tests the set against the tree's current row, which is why the key is set on
        // the tree before each test; the first undisclosed ancestor stops the climb with false.
        if (!expandedPaths.isContained())
        {
          expanded = false;
          break;
        }
      }while (null != (parent = (List)tree.getContainerRowKey()));
      
      setRowKeyInComponentContext(context, tree, oldKey);    
      return expanded;
    }    
    
    /**
     * Returns a RowKeyIndex view that answers reads from model. On each key or index change it
     * also moves the tree table's currency through setRowKeyInComponentContext, which keeps the
     * tree's current row in step with the model's.
     */
    public static RowKeyIndex createRowKeyIndexObject(FacesContext context, RichTreeTable tree, final FlattenedTreeModel model)
    {
      return new RowKeyIndex()
      {
        public int getRowCount()
        {
          return model.getRowCount();
        }

        public int getRowIndex()
        {
          return model.getRowIndex();
        }

        public void setRowIndex(int rowIndex)
        {
          model.setRowIndex(rowIndex);
          // A negative index changes only the model's row; the tree keeps its previous row key.
          if (rowIndex >= 0)
          {
            Object rowKey = model.getRowKey();
            setRowKeyInComponentContext(context, tree, rowKey);
          }
        }

        public Object getRowKey()
        {
          return model.getRowKey();
        }

        // Unlike setRowIndex, this passes every key on to the tree, whatever its value.
        public void setRowKey(Object rowKey)
        {
          model.setRowKey(rowKey);
          setRowKeyInComponentContext(context, tree, rowKey);
        }

        public boolean isRowAvailable()
        {
          return model.isRowAvailable();
        }

        public Object getRowData()
        {
          return model.getRowData();
        }

        public boolean isRowAvailable(int rowIndex)
        {
          return model.isRowAvailable(rowIndex);
        }

        public Object getRowData(int rowIndex)
        {
          return model.getRowData(rowIndex);
        }

        public boolean isRowAvailable(Object rowKey)
        {
          return model.isRowAvailable(rowKey);
        }

        public Object getRowData(Object rowKey)
        {
          return model.getRowData(rowKey);
        }

        public boolean areRowsAvailable(int rowCount)
        {
          return model.areRowsAvailable(rowCount);
        }

        public boolean areRowsAvailable(int startIndex, int rowCount)
        {
          return model.areRowsAvailable(startIndex, rowCount);
        }

        public boolean areRowsAvailable(Object rowKey, int rowCount)
        {
          return model.areRowsAvailable(rowKey, rowCount);
        }
      };
    }
    
 
     /**
      * Translate specified <code>Color</code> object into a HTML 
      * color definition.
      * @param color Color object to convert. 
      * @return HTML representation of passed in <CODE>Color</CODE> object.
      */
      public static String colorToHTML(Color color)
      {
        // getRGB packs alpha into the top byte, and dropping the first two hex digits removes it;
        // for opaque red, 0xFFFF0000 becomes the text ffff0000 and then #ff0000.
        return "#" + Integer.toHexString(color.getRGB()).substring(2);
      }

     /**
      * Translate specified HTML color definition into an AWT <CODE>Color
      * </CODE> object. The HTML color definition can be in one of the
      * following forms:
      *
      * <UL>
      *   <LI>"#FFFFFF" or "FFFFFF" where 'F' is any character in [0-9a-fA-F]
      *   <LI>"#FFF" or "FFF"
      *   <LI>either of the above enclosed in single or double quotes
      * </UL>
      *
      * A null or empty input yields black. If the input value is not
      * well-formed, an <CODE>Exception</CODE> may be thrown.
      *
      * @param color HTML color definition to parse.
      * @return <code>java.awt.Color</code> object representing the specified
      * color.
      */
      public static Color htmlToColor(
        String color)
      {
        // i and j bound the color digits within the string; they start at the first and last
        // character and move inward as quotes and a leading # are stripped.
        int i = 0;
        int j = (color != null) ? color.length()-1 : 0;
        int r = 0;
        int g = 0;
        int b = 0;  
                
        // Check for null or empty string
        if (color == null || color.length() == 0)
        {
          return new Color(r, g, b);
        }
                
        // Discard 's at beginning and end, if present
        if (color.charAt(i) == '\'')
        {
          // A leading quote must be matched by the same quote at the end; otherwise
          // IllegalArgumentException is thrown.
          if (color.charAt(j) != '\'')
          {
            throw(new IllegalArgumentException("Invalid input syntax"));
          }
          i++;
          j--;
        }
        else if (color.charAt(i) == '"')   
        {
          if (color.charAt(j) != '"')
          {
            throw(new IllegalArgumentException("Invalid input syntax"));
          }
          i++;
          j--;
        }
        else if (color.charAt(i) == '#')   
        {
          // A leading # is stripped only in the unquoted form.
          i++;
        }
            
        // j-i is the digit count minus one. The cases fall through so that each reads one
        // component from the right end while j moves left. Lengths outside one to six digits reach
        // the default and yield black, for example the input "#" alone.
        switch (j-i)
        {
        // check for #RGB
        case 2:
          // Each shorthand digit is parsed on its own, not doubled, so "#FFF" gives (15, 15, 15)
          // and "#F" gives (15, 0, 0).
          b = Integer.parseInt(color.substring(j, 1+j--), 16);
        case 1:
          g = Integer.parseInt(color.substring(j, 1+j--), 16);
        case 0:
          r = Integer.parseInt(color.substring(j, 1+j--), 16);
          break;
        // five digits: pad with a zero, then parse as #RRGGBB
        case 4:
          // Example: "#12345" becomes "#123450" when a 0 is inserted after the last digit, and
          // then parses as (0x12, 0x34, 0x50).
          color = new StringBuffer(color).insert(++j,'0').toString();
        // check for #RRGGBB
        case 5:
          // For "#FF8000", i is 1 and j is 6. Stepping j back to 5 reads b from "00", and the next
          // decrements put the green and red reads on "80" and "FF".
          j--;
          b = Integer.parseInt(color.substring(j, 2+j--), 16);
        case 3:
          // Reached directly with four digits, which fill only red and green: "#ABCD" gives (0xAB,
          // 0xCD, 0). Non-hex characters make Integer.parseInt throw NumberFormatException.
          j--;
          g = Integer.parseInt(color.substring(j, 2+j--), 16);
          j--;
          r = Integer.parseInt(color.substring(j, 2+j--), 16);
          break;
        default:
          break;
        }

        return new Color(r, g, b);
      }
      
      /**
       * Darkens each component by 51 levels through shadeColor, which lightens instead for very
       * dark colors.
       */
      public static final Color darkerShadeColor(Color color)
      {
        return shadeColor(color, -51);
      }
      
      public static final Color lighterShadeColor(Color color)
      {
        // Lightens each component by 51 levels through shadeColor, which darkens instead for very
        // light colors.
        return shadeColor(color, 51);
      }

      /**
       * Shifts all three components by one amount k, derived from change and the color's
       * approximate luminance, and clamps each component to 0..255; a change outside -255..255
       * throws IllegalArgumentException.
       */
      public static Color shadeColor(Color color, int change)
      {
        if (change < -255 || change > 255)
        {
          throw new IllegalArgumentException();
        }
        
        int j = getApproximateLuminance(color);
        
        int k = change;

        if (change > 0)
        {
          // Lightening a color brighter than 229 darkens it by half the requested amount, and
          // lightening one darker than 51 raises the amount by a quarter. Example with change 51:
          // white has luminance 253, k becomes -51 >> 1 = -26 and the result is (229, 229, 229);
          // black gets k = 51 + 12 = 63.
          if (j > 0xe5)
            // do not change color as much as we would normally
            k = -change >> 1;
          else if (j < 0x33)
            // we need to shade it differently, no matter what the
            // application has requested.
            k = change + (change >> 2);          
        }
        else
        {
          // Darkening a color below luminance 51 lightens it instead: change -51 gives k = 25,
          // then 25 + 12 = 37, so black becomes (37, 37, 37).
          if (j < 0x33)
          {
            // do not change color as much as we would normally
            k = -change >> 1;          
            k += (k >> 1);
          }
        }
          
        // A k of 0, which change 0 produces, falls through to lightening by 0 and returns an equal
        // color.
        if (k < 0)
        {
          return new Color(darkenComponent(color.getRed(), k), 
                                       darkenComponent(color.getGreen(), k),
                                       darkenComponent(color.getBlue(), k));              
        }
  
        return new Color(lightenComponent(color.getRed(), k), 
                                         lightenComponent(color.getGreen(), k),
                                         lightenComponent(color.getBlue(), k));        
      }
      
       /**
        * Adds a negative offset and floors the component at 0.
        */
       private static final int darkenComponent(int i, int j)
       {
         int k = i + j;
     
         if (k < 0)
         {
           k = 0;
         }

         return k;
       }

       /**
        * Adds a non-negative offset and caps the component at 255.
        */
       private static final int lightenComponent(int i, int j)
       {
         int k = i + j;

         if (k > 255)
         {
           k = 255;
         }

         return k;
       }
     
       /**
       * Return an 8 bit approximate luminance (0-255) of the specified color.
       */
       public static int getApproximateLuminance(Color color)
       {
         // Weights green by a half and red and blue by a quarter each, with each term truncated by
         // its shift, so white scores 63 + 127 + 63 = 253 and black scores 0.
         return (color.getRed() >> 2) +
         (color.getGreen() >> 1) +
         (color.getBlue() >> 2);
       } 
       
 
      /**
       * Reports whether scale1 spans a longer time than scale2 by measuring one unit of each at
       * the gantt's start time. It returns false whenever the gantt defines no custom scales, and
       * a name that is neither built-in nor custom measures 0.
       */
      public static boolean isCustomScaleHigher(
        String scale1,
        String scale2,
        UIGantt gantt,
        GanttCalendar calendar)
      { 
        Map<String, CustomTimeScale> _customScales = gantt.getCustomTimeScales();
        boolean _isHigher = false;
        
        if(_customScales == null)
          return _isHigher;
        
        long _duration1 = getCustomScaleDuration(scale1, gantt, calendar);          
        long _duration2 = getCustomScaleDuration(scale2, gantt, calendar);
            
        if(_duration1 > _duration2)
          _isHigher = true;
        
        return _isHigher;
      }
      
      /**
       * Measures the unit that holds the gantt's start time: the start is moved back to a boundary
       * and then forward one unit, and the difference in milliseconds is the duration. Units such
       * as months vary in length, so both scales are measured at the same start.
       */
      private static final long getCustomScaleDuration(
        String scale,
        UIGantt gantt,
        GanttCalendar calendar)
      {
        long _duration = 0;        
        Map<String, CustomTimeScale> _customScales = gantt.getCustomTimeScales();
        Date _start = getStartTime(gantt);
        
        // A built-in scale name takes precedence over a custom scale of the same name.
        if(s_scales.contains(scale))
        {
          int _scale = GanttCalendar.convertScale(scale);
          Date _prev = calendar.adjustDate(_start, _scale, false);
          Date _next = calendar.getNextDate(_prev, _scale, true);      
          _duration = (_next.getTime() - _prev.getTime());            
        }
        else if((_customScales != null) && _customScales.containsKey(scale))
        {        
          CustomTimeScale _custScale = _customScales.get(scale);
          Date _prev = _custScale.getPreviousDate(_start);
          Date _next = _custScale.getNextDate(_prev);
          _duration  = (_next.getTime() - _prev.getTime());
        }
        
        return _duration;        
      }
      
      
      /**
       * Reads a date property by key or, when key is null, by looking up property in the bean's
       * type; bean defaults to the gantt's own FacesBean.
       */
      private static Date getDate(
        UIGantt gantt,
        FacesBean bean,
        PropertyKey key,
        String property)
      {
        if(bean == null)
          bean = gantt.getFacesBean();
        
        if (key == null)
          key = bean.getType().findKey(property);
        
        // The direct read and conversion run first; any exception they throw switches to
        // evaluating the property's value expression by hand.
        try
        {
          Object _value = bean.getProperty(key);
          return convertToDate(_value);
        }      
        catch(Exception ex)
        {
          ValueExpression _el = bean.getValueExpression(key);
          if (_el != null)
          {        
            // A literal expression has no EL to re-evaluate, so the fallback returns null, as it
            // also does when the property has no expression at all.
            if (_el.isLiteralText())
              return null;
            FacesContext _context = FacesContext.getCurrentInstance();
            ELContext _elContext = _context.getELContext();      
            // An expression typed as Date is rebuilt with Object as its expected type, so EL
            // returns the raw value and convertToDate does the conversion.
            ValueExpression _newEl = fixValueExpression(_el);
            Object _value = _newEl.getValue(_elContext);
            return convertToDate(_value);
          }       
        }        
        return null;
      }
  
  /**
   * Returns ve unchanged unless it is a non-literal expression that expects Date; in that case, an
   * expression with the same text and Object as the expected type is created through the
   * application's ExpressionFactory.
   */
  private static ValueExpression fixValueExpression(ValueExpression ve)
  {
    if ((ve != null) && !ve.isLiteralText() && 
         (ve.getExpectedType() == Date.class))
    {
      
      FacesContext _context = FacesContext.getCurrentInstance();
      ELContext _elContext = _context.getELContext();
      ve = _context.getApplication().getExpressionFactory().createValueExpression(_elContext, ve.getExpressionString(),
                                                                     Object.class);
    }
    
    return ve;
  }
  
      private static Date getStartTime(UIGantt gantt)
      {
        return getStartTime(gantt, null, null);
      }
      
      private static Date getEndTime(UIGantt gantt)
      {
        return getEndTime(gantt, null, null);
      }
      
  /**
   * These getters read the startTime, endTime and initialDateFocus properties through getDate; a
   * null bean and key select the gantt's bean and the key of that name.
   */
  static Date getStartTime(
        UIGantt gantt,
        FacesBean bean,
        PropertyKey key)
      {
        return getDate(gantt, bean, key, "startTime");
      }

  static Date getEndTime(
        UIGantt gantt,
        FacesBean bean,
        PropertyKey key)
      {
        return getDate(gantt, bean, key, "endTime");
      }

  static Date getInitialDateFocus(
        UIGantt gantt,
        FacesBean bean,
        PropertyKey key)
      {
        return getDate(gantt, bean, key, "initialDateFocus");
      }

      /**
       * Returns a Date for attribute. A Date passes through; other values go through Trinidad's
       * GenericConverterFactory when it can convert them to Date; anything else logs a warning and
       * yields null. A null attribute returns null with no warning.
       */
      public static Date convertToDate(Object attribute)
      {
        Date d = null;
        if (attribute == null)
          return null;
      
        GenericConverterFactory fac = GenericConverterFactory.getCurrentInstance();
                
        if (attribute instanceof Date) 
        {        
          d = (Date) attribute;        
        }
        else if (fac.isConvertible(attribute, Date.class)) 
        {       
          d = (Date) fac.convert(attribute, Date.class);      
        }
        else 
        {       
          s_logger.warning(getMessage("af_dvt_gantt.23016", null));      
        }      
        
        return d;
      }
      
      /**
       * Same scheme as convertToDate, with Integer as the target type.
       */
      public static Integer convertToInteger(Object attribute)
      {
        Integer d = null;
        if (attribute == null)
          return null;
      
        GenericConverterFactory fac = GenericConverterFactory.getCurrentInstance();
                
        if (attribute instanceof Integer) 
        {        
          d = (Integer) attribute;        
        }
        else if (fac.isConvertible(attribute, Integer.class)) 
        {       
          d = (Integer) fac.convert(attribute, Integer.class);      
        }
        else 
        {       
          s_logger.warning(getMessage("af_dvt_gantt.23016", null));      
        }      
        
        return d;
      }          
      
      public static Number convertToNumber(Object attribute)
      {
        Number d = null;
        if (attribute == null)
          return null;
      
        GenericConverterFactory fac = GenericConverterFactory.getCurrentInstance();
                
        // Only an Integer passes through directly; other Number subclasses such as Long or Double
        // go through the converter factory's Number conversion.
        if (attribute instanceof Integer) 
        {        
          d = (Number) attribute;        
        }
        else if (fac.isConvertible(attribute, Number.class)) 
        {       
          d = (Number) fac.convert(attribute, Number.class);      
        }
        else 
        {       
          s_logger.warning(getMessage("af_dvt_gantt.23016", null));      
        }      
        
        return d;
      }      
      
      /**
       * Returns the gantt's converter for the named attribute, or null when the gantt has no
       * AttributeConverterFactory.
       */
      static Converter getAttributeConverter(UIGantt gantt, String attribute)
      {
        AttributeConverterFactory attributeConverterFactory = gantt.getAttributeConverterFactory();
        if(attributeConverterFactory != null)
          return attributeConverterFactory.getAttributeConverter(attribute);
         
        return null;
      }
      
/**
 * Walks up the parent chain, starting with component itself, and returns the first UIGantt found,
 * or null at the root.
 */
static UIGantt findGantt(UIComponent component)
{
  if (component instanceof UIGantt)
    return (UIGantt)component;

  if (component.getParent() != null)
    return findGantt(component.getParent());

  return null;
}

/**
 * Joins the ids with a colon, so "g1" and "dtt" give "g1:dtt"; the builder is sized to the exact
 * length of the result.
 */
static String createClientIdForInternalComponent(String clientId, String name)
{
  StringBuilder sb = new StringBuilder(clientId.length() +
                                       name.length() + 1);
  sb.append(clientId);
  sb.append(':');
  sb.append(name);

  return sb.toString();
}

/**
 * Undoes fixComponentHierarchy: moves the gantt's columns and nodeStamp facet back out of the
 * internal tree table "dtt" and marks them non-transient again so they are saved with the gantt.
 * With nested fix calls in one request, only the restore that brings the counter down to zero
 * moves anything.
 */
static void restoreComponentHierarchy(UIComponent gantt)
{
  FacesContext fc = FacesContext.getCurrentInstance();
  
  // The counter lives in the request map under the gantt's client id plus "#modCount" and is
  // shared with fixComponentHierarchy.
  String key = gantt.getClientId(fc) + "#modCount";
  Map<String, Object> requestMap = fc.getExternalContext().getRequestMap();
  Integer countMarker = (Integer)requestMap.get(key);
  if (countMarker != null)
  {
    Integer decMarker = Integer.valueOf(countMarker.intValue() - 1);
    // Example: two fix calls leave 2; the first restore stores 1 and returns, and the second
    // removes the entry and restores the tree. A missing counter also leads to a restore.
    if (decMarker.intValue() > 0)
    {
      requestMap.put(key, decMarker);
      return;
    }
    requestMap.remove(key);
  }

  UIComponent treeTable = gantt.findComponent("dtt");
  if (treeTable != null)
  {    
    UIComponent nodestamp = treeTable.getFacet("nodeStamp");
    if (nodestamp != null)
    {
      if (nodestamp.getChildCount() > 0)
      {
        UIComponent column = nodestamp.getChildren().get(0);
        // The nodeStamp's first child counts as the column sizer panel when it is a panel group
        // layout with at least two children, the first of them Taskbars; its second child is taken
        // as the nodeStamp's original content.
        if (((column instanceof RichPanelGroupLayout)) &&
            (column.getChildCount() > 1) &&
            ((column.getChildren().get(0) instanceof Taskbars)))
        {
          UIComponent actualColumn = column.getChildren().get(1);
          // Removing the attribute both reads and clears the flag; when the flag was set, the
          // panel is detached from the nodeStamp explicitly before being re-parented.
          if (gantt.getAttributes().remove(NODESTAMP_FIXED) != null)
          {
            nodestamp.getChildren().remove(column);
            column.setTransient(false);
          }
          
          // Under JSF rules, putting a component into another facet map or child list moves it out
          // of its current parent, so these calls return the panel to the tree's facet and the
          // content to the nodeStamp column.
          treeTable.getFacets().put(COLUMN_SIZER_FACET,column);
          nodestamp.getChildren().add(actualColumn);
          column.setTransient(false);
          actualColumn.setTransient(false);
        }
      }
      // This moves the nodeStamp from the tree table's facets back to the gantt's.
      gantt.getFacets().put("nodeStamp", nodestamp);
      nodestamp.setTransient(false);
      
      // Columns are collected first because adding each one to the gantt removes it from the tree
      // table's child list, which would disturb iteration over that list.
      ArrayList<UIComponent> columns = new ArrayList<UIComponent>(treeTable.getChildCount());
      for (Iterator kids = treeTable.getChildren().iterator();
           kids.hasNext();)
      {
        UIComponent kid = (UIComponent)kids.next();
        if ((kid instanceof RichColumn))
        {
          columns.add(kid);
        }
      }

      for (UIComponent column : columns)
      {
        gantt.getChildren().add(column);
        column.setTransient(false);
      }
    }
  }
}

/**
 * Moves the gantt's nodeStamp column facet and its RichColumn children into the internal tree
 * table "dtt", marking each moved component transient so it is not saved in its temporary place.
 * The request counter goes up on every call, but the move happens only when the tree has a var and
 * no nodeStamp facet yet, so repeated calls before a restore do not move anything twice.
 */
static void fixComponentHierarchy(UIComponent gantt)
{
  FacesContext fc = FacesContext.getCurrentInstance();
  
  String key = gantt.getClientId(fc) + "#modCount";
  Map<String, Object> requestMap = fc.getExternalContext().getRequestMap();
  Integer countMarker = (Integer)requestMap.get(key);
  if (countMarker == null)
  {
    requestMap.put(key, 1);
  }
  else
  {
    requestMap.put(key, Integer.valueOf(countMarker.intValue() + 1));
  }

  UIComponent treeTable = gantt.findComponent("dtt");
  if (treeTable != null)
    if ((((RichTreeTable)treeTable).getVar() != null) && 
        (treeTable.getFacet("nodeStamp") == null))
    {    
      // The gantt's nodeStamp facet is fetched as a single RichColumn; without one, only the
      // columns are moved.
      UIComponent nodestamp =
        JsfUtils.getSingleFacet(gantt,"nodeStamp",RichColumn.class,false);
      if (nodestamp != null)
      {
        UIComponent dummyPanel = treeTable.getFacet(COLUMN_SIZER_FACET);
        // When the tree has a column sizer panel with content and the nodeStamp has a child, that
        // child is appended to the panel, and the panel becomes a child of the nodeStamp in the
        // shape that restoreComponentHierarchy recognizes.
        if((dummyPanel != null ) && (nodestamp.getChildCount() > 0) &&
            (dummyPanel.getChildCount() > 0) )
        {
          // Get the single child of the nodestamp and add it as child of the column sizer.
          UIComponent nodestampChild = nodestamp.getChildren().get(0);    
          nodestampChild.setTransient(true);
          
          dummyPanel.getChildren().add(nodestampChild);
          dummyPanel.setTransient(true);
          // Add the column sizer as the child of the nodestamp 
          nodestamp.getChildren().add(dummyPanel);          
        }
        
        nodestamp.setTransient(true);
        // Putting the nodeStamp into the tree's facets takes it out of the gantt's facets.
        treeTable.getFacets().put("nodeStamp", nodestamp);
      }

      // Columns are collected first for the same reason as in restoreComponentHierarchy: each add
      // to the tree removes the column from the gantt's child list.
      ArrayList<UIComponent> columns = new ArrayList<UIComponent>(gantt.getChildCount());
      for (Iterator kids = gantt.getChildren().iterator();
           kids.hasNext();)
      {
        UIComponent kid = (UIComponent)kids.next();
        if ((kid instanceof RichColumn))
        {
          columns.add(kid);
        }
      }

      for (UIComponent column : columns)
      {
        column.setTransient(true);
        treeTable.getChildren().add(column);
      }
    }
}
  
/**
 * Collects the row keys of partial targets that lie under this gantt's client id. Returns an empty
 * set when no target is under the gantt and a set of row keys when each target of the form
 * clientId:token:rest resolves to a row. Returns null when there is no row key manager or a token
 * does not resolve.
 */
static Set<Object> containsPprTarget(FacesContext context,
                                       RenderingContext arc,
                                       UIComponent component,
                                       String clientId,
                                       ClientRowKeyManager rowKeyManager)
    {
      Set<Object> rowKeys = null;

      // The colon in the prefix stops a sibling id that merely starts with clientId, such as "g10"
      // for "g1", from matching.
      String ganttPrefix = clientId + ':';
      PartialPageContext ppc = arc.getPartialPageContext();
      for (Iterator<String> targets = ppc.getPartialTargets();
           targets.hasNext(); )
      {
        String target = targets.next();
        if (target == null)
        {
          continue;
        }
        if (target.startsWith(ganttPrefix))
        {
          if (rowKeyManager == null)
            return null;
          // If we got through here, we have a partial target
          // beneath Gantt.
          // Retrieve the row key from
          // # <clientId>:<rowKey>:<suffix>

          String clientRowKey = target.substring(ganttPrefix.length());
          // Example: with clientId "g1", the target "g1:5:tb" yields the client row token "5"; a
          // target with no second colon, such as "g1:x", names no row and is skipped.
          int ncIndex = clientRowKey.indexOf(':');
          if (ncIndex < 0)
            continue;

          clientRowKey = clientRowKey.substring(0, ncIndex);
          Object rowKey = rowKeyManager.getRowKey(context, component,
                                                  clientRowKey);
          // A token that the manager cannot map back to a row key ends the call with null rather
          // than a partial set.
          if (rowKey == null)
            return null;

          if (rowKeys == null)
            rowKeys = new HashSet<Object>();
          rowKeys.add(rowKey);
        }
      }

      // An empty immutable set tells "no targets beneath the gantt" apart from the null results
      // above.
      if (rowKeys == null)
      {
        rowKeys = Collections.emptySet();
      }

      return rowKeys;
    }

/**
 * Treats the agent platform names iphone and android as touch devices; any other platform,
 * including a null name, gives false. A current RenderingContext is required.
 */
static boolean isMobileTouchDevice ()
{
  String platform = RenderingContext.getCurrentInstance().getAgent().getPlatformName();

  return "iphone".equals(platform) || "android".equals(platform);

}

/**
 * The button helpers below act only on RichButton and RichCommandToolbarButton; for other
 * components the setters do nothing and the getters return false.
 */
static void setDisabled(UIComponent button, boolean disable)
{
  if (button instanceof RichButton)
  {
    ((RichButton)button).setDisabled(disable);
  }
  else if (button instanceof RichCommandToolbarButton)
  {
    ((RichCommandToolbarButton)button).setDisabled(disable);
  }
}

static boolean isDisabled(UIComponent button)
{
  boolean isDisabled = false;
  
  if (button instanceof RichButton)
  {
    isDisabled = ((RichButton)button).isDisabled();
  }
  else if (button instanceof RichCommandToolbarButton)
  {
    isDisabled = ((RichCommandToolbarButton)button).isDisabled();
  }
  
  return isDisabled;
}

static void setSelected(UIComponent button, boolean selected)
{
  if (button instanceof RichButton)
  {
    ((RichButton)button).setSelected(selected);
  }
  else if (button instanceof RichCommandToolbarButton)
  {
    ((RichCommandToolbarButton) button).setSelected(selected);
  }
}

static boolean isSelected(UIComponent button)
{
  boolean isSelected = false;
  
  if (button instanceof RichButton)
  {
    isSelected = ((RichButton)button).isSelected();
  }
  else if (button instanceof RichCommandToolbarButton)
  {
    isSelected = ((RichCommandToolbarButton) button).isSelected();
  }
  
  return isSelected;
}

static void setIcon(UIComponent button, String icon)
{
  if (button instanceof RichButton)
  {
    ((RichButton)button).setIcon(icon);
  }
  else if (button instanceof RichCommandToolbarButton)
  {
    ((RichCommandToolbarButton) button).setIcon(icon);
  }
}
      
    /**
    * Return the adjusted start and end time for the minor axis scale.
    * @return the adjusted start and end time for the minor axis scale.
    */
    static Date[] getAdjustedStartAndEndTime(
      UIGantt gantt)            
    {
      return getAdjustedStartAndEndTime(gantt,false);
    }
    
    /**
    * Return the adjusted start and end time for specified scale.
    * @param isMajor <code>true</code> if the adjusted start and end time for major
    * axis should be returned. <code>false</code> if the adjusted start and end time
    * for minor axis should be returned.
    * @return the adjusted start and end time for specified scale.
    */
    static Date[] getAdjustedStartAndEndTime(
      UIGantt gantt,
      boolean isMajor)      
    {      
      // Each call builds a new calendar from the gantt's locale, time zone and Thai-calendar flag.
      GanttCalendar _calendar = new GanttCalendar(gantt.getLocale(),gantt.getTimeZone(),gantt.isThaiCalendarGregorian());
      
      // get the specified scale
      String _scale = null;
      // The gantt must have the chosen major or minor TimeAxis facet, which supplies the scale
      // name.
      if(isMajor)
        _scale = ((TimeAxis)gantt.getFacet("major")).getScale();
      else
        _scale = ((TimeAxis)gantt.getFacet("minor")).getScale();
      
      // check if custom time scale
      Map<String, CustomTimeScale> _customTimescales = gantt.getCustomTimeScales();
      CustomTimeScale _custScale  = _customTimescales != null ? _customTimescales.get(_scale) : null;
      
      // calculate the scale
      Date _start = null, _end = null;
      // For a custom scale, the start moves to the scale's previous boundary, and the end moves to
      // the next boundary after endTime's previous boundary, so the range spans whole units of the
      // scale.
      if(_custScale != null)
      {
        _start = _custScale.getPreviousDate(getStartTime(gantt));
        _end   = _custScale.getNextDate(_custScale.getPreviousDate(getEndTime(gantt)));
      }
      else
      {
        int _scaleInt = -1;
        if((_customTimescales != null) && _customTimescales.containsKey(_scale))
          _scaleInt = 15;
        else
          _scaleInt = GanttCalendar.convertScale(_scale);
                
        // Built-in scales use the calendar in the same way: the start is adjusted to its boundary,
        // and the end is adjusted and then advanced one unit.
        _start = _calendar.adjustDate(getStartTime(gantt), _scaleInt,false);
        _end   = _calendar.getNextDate(_calendar.adjustDate(getEndTime(gantt),_scaleInt,false), _scaleInt, true);
      }
      
      return new Date[]{_start, _end};
    }
  /**
   * Derives the adjusted axis range, the total chart width and the minimum minor unit width,
   * returned in a map under the keys adjustedStartTime, adjustedEndTime, width and minMinorWidth.
   * The width is the number of minor units in the adjusted range times the unit width; a width
   * above the gantt's width is raised to at least the gantt's minimum width.
   */
  static HashMap calculateGanttProperties(
      UIGantt gantt, int minorUnitWidth)      
    {      
      // calculate adjusted start and end time
      Date [] _dates = getAdjustedStartAndEndTime(gantt);
      
      // calculate the width of the gantt
      int _width = 0;      
            
      // minor scale as passed by user
      String _minorScaleStr = ((TimeAxis)gantt.getFacet("minor")).getScale();      
      // get custom minor scale if any
      Map<String, CustomTimeScale> _customTimescales = gantt.getCustomTimeScales();
      
      CustomTimeScale _custMinorScale = null;
      if(_customTimescales != null)
        _custMinorScale = _customTimescales.get(_minorScaleStr);
      
      
      // get the adjusted start time
      Date _start = _dates[0];
      Date _end   = _dates[1];
              
      int _minMinorWidth = 0;      
      // A minorUnitWidth of -1 asks getMinimumWidth for the scale's minimum, and only then does a
      // plain gantt report a non-zero minMinorWidth.
      int _diff = minorUnitWidth;
      if(_diff == -1)
      {        
        // get the minimum minor width
        _diff = getMinimumWidth(_minorScaleStr);        
        _minMinorWidth = _diff;
      }
        
      // A resource utilization gantt widens each unit so that its metric bars fit side by side.
      if(gantt instanceof UIResourceUtilizationGantt)
      {
        String[] _metrics = ((UIResourceUtilizationGantt)gantt).getMetrics();
        if(_metrics != null && _metrics.length > 0)
        {
          // increase width to accomodate metrics:
          // add all metrics and calcuate the minimum width
          int _totalBarWidth = 0;
          for(int i = 0; i < _metrics.length; i++)
          {
            // find the TaskBarFormat represented by metric and its width
            TaskbarFormat _format = gantt.getTaskbarFormatManager().getTaskbarFormat(_metrics[i]);
            if(_format != null)
            {              
              // The first metric's width counts even when it is stacked; later metrics add theirs
              // only when not stacked, and a metric with no taskbar format adds 20. Example:
              // metrics with widths 10, 10 (stacked) and 12 total 22, so the minimum is 22 + 8 =
              // 30 pixels.
              if(i == 0)
                _totalBarWidth = _format.getWidth();
              else if(!_format.isStacked())
                _totalBarWidth += _format.getWidth();
            }              
            else
              _totalBarWidth += 20;
          }            
          
          // Four pixels of padding are added on each side.
          _minMinorWidth = _totalBarWidth + 4 + 4;
                    
          // figure out the real difference to cover total metric bar width
          _diff = Math.max(_diff,_minMinorWidth);
        }
      }      
      
      
      // convert the scale to scale in calendar
      int _minorScaleInt = -1;
      // A minor scale name that the custom scale map contains is passed to the calendar as code
      // 15; all other names are converted by GanttCalendar.
      if((_customTimescales != null) && _customTimescales.containsKey(_minorScaleStr))        
        _minorScaleInt = 15;
      else
        _minorScaleInt = GanttCalendar.convertScale(_minorScaleStr);      
      
      // calculate the width
      GanttCalendar _calendar = new GanttCalendar(gantt.getLocale(),gantt.getTimeZone(),gantt.isThaiCalendarGregorian());
      Date d = _start;            
      // Each step advances d by one minor unit and adds one unit width; for example, 10 daily
      // units at 20 pixels give a width of 200.
      while(d.before(_end))
      {
        Date next_d = null;
        // check if custom scale 
        if(_custMinorScale != null)
        {            
          next_d = _custMinorScale.getNextDate(d);
          // A custom scale whose next date comes before the current one would walk backwards, so
          // the method throws InvalidScaleException with a translated message.
          if(next_d.before(d))
          {
            RenderingContext _arc = RenderingContext.getCurrentInstance();
            throw new InvalidScaleException(_arc.getTranslatedString("af_dvt_gantt.23015"));
          }
        }
        else
          next_d = _calendar.getNextDate(d, _minorScaleInt, true);
        
        
        d   = next_d;
        _width += _diff;
      }      
      
      // determine the size of the gantt
      if((_width > gantt.getWidth()) || _width == -1)            
        _width = Math.max(gantt.getMinWidth(), _width);            
                       
      // return the values
      HashMap _map = new HashMap(4);
      _map.put("adjustedStartTime", _start);
      _map.put("adjustedEndTime", _end);
      _map.put("width", _width);
      _map.put("minMinorWidth", _minMinorWidth);            

      return _map;      
    }
    
    /**
     * Reads the adjustedStartTime property, found by name in the bean's key set, or returns null
     * when it is absent; setRenderStartTime clamps against this value.
     */
    static Date getAdjustedStartTime(UIGantt gantt)
    {
      Set<PropertyKey> _set     = gantt.getFacesBean().keySet();
      Iterator<PropertyKey>      _iter    = _set.iterator();
      
      while(_iter.hasNext())
      {
        PropertyKey _key = _iter.next();
        if(("adjustedStartTime").equals(_key.getName()))
        {        
          return ComponentUtils.resolveDate(gantt.getFacesBean().getProperty(_key));
        }
      }
      
      return null;      
    }
    
    /**
     * Same lookup for the adjustedEndTime property, which setRenderEndTime clamps against.
     */
    static Date getAdjustedEndTime(UIGantt gantt)
    {
      Set<PropertyKey> _set     = gantt.getFacesBean().keySet();
      Iterator<PropertyKey>      _iter    = _set.iterator();
      
      while(_iter.hasNext())
      {
        PropertyKey _key = _iter.next();
        if(("adjustedEndTime").equals(_key.getName()))
        {        
          return ComponentUtils.resolveDate(gantt.getFacesBean().getProperty(_key));
        }
      }
      
      return null;      
    }
    
    /**
     * Builds a fresh GanttCalendar for the gantt's locale, time zone and Thai-calendar flag on
     * each call; nothing is cached.
     */
    static GanttCalendar getGanttCalendar(UIGantt gantt)
    {
      return new GanttCalendar(gantt.getLocale(),gantt.getTimeZone(),gantt.isThaiCalendarGregorian());
    }

      /**
       * Formats date with the JVM's default-locale date-time format; any exception while
       * formatting returns null.
       */
      static String getDate(Date date)
      {
        try
        {
          return DateFormat.getDateTimeInstance().format(date);
        }
        catch(Exception ex)
        {
          return null;
        }
      }
      
      /**
       * Reads an integer skin property and accepts a trailing px unit: "12px" and "12" both give
       * 12, and any text after px is ignored. A missing value, or text that does not parse such as
       * "px" or "auto", gives defaultValue.
       */
      static int getIntSkinValue(RenderingContext renderingContext, String selector,
                           int defaultValue)
      {
        String value = (String)renderingContext.getSkin().getProperty(selector);
        
        if (value == null)
          return defaultValue;
        
            int _pxIndex = value.indexOf("px");
            if(_pxIndex != -1)
            {
              try    
              {
                return Integer.parseInt(value.substring(0,_pxIndex));
              }
              catch (Exception e)
              {
                return defaultValue;
              }
            }
            else
            {
              try    
              {
                return Integer.parseInt(value);
              }
              catch (Exception e)
              {
                return defaultValue;
              }        
            }
      }
      
/**
 * Runs a SetRowKeyVisitCallback carrying rowKey over a visit of the collection's whole subtree.
 */
static void setRowKeyInComponentContext(FacesContext context,
                                        UIXCollection collection,
                                        Object rowKey)
{
  VisitContext visitContext =
                VisitContext.createVisitContext(context);  
  SetRowKeyVisitCallback callback = new SetRowKeyVisitCallback(rowKey);
  collection.visitTree(visitContext, callback);  
}
/**
 * Checks whether ClientEventUtils finds a treeExpandAll event for the internal tree table, whose
 * client id is the gantt's id plus ":dtt".
 */
static boolean isExpandCollapseAllEvent(FacesContext context,
        UIGantt gantt)
{
String _clientId = (new StringBuilder(gantt.getClientId(context))).append(":").append("dtt").toString();
return ClientEventUtils.getEvent(context, _clientId, "treeExpandAll") != null;
}

/**
 * Same lookup, for a rowDisclosure event on the internal tree table.
 */
static boolean isRowDisclosureEvent(FacesContext context,
UIGantt gantt)
{
String _clientId = (new StringBuilder(gantt.getClientId(context))).append(":").append("dtt").toString();
return ClientEventUtils.getEvent(context, _clientId, "rowDisclosure") != null;
}
      
      
  /**
   * Appends the shared task-position selector after the given class or classes.
   */
  static String[] getTaskbarStyleClasses(String styleClass)
  {
    return new String[] { styleClass, "af|dvt-gantt::task-position" };
  }
  
  static String[] getTaskbarStyleClasses(String styleClass1, String styleClass2)
  {
    return new String[] { styleClass1,styleClass2, "af|dvt-gantt::task-position" };
  }
     
  /**
   * Sends a translated status text and the legend's client id to a client-side handler, through a
   * script added by the ExtendedRenderKitService.
   */
  static void announceLegendUpdateToAT(FacesContext context, RenderingContext arc, Legend legend)
  {
    // render a message to AT that the legend has been updated.
    String _status = arc.getTranslatedString("af_dvt_gantt.ACC_LEGEND_UPDATED");               
    ExtendedRenderKitService _service = Service.getRenderKitService(context, ExtendedRenderKitService.class);    
    _service.addScript(context, "AdfDhtmlBaseGanttPeer.HandleLegendUpdate('" + _status  +"', '"+legend.getClientId(context)+"');");
  }
  
  
  
      /**
      * Contains different scales supported by gantt. This list captures order.
      */
      private static ArrayList s_scales = new ArrayList(14);
      /**
       * Filled once at class load. The order from twoyears down to quarterhours is what isHigher
       * compares, and membership decides in getCustomScaleDuration whether the calendar or a
       * custom scale measures a name.
       */
      static
      {
        // initialize the supported scales
        s_scales.add("twoyears");
        s_scales.add("years");
        s_scales.add("halfyears");
        s_scales.add("quarters");
        s_scales.add("twomonths");
        s_scales.add("months");
        s_scales.add("twoweeks");
        s_scales.add("weeks");        
        s_scales.add("days");
        s_scales.add("sixhours");
        s_scales.add("threehours");
        s_scales.add("hours");
        s_scales.add("halfhours");
        s_scales.add("quarterhours");
      }
      
}
