// Stand-in for the DVT faces runtime (not served by any registry): the search panel of a hierarchy viewer: the search fields, their node templates and results.
package oracle.adf.view.faces.bi.component.hierarchyViewer;

import java.util.List;
import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** The search panel of a hierarchy viewer: the search fields, their node templates and results. */
public class Search extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey VALUE_KEY = TYPE.registerKey("value", Object.class);
  public static final PropertyKey INITIAL_BEHAVIOR_KEY = TYPE.registerKey("initialBehavior", String.class);
  public static final PropertyKey SEARCH_NODE_TEMPLATES_KEY = TYPE.registerKey("searchNodeTemplates", List.class);
  public static final PropertyKey SEARCH_ADVANCED_TEMPLATES_KEY = TYPE.registerKey("searchAdvancedTemplates", List.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.hierarchyViewer.Search";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.hierarchyViewer.Search";
  public static final String RENDERER_TYPE = "oracle.dss.adf.hierarchyViewer.Search";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public Search()
  {
    super(RENDERER_TYPE);
  }

  protected Search(String rendererType)
  {
    super(rendererType);
  }

  public Object getValue()
  {
    return getProperty(VALUE_KEY);
  }

  public void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }

  public String getInitialBehavior()
  {
    return (String) getProperty(INITIAL_BEHAVIOR_KEY);
  }

  public void setInitialBehavior(String value)
  {
    setProperty(INITIAL_BEHAVIOR_KEY, value);
  }

  public List getSearchNodeTemplates()
  {
    return (List) getProperty(SEARCH_NODE_TEMPLATES_KEY);
  }

  public void setSearchNodeTemplates(List value)
  {
    setProperty(SEARCH_NODE_TEMPLATES_KEY, value);
  }

  public List getSearchAdvancedTemplates()
  {
    return (List) getProperty(SEARCH_ADVANCED_TEMPLATES_KEY);
  }

  public void setSearchAdvancedTemplates(List value)
  {
    setProperty(SEARCH_ADVANCED_TEMPLATES_KEY, value);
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
