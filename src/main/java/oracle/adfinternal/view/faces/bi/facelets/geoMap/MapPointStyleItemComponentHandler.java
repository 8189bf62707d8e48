package oracle.adfinternal.view.faces.bi.facelets.geoMap;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.geoMap.PointFOI;
import oracle.adf.view.faces.bi.component.geoMap.PointStyleSet;
import oracle.adfinternal.view.faces.bi.facelets.CaPropertyKeyComponentHandler;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

/**
 * Provides tag handler for style item in the map set through faces tag in the page.
 */
public class MapPointStyleItemComponentHandler
  extends CaPropertyKeyComponentHandler
{
  public MapPointStyleItemComponentHandler(TagConfig config)
  {
    super(config);
   }
  
  /**
   * Returns null when the tag, its attribute map or the named attribute is missing, so callers
   * treat all three like an unset attribute.
   */
  protected ValueExpression getTagValueExpression(FaceletContext ctx, String attributeName, Class cls)
  {
    if ((null == tag) || (null == tag.getAttributes()))
      return null;

    TagAttribute attr = tag.getAttributes().get(attributeName);
    if (null == attr)
      return null;
    
    return attr.getValueExpression(ctx, cls);
  }
  
  @Override
  protected BIComplexAttributeBase getComplexAttribute(final FaceletContext ctx, BIComplexAttributeBase parentCA)
  {
    // The parent complex attribute must be a PointFOI; any other type fails here with a
    // ClassCastException.
    PointFOI pointTheme = (PointFOI) parentCA;
  
    PointStyleSet pointStyleSet = pointTheme.getPointStyleSet();
    
    ValueExpression defaultPointExpr = getTagValueExpression(ctx, "isDefault", Boolean.class);
    ValueExpression itemValueExpr = getTagValueExpression(ctx, "itemValue", String.class);
    
    boolean isDefault = false;
    // Evaluated against the current FacesContext's EL context rather than ctx. An absent attribute
    // or a null result counts as false.
    if ((null != defaultPointExpr) && (null != defaultPointExpr.getValue(FacesContext.getCurrentInstance().getELContext())))
      isDefault = ((Boolean)defaultPointExpr.getValue(FacesContext.getCurrentInstance().getELContext())).booleanValue();
    
    // A default item wins: when isDefault is true, itemValue is never evaluated.
    if (isDefault)
      return pointStyleSet.getDefaultPointStyleItem(true);
    
    String itemValue = null;
    if ((null != itemValueExpr) && (null != itemValueExpr.getValue(FacesContext.getCurrentInstance().getELContext())))
      itemValue  = (String) itemValueExpr.getValue(FacesContext.getCurrentInstance().getELContext()); 
    
    // itemValue stays null when the attribute is absent or evaluates to null, and it is passed on
    // as null.
    return pointStyleSet.getPointStyleItem(itemValue, true);
  }

  public BIComplexAttributeBase createComplexAttribute(final FaceletContext ctx)
  {
    //PointStyleItem is a view-element item and is not applicable
    //since the contents of the set are fully defined in the
    //containing ComplexAttribute's constructor
    return null;
  }

  protected PropertyKey getParentPropertyKey(Object parent, FacesBean bean)
  {
    //no JavaBean property getter/setter for this tag.
    return null;
  }

  protected void setComplexAttributeOnParent(Object parent, FacesBean bean, BIComplexAttributeBase ca)
  {
    //point style item is a view-element item and is not applicable
  }

  @SuppressWarnings("unchecked")
  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    MetaRuleset m = super.createMetaRuleset(type);

    //There are no methods in this tag so no method rules...
    return m;
  }
  
  
  @SuppressWarnings("unused")
  private static final ADFLogger _LOG = ADFLogger.createADFLogger(MapPointStyleItemComponentHandler.class);
}
