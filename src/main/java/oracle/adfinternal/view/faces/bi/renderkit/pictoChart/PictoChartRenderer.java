/*
 * Renders the picto chart: decoding reads action and drill events and two partial-page keys
 * (selection and popup launch context), while encoding adds a selection-listener flag to the
 * client properties and hands the JSON options and resource bundle to PictoChartJsonWriter.
 * isDataAvailable uses the resolved contentDelivery mode to decide whether data goes out with the
 * first render, and asks a PictoChartCollectionWalker only in auto mode. Default property values
 * come from the skin style registered under the "af|dvt-pictoChart" selector, and a fixed 96 by 96
 * SVG is the design-time image.
 */
package oracle.adfinternal.view.faces.bi.renderkit.pictoChart;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.pictoChart.UIPictoChart;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichToolkitRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.StyleClassInfo;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.event.SelectionListener;
import org.apache.myfaces.trinidad.style.Selector;
import org.apache.myfaces.trinidad.style.Style;
import org.apache.myfaces.trinidad.style.Styles;

public class PictoChartRenderer extends RichToolkitRenderer
{
  /**
   * Subclasses can supply their own bean type here; the public no-argument constructor below uses
   * UIPictoChart.TYPE.
   */
  protected PictoChartRenderer(FacesBean.Type type  
                        )
{
    super(type);
}
  public PictoChartRenderer()
  {
     super(UIPictoChart.TYPE);
  }

  /**
   * The key name is the same string as PPR_KEY_POPUP_LAUNCH_CONTEXT, which decodeUnknownKey
   * matches against incoming keys.
   */
  public static final PropertyKey POPUP_LAUNCH_CONTEXT_KEY =
    PropertyKey.createPropertyKey("popupLaunchContext");
   
  protected String getClientConstructor()
  {
    return "AdfRichPictoChart";
  }



  @Override
  protected List<String> getIfComponentPropertyNames()
  {
    // PROPERTY_KEY_NAMES is empty, so this always yields an empty, fixed-size list backed by that
    // array.
    return Arrays.asList(PROPERTY_KEY_NAMES);
  }

  @Override
  public void decodeInternal(FacesContext context,
                UIComponent component,
                String clientId)
{
  // The superclass decode runs first; the action and then the drill events are read from the same
  // request under the same client id.
  super.decodeInternal(context, component, clientId);
  // Decode the action events
  PictoChartEventUtils.decodeActionEvent(context, component, clientId);
  
  // Decode the drill events
  PictoChartEventUtils.decodeDrillEvent(context, component, clientId);
}

  @Override
  protected boolean suppressActiveComponents()
  {
    return true;
  }

  @Override
  protected boolean isDataAvailable(UIComponent component) throws IOException
  {
    UIPictoChart chart = (UIPictoChart) component;

    // The mode is resolved from the component attribute together with the chart itself, so the
    // value tested below may differ from the raw attribute.
    String contentDelivery = RichDVTRendererUtils.getContentDelivery(chart.getContentDelivery(),chart);
    
    // force immediate mode, data is always available
    if ("immediate".equals(contentDelivery))
      return true;

    // force lazy mode, data never available
    else if ("lazy".equals(contentDelivery))
      return false;

    else
    {
      // auto mode
      PictoChartCollectionWalker walker = new PictoChartCollectionWalker(FacesContext.getCurrentInstance(),chart);
      // Any value other than "immediate" or "lazy" is treated as auto, and the walker over the
      // chart's collection decides whether data can be sent now.
      return walker.isDataAvailable();
    }

  }

  


  @Override
  protected void encodeClientProperties(UIComponent component,
                         ClientComponent client) throws IOException 
  {
    super.encodeClientProperties(component, client);
    
    UIPictoChart pictoChart = ((UIPictoChart) component);
    
    SelectionListener[] listeners = pictoChart.getSelectionListeners();
    
    // The flag is added only when a single listener binding or at least one registered listener
    // exists; otherwise the property is left out rather than sent as false.
    if(pictoChart.getSelectionListener() != null ||
       (listeners != null && listeners.length > 0))
    {
      // For selection listeners, turn on server events
      client.addProperty(_hasSelectionListenerKey, Boolean.TRUE);
    }
    

}


  

  //---------- PPR methods
  @Override
  protected void decodeUnknownKey(FacesContext facesContext, 
                      UIComponent component,
                      FacesBean bean, 
                      String name, 
                      Object value)
  {
    // Other component types and null names go straight to the superclass, which also keeps the
    // name.equals calls below from seeing null.
    if(! (component instanceof UIPictoChart) || name == null)
    {
      super.decodeUnknownKey(facesContext, component, bean, name, value);
      return;
    }

    UIPictoChart pictoChart = (UIPictoChart)component;
    
    // Both known keys turn the raw posted value into a string with resolveStringValue before
    // updating the chart's state; any other name falls through to the superclass.
    if (name.equals(PPR_KEY_SELECTION))
    {
      PictoChartEventUtils.updateSelectionState(facesContext, 
                                    pictoChart,
                                    PictoChartEventUtils.resolveStringValue(value));
    }
    else if (name.equals(PPR_KEY_POPUP_LAUNCH_CONTEXT))
    {
       PictoChartEventUtils.updatePopupState(facesContext, 
                                    pictoChart,
                                    PictoChartEventUtils.resolveStringValue(value));

    }
    else
    {
      super.decodeUnknownKey(facesContext, component, bean, name, value);
    }

  }


  
  
  
  


