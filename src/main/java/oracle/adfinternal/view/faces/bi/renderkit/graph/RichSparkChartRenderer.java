/*
 * Renders a spark chart through a JavaScript client constructor, taking its options from
 * SparkChartJsonWriter and adding style defaults, a design-time SVG and a content-delivery check.
 * encodeAll hands off to the superclass and then clears the request-map entry under the key that
 * RichSparkItemRenderer builds from the chart's client id. On decode, a "dvtAct" client event
 * becomes a queued ClickEvent, and encodeClientProperties sends a hasAction flag only when a click
 * action or listener is set. isDataAvailable decides from the content-delivery setting and the
 * child iterators whether data can be drawn now.
 */
package oracle.adfinternal.view.faces.bi.renderkit.graph;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.graph.RichSparkChart;
import oracle.adf.view.faces.bi.component.graph.UISparkChart;
import oracle.adf.view.faces.bi.event.ClickEvent;
import oracle.adf.view.rich.render.ClientComponent;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichToolkitRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.StyleClassInfo;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXIterator;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.model.LocalRowKeyIndex;

/**
 * JavaScript based renderer for rich:sparkChart 
 *
 */
public class RichSparkChartRenderer extends RichToolkitRenderer
{

    /**
     * Returned as a list by getIfComponentPropertyNames, in the order written here.
     */
    private static final String[] PROPERTY_KEY_NAMES = {
        "axisScaledFromBaseline", "color", "firstMarkerColor", "lastMarkerColor", "highMarkerColor", 
        "lowMarkerColor", "noDataErrorText", "shortDesc", "subType"
    };
    
    private static final String ADA_FACET = "adaFacet";

    /**
     * Written to the client as TRUE only by encodeClientProperties; it is never written as false.
     */
    private PropertyKey _hasAction = PropertyKey.createPropertyKey("hasAction");
    
    public RichSparkChartRenderer()
    {
        super(RichSparkChart.TYPE);
    }

    protected String getClientConstructor ()
    {
        return "AdfRichSparkChart";
    }

    @Override
    protected String getDefaultStyleClass(FacesContext context, RenderingContext arc, FacesBean bean)
    {
        return "af|dvt-sparkChart";
    }

    @Override
    protected void encodeAll(
        FacesContext  context,
        RenderingContext arc,
        UIComponent   component,
        ClientComponent client,
        FacesBean     bean) throws IOException
    {
        try
        {
            super.encodeAll(context, arc, component, client, bean);
        }
        finally
        {
            // Runs in finally, so the request-map entry for this chart's items is removed even
            // when encoding throws. A later render of a component with the same client id
            // therefore starts without it.
            String sparkItemKey = RichSparkItemRenderer.getRequestMapKey(context, component);
            Map<String, Object> requestMap =
                context.getExternalContext().getRequestMap();
            requestMap.remove(sparkItemKey);
        }
    }
    
    //Override this method to check if it is a clickEvent, if so, queue a clickEvent;
    //otherwise, let the superclass decode the request
    @Override
    public void decodeInternal( FacesContext   context,
                                UIComponent    component,
                                String         clientId)
    {
        // The client reports a click as the "dvtAct" event; when it is present, the superclass
        // decode is skipped for this request.
        ClientEvent event = ClientEventUtils.getEvent(context, clientId, "dvtAct");
        
        if (event != null)
        {
          // The ClickEvent is built with a null second argument, so it carries nothing but the
          // source component.
          new ClickEvent(component, null).queue();
        }
        else
        {
          super.decodeInternal(context, component, clientId);
        }
    }
    
    @Override
    protected String getInlineStyle(FacesBean bean)
    {
        String ret = super.getInlineStyle(bean);
        // Only plain "inline" is widened: "display:inline" becomes "display:inline-block". The
        // "inline-" guard stops "inline-block" from turning into "inline-block-block". replaceAll
        // changes every occurrence, and a style holding both forms is left as it is.
        if((ret != null) && (ret.contains("inline")) && (!ret.contains("inline-")))
        {
          ret = ret.replaceAll("inline", "inline-block");
        }
        return ret;
    }
    
    @Override
    protected String getContentDivStyle(RichDVTRenderer.ImageFormat imageFormat)
    {
        // The inline display always comes first. If the superclass returned "width:80px;", the
        // result would be "display:inline;width:80px;". A null from the superclass gives just
        // "display:inline;".
        String contentStyle = "display:inline;";
        String superStyle = super.getContentDivStyle(imageFormat);
        return ( superStyle != null) ? contentStyle+superStyle : contentStyle;
    }
    
