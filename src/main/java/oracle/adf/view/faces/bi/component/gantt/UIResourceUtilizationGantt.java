package oracle.adf.view.faces.bi.component.gantt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.FacesEvent;

import oracle.adf.view.faces.bi.event.ResourceSelectionEvent;
import oracle.adf.view.faces.bi.event.ResourceSelectionListener;
import oracle.adf.view.faces.bi.event.TimeBucketDoubleClickEvent;
import oracle.adf.view.faces.bi.event.TimeBucketDoubleClickListener;
import oracle.adf.view.faces.bi.event.TimeBucketSelectionEvent;
import oracle.adf.view.faces.bi.event.TimeBucketSelectionListener;
import oracle.adf.view.faces.bi.model.ResourceIndex;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.model.TreeModel;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Represents a ResourceUtilizationGantt instance in the page.
 */
public class UIResourceUtilizationGantt extends UIGantt
{

    /**
     * Default constructor which uses default renderer.
     */
    public UIResourceUtilizationGantt()
    {
    }

    /**
     * Constructor which allows sub-classes to explicitly select the renderer.
     */
    public UIResourceUtilizationGantt(String rendererType)
    {
        super(rendererType);
    }

    /**
     * @see oracle.adf.view.faces.component.UIXComponentBase#getBeanType()
     * @exclude
     */    
    protected FacesBean.Type getBeanType()
    {
        return TYPE;
    }

    /**
     * @see oracle.adf.view.faces.component.UIXComponent#getFamily()
     */
    public String getFamily()
    {
        return COMPONENT_FAMILY;
    }

    /**
     * Returns the renderer type of this component.
     */
    public String getRendererType()
    {
        // The renderer type reuses COMPONENT_TYPE, and that holds the same string as
        // COMPONENT_FAMILY.
        return COMPONENT_TYPE;
    }

    /**
     * Specifies the size, measured in pixels, of the area for the Y axis.
     * <p>
     * If YAxisHeight was not specified, a default of 68px will be used.
     * </p>
     */
    public final int getYAxisHeight()
    {
        // Falls back to DEFAULT_YAXIS_HEIGHT (68) when the property is unset.
        return ComponentUtils.resolveInteger(getProperty(YAXIS_HEIGHT_KEY), DEFAULT_YAXIS_HEIGHT); 
    }

    /**
     * @param YAxisHeight
     */
    public final void setYAxisHeight(int YAxisHeight)
    {
        setProperty(YAXIS_HEIGHT_KEY, YAxisHeight);
    }

    /**
     * Specifies the maximum value for the Y axis in ResourceUtilizationGantt chart. The height of the graph is scaled
     * accordingly to the new maximum value. If YAxisMaxValue was not specified, -1 is returned.
     */
    public final int getYAxisMaxValue()
    {
        // -1 means no maximum was set. Callers should treat any negative result as unset rather
        // than as a real axis value.
        return ComponentUtils.resolveInteger(getProperty(YAXIS_MAX_VALUE_KEY), -1); 
    }

    /**
     * @param YAxisMaxValue
     */
    public final void setYAxisMaxValue(int YAxisMaxValue)
    {
        setProperty(YAXIS_MAX_VALUE_KEY, YAxisMaxValue);
    }
    
    /**
     * Specifies the names of the metrics, separated by commas, from the data that is used as metrics in the stacked bar chart in ResourceUtilizationGantt chart.
     */
    public final String[] getMetrics()
    {
        // Returns the metric names used to stack the bars. The order given is the order the
        // metrics appear in.
        return ComponentUtils.resolveStringArray(getProperty(METRICS_KEY)); 
    }

    /**
     * @param metrics
     */
    public final void setMetrics(String[] metrics)
    {
        setProperty(METRICS_KEY, metrics);
    }
    
    /**
     * True if the rows are resizable in a ResourceUtilizationGantt chart, false otherwise. Defaults to true.
     */
    public final boolean isRowResizable()
    {
        // Rows are resizable unless this is explicitly set to false.
        return ComponentUtils.resolveBoolean(getProperty(ROW_RESIZABLE_KEY), true); 
    }

    /**
     * @param rowResizable
     */
    public final void setRowResizable(boolean rowResizable)
    {
        setProperty(ROW_RESIZABLE_KEY, rowResizable);
    }
    
