// Stand-in for the DVT faces runtime (not served by any registry): the options a sunburst is drawn from: its node tree, selection and display settings.
package oracle.adfinternal.view.faces.bi.renderkit.sunburst;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.sunburst.UISunburst;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeJsonWriter;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeRendererUtils;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeWrapper;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeXmlNodeVisitor;

import org.apache.myfaces.trinidad.context.RenderingContext;

/** Options of a sunburst. */
public final class SunburstJsonWriter
{
  private SunburstJsonWriter()
  {
  }

  /**
   * Walks the sunburst's model into its node tree ("nodes") and adds the selection, the display
   * and animation settings that are set.
   */
  public static Map<String, Object> getJsonObj(UISunburst sunburst) throws IOException
  {
    FacesContext context = FacesContext.getCurrentInstance();
    RenderingContext rc = RenderingContext.getCurrentInstance();
    GraphicalTreeWrapper wrapper = GraphicalTreeWrapper.getInstance(sunburst);
    GraphicalTreeJsonWriter writer = new GraphicalTreeJsonWriter(context, sunburst);
    GraphicalTreeRendererUtils.putWriter(context, sunburst, writer);
    wrapper.getTreeWalker(context).walkModel(new GraphicalTreeXmlNodeVisitor(writer));

    Map<String, Object> options = new LinkedHashMap<String, Object>();
    options.put("nodes", writer.getNodes());
    options.put("selection", wrapper.getSelectedClientRowKeys());
    _put(options, "selectionMode", wrapper.getNodeSelection());
    _put(options, "sorting", wrapper.getSorting());
    _put(options, "rotation", sunburst.getRotation());
    _put(options, "startAngle", sunburst.getStartAngle());
    _put(options, "animationOnDisplay", wrapper.getAnimationOnDisplay());
    _put(options, "animationOnDataChange", wrapper.getAnimationOnDataChange());
    if (rc != null)
      _put(options, "animationDuration", wrapper.getAnimationDuration(rc));
    _put(options, "emptyText", wrapper.getEmptyText());
    _put(options, "legendSource", wrapper.getLegendSource());
    _put(options, "sizeLabel", wrapper.getSizeLabel());
    _put(options, "colorLabel", wrapper.getColorLabel());
    _put(options, "shortDesc", wrapper.getSummary());
    return options;
  }

  /** The sunburst sends no resource bundle of its own. */
  public static Map<String, Object> getResourceBundleMap(RenderingContext rc)
  {
    return null;
  }

  private static void _put(Map<String, Object> map, String key, Object value)
  {
    if (value != null)
      map.put(key, value);
  }
}
