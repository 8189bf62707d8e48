package oracle.adf.view.faces.bi.component.geoMap;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.util.NumberFormat;
import oracle.adf.view.faces.bi.resource.geoMap.GeoMapBundle;
import oracle.dss.util.xml.BIIOException;
import oracle.dss.util.xml.BIParseException;
import oracle.dss.util.xml.BISAXException;
import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.LocaleContext;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * <b>Internal class.</b> Represents a theme item.
 */
abstract public class ThemeFOI extends BIComplexAttributeBase
{
  protected ThemeFOI()
  {
    super();
  }

  /**
   * Returns the bean type of this theme.
   */
  @Override
  protected FacesBean.Type getBeanType()
  {
    // Returning TYPE ties this bean to the keys registered below.
    return TYPE;
  }

  /**
   * Used by the menu for the switcher control.
   */
  public void setMenuLabel(String menuLabel)
  {
    setProperty(MENULABEL_KEY, menuLabel);
  }

  /**
   * Used by the menu for the switcher control.
   */
  public String getMenuLabel()
  {
    return (String) getProperty(MENULABEL_KEY);
  }

  /**
   * Used by the menu for the switcher control and by the switched control.
   */
  public void setShortLabel(String shortLabel)
  {
    setProperty(SHORTLABEL_KEY, shortLabel);
  }

  /**
   * Used by the menu for the switcher control and by the switched control.
   */
  public String getShortLabel()
  {
    return (String) getProperty(SHORTLABEL_KEY);
  }

  /**
   * The minimum zoom level for which this theme will  be visible.
   */
  public void setMinZoom(int minZoom)
  {
    setProperty(MINZOOM_KEY, new Integer(minZoom));
  }

  /**
   * The minimum zoom level for which this theme will  be visible.
   */
  public int getMinZoom()
  {
    // Unset gives -1, so callers can tell "no lower limit" apart from any real zoom level.
    return ComponentUtils.resolveInteger(getProperty(MINZOOM_KEY), -1);
  }

  /**
   * The maximum zoom level for which this theme will  be visible.
   */
  public void setMaxZoom(int maxZoom)
  {
    setProperty(MAXZOOM_KEY, new Integer(maxZoom));
  }

  /**
   * The maximum zoom level for which this theme will be visible.
   */
  public int getMaxZoom()
  {
    // Unset gives -1, the same as for the minimum zoom.
    return ComponentUtils.resolveInteger(getProperty(MAXZOOM_KEY), -1);
  }

   /**
    * The width of the inforWindow displayed on the Map
    *
    **/
  public void setWindowWidth(int winWidth)
  {
    setProperty(WINDOWWIDTH_KEY, new Integer(winWidth));
  }

  public int getWindowWidth()
  {
    // Unset gives -1, so the width was never set explicitly.
    return ComponentUtils.resolveInteger(getProperty(WINDOWWIDTH_KEY), -1);
  }

  /**
    * The height of the inforWindow displayed on the Map
    *
    **/
  public void setWindowHeight(int winHeight)
  {
    setProperty(WINDOWHEIGHT_KEY, new Integer(winHeight));
  }

  public int getWindowHeight()
  {
    // Unset gives -1, so the height was never set explicitly.
    return ComponentUtils.resolveInteger(getProperty(WINDOWHEIGHT_KEY), -1);
  }

   /**
    * Whether this theme is rendered.
    * The default is true.
    */
  public void setRendered(boolean bRendered)
  {
    setProperty(RENDERED_KEY, new Boolean(bRendered));
  }

  public boolean isRendered()
  {
    // Unset means rendered.
    return ComponentUtils.resolveBoolean(getProperty(RENDERED_KEY), true);
  }

  /**
   * Whether to use a mini window when building the theme.
   * This allows to explicitly specify the size of the window used for the InfoWindow.
   */
  public void setUseWindow(boolean bUseWindow)
  {
    setProperty(USEWINDOW_KEY, new Boolean(bUseWindow));
  }

  public boolean isUseWindow()
  {
    // Unset means false, so the window size is not used unless this is enabled.
    return ComponentUtils.resolveBoolean(getProperty(USEWINDOW_KEY), false);
  }