  // Returns the default property value from the skin.
  @Override
  protected String getDefaultFromSkin(FacesContext context, RenderingContext rc, FacesBean bean,String property)
  {
    // Look up the style class 
    String sClass = getDefaultStyleClass(context,rc,bean);

    // Get the style

    Styles styles = rc.getStyles();
    // With no styles in the rendering context the method returns null, meaning the skin gives no
    // default.
    if (styles != null)
    {
      Map<Selector,Style> wholeMap = styles.getSelectorStyleMap();
      // The selector is built from getDefaultStyleClass, so every property is looked up under
      // "af|dvt-pictoChart" whatever the bean holds.
      Style s = wholeMap.get(Selector.createSelector(sClass));
      if (s != null)
      {
        Map<String, String> styleClassProperties = s.getProperties();
        if(styleClassProperties != null)
        {
          String defaultValue = styleClassProperties.get(property);
          // resolve the auto for width and height
          if ((property.equals("width") || property.equals("height")) && "auto".equals(defaultValue))
            return "200px";
          
          // Null when the skin style does not define this property.
          return defaultValue;

        }
      }
    }
    return null;    
  }
    
  private static final PropertyKey _hasSelectionListenerKey = 
     PropertyKey.createPropertyKey("hasSelectionListener");
  
   private static final String PPR_KEY_SELECTION = "selectionInfo";

  private static final String PPR_KEY_POPUP_LAUNCH_CONTEXT = "popupLaunchContext";
  
  
  /**
   * Empty, so getIfComponentPropertyNames contributes no property names.
   */
  private static final String[] PROPERTY_KEY_NAMES = new String[]{};
  /**
   * Can add additional fields to JSON Options object being sent to components from here
   */
  protected Map<String, Object> getOptionsMap(UIComponent component
                                        ) throws IOException {
    // The options map is built entirely by the JSON writer from the component; extra fields for
    // the client would be added here.
    return PictoChartJsonWriter.getJsonObj(component);
  }
  /**
   * Can add additional fields to the ResourceBundle thats sent to the client from
   * this method.
   */
  protected Map<String, Object> getResourceBundleMap(RenderingContext rc
                                    ) throws IOException {
    return PictoChartJsonWriter.getResourceBundleMap(rc);
  }

  @Override
  protected String getDefaultStyleClass(FacesContext context, RenderingContext arc, FacesBean bean)
  {
    return "af|dvt-pictoChart";
  }


  @Override
  protected boolean isFlowingLayout(FacesContext context,
                      RenderingContext rc,
                      UIComponent component)
  {
    // Always true, for every context and component.
    return true;
  }
  
  @Override
  protected List<StyleClassInfo> getStyleClasses(RenderingContext rc) throws IOException
  {
    // Returns null instead of a list, so no style class information is supplied by this renderer.
    return null;
  }
  protected String getDesignTimeSvg() 
  {
    StringBuilder svgContent = new StringBuilder();
    // A 96 by 96 image laid out as a 3 by 3 grid of 32 pixel cells, each holding a 24 pixel square
    // inset by 4 pixels; the first two squares use one fill and the remaining seven another,
    // matching the "7 of 9" label.
    svgContent.append("<svg id=\"demo:pc1_svg\" width=\"96px\" height=\"96px\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" style=\"display: block;\"><defs></defs><g cursor=\"default\" font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"12px\"><g><g><rect width=\"96\" height=\"96\" fill=\"rgba(0,0,0,0)\"></rect><g><rect width=\"32\" height=\"32\" fill=\"rgba(0,0,0,0)\"></rect><rect x=\"4\" y=\"4\" width=\"24\" height=\"24\" fill=\"#ed6647\"></rect><rect x=\"32\" width=\"32\" height=\"32\" fill=\"rgba(0,0,0,0)\"></rect><rect x=\"36\" y=\"4\" width=\"24\" height=\"24\" fill=\"#ed6647\"></rect></g><g id=\"j_id_id16\" role=\"img\" aria-label=\"Not Poor: 7 of 9\"><rect x=\"64\" width=\"32\" height=\"32\" fill=\"rgba(0,0,0,0)\"></rect><rect x=\"68\" y=\"4\" width=\"24\" height=\"24\" fill=\"#a6acb1\"></rect><rect y=\"32\" width=\"32\" height=\"32\" fill=\"rgba(0,0,0,0)\"></rect><rect x=\"4\" y=\"36\" width=\"24\" height=\"24\" fill=\"#a6acb1\"></rect><rect x=\"32\" y=\"32\" width=\"32\" height=\"32\" fill=\"rgba(0,0,0,0)\"></rect><rect x=\"36\" y=\"36\" width=\"24\" height=\"24\" fill=\"#a6acb1\"></rect><rect x=\"64\" y=\"32\" width=\"32\" height=\"32\" fill=\"rgba(0,0,0,0)\"></rect><rect x=\"68\" y=\"36\" width=\"24\" height=\"24\" fill=\"#a6acb1\"></rect><rect y=\"64\" width=\"32\" height=\"32\" fill=\"rgba(0,0,0,0)\"></rect><rect x=\"4\" y=\"68\" width=\"24\" height=\"24\" fill=\"#a6acb1\"></rect><rect x=\"32\" y=\"64\" width=\"32\" height=\"32\" fill=\"rgba(0,0,0,0)\"></rect><rect x=\"36\" y=\"68\" width=\"24\" height=\"24\" fill=\"#a6acb1\"></rect><rect x=\"64\" y=\"64\" width=\"32\" height=\"32\" fill=\"rgba(0,0,0,0)\"></rect><rect x=\"68\" y=\"68\" width=\"24\" height=\"24\" fill=\"#a6acb1\"></rect></g></g></g></g></svg>");
    return svgContent.toString();
  }
}
