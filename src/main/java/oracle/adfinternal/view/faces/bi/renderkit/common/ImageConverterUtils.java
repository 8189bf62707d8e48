package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.chart.UIChartBase;
import oracle.adf.view.faces.bi.component.diagram.UIDiagram;
import oracle.adf.view.faces.bi.component.gauge.UIDialGauge;
import oracle.adf.view.faces.bi.component.gauge.UILedGauge;
import oracle.adf.view.faces.bi.component.gauge.UIRatingGauge;
import oracle.adf.view.faces.bi.component.gauge.UIStatusMeterGauge;
import oracle.adf.view.faces.bi.component.graph.RichSparkChart;
import oracle.adf.view.faces.bi.component.hierarchyViewer.UIHierarchyViewer;
import oracle.adf.view.faces.bi.component.nBox.UINBox;
import oracle.adf.view.faces.bi.component.pictoChart.UIPictoChart;
import oracle.adf.view.faces.bi.component.sunburst.UISunburst;
import oracle.adf.view.faces.bi.component.tagCloud.UITagCloud;
import oracle.adf.view.faces.bi.component.thematicMap.UIThematicMap;
import oracle.adf.view.faces.bi.component.timeline.UITimelineOverview;
import oracle.adf.view.faces.bi.component.treemap.UITreemap;
import oracle.adfinternal.view.faces.bi.renderkit.common.json.MashupUtils;
import oracle.adfinternal.view.faces.bi.renderkit.diagram.DiagramRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.thematicMap.ThematicMapUtils;

/**
 * Utility class for converting different trinidad components to SVG
 * @see BaseImageConverterUtils
 */
public class ImageConverterUtils extends BaseImageConverterUtils
{
  /**
   * Request-map key under which one script helper is kept per request.
   */
  private static final String SCRIPT_HELPER = "_dvtScriptHelper";

  /**
   * Retrieves a SVG string representing the component
   *
   * @param width - width of image
   * @param height - height of image
   * @param rightToLeft - true if direction is right to left
   * @param component - a UIComponent that represents Trinidad Component
   * @param options - the component options
   * @param resources - the resources
   * @param styles - the styles
   * @return string representation of SVG
   */
  public static String getSVG(int width, int height, boolean rightToLeft, UIComponent component, String options,
                              String resources, String styles)
  {
    String clientId =
      component.getClientId(FacesContext.getCurrentInstance());

    // This is null for component types not listed in getComponentType.
    Component componentType = getComponentType(component);

    Map<String, Object> requestMap =
      FacesContext.getCurrentInstance().getExternalContext().getRequestMap();

    // try to get the scripthelper from the request.
    AdfScriptHelper scriptHelper =
      (AdfScriptHelper)requestMap.get(SCRIPT_HELPER);

    // The helper is created once per request and reused for later components in that request. It
    // is pointed at the current component, so its JS lookups use that component.
    if (null == scriptHelper)
    {
      // create new scripthelper and store in request
      scriptHelper = new AdfScriptHelper(component);
      requestMap.put(SCRIPT_HELPER, scriptHelper);
    }
    else
    {
      scriptHelper.component = component;
    }

    return
        scriptHelper.getSVG(width, height, rightToLeft, componentType, clientId, options,
                            resources, styles);
  }

  /**
   * Retrieves Component type
   *
   * @param component - a UIComponent that represents Trinidad Component
   * @return Component type
   */
  private static Component getComponentType(UIComponent component)
  {
    // The first matching type wins, so a component that is an instance of several listed types
    // gets the earliest one. Unlisted types give null.
    Component componentType = null;
    if (component instanceof UITreemap)
    {
      componentType = Component.TREEMAP;
    }
    else if (component instanceof UISunburst)
    {
      componentType = Component.SUNBURST;
    }
    else if (component instanceof UIDiagram)
    {
      componentType = Component.ADF_DIAGRAM;
    }
    else if (component instanceof UITimelineOverview)
    {
      componentType = Component.TIMELINE_OVERVIEW;
    }
    else if (component instanceof UIDialGauge)
    {
      componentType = Component.DIAL_GAUGE;
    }
    else if (component instanceof UILedGauge)
    {
      componentType = Component.LED_GAUGE;
    }
    else if (component instanceof UIRatingGauge)
    {
      componentType = Component.RATING_GAUGE;
    }
    else if (component instanceof UIStatusMeterGauge)
    {
      componentType = Component.STATUS_METER_GAUGE;
    }
    else if (component instanceof UIChartBase)
    {
      componentType = Component.CHART;
    }
    else if (component instanceof UIPictoChart)
    {
      componentType = Component.PICTO_CHART;
    }
    else if (component instanceof RichSparkChart)
    {
      componentType = Component.SPARK_CHART;
    }
    else if (component instanceof UIThematicMap)
    {
      componentType = Component.THEMATIC_MAP;
    }
    else if (component instanceof UIHierarchyViewer)
    {
      componentType = Component.HIERARCHY_VIEWER;
    }
    else if (component instanceof UINBox)
    {
      componentType = Component.NBOX;
    }
    else if(component instanceof UITagCloud)
    {
      componentType = Component.TAG_CLOUD;
    }
    return componentType;
  }

  /**
   * Script helper bound to one component, adding the scripts for that component and the components
   * mashed up with it.
   */
  private static class AdfScriptHelper extends JDKScriptHelper
  {
    private UIComponent component;

    public AdfScriptHelper(UIComponent component)
    {
      this.component = component;
    }

    /**
     * Adds the JS file(s) for the component and all components mashed up with it.
     * @param files - The JS file(s) are added to the list.
     * @param componentType - type of the component
     */
    @Override
    protected void addComponentJS(LinkedHashSet<String> files,
                                  Component componentType)
    {
      // Each mashee and the component itself add their scripts. files is a LinkedHashSet, so a
      // script shared by several components is listed once, in first-added order.
      Set<UIComponent> components = MashupUtils.getMashees(component);
      components.add(component);
      for (UIComponent uicomp : components)
      {
        // The type is taken from each component, not from componentType.
        super.addComponentJS(files, getComponentType(uicomp));
      }
    }

    protected void addAdditionalJS(LinkedHashSet<String> files,
                                   Component componentType) throws Exception
    {
      // componentType selects the extra scripts, but the paths are always read from the stored
      // component.
      if (Component.ADF_DIAGRAM.equals(componentType))
      {
        // add the custom JS path(s) of the diagram
        List<String> customJSPaths = DiagramRenderer.getCustomJSPaths((UIDiagram)this.component);
        files.addAll(customJSPaths);
      }
      else if (Component.THEMATIC_MAP.equals(componentType))
      {
        //get a list of custom basemap JS paths
        List<String> basemapJSPaths = ThematicMapUtils.getBasemapJSPaths(this.component);
        files.addAll(basemapJSPaths);

        // evaluate the custom basemap scripts
        List<String> basemapJSFiles = ThematicMapUtils.getCustomBasemapJS(this.component);
        for (String jsFile : basemapJSFiles)
        {
          // Custom basemap scripts are evaluated here rather than added to files.
          this.evaluate(jsFile);
        }
      }
    }
  }
}