  /**
   * An action listener function that is invoked when the value of a theme is changed via
   * a user gesture.
   */
  public final  MethodExpression getClickAction()
  {
    return (MethodExpression) getProperty(CLICKACTION_KEY);
  }

  /**
   * Set the action listener function that is invoked when the value of a theme is changed via
   * a user gesture.
   */
  public final void setClickAction(MethodExpression clickAction)
  {
    setProperty(CLICKACTION_KEY, clickAction);
  }

  /**
   * A click action listener function that is invoked when the value of a theme is changed.
   * by a user gesture.
   */
  public final  MethodExpression getClickListener()
  {
    return (MethodExpression) getProperty( CLICKLISTENER_KEY );
  }

  /**
   * Set the click action listener function that is invoked when the value of a theme is changed via
   * a user gesture.
   */
  public final void setClickListener(MethodExpression clickActionListener)
  {
    setProperty(CLICKLISTENER_KEY, clickActionListener);
  }

  /**
   * A selection listener function that is invoked when the value of a theme is changed
   * by a user gesture.
   */
  public final MethodExpression getSelectionListener()
  {
    return (MethodExpression) getProperty( SELECTIONLISTENER_KEY );
  }

  /**
   * Sets the selection listener function that is invoked when the value of a theme is changed via
   * a user gesture.
   */
  public final void setSelectionListener(MethodExpression selectionListener)
  {
    setProperty(SELECTIONLISTENER_KEY, selectionListener);
  }

  /**
   * To get the MethodExpression associated with the infoWindowCallback property.
   */
  public final MethodExpression getInfoWindowCallback()
  {
    return (MethodExpression) getProperty( INFOWINDOWCALLBACK_KEY );
  }

  /**
   * To set the infoWindowCallback property.
   * @param callback
   */
  public final void setInfoWindowCallback(MethodExpression callback)
  {
    setProperty(INFOWINDOWCALLBACK_KEY,callback);
  }

  /**
   * Behavior when the theme is clicked with the left mouse button.
   * @param leftClickBehavior choices are:
   * <ul>
   * <li><code>InfoWindow</code> (default) open an infoWindow with content of the associated info
   * for the feature being clicked</li>
   * <li><code>Popup</code> display content, if any, defined by the popup facet.</li>
   * <li><code>Action</code>trigger an action event</li>
   * <li><code>None</code> do nothing</li>
   * </ul>
   */
  public void setLeftClickBehavior(int leftClickBehavior)
  {
    setProperty(LEFTCLICKBEHAVIOR_KEY, new Integer(leftClickBehavior));
  }

  /**
   * Behavior when the theme is clicked with the left mouse button.
   */
  public int getLeftClickBehavior()
  {
    // InfoWindow is the default behavior
    return ComponentUtils.resolveInteger(getProperty(LEFTCLICKBEHAVIOR_KEY), 2);
  }

  /**
   * Behavior when the theme is clicked with the right mouse button.
   * @param rightClickBehavior choices are:
   * <ul>
   * <li><code>Popup</code> display content, if any, defined by the popup facet.</li>
   * <li><code>None</code> (default) do nothing</li>
   * </ul>
   */
  public void setRightClickBehavior(int rightClickBehavior)
  {
    setProperty(RIGHTCLICKBEHAVIOR_KEY, new Integer(rightClickBehavior));
  }

  /**
   * Behavior when the theme is clicked with the right mouse button.
   */
  public int getRightClickBehavior()
  {
    // None is the default behavior
    return ComponentUtils.resolveInteger(getProperty(RIGHTCLICKBEHAVIOR_KEY),
      3);
  }

  /**
   * <p>Defines a scaling factor to apply to the width and height of an icon when a feature is hovered upon.
   * The amount of increase should be specified as a number times the current size of the icon.  For
   * example, to increase the width by twice the normal width and the height by four times the normal
   * height, set the <em>scaling</em> attribute to the string "2,4".  Note that if only one number is given,
   * then the width and height will be scaled by the same amount.</p>
   * <p>In order for the mouse over behavior to work:
   * <ul>
   * <li>You must have rendered enabled on an iconPoint sub category.
   * <li>The customIcon must point to a valid Url, for example "/myapplication/icons/marker.png".
   * <li>The rollover icon must point to a valid Url, for example "/myapplication/icons/markerHover.png".
   * </ul>
   * </p>
   */
  public String getScaling()
  {
    // The value is kept as the raw string, for example "2,4" or "2", and is not parsed here.
    return (String) getProperty(SCALING_KEY);
  }

