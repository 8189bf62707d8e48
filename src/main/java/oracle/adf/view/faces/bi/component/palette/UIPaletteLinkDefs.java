/*
 * Exposes its value property as rows: createCollectionModel wraps whatever value holds into a
 * Trinidad CollectionModel positioned before the first row. Label, disclosed and varStatus are
 * FacesBean properties keyed on TYPE, which extends UIXCollection.TYPE. Overrides of
 * processFacetsAndChildren and visitData keep the base class from running lifecycle phases over
 * children and facets, and from visiting per-row data.
 */
package oracle.adf.view.faces.bi.component.palette;

import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIPaletteLinkDefs extends UIXCollection
{
  /**
   * Standard FacesBean type.
   */
  public static final FacesBean.Type TYPE =
    new FacesBean.Type(UIXCollection.TYPE);

  /**
   * getFamily and getRendererType both return this string, so it names both the family and the
   * renderer.
   */
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.palette.PaletteLinkDefs";
  public static final String COMPONENT_TYPE =
    "oracle.dss.adf.palette.PaletteLinkDefs";


    /** 
     * @see javax.faces.component.UIComponent#getFamily()
     */
    public String getFamily()
    {
    return COMPONENT_FAMILY;
    }

    public String getRendererType()
    {
       return COMPONENT_FAMILY;
    }

  public static final PropertyKey LABEL_KEY =
      TYPE.registerKey("label", String.class);

  /**
   * Registered without a class, so any object may be stored here; createCollectionModel converts
   * it into rows.
   */
  public static final PropertyKey VALUE_KEY =
    TYPE.registerKey("value");


  public static final PropertyKey VAR_STATUS_KEY = 
    TYPE.registerKey("varStatus", String.class);

  public static final PropertyKey DISCLOSED_KEY =
    TYPE.registerKey("disclosed", Boolean.class);

  public String getLabel()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_KEY), null);
  }

  public void setLabel(String label)
  {
    setProperty(LABEL_KEY,label);
  }

  // Disclosed by default.
  public boolean isDisclosed()
  {
      return ComponentUtils.resolveBoolean(getProperty(DISCLOSED_KEY), true);
  }

  public void setDisclosed(boolean disclosed)
  {
      // The primitive is autoboxed to Boolean, matching the key's registered class.
      setProperty(DISCLOSED_KEY, disclosed);
  }

  protected FacesBean.Type getBeanType()
    {
      return TYPE;
    }

  /**
   * @undocumented
   */
  public void clearCachedClientIds()
  {
    super.clearCachedClientIds();
  }

  /**
   * <p>
   * Return the varStatus attribute.
   * </p>
   */
  public String getVarStatus()
  {
    // An unset name resolves to null.
    return ComponentUtils.resolveString(getProperty(VAR_STATUS_KEY));
  }

  /**
   * <p>
   * Set the varStatus attribute.
   * </p>
   * @see #getVarStatus()
   */
  @Concealed
  public final void setVarStatus(String varStatus)
  {
    setProperty(VAR_STATUS_KEY, varStatus);
  }


  /**
   * <p>
   * Children and facets are not processed.</p>
   */
  protected void processFacetsAndChildren(FacesContext context,
                                          PhaseId phaseId)
  {
  }

  /**
   * <p>
   * Do nothing special with visitData().</p>
   */
  protected boolean visitData(VisitContext context, VisitCallback callback)
  {
    // Returning false reports the visit as not complete, so the tree visit carries on without
    // entering any row.
    return false;
  }

  /**
   * <p>
   * Return a {@link CollectionModel} wrapping the {@link #getValue}
   * property.</p>
   * @undocumented
   */
  protected CollectionModel createCollectionModel(CollectionModel existing,
                                                  Object value)
  {
    // The existing model is not reused; each call builds a new wrapper from the current value.
    CollectionModel fresh = ModelUtils.toCollectionModel(value);

    // we always start at -1
    fresh.setRowIndex(-1);
    // This check runs only when assertions are enabled, and it guards the rule that a new model
    // has no current row.
    assert fresh.getRowIndex() == -1 :
        "RowIndex did not reset to -1";
    return fresh;
  }


  /**
   * @return object value
   */
  public final Object getValue()
    {
      return getProperty(VALUE_KEY);
  }

  /**
   * @param value
   */
  public final void setValue(Object value)
    {
      setProperty(VALUE_KEY, value);
  }
}
