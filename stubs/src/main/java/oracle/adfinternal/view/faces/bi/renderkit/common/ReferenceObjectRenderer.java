// Stand-in for the DVT faces runtime (not served by any registry): renderer of a reference object placed as a child of a spark chart: its settings go to the chart through the request map.
package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.graph.RichSparkChart;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * A reference object child of a spark chart. Its attributes (color, lineWidth, lineStyle, value,
 * min, max, type, location) are put, as set, in the list the chart reads under getRequestMapKey.
 */
public class ReferenceObjectRenderer extends RichDvtItemRenderer
{
  public ReferenceObjectRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /** The request map key of the reference objects of the chart, e.g. "f:sc1_referenceObjects". */
  public static String getRequestMapKey(FacesContext context, UIComponent chart)
  {
    return chart.getClientId(context) + "_referenceObjects";
  }

  @Override
  protected String getKey(FacesContext context, UIComponent component)
  {
    return getRequestMapKey(context, component);
  }

  @Override
  protected boolean isValidParent(UIComponent parent)
  {
    return parent instanceof RichSparkChart;
  }

  @Override
  protected Map<String, Object> getProperties(UIComponent component)
  {
    Map<String, Object> props = new HashMap<String, Object>();
    Map<String, Object> attrs = component.getAttributes();
    for (String name : _NAMES)
    {
      Object value = attrs.get(name);
      if (value != null)
        props.put(name, value);
    }
    return props;
  }

  private static final String[] _NAMES =
  { "color", "lineWidth", "lineStyle", "value", "min", "max", "type", "location" };
}