  /**
   * Sets the scaling attribute.
   * @see #getScaling()
   *
   */
  public void setScaling(String scaling)
  {
    setProperty(SCALING_KEY, scaling);
  }

  /**
   * Option to hide the default map overview toolbar.
   */
  @Concealed
  public void setToolbarVisible(Boolean bVisible)
  {
    setProperty(TOOLBARVISIBLE_KEY, bVisible);
  }

  @Concealed
  public Boolean isToolbarVisible()
  {
    // Returns null when never set, so callers must handle three states.
    return (Boolean) getProperty(TOOLBARVISIBLE_KEY);
  }

  @Concealed
  public void setLoaded(Boolean loaded)
  {
    setProperty(LOADED_KEY, loaded);
  }

  @Concealed
  public Boolean isLoaded()
  {
    // Returns null when never set, as with isToolbarVisible.
    return (Boolean) getProperty(LOADED_KEY);
  }

  /**
   * @deprecated use {@link #setConverter  setConverter}
   */
  @Deprecated
  @Concealed
  public NumberFormat getNumberFormat()
  {
    // Lazily creates the format, parents it to this theme and stores it, so later calls return the
    // same instance. Calling this getter also makes isNumberFormatSpecified return true from then
    // on.
    NumberFormat numberFormat = (NumberFormat) getProperty(NUMBER_FORMAT_KEY);
    if (numberFormat == null)
    {
      numberFormat = new NumberFormat();
      numberFormat.setParent(this);
      setProperty(NUMBER_FORMAT_KEY, numberFormat);
    }
    return numberFormat;
  }

  /**
   * @deprecated Internal
   */
  @Deprecated
  @Concealed
  public boolean isNumberFormatSpecified()
  {
    return (getProperty(NUMBER_FORMAT_KEY) != null);
  }

  /**
   * @deprecated Internal
   */
  @Deprecated
  @Concealed
  public void setNumberFormat(NumberFormat format)
  {
    setProperty(NUMBER_FORMAT_KEY, format);
  }


  public Converter getConverter()
  {
    return (Converter) getProperty(CONVERTER_KEY);
  }

  public void setConverter(Converter converter)
  {
    setProperty(CONVERTER_KEY, converter);
  }


  /**
   * @param defaultStyle default style name, used when the theme has no style name;
   * if it is null the theme's default style will be used
   */
  @Concealed
  public String[] getColorFromStyle(String defaultStyle)
  {
    // Only a StyleThemeFOI yields colors; every other theme returns null. The style name is chosen
    // in this order: the theme's own style name, then defaultStyle, then the theme's default style
    // name.
    if( this instanceof StyleThemeFOI )
    {
      StyleThemeFOI  styleTheme = (StyleThemeFOI) this;
      String[] strColor = null;
      String[] strNonStyleColor = null;

      String styleName = styleTheme.getStyleName();
      if(styleTheme.getNonStyleColors() != null)
        strNonStyleColor = styleTheme.getNonStyleColors();
      if( styleName ==  null )
      {
        if(defaultStyle == null)
        styleName = styleTheme.getDefaultStyleName();
        else
        styleName = defaultStyle;
      }

      // A parse, I/O or SAX failure is logged and leaves strColor null. The method then returns
      // null and the non-style colors are not applied.
      try
      {
        // The returned array is overwritten in place by the non-style override loop below.
        strColor = MapStyleReader.getSeriesColor(styleName);
      }
      catch (BIParseException e) {
        logger.logp(logger.ERROR, this.getClass().getName(), 
          "getColorFromStyle", "Unable to load style: "+styleName,e);
        strColor = null;
      }
      catch (BIIOException e) {
        logger.logp(logger.ERROR, this.getClass().getName(), 
          "getColorFromStyle", "Unable to load style: "+styleName,e);
        strColor = null;
      }
      catch (BISAXException e) {
        logger.logp(logger.ERROR, this.getClass().getName(), 
          "getColorFromStyle", "Unable to load style: "+styleName,e);
        strColor = null;
      }
      catch (IOException e) {
        logger.logp(logger.ERROR, this.getClass().getName(), 
          "getColorFromStyle", "Unable to load style: "+styleName,e);
        strColor = null;
      }
      // Explicitly set non-style colors override the corresponding style colors
      if(strNonStyleColor != null && strColor != null)
        for(int intLcv = 0;  (intLcv < strNonStyleColor.length) && (intLcv < strColor.length); intLcv++)
          if(strNonStyleColor[intLcv] != null)
            strColor[intLcv] = strNonStyleColor[intLcv];
            
      return strColor;
    }
    return null;
  }


