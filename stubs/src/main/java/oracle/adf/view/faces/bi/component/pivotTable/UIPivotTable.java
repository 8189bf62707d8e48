// Stand-in for the DVT faces runtime (not served by any registry): the pivot table: a collection whose rows its data cell children show, one column per cell.
package oracle.adf.view.faces.bi.component.pivotTable;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXIterator;

/** The pivot table: a collection whose rows its data cell children show, one column per cell. */
public class UIPivotTable extends UIXIterator
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXIterator.TYPE);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);
  public static final PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  public static final PropertyKey SUMMARY_KEY = TYPE.registerKey("summary", String.class);
  public static final PropertyKey EMPTY_TEXT_KEY = TYPE.registerKey("emptyText", String.class);
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.pivotTable.PivotTable";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.pivotTable.PivotTable";
  public static final String RENDERER_TYPE = "oracle.dss.adf.pivotTable.PivotTable";

  static
  {
    TYPE.lockAndRegister(COMPONENT_FAMILY, RENDERER_TYPE);
  }

  public UIPivotTable()
  {
    super(RENDERER_TYPE);
  }

  protected UIPivotTable(String rendererType)
  {
    super(rendererType);
  }

  public String getInlineStyle()
  {
    return (String) getProperty(INLINE_STYLE_KEY);
  }

  public void setInlineStyle(String value)
  {
    setProperty(INLINE_STYLE_KEY, value);
  }

  public String getStyleClass()
  {
    return (String) getProperty(STYLE_CLASS_KEY);
  }

  public void setStyleClass(String value)
  {
    setProperty(STYLE_CLASS_KEY, value);
  }

  public String getSummary()
  {
    return (String) getProperty(SUMMARY_KEY);
  }

  public void setSummary(String value)
  {
    setProperty(SUMMARY_KEY, value);
  }

  public String getEmptyText()
  {
    return (String) getProperty(EMPTY_TEXT_KEY);
  }

  public void setEmptyText(String value)
  {
    setProperty(EMPTY_TEXT_KEY, value);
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
