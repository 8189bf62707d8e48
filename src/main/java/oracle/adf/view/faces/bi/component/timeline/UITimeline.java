/*
 * Defines the timeline JSF component. It keeps each attribute in a Trinidad FacesBean under a
 * static PropertyKey registered on TYPE, and its getters resolve the stored value against a
 * fallback. broadcast handles a TimeRangeChangeEvent in four steps: it records a changed scale on
 * the child TimeAxis through the request's ChangeManager, calls the registered
 * TimeRangeChangeListener objects, calls the bound method expression, and then passes the event to
 * the superclass. invokeOnComponent sends popup callbacks to the matching UITimeSeries child,
 * using a row context that the renderer stored in two bean properties. getEventNames lists the
 * client event names, and getDefaultEventName returns the default one.
 */
package oracle.adf.view.faces.bi.component.timeline;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.el.MethodExpression;
import javax.faces.FacesException;
import javax.faces.component.ContextCallback;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.context.FacesContext;
import javax.faces.event.FacesEvent;

import oracle.adf.view.faces.bi.component.gantt.CustomTimeScale;
import oracle.adf.view.faces.bi.component.gantt.TimeAxis;
import oracle.adf.view.faces.bi.event.timeline.TimeRangeChangeEvent;
import oracle.adf.view.faces.bi.event.timeline.TimeRangeChangeListener;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.bi.renderkit.common.PopupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.timeline.toolkit.TimelineRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.change.AttributeComponentChange;
import org.apache.myfaces.trinidad.change.ChangeManager;
import org.apache.myfaces.trinidad.change.ComponentChange;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/** 
 * Timeline is the container component displaying time series data.
 */