  @Concealed
  private static java.util.Locale getLocale()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    RenderingContext rc = RenderingContext.getCurrentInstance();

    // The view root locale wins. Then comes the rendering context's formatting locale, and only
    // then the JVM default.
    if (context != null && context.getViewRoot() != null)
    {
      return context.getViewRoot().getLocale();
    }
    else if (rc != null)
    {
      LocaleContext _context = rc.getLocaleContext();

      if ((_context != null) && (_context.getFormattingLocale() != null))
        return _context.getFormattingLocale();
    }

    return java.util.Locale.getDefault();
  }

  /**
   * @param map
   * returns one of the OpenLayers.Control.Click Typed based on the type of theme
   */
  @Concealed
  public String getThemeClientSideRightClickBehavior(UIGeoMap map)
  {
    // A click listener takes precedence over rightClickBehavior, so the event is fired whatever
    // behavior is set.
    if( getClickListener() != null )
    {
      return "FireEvent";
    }

    // Only Popup (1) gives a client-side behavior. Any other stored value, even 0 or 2, returns
    // "None".
    int rightClickBehavior = getRightClickBehavior();


    // no InfoWindow is associated with the Right Click
    if( rightClickBehavior == 1)
    {
      // the map has the popup
      if(map.hasRightClickPopup())
        return "LaunchPopup";
      // otherwise warn and ignore this popup
      else
      {
        // The bundle message receives the theme id as its only argument. Without a right-click
        // popup on the map the setting is dropped with a warning, not an error.
        MessageFormat msgFormat = new
          MessageFormat(MapUtil.getResourceBundle(GeoMapBundle.class.getName()).getString(
                "26011"));
        String detailMessage = msgFormat.format(new String[]{getId()});
        logger.log(logger.WARNING, detailMessage);
        return "None";
      }
    }


    return "None";

  }

  /**
   * @param map
   * returns one of the OpenLayers.Control.Click Typed based on the type of theme
   */
  @Concealed
  public String getThemeClientSideLeftClickBehavior(UIGeoMap map)
  {

    // A click listener takes precedence over leftClickBehavior.
    if( getClickListener() != null )
    {
      return "FireEvent";
    }

    int leftClickBehavior = getLeftClickBehavior();
    // Popup
    if (leftClickBehavior ==  1)
    {
      // the map has the popup
      if(map.hasLeftClickPopup())
        return "LaunchPopup";
      // otherwise warn and ignore this popup
      else
      {
        // Same fallback as the right-click case, but with the left-click message key.
        MessageFormat msgFormat = new
          MessageFormat(MapUtil.getResourceBundle(GeoMapBundle.class.getName()).getString(
                "26010"));
        String detailMessage = msgFormat.format(new String[]{getId()});
        logger.log(logger.WARNING, detailMessage);
        return "None";
      }
    }
    // Info Windows pops up a user defined info Windows
    else if (leftClickBehavior ==  2)
    {
      return "LaunchInfoWindow";
    }
    // Action
    else if (leftClickBehavior ==  0)
    {
       // Action with no click action bound has nothing to fire, so it falls back to "None".
       if(getClickAction() == null)
         return "None";
       else
         return "FireEvent";
    }
    else
       return "None";
  }


  /**
   * <b>Internal method.</b> Returns the type of theme.
   */
  @Concealed
  abstract public String getInternalThemeType();

  @Override
  @Concealed
  public Object getProperty(PropertyKey key)
  {
    return super.getProperty(key);
  }


  /**
   * Maps the case-insensitive names to the codes the click behavior getters use: Action 0, Popup
   * 1, InfoWindow 2, None 3. Any other name falls back to 2 (InfoWindow), and a null name throws
   * NullPointerException.
   */
  public static final int convertLeftClickBehavior(String clickBehavior)
  {
    if (clickBehavior.equalsIgnoreCase("Action"))
      return 0;
    else if (clickBehavior.equalsIgnoreCase("Popup"))
      return 1;
    else if (clickBehavior.equalsIgnoreCase("InfoWindow"))
      return 2;
    else if (clickBehavior.equalsIgnoreCase("None"))
      return 3;

    return 2;
  }

 /**
  * Only Popup (1) and None (3) are recognised. Any other name, including Action or InfoWindow,
  * maps to 3 (None), and a null name throws NullPointerException.
  */
 public static final int convertRightClickBehavior(String clickBehavior)
  {
    if (clickBehavior.equalsIgnoreCase("Popup"))
      return 1;
    else if (clickBehavior.equalsIgnoreCase("None"))
      return 3;

    return 3;
  }

  /**
   * The type is derived from the base class type, so the base keys stay valid for this bean. It
   * must stay above the registerKey calls, because static fields initialise in textual order and a
   * key registered before TYPE is set would fail during class loading.
   */
  public final static FacesBean.Type  TYPE = new FacesBean.Type(BIComplexAttributeBase.TYPE);


  public final static PropertyKey VALUE_KEY =
    TYPE.registerKey("value");

  public final static PropertyKey RENDERED_KEY =
    TYPE.registerKey("rendered");

  public final static PropertyKey SHORTLABEL_KEY =
    TYPE.registerKey("shortLabel");

  public final static PropertyKey MENULABEL_KEY =
    TYPE.registerKey("menuLabel");

  public final static PropertyKey MINZOOM_KEY =
    TYPE.registerKey("minZoom");

  public final static PropertyKey MAXZOOM_KEY =
    TYPE.registerKey("maxZoom");

  public final static  PropertyKey SELECTIONLISTENER_KEY =
    TYPE.registerKey("selectionListener");

  public final static  PropertyKey INFOWINDOWCALLBACK_KEY =
    TYPE.registerKey("infoWindowCallback");

  public final static  PropertyKey CLICKLISTENER_KEY =
    TYPE.registerKey("clickListener");

  public final static  PropertyKey CLICKACTION_KEY =
    TYPE.registerKey("clickAction");


  public final static  PropertyKey LEFTCLICKBEHAVIOR_KEY =
    TYPE.registerKey("leftClickBehavior");

  public final static  PropertyKey RIGHTCLICKBEHAVIOR_KEY =
    TYPE.registerKey("rightClickBehavior");


  public final static   PropertyKey USEWINDOW_KEY =
    TYPE.registerKey("useWindow");


  public final static PropertyKey WINDOWWIDTH_KEY =
    TYPE.registerKey("windowWidth");

  public final static PropertyKey WINDOWHEIGHT_KEY =
    TYPE.registerKey("windowHeight");

  public final static PropertyKey SCALING_KEY =
    TYPE.registerKey("scaling");

  public final static PropertyKey CONVERTER_KEY =
    TYPE.registerKey("converter", Converter.class,
                     9);

  private final static PropertyKey TOOLBARVISIBLE_KEY =
    TYPE.registerKey("toolbarVisible");

  private final static PropertyKey LOADED_KEY =
    TYPE.registerKey("loaded");

  private final static PropertyKey NUMBER_FORMAT_KEY =
    TYPE.registerKey("NumberFormat", NumberFormat.class,
                     9);


   protected static String LOGGERCLASS =
    "oracle.adf.view.faces.bi.component.geoMap.ThemeFOI";

  /**
   * Built from LOGGERCLASS, which therefore has to be declared above this field.
   */
  protected static ADFLogger logger =
     ADFLogger.createADFLogger(LOGGERCLASS);

}
