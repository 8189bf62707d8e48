/*
 * Holds a palette entry's label, type hint and drag flavor as string properties in its FacesBean,
 * under keys registered on TYPE. Each getter resolves an unset value to null. getBeanType exposes
 * TYPE so the base class accepts these keys.
 */
package oracle.adf.view.faces.bi.component.palette;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIPaletteItem extends UIXComponentBase
{

  /**
   * Standard FacesBean type.
   */
  public static final FacesBean.Type TYPE =
    new FacesBean.Type(UIXComponentBase.TYPE);

  public static final String COMPONENT_FAMILY =
      "oracle.dss.adf.palette.PaletteItem";
  public static final String COMPONENT_TYPE =
      "oracle.dss.adf.palette.PaletteItem";


    /** 
     * @see javax.faces.component.UIComponent#getFamily()
     */
    public String getFamily()
    {
    return COMPONENT_FAMILY;
    }

    /**
     * Returns the family id whatever renderer type was set, so renderer lookup always keys off the
     * family string.
     */
    public String getRendererType()
    {
      return COMPONENT_FAMILY;
    }

  public static final PropertyKey LABEL_KEY =
      TYPE.registerKey("label", String.class);

    /**
     * This key appears after the methods in the source but is still initialized after TYPE, so
     * static initialization order holds.
     */
    public static final PropertyKey TYPE_HINT_KEY =
      TYPE.registerKey("typeHint", String.class);

  public static final PropertyKey DRAG_FLAVOR_KEY =
      TYPE.registerKey("dragFlavor", String.class);

  public UIPaletteItem()
  {
  }

  public String getLabel()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_KEY), null);
  }

  public void setLabel(String label)
  {
    setProperty(LABEL_KEY,label);
  }


  public String getTypeHint()
  {
    // The explicit null default means an unset hint reads as null.
    return ComponentUtils.resolveString(getProperty(TYPE_HINT_KEY),null);
  }

  public void setTypeHint(String typeHint)
  {
    setProperty(TYPE_HINT_KEY,typeHint);
  }

  public final String getDragFlavor()
    {
      return ComponentUtils.resolveString(getProperty(DRAG_FLAVOR_KEY));
  }

  public final void setDragFlavor(String dragFlavor)
    {
      setProperty(DRAG_FLAVOR_KEY, dragFlavor);
  }

  protected FacesBean.Type getBeanType()
    {
      return TYPE;
    }
}