    /**
     * The converter associated with the metric values.
     */
    public final Converter getMetricConverter()
    {
        // Returns null when no converter was set.
        return (Converter) getProperty(METRIC_CONVERTER_KEY);
    }

    /**
     * Sets the converter applied to metric values.
     */
    public final void setMetricConverter(Converter metricConverter)
    {
        setProperty(METRIC_CONVERTER_KEY, metricConverter);
    }
    
    /**
     * MethodExpression representing a listener method that will be notified when a ResourceSelectionEvent is broadcast.
     * <p>
     * This expression is used to invoke a public method that takes a ResourceSelectionEvent as a parameter, as follows: 
     * </p>
     * public void myResourceSelectionListener(ResourceSelectionEvent selectionEvent)
     */
    public final MethodExpression getResourceSelectionListener()
    {
        return (MethodExpression) getProperty(RESOURCE_SELECTION_LISTENER_KEY);
    }

    /**
     * @param resourceSelectionListener
     */
    public final void setResourceSelectionListener(MethodExpression resourceSelectionListener)
    {
        setProperty(RESOURCE_SELECTION_LISTENER_KEY, resourceSelectionListener);
    }

    /**
     * addResourceSelectionListener adds the specified listener to the set of listeners registered to receive event notifications from this component.
     */
    public final void addResourceSelectionListener(ResourceSelectionListener listener)
    {
        addFacesListener(listener);
    }

    /**
     * removeResourceSelectionListener removes the specified listener from the set of listeners registered to receive event notifications from this component.
     */
    public final void removeResourceSelectionListener(ResourceSelectionListener listener)
    {
        removeFacesListener(listener);
    }

    /**
     * Returns the set of listeners registered to receive ResourceSelectionEvents from this component.
     */
    public final ResourceSelectionListener[] getResourceSelectionListeners()
    {
        // Listeners of all three kinds share one faces listener list. Each getter filters that
        // list by listener class.
        return (ResourceSelectionListener[]) getFacesListeners(ResourceSelectionListener.class);
    }
    
    /**
     * MethodExpression representing a listener method that will be notified when a TimeBucketSelectionEvent is broadcast.
     * <p>
     * This expression is used to invoke a public method that takes a TimeBucketSelectionEvent as a parameter, as follows: 
     * </p>
     * public void myTimeBucketSelectionListener(TimeBucketSelectionEvent selectionEvent)
     */
    public final MethodExpression getTimeBucketSelectionListener()
    {
        return (MethodExpression) getProperty(TIMEBUCKET_SELECTION_LISTENER_KEY);
    }

    /**
     * @param timeBucketSelectionListener
     */
    public final void setTimeBucketSelectionListener(MethodExpression timeBucketSelectionListener)
    {
        setProperty(TIMEBUCKET_SELECTION_LISTENER_KEY, timeBucketSelectionListener);
    }

    /**
     * addTimeBucketSelectionListener adds the specified listener to the set of listeners registered to receive event
     * notifications from this component.
     */
    public final void addTimeBucketSelectionListener(TimeBucketSelectionListener listener)
    {
        addFacesListener(listener);
    }

    /**
     * removeTimeBucketSelectionListener removes the specified listener from the set of listeners registered to receive event notifications from this component.
     */
    public final void removeTimeBucketSelectionListener(TimeBucketSelectionListener listener)
    {
        removeFacesListener(listener);
    }

    /**
     * Returns the set of listeners registered to receive TimeBucketSelectionEvents from this component.
     */
    public final TimeBucketSelectionListener[] getTimeBucketSelectionListeners()
    {
        return (TimeBucketSelectionListener[]) getFacesListeners(TimeBucketSelectionListener.class);
    }

    /**
     * Sets the doubleClickListener for this component.
     * <p>
     * MethodExpression representing a listener method that will be notified when a TimeBucketDoubleClickEvent is broadcast.
     * </p>
     */
    public final void setTimeBucketDoubleClickListener(MethodExpression doubleClickListener)
    {
        // Stored under the "doubleClickListener" key, not a name with "timeBucket" in it.
        setProperty(DOUBLE_CLICK_LISTENER_KEY, doubleClickListener);
    }

    /**
     * Returns the set of listeners registered to receive TimeBucketDoubleClickEvents from this component.
     */
    public final TimeBucketDoubleClickListener[] getTimeBucketDoubleClickListeners()
    {
        // Only listeners added as TimeBucketDoubleClickListener are returned here. The
        // MethodExpression set through setTimeBucketDoubleClickListener is called separately in
        // broadcast.
        return (TimeBucketDoubleClickListener[]) getFacesListeners(TimeBucketDoubleClickListener.class);
    }

