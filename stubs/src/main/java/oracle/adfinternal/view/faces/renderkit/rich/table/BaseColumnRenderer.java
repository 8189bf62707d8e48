// Stand-in for Oracle ADF Faces (not served by any registry): base of the column renderers, with the wrapper put around a column's filter facet.
package oracle.adfinternal.view.faces.renderkit.rich.table;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.render.RichRenderer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

public abstract class BaseColumnRenderer extends RichRenderer
{
  protected BaseColumnRenderer(FacesBean.Type type)
  {
    super(type);
  }

  /**
   * Holds the filter component of a column, so that it is processed (decoded, validated,
   * updated, rendered) as a child of the column's filter facet.
   */
  public static class UIXColumnFilterWrapper extends UIXComponentBase
  {
    public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
    public static final String COMPONENT_FAMILY = "oracle.adf.ColumnFilterWrapper";

    static
    {
      TYPE.lock();
    }

    public UIXColumnFilterWrapper()
    {
      super(null);
    }

    @Override
    public boolean getRendersChildren()
    {
      return true;
    }

    @Override
    public void encodeChildren(FacesContext context) throws IOException
    {
      for (UIComponent child : getChildren())
        child.encodeAll(context);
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
}