    @Override
    protected void encodeClientProperties(
        UIComponent   component,
        ClientComponent    client) throws IOException
    {
        super.encodeClientProperties(component, client);
        RichSparkChart spark = (RichSparkChart) component;
        // Either a click action or a click listener on the bean is enough to set the flag.
        if (spark.getFacesBean().getProperty(UISparkChart.CLICK_ACTION_KEY) != null ||
            spark.getFacesBean().getProperty(UISparkChart.CLICK_LISTENER_KEY) != null)
        {
          client.addProperty(_hasAction, Boolean.TRUE);
        }
    }
    
    @Override
    protected boolean isDataAvailable(UIComponent component)
    {  
        RichSparkChart spark = (RichSparkChart)component;
        
        // "immediate" always reports data as available and "lazy" never does. Any other resolved
        // value falls through to the table and iterator checks.
        String contentDelivery = RichDVTRendererUtils.getContentDelivery(spark.getContentDelivery(), spark);
        if("immediate".equals(contentDelivery))
            return true;
        if("lazy".equals(contentDelivery))
            return false;

        // Inside an ADF table, data is always treated as available
        if (isInsideADFTable(component))
        {
            return true;
        }

        // Check whether data is available for all child iterators
        List<UIComponent> childList = component.getChildren();
        // Starts true, so a chart with no UIXIterator children reports data as available.
        boolean bDataAvailable = true;
        
        for(UIComponent child: childList)
        {
            if(child instanceof UIXIterator)
            {
                UIXIterator iterator = (UIXIterator)child;
                
                // Only check row availability once the estimated row count is exact,
                // so that the row count is not calculated from an estimate.
                if(iterator.getEstimatedRowCountConfidence() == LocalRowKeyIndex.Confidence.EXACT)
                {
                    // The results are ANDed together, so a single iterator whose rows 0 to the row
                    // count are not yet available makes the result false. Iterators without EXACT
                    // confidence are not checked and never lower the result.
                    bDataAvailable &= iterator.areRowsAvailable(0, iterator.getEstimatedRowCount());
                }
            }
        }
        
        return bDataAvailable;
     }
    
    @Override
    protected List<String> getIfComponentPropertyNames() {
      return Arrays.asList(PROPERTY_KEY_NAMES);
    }
    
    @Override
    protected Map<String, Object> getOptionsMap(UIComponent component) throws IOException 
    {
      return SparkChartJsonWriter.getJsonObj(component);
    }
    
    @Override
    protected Map<String, Object> getResourceBundleMap(RenderingContext rc) throws IOException 
    {
      return SparkChartJsonWriter.getResourceBundleMap(rc);
    }
    
    @Override
    protected List<StyleClassInfo> getStyleClasses(RenderingContext rc) throws IOException
    {
        // No style class information is supplied for this chart.
        return null;
    }
    
    // SVG shown as the design-time image.
    private static final String _DESIGN_TIME_SVG = 
        "<svg height=\"18\" id=\"demo:t1:0:sc4_svg\" width=\"80\" xmlns=\"http://www.w3.org/2000/svg\" "+
        "xmlns:xlink=\"http://www.w3.org/1999/xlink\"><defs><clipPath id=\"demo:t1:0:sc4chart$cp0\"><rect "+
        "height=\"18\" width=\"80\" x=\"0\" y=\"0\"></rect></clipPath><clipPath id=\"demo:t1:0:sc4chart$cp1\">"+
        "<rect height=\"18\" width=\"80\" x=\"0\" y=\"0\"></rect></clipPath><clipPath "+
        "id=\"demo:t1:0:sc4chart$cp2\"><rect height=\"18\" width=\"80\" x=\"0\" y=\"0\"></rect></clipPath></defs>"+
        "<g font-family=\"'Helvetica Neue', Helvetica, Arial, sans-serif\" font-size=\"11\"><g role=\"group\">"+
        "<g role=\"group\"><g><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"18\" width=\"80\"></rect><g></g>"+
        "<g transform=\"matrix(1,0,0,1,0,18)\"></g><g><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" height=\"18\" "+
        "width=\"80\"></rect><g clip-path=\"url(#demo:t1:0:sc4chart$cp0)\"></g><g></g>"+
        "<g clip-path=\"url(#demo:t1:0:sc4chart$cp1)\"><g><polyline fill=\"none\" points=\"0 1.5 16 16.5 32 7.1"+
        " 48 7.8 64 8.1 80 2.3\" stroke=\"#267db3\"></polyline></g></g><g "+
        "clip-path=\"url(#demo:t1:0:sc4chart$cp2)\"></g></g></g></g><rect fill=\"rgb(0,0,0)\" fill-opacity=\"0\" "+
        "height=\"18\" width=\"80\"></rect></g></g></svg>"; 

    /**
     * Used in place of live rendering at design time.
     */
    @Override
    protected String getDesignTimeSvg() 
    {
        return _DESIGN_TIME_SVG;
    }
}