    /**
     * Returns the value of the doubleClickListener MethodExpressionProperty.
     */
    public final MethodExpression getTimeBucketDoubleClickListener()
    {
        return (MethodExpression) getProperty(DOUBLE_CLICK_LISTENER_KEY);
    }

    /**
     * addTimeBucketDoubleClickListener adds the specified listener to the set of listeners registered to receive TimeBucketDoubleClickEvent notifications from this component.
     */
    public final void addTimeBucketDoubleClickListener(TimeBucketDoubleClickListener listener)
    {
        addFacesListener(listener);
    }

    /**
     * removeTimeBucketDoubleClickListener removes the specified listener from the set of listeners registered to receive TimeBucketDoubleClickEvent notifications from this component.
     */
    public final void removeTimeBucketDoubleClickListener(TimeBucketDoubleClickListener listener)
    {
        removeFacesListener(listener);
    }

    /**
     * getDefaultFilterLabel - returns the default filter label from the resource bundle.
     * @exclude
     */
     @Concealed
     protected String getDefaultFilterLabel()
     {
        // Reads the label for key "af_dvt_gantt.FILTER.ALLRESOURCES". ResourceBundle.getString
        // throws MissingResourceException if the key is absent.
        return Utils.getResourceBundle().getString("af_dvt_gantt.FILTER.ALLRESOURCES");
    }

    /**
     * getDefaultDateFormat - returns the default date format, using the time zone of this component.
     * @exclude
     */
     @Concealed
     protected DateFormat getDefaultDateFormat()
     {
		 // A new format is built on each call with the default locale and this component's time
		 // zone, unlike the bucket-id formatter below.
		 DateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
		 format.setTimeZone(getTimeZone());
		 return format;
    }

    /**
     * getDefaultTaskbarFormatManager - returns a new default TaskbarFormatManager.
     * @exclude
     */
     @Concealed
     protected TaskbarFormatManager getDefaultTaskbarFormatManager()
     {
        // A new manager is returned on each call, so changes to one instance do not carry over to
        // the next.
        return new TaskbarFormatManager();
    }

    /**
     * 
     * Specifies the placement for the row label. Possible values are "top" and "center".
     */
    protected String getDefaultLabelPlacement()
    {
        // Row labels default to the top of the row. The base placement default is replaced here.
        return PLACEMENT_TOP;
    }

    /**
     * Specifies the placement for the row icon. Possible values are "top" and "center".
     */
    protected String getDefaultIconPlacement()
    {
        // Row icons default to the top of the row.
        return PLACEMENT_TOP;
    }

    /**
     * @see oracle.adf.view.faces.component.UIXComponentBase#broadcast
     * @exclude
     */    
    public void broadcast(FacesEvent evt)
    {
        // In each branch, registered listeners are called first, then the matching
        // MethodExpression. Only the first matching event type is handled here.
        if (evt instanceof ResourceSelectionEvent)
        {
            // broadcast to the listeners
            ResourceSelectionListener[] _listeners = getResourceSelectionListeners();
            if (_listeners != null)
            {
                for (int i=0; i<_listeners.length; i++)
                    _listeners[i].processSelectedResource((ResourceSelectionEvent)evt);
            }
    
            // broadcast to the method binding
            broadcastToMethodExpression(evt, getResourceSelectionListener());
        }
        else if (evt instanceof TimeBucketDoubleClickEvent)
        {
            // broadcast to the listeners
            TimeBucketDoubleClickListener[] _listeners = getTimeBucketDoubleClickListeners();
            if (_listeners != null)
            {
                for (int i=0; i<_listeners.length; i++)
                    _listeners[i].processDoubleClick((TimeBucketDoubleClickEvent)evt);
            }
                        
            // broadcast to the listener method binding
            broadcastToMethodExpression(evt, getTimeBucketDoubleClickListener());
        }
        else if (evt instanceof TimeBucketSelectionEvent)
        {
            // For a selection event, the current selected row keys are recorded as an attribute
            // change before listeners run. Nothing is recorded when no selection has been set.
            RowKeySet _set = getSelectedTimeBucketRowKeys();
            if (_set != null)
                this.addAttributeChange(SELECTED_TIMEBUCKET_ROW_KEYS_KEY.getName(), _set);
            
            TimeBucketSelectionListener[] _listeners = getTimeBucketSelectionListeners();
            if (_listeners != null)
            {
                for (int i=0; i<_listeners.length; i++)
                    _listeners[i].processSelectedTimeBucket((TimeBucketSelectionEvent)evt);
            }
                        
            // broadcast to the method bindings
            broadcastToMethodExpression(evt, getTimeBucketSelectionListener());
        }

        // Every event, handled above or not, is passed on to UIGantt.
        super.broadcast(evt);
    }