public class UITimeline
                extends  UIXComponentBase 
    implements
      ClientBehaviorHolder, 
      NamingContainer
{

    /**
     * Returned by getFamily; it holds the same string as COMPONENT_TYPE.
     */
    public static final String  COMPONENT_FAMILY =
        "oracle.dss.adf.timeline.Timeline";

    public static final String  COMPONENT_TYPE =
        "oracle.dss.adf.timeline.Timeline";


    /**
     * @param id    Requested component id, or null if not known
     */
    public  UITimeline(String id)
    {
        // Passes the argument straight to the superclass constructor and sets nothing else on this
        // class.
        super(id);
    }


    /**
     * Constructs a UITimeline.
     */
    public  UITimeline()
    {
        // Hands COMPONENT_TYPE to the superclass constructor; no property is set here, so every
        // getter starts from its fallback.
        super(COMPONENT_TYPE);
    }


    @Override
    public String getFamily()
    {
        return COMPONENT_FAMILY;
    }

    /**
     * Makes the bean use TYPE, which carries every key registered below; without this, the bean
     * type would hold none of the timeline keys.
     */
    protected FacesBean.Type getBeanType()
    {
        return TYPE;
    }


    /**
     * Returns the animationOnDataChange property.
     */
    public final String getAnimationOnDataChange()
    {
        // resolveString yields the fallback when nothing is stored, so an unset attribute reads as
        // "default" rather than null.
        return ComponentUtils.resolveString(getProperty( ANIMATION_ON_DATA_CHANGE_KEY),
                                    ANIMATION_EFFECT_DEFAULT);
    }

    /**
     * Sets the animationOnDataChange property.
     */
    public final void setAnimationOnDataChange(String animationOnDataChange)
    {
        setProperty(  ANIMATION_ON_DATA_CHANGE_KEY,
                    animationOnDataChange);
    }



    /**
     * Returns the animationOnDisplay property.
     */
    public final String getAnimationOnDisplay()
    {
        // Same fallback rule as animationOnDataChange: unset gives "default".
        return ComponentUtils.resolveString(getProperty( ANIMATION_ON_DISPLAY_KEY),
                                    ANIMATION_EFFECT_DEFAULT);
    }

    /**
     * Sets the animationOnDisplay property.
     */
    public final void setAnimationOnDisplay(String animationOnDisplay)
    {
        setProperty(  ANIMATION_ON_DISPLAY_KEY,
                    animationOnDisplay);
    }



    /**
     * Returns the contentDelivery property.
     */
    public final String getContentDelivery()
    {
        // Unset gives "whenAvailable", which is CONTENT_DELIVERY_WHENAVAILABLE.
        return ComponentUtils.resolveString(getProperty( CONTENT_DELIVERY_KEY),
                                    CONTENT_DELIVERY_WHENAVAILABLE);
    }

    /**
     * Sets the contentDelivery property.
     */
    public final void setContentDelivery(String contentDelivery)
    {
        setProperty(  CONTENT_DELIVERY_KEY,
                    contentDelivery);
    }



    /**
     * Returns the currentTime property.
     */
    public final Date getCurrentTime()
    {
        // No fallback is passed, so an unset current time comes back as null.
        return ComponentUtils.resolveDate(getProperty( CURRENT_TIME_KEY));
    }

    /**
     * Sets the currentTime property.
     */
    public final void setCurrentTime(Date currentTime)
    {
        setProperty(  CURRENT_TIME_KEY,
                    currentTime);
    }



    /**
     * Returns the customTimeScales property.
     */
    public final Map<String,CustomTimeScale> getCustomTimeScales()
    {
        // Unchecked cast of the stored object; the key is registered with Map.class, and nothing
        // here checks the types of its keys or values.
        return (Map<String,CustomTimeScale>) getProperty( CUSTOM_TIME_SCALES_KEY);
    }

    /**
     * Sets the customTimeScales property.
     */
    public final void setCustomTimeScales(Map<String,CustomTimeScale> customTimeScales)
    {
        setProperty(  CUSTOM_TIME_SCALES_KEY,
                    customTimeScales);
    }



    /**
     * Returns the endTime property.
     */
    public final Date getEndTime()
    {
        // Null when unset; nothing here checks that the end time comes after the start time.
        return ComponentUtils.resolveDate(getProperty( END_TIME_KEY));
    }

    /**
     * Sets the endTime property.
     */
    public final void setEndTime(Date endTime)
    {
        setProperty(  END_TIME_KEY,
                    endTime);
    }



    /**
     * Returns the formattedTimeRanges property.
     */
    public final List<FormattedTimeRange> getFormattedTimeRanges()
    {
        // FORMATTED_TIME_RANGES_KEY is registered with a name only, so this unchecked cast is the
        // only place the list type is assumed.
        return (List<FormattedTimeRange>) getProperty( FORMATTED_TIME_RANGES_KEY);
    }

    /**
     * Sets the formattedTimeRanges property.
     */
    public final void setFormattedTimeRanges(List<FormattedTimeRange> timeRanges)
    {
        setProperty(  FORMATTED_TIME_RANGES_KEY,
                    timeRanges);
    }



    /**
     * Returns the inlineStyle property.
     */
    public final String getInlineStyle()
    {
        // No fallback, so an unset inline style reads as null.
        return ComponentUtils.resolveString(getProperty( INLINE_STYLE_KEY));
    }

    /**
     * Sets the inlineStyle property.
     */
    public final void setInlineStyle(String inlineStyle)
    {
        setProperty(  INLINE_STYLE_KEY,
                    inlineStyle);
    }



    /**
     * Returns the itemPosition property.
     */
    public final String getItemPosition()
    {
        // Unset gives "noOverlap"; the other value declared in this class is "random".
        return ComponentUtils.resolveString(getProperty( ITEM_POSITION_KEY),
                                    ITEM_POSITION_NOOVERLAP);
    }

    /**
     * Sets the itemPosition property.
     */
    public final void setItemPosition(String itemPosition)
    {
        setProperty(  ITEM_POSITION_KEY,
                    itemPosition);
    }



    /**
     * Returns the itemSelection property.
     */
    public final String getItemSelection()
    {
        // Unset gives "none", so item selection stays off unless the page sets "single" or
        // "multiple".
        return ComponentUtils.resolveString(getProperty( ITEM_SELECTION_KEY),
                                    ITEM_SELECTION_NONE);
    }

    /**
     * Sets the itemSelection property.
     */
    public final void setItemSelection(String itemSelection)
    {
        setProperty(  ITEM_SELECTION_KEY,
                    itemSelection);
    }



    /**
     * Returns the orientation property.
     */
    public final String getOrientation()
    {
        // Unset gives "horizontal"; the other value is "vertical".
        return ComponentUtils.resolveString(getProperty( ORIENTATION_KEY),
                                    ORIENTATION_HORIZONTAL);
    }

    /**
     * Sets the orientation property.
     */
    public final void setOrientation(String orientation)
    {
        setProperty(  ORIENTATION_KEY,
                    orientation);
    }



    /**
     * Returns the sortData property.
     */
    public final String getSortData()
    {
        // Unset gives "auto"; the other value is "none".
        return ComponentUtils.resolveString(getProperty( SORT_DATA_KEY),
                                    SORT_AUTO);
    }

    /**
     * Sets the sortData property.
     */
    public final void setSortData(String sortData)
    {
        setProperty(  SORT_DATA_KEY,
                    sortData);
    }



    /**
     * Returns the startTime property.
     */
    public final Date getStartTime()
    {
        // Null when unset, like the other Date getters that take no fallback.
        return ComponentUtils.resolveDate(getProperty( START_TIME_KEY));
    }

    /**
     * Sets the startTime property.
     */
    public final void setStartTime(Date startTime)
    {
        setProperty(  START_TIME_KEY,
                    startTime);
    }



    /**
     * Returns the summary property.
     */
    public final String getSummary()
    {
        // No fallback; null when unset.
        return ComponentUtils.resolveString(getProperty( SUMMARY_KEY));
    }

    /**
     * Sets the summary property.
     */
    public final void setSummary(String summary)
    {
        setProperty(  SUMMARY_KEY,
                    summary);
    }



    /**
     * Returns the fetchStartTime property.
     */
    public final Date getFetchStartTime()
    {
        // Null when unset; this range is stored apart from startTime and endTime.
        return ComponentUtils.resolveDate(getProperty( FETCH_START_TIME_KEY));
    }

    /**
     * Sets the fetchStartTime property.
     */
    public final void setFetchStartTime(Date fetchStartTime)
    {
        setProperty(  FETCH_START_TIME_KEY,
                    fetchStartTime);
    }



    /**
     * Returns the fetchEndTime property.
     */
    public final Date getFetchEndTime()
    {
        // Null when unset, the same as fetchStartTime.
        return ComponentUtils.resolveDate(getProperty( FETCH_END_TIME_KEY));
    }

    /**
     * Sets the fetchEndTime property.
     */
    public final void setFetchEndTime(Date fetchEndTime)
    {
        setProperty(  FETCH_END_TIME_KEY,
                    fetchEndTime);
    }



    /**
     * Returns the timeZone property.
     */
    public final TimeZone getTimeZone()
    {
        // Direct cast with no fallback, so an unset time zone is null here rather than any default
        // zone.
        return (TimeZone) getProperty( TIMEZONE_KEY);
    }

    /**
     * Sets the timeZone property.
     */
    public final void setTimeZone(TimeZone timeZone)
    {
        setProperty(  TIMEZONE_KEY,
                    timeZone);
    }



    /**
     * Returns the clientComponent property.
     */
    public final boolean isClientComponent()
    {
        // Unset gives false, which matches the Boolean.FALSE default registered on the key.
        return ComponentUtils.resolveBoolean(getProperty( CLIENT_COMPONENT_KEY),
                                     false);
    }

    /**
     * Sets the clientComponent property.
     */
    public final void setClientComponent(boolean clientComponent)
    {
        // Stores the shared Boolean constants instead of boxing the primitive.
        setProperty(  CLIENT_COMPONENT_KEY,
                      (clientComponent ? Boolean.TRUE : Boolean.FALSE));
    }



    /**
     * Returns the clientAttributes property.
     */
    public final Set getClientAttributes()
    {
        // Raw Set cast; the key carries CAP_NOT_BOUND, so the value cannot come from an EL
        // binding.
        return (Set) getProperty( CLIENT_ATTRIBUTES_KEY);
    }

    /**
     * Sets the clientAttributes property.
     */
    public final void setClientAttributes(Set clientAttributes)
    {
        setProperty(  CLIENT_ATTRIBUTES_KEY,
                    clientAttributes);
    }



    /**
     * Returns the partialTriggers property.
     */
    public final String[] getPartialTriggers()
    {
        // Null when unset; the key is flagged Mutable.RARELY.
        return (String[]) getProperty( PARTIAL_TRIGGERS_KEY);
    }

    /**
     * Sets the partialTriggers property.
     */
    public final void setPartialTriggers(String[] partialTriggers)
    {
        setProperty(  PARTIAL_TRIGGERS_KEY,
                    partialTriggers);
    }



    /**
     * Returns the clientListeners property.
     */
    public final ClientListenerSet getClientListeners()
    {
        // Direct cast; the key carries CAP_NOT_BOUND, like clientAttributes.
        return (ClientListenerSet) getProperty( CLIENT_LISTENERS_KEY);
    }

    /**
     * Sets the clientListeners property.
     */
    public final void setClientListeners(ClientListenerSet clientListeners)
    {
        setProperty(  CLIENT_LISTENERS_KEY,
                    clientListeners);
    }



    /**
     * Registers a listener for the TimeRangeChangeEvent
     * event on this component.  When the event is broadcast
     * after being queued, if the component which fired the
     * event is the same as the component on which the listener
     * was registered, the listener will be notified.
     * @param listener The listener to register
     * @see TimeRangeChangeEvent
     * @see TimeRangeChangeListener
     * @see #removeTimeRangeChangeListener
     */
    public final void addTimeRangeChangeListener(TimeRangeChangeListener listener)
    {
        // Adds the listener to the component's own listener list, which
        // getTimeRangeChangeListeners reads back during broadcast.
        addFacesListener(listener);
    }

    /**
     * Removes a listener for the TimeRangeChangeEvent
     * event on this component.
     * @param listener The listener to remove
     * @see TimeRangeChangeEvent
     * @see TimeRangeChangeListener
     * @see #addTimeRangeChangeListener
     */
    public final void removeTimeRangeChangeListener(TimeRangeChangeListener listener)
    {
        // Takes the listener off the same list that addTimeRangeChangeListener fills.
        removeFacesListener(listener);
    }


    /**
     * Returns an array of registered instances
     * of TimeRangeChangeListener.
     * @return the registered instances
     * of TimeRangeChangeListener
     */
    public final TimeRangeChangeListener[] getTimeRangeChangeListeners()
    {
        // The cast to TimeRangeChangeListener[] relies on getFacesListeners building an array
        // whose element type is the class passed in.
        return (TimeRangeChangeListener[])getFacesListeners(TimeRangeChangeListener.class);
    }




    /**
     * Returns the timeRangeChangeListener property.
     */
    public final MethodExpression getTimeRangeChangeListener()
    {
        // In broadcast this expression is invoked after the listener objects, so both ways of
        // registering a listener see the event.
        return (MethodExpression) getProperty( TIME_RANGE_CHANGE_LISTENER_KEY);
    }

    /**
     * Sets the timeRangeChangeListener property.
     */
    public final void setTimeRangeChangeListener(MethodExpression timeRangeChangeListener)
    {
        // Stores the expression itself; it is evaluated only when broadcast invokes it.
        setProperty(  TIME_RANGE_CHANGE_LISTENER_KEY,
                    timeRangeChangeListener);
    }



    /**
     * Return the TimeAxis which is a child of this Timeline or
     * null, if not exist
     */
    private TimeAxis getTimeAxis() 
    {
        // Scans only direct children, in order, and returns the first TimeAxis; a TimeAxis nested
        // deeper is not found and gives null.
        List<UIComponent> _children = getChildren();
        for(int i = 0; i < _children.size(); i++) 
        {
            if (_children.get(i) instanceof TimeAxis) 
            {
                return (TimeAxis)_children.get(i);
            }
        }
        return null;
    }

    /**
     *  <p>Override of process broadcast method, in order to handle
     *  setting the custom scale onto the child time axis
     *  component.
     */
    public void broadcast(FacesEvent evt)
    {
        // Any other event type skips this block and goes straight to super.broadcast.
        if (evt instanceof TimeRangeChangeEvent)
        {
            TimeRangeChangeEvent _event = (TimeRangeChangeEvent)evt;
            
            String _newScale = _event.getNewScale();
            
            // Records a change only for a real scale change. For example, old "days" and new
            // "weeks" is recorded, while a new scale that is null or equal to the old one is
            // skipped. An old scale of null with a non-null new scale is also recorded.
            if ((_newScale != null) && !_newScale.equals(_event.getOldScale()))
            {
                FacesContext _context = FacesContext.getCurrentInstance();
                // The change manager comes from the current Trinidad request context, so broadcast
                // must run inside an active request.
                ChangeManager _changeManager =
                    RequestContext.getCurrentInstance().getChangeManager();

                TimeAxis _timeAxis = this.getTimeAxis();
                // With no TimeAxis child, the scale change is not recorded, but the listeners
                // below still receive the event.
                if (_timeAxis != null)
                {
                    // Targets the axis attribute whose name comes from TimeAxis.SCALE_KEY, so
                    // renaming that key changes which attribute is updated.
                    ComponentChange _compChange =
                        new AttributeComponentChange(TimeAxis.SCALE_KEY.getName(),
                                                     _newScale);
 
                    // Registers the change against the axis component, so the change manager can
                    // reapply the new scale to that axis.
                    _changeManager.addComponentChange(_context,
                                                      _timeAxis,
                                                      _compChange);
                }
            }

            // The listeners run in the order the array returns them, and each one receives the
            // same event object.
            TimeRangeChangeListener[] _listeners = getTimeRangeChangeListeners();
            if (null != _listeners)
            {
                for (int i = 0; i < _listeners.length; i++)
                {
                    _listeners[i].processTimeRangeChange(_event);
                }
            }
            // The bound method expression runs last within this block, after every listener object
            // has been called.
            broadcastToMethodExpression(evt, getTimeRangeChangeListener());
        }
        // Runs for every event, including the TimeRangeChangeEvent already handled above.
        super.broadcast(evt);
    }

    /**
     * Lets a popup whose launch context is a series row find its target inside the right
     * UITimeSeries.
     */
    public boolean invokeOnComponent(
    FacesContext context,
    String clientId,
    ContextCallback callback)
    throws FacesException
    {
        // We handle the special case of a row-level callback and wrap the
        // callback to set the row key on the enclosing series before calling
        // any inner children.
        if (callback instanceof RichPopup.PopupContextCallback)
        {
            // These launch-context values are stored in this component's bean under keys that
            // TimelineRenderer defines; resolveObject gives null when they are absent.
            Object launchContextKey =
                ComponentUtils.resolveObject(this.getProperty(TimelineRenderer.POPUP_LAUNCH_CONTEXT_KEY), null);
            Object launchContextSeriesId =
                ComponentUtils.resolveObject(this.getProperty(TimelineRenderer.POPUP_LAUNCH_CONTEXT_SERIES_KEY), null);
            // Both the row key and the series id are needed; if either is missing, the call goes
            // through unchanged.
            if (launchContextKey != null && launchContextSeriesId != null)
            {
                // Drops the cached client ids so that the series client id computed below is
                // fresh, not a stale cached value.
                this.clearCachedClientIds();

                for (UIComponent child : this.getChildren())
                {
                    // Matches only direct UITimeSeries children by their plain id, and stops at
                    // the first match because of the break.
                    if (child instanceof UITimeSeries && launchContextSeriesId.equals(child.getId()))
                    {
                        // Wraps the popup callback so that the series is set to the launch row key
                        // before its inner components are reached.
                        callback = PopupUtils.createRowContextCallbackWrapper((UITimeSeries)child,
                                                                              callback,
                                                                              launchContextKey);
                        // Change clientId to the one of the enclosing series.
                        clientId = child.getClientId(context);
                        break;
                    }
                }
            }
        }
        // When nothing matched, or the callback is not a popup callback, the original clientId and
        // callback go to the superclass.
        return super.invokeOnComponent(context, clientId, callback);
    }

    // returns the default event to register a ADF client listener on
    @Override
    public String getDefaultEventName()
    {
        // "selection" also appears in _EVENT_NAMES, so the default event is one of the allowed
        // event names.
        return "selection";
    }

    // returns a list of allowed event types
    @Override
    public Collection<String> getEventNames()
    {
        // Returns the shared unmodifiable collection, so callers cannot add or remove event names.
        return _EVENT_NAMES;
    }

    /**
     * Public delegation to the superclass, which holds the behaviors attached to each event name.
     */
    public Map<String, List<ClientBehavior>> getClientBehaviors(){
        return super.getClientBehaviors();
    }

    /**
     * Delegates to the superclass store; event names are the ones listed in _EVENT_NAMES.
     */
    public void addClientBehavior(String eventName, ClientBehavior behavior) {
        super.addClientBehavior(eventName, behavior);
    }

 
    //
    // PROPERTYKEYS
    //
    public static final FacesBean.Type TYPE =
        new FacesBean.Type(UIXComponentBase.TYPE);


    /**
     * Static fields initialize in textual order, so TYPE must stay above every registerKey call.
     * The String defaults declared further down are compile-time constants, so using them before
     * their declaration is allowed.
     */
    public static final PropertyKey ANIMATION_ON_DATA_CHANGE_KEY =
        TYPE.registerKey("animationOnDataChange", String.class, UITimeline.ANIMATION_EFFECT_DEFAULT);

    public static final PropertyKey ANIMATION_ON_DISPLAY_KEY =
        TYPE.registerKey("animationOnDisplay", String.class, UITimeline.ANIMATION_EFFECT_DEFAULT);
    
    /**
     * CAP_NOT_BOUND keeps this property from being set through an EL binding.
     */
    public static final PropertyKey CLIENT_ATTRIBUTES_KEY =
        TYPE.registerKey("clientAttributes",Set.class, PropertyKey.CAP_NOT_BOUND);

    /**
     * Default Boolean.FALSE, which matches the fallback in isClientComponent.
     */
    public static final PropertyKey CLIENT_COMPONENT_KEY =
        TYPE.registerKey("clientComponent", Boolean.class, Boolean.FALSE);

    /**
     * CAP_NOT_BOUND, like clientAttributes.
     */
    public static final PropertyKey CLIENT_LISTENERS_KEY =
        TYPE.registerKey("clientListeners",ClientListenerSet.class, PropertyKey.CAP_NOT_BOUND);

    /**
     * The default registered here is the same constant that getContentDelivery passes as its
     * fallback.
     */
    public static final PropertyKey CONTENT_DELIVERY_KEY =
        TYPE.registerKey("contentDelivery", String.class, UITimeline.CONTENT_DELIVERY_WHENAVAILABLE);

    /**
     * No default; getCurrentTime returns null until a value is set.
     */
    public static final PropertyKey CURRENT_TIME_KEY =
        TYPE.registerKey("currentTime", Date.class);
    
    /**
     * Registered with a null default, no capabilities, and the Mutable.RARELY flag.
     */
    public static final PropertyKey CUSTOM_TIME_SCALES_KEY =
        TYPE.registerKey("customTimeScales", Map.class,
                         null,
                         0, PropertyKey.Mutable.RARELY);

    /**
     * No default value.
     */
    public static final PropertyKey END_TIME_KEY =
        TYPE.registerKey("endTime", Date.class);

    /**
     * No default value; set apart from startTime.
     */
    public static final PropertyKey FETCH_START_TIME_KEY =
        TYPE.registerKey("fetchStartTime", Date.class);

    /**
     * No default value; set apart from endTime.
     */
    public static final PropertyKey FETCH_END_TIME_KEY =
        TYPE.registerKey("fetchEndTime", Date.class);

    /**
     * Registered with a name only, so the bean does not restrict the type of the stored value.
     */
    public static final PropertyKey FORMATTED_TIME_RANGES_KEY =
        TYPE.registerKey("formattedTimeRanges");

    /**
     * No default value.
     */
    public static final PropertyKey INLINE_STYLE_KEY =
        TYPE.registerKey("inlineStyle", String.class);

    /**
     * Default "noOverlap", the same as the getter's fallback.
     */
    public static final PropertyKey ITEM_POSITION_KEY =
        TYPE.registerKey("itemPosition", String.class, UITimeline.ITEM_POSITION_NOOVERLAP);

    /**
     * Default "none", the same as the getter's fallback.
     */
    public static final PropertyKey ITEM_SELECTION_KEY =
        TYPE.registerKey("itemSelection", String.class, UITimeline.ITEM_SELECTION_NONE);

    /**
     * Has no typed getter or setter in this class.
     */
    public static final PropertyKey MINIMUM_WIDTH_KEY =
        TYPE.registerKey("minimumWidth", Integer.class);
    
    /**
     * Default "horizontal", the same as the getter's fallback.
     */
    public static final PropertyKey ORIENTATION_KEY =
        TYPE.registerKey("orientation", String.class, UITimeline.ORIENTATION_HORIZONTAL);

    /**
     * Null default with Mutable.RARELY, the same flags as customTimeScales.
     */
    public static final PropertyKey PARTIAL_TRIGGERS_KEY =
        TYPE.registerKey("partialTriggers",String[].class, null,
                         0, PropertyKey.Mutable.RARELY);
    
    /**
     * Default 0; there is no typed accessor here.
     */
    public static final PropertyKey SCROLL_LEFT_KEY =
        TYPE.registerKey("scrollLeft", Integer.class, 0);

    /**
     * Default 0, the same as scrollLeft.
     */
    public static final PropertyKey SCROLL_TOP_KEY =
        TYPE.registerKey("scrollTop", Integer.class, 0);

    /**
     * No default and no typed accessor in this class.
     */
    public static final PropertyKey SHORT_DESC_KEY =
        TYPE.registerKey("shortDesc", String.class);

    /**
     * No default; getStartTime returns null until a value is set.
     */
    public static final PropertyKey START_TIME_KEY =
        TYPE.registerKey("startTime", Date.class);

    /**
     * Default "auto", the same as the getter's fallback.
     */
    public static final PropertyKey SORT_DATA_KEY =
        TYPE.registerKey("sortData", String.class, UITimeline.SORT_AUTO);

    /**
     * No default and no typed accessor here.
     */
    public static final PropertyKey STYLE_CLASS_KEY =
        TYPE.registerKey("styleClass", String.class);

    /**
     * No default; getSummary returns null when unset.
     */
    public static final PropertyKey SUMMARY_KEY =
      TYPE.registerKey("summary", String.class);

    /**
     * No default, so getTimeZone returns null when unset.
     */
    public static final PropertyKey TIMEZONE_KEY =
        TYPE.registerKey("timeZone", TimeZone.class);

    /**
     * Defaults to Boolean.TRUE, so the component counts as visible unless this is set.
     */
    public static final PropertyKey VISIBLE_KEY =
        TYPE.registerKey("visible", Boolean.class, Boolean.TRUE);

    /**
     * Read by getTimeRangeChangeListener and invoked in broadcast.
     */
    public static final PropertyKey TIME_RANGE_CHANGE_LISTENER_KEY =
        TYPE.registerKey("timeRangeChangeListener", MethodExpression.class);

    /**
     * The itemPosition values are "noOverlap" (the default) and "random".
     */
    public static final String ITEM_POSITION_NOOVERLAP =
            "noOverlap";
    public static final String ITEM_POSITION_RANDOM =
            "random";
    
    /**
     * The itemSelection values are "none" (the default), "single" and "multiple".
     */
    public static final String ITEM_SELECTION_NONE =
            "none";
    public static final String ITEM_SELECTION_SINGLE =
            "single";
    public static final String ITEM_SELECTION_MULTIPLE =
            "multiple";
    
    /**
     * Holds the same text as ITEM_SELECTION_NONE and SORT_NONE, so a bare string comparison cannot
     * tell which attribute a "none" came from.
     */
    public static final String ANIMATION_EFFECT_NONE =
            "none";
    /**
     * Fallback for both animation getters.
     */
    public static final String ANIMATION_EFFECT_DEFAULT =
            "default";

    /**
     * Constants definition for the "sortData" attribute.
     */
    public static final String SORT_AUTO =
        "auto";
    /**
     * The alternative to the default "auto" sort value.
     */
    public static final String SORT_NONE =
        "none";

    /**
     * Constants definition for the "orientation" attribute.
     *
     * orientation="horizontal" sets the axis to render horizontal.
     *
     * orientation="vertical" sets the axis to render vertical.
     */
    public static final String ORIENTATION_HORIZONTAL =
        "horizontal";
    /**
     * The alternative to the default "horizontal" orientation.
     */
    public static final String ORIENTATION_VERTICAL =
        "vertical";

    /**
     * Constant definition for the "contentDelivery" attribute.
     * "whenAvailable" is the default setting.
     */
    public static final String CONTENT_DELIVERY_LAZY =
        "lazy";
    /**
     * Along with "lazy" and the default "whenAvailable", one of the three contentDelivery values
     * declared here.
     */
    public static final String CONTENT_DELIVERY_IMMEDIATE =
        "immediate";
    /**
     * Used both as the registered default and as the getter's fallback.
     */
    public static final String CONTENT_DELIVERY_WHENAVAILABLE =
        "whenAvailable";

    /**
     * An unmodifiable view over a fixed list; it includes "selection", the name returned by
     * getDefaultEventName.
     */
    private static final Collection<String> _EVENT_NAMES =
        Collections.unmodifiableCollection(Arrays.asList("click", "contextMenu", "dblClick", "mouseDown", "mouseUp",
                                                         "mouseMove", "mouseOver", "mouseOut", "propertyChange",
                                                         "keyDown", "keyUp", "keyPress", "focus", "blur",
                                                         "selection"));

}
