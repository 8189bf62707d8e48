// Stand-in for the DVT faces runtime (not served by any registry): a section of a legend: the stamp (found by its id, "source") whose attribute group it explains.
package oracle.adf.view.faces.bi.component.legend;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** A section of a legend: the stamp (found by its id, "source") whose attribute group it explains. */
public class UILegendSection extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey SOURCE_KEY = TYPE.registerKey("source", String.class);
  public static final PropertyKey LABEL_KEY = TYPE.registerKey("label", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.legend.LegendSection";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.legend.LegendSection";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, null);
  }

  public UILegendSection()
  {
    super(null);
  }

  protected UILegendSection(String rendererType)
  {
    super(rendererType);
  }

  public String getSource()
  {
    return (String) getProperty(SOURCE_KEY);
  }

  public void setSource(String value)
  {
    setProperty(SOURCE_KEY, value);
  }

  public String getLabel()
  {
    return (String) getProperty(LABEL_KEY);
  }

  public void setLabel(String value)
  {
    setProperty(LABEL_KEY, value);
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