    /**
     * Returns the row keys of the selected time buckets.
     */
    public final RowKeySet getSelectedTimeBucketRowKeys()
    {
        return (RowKeySet) getProperty(SELECTED_TIMEBUCKET_ROW_KEYS_KEY);
    }

    /**
     * Replaces the whole selection. The next TimeBucketSelectionEvent records this set as an
     * attribute change.
     */
    public final void setSelectedTimeBucketRowKeys(RowKeySet selectedRowKeys)
    {
        setProperty(SELECTED_TIMEBUCKET_ROW_KEYS_KEY, selectedRowKeys);
    }

    /**
     * Returns the row key of the current time bucket.
     */
    public final Object getTimeBucketRowKey()
    {
        // Returns the raw row key stored under currentTimeBucketRowKey, or null if none is set.
        return getProperty(CURRENT_TIMEBUCKET_ROW_KEY_KEY);
    }
    
    /**
     * Looks up one time bucket's data by row key, and returns null when nothing matches. With an
     * indexed model the key goes straight to the index. Otherwise the key must be an ArrayList of
     * exactly two items, the resource row key and then the bucket id. Any other key returns null.
     */
    public final Object getTimeBucketData(Object rowKey)
    {
      Object _task = null;
		
      TreeModel _model = ModelUtils.toTreeModel(getValue());
		
      // indexed model: look the row up directly
      if(_model instanceof ResourceIndex)
      {
        // getValue() is cast here, not _model, so the component value itself must be the
        // ResourceIndex.
        _task = ((ResourceIndex)getValue()).getRowData(rowKey);
      }

      // row key of [resource row key, bucket id]: search the resource's time buckets
      else if(rowKey instanceof ArrayList)
      {
        if(((ArrayList)rowKey).size() == 2)
        {
          FacesContext _context = FacesContext.getCurrentInstance();
          Object _resource = _model.getRowData(((ArrayList)rowKey).get(0));
          Object _bucketId = ((ArrayList)rowKey).get(1);
			  
          // The resource must expose a "timeBuckets" property that resolves to a List, or this
          // cast fails. A null list leaves the result null.
          List _buckets = 
            (List) _context.getApplication().getELResolver().getValue(_context.getELContext(), _resource, "timeBuckets");

          if(_buckets != null)
          {
            Iterator i = _buckets.iterator();
            while(i.hasNext()) 
            {
              Object _data = i.next();
              // Each bucket must expose a "time" property holding a java.util.Date. Any other type
              // fails this cast.
              Date _time = (Date) _context.getApplication().getELResolver().getValue(_context.getELContext(), _data, "time");;
              String _id = getBucketID(_time);
				  
              // The scan stops at the first bucket whose formatted time equals the id. Buckets
              // whose times match to the second cannot be told apart.
              if(_bucketId.equals(_id))
              {
                _task = _data;
                break;
              }
            }
          }
        }
	  }

      return _task;
    }

    /**
     * Bucket ids are the bucket's Date in "MMddyyyyHHmmss" form: two-digit month, two-digit day,
     * four-digit year, then 24-hour hour, minute and second, 14 characters in all. A client id
     * must match that exactly to be found.
     */
    private static String getBucketID(Date date)
    {
      // The shared formatter uses the JVM default time zone and locale, not getTimeZone(). The
      // same instant can give different ids on servers with different default zones.
      synchronized (timebucket_dateformat)
      {
        return timebucket_dateformat.format(date);
      }
    }

    /**
     * Defined for all facet names used by this component. Use below names for facet tag in Gantt    
     */
    /**
     * facet name - "resourceMenu" - context menu for the resource header (right-click)
     */
    public static final String RESOURCE_MENU = "resourceMenu";
    /**
     * facet name - "createResourceToolbar" - tool bar for creating new resources.
     */
    public static final String CREATE_RESOURCE_TOOLBAR = "createResourceToolbar";
    /**
     * facet name - "timeBucketMenu" - context menu for the time bucket (right-click)
     */
    public static final String TIME_BUCKET_MENU = "timeBucketMenu";

    /**
     * Layout name for the create-resource toolbar, distinct from its facet name
     * "createResourceToolbar".
     */
    public static final String LAYOUT_CREATE_RESOURCE = "createResource";

    public static final String LAYOUT_TIMEBUCKET_MENU = "timeBucketMenu";

    public static final String LAYOUT_RESOURCE_MENU = "resourceMenu";

    /**
     * Must stay equal to COMPONENT_TYPE, since getRendererType returns that constant for the same
     * component.
     */
    public static final String COMPONENT_FAMILY = "oracle.dss.adf.gantt.ResourceUtilizationGantt";
    
    /**
     * Used only when YAxisHeight has no value.
     */
    private static final int DEFAULT_YAXIS_HEIGHT = 68;

    /**
     * Built on UIGantt.TYPE, so this component also carries every property key the base gantt
     * registers.
     */
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIGantt.TYPE);
    
    public static final PropertyKey YAXIS_HEIGHT_KEY = TYPE.registerKey("YAxisHeight");
    public static final PropertyKey YAXIS_MAX_VALUE_KEY = TYPE.registerKey("YAxisMaxValue");
    public static final PropertyKey METRICS_KEY = TYPE.registerKey("metrics", String[].class);
    public static final PropertyKey RESOURCE_SELECTION_LISTENER_KEY = TYPE.registerKey("resourceSelectionListener");
    public static final PropertyKey TIMEBUCKET_SELECTION_LISTENER_KEY = TYPE.registerKey("timeBucketSelectionListener");
    public static final PropertyKey ROW_RESIZABLE_KEY = TYPE.registerKey("rowResizable");
    public static final PropertyKey DOUBLE_CLICK_LISTENER_KEY = TYPE.registerKey("doubleClickListener");
    public static final PropertyKey METRIC_CONVERTER_KEY = TYPE.registerKey("metricConverter", Converter.class);
    public static final String COMPONENT_TYPE = "oracle.dss.adf.gantt.ResourceUtilizationGantt";
    public static final String PLACEMENT_TOP = "top";
    public static final String PLACEMENT_CENTER = "center";

    /**
     * Format names that can be used with the taskbars in the ResourceUtilizationGantt chart.
     */
    final public static String GREEN_FORMAT       = "rug-green";
    final public static String GOLD_FORMAT        = "rug-gold";
    final public static String STEEL_BLUE_FORMAT  = "rug-steelblue";
    final public static String LEMON_FORMAT       = "rug-lemon";
    final public static String MIDNIGHT_BLUE_FORMAT= "rug-midnightblue";
    final public static String BRICK_RED_FORMAT   = "rug-brickred";
    final public static String LAVENDER_FORMAT     = "rug-lavender";
    final public static String TEAL_FORMAT        = "rug-teal";
    final public static String ORANGE_FORMAT      = "rug-orange";
    final public static String PLUM_FORMAT        = "rug-plum";
    final public static String LIME_FORMAT        = "rug-lime";
    final public static String INDIGO_FORMAT      = "rug-indigo";
    
    /**
     * @exclude
     */
    public static final PropertyKey CURRENT_TIMEBUCKET_ROW_KEY_KEY;
    /**
     * @exclude
     */
    public static final PropertyKey SELECTED_TIMEBUCKET_ROW_KEYS_KEY;

    /*******************************************************************************/
    /*                                                                             */
    /*                     Implementation methods/variables                        */
    /*                                                                             */
    /*******************************************************************************/
    
    private static final SimpleDateFormat timebucket_dateformat = 
      new SimpleDateFormat("MMddyyyyHHmmss");

    /**
     * The key constants are assigned here, after TYPE. Static fields initialize in textual order,
     * so TYPE at its declaration above already exists when these keys register.
     */
    static
    {
        // Typed as RowKeySet, which getSelectedTimeBucketRowKeys casts to.
        SELECTED_TIMEBUCKET_ROW_KEYS_KEY = TYPE.registerKey("selectedTimeBucketRowKeys", RowKeySet.class);
        CURRENT_TIMEBUCKET_ROW_KEY_KEY = TYPE.registerKey("currentTimeBucketRowKey", Object.class);
    }        
}
