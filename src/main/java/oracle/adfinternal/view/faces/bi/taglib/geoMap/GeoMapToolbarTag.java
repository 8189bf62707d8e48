/*
 * JSP tag handler that gathers the attributes of a geographic map toolbar and copies them onto the
 * toolbar component's FacesBean. The container calls the setters with each attribute's
 * ValueExpression. Then setProperties passes each non-null one under its UIGeoMapToolbar key
 * through the local setProperty, which fixes literal values at once and keeps real expressions for
 * later evaluation. release runs after the tag is used so that a reused handler starts without the
 * previous tag's values.
 */
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.geoMap.UIGeoMapToolbar;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class GeoMapToolbarTag extends UIXComponentELTag
{

  /**
   * Component type and renderer type are the same string, and getComponentType and getRendererType
   * return them so the framework can find the component class and its renderer.
   */
  private static final String GEOMAPTOOLBAR_COMPONENT_TYPE =
    "oracle.dss.adf.geoMap.GeoMapToolbar";


  private static final String GEOMAPTOOLBAR_RENDERER_TYPE =
    "oracle.dss.adf.geoMap.GeoMapToolbar";

  /**
   * Each field stays null until the container calls the matching setter. A null field means the
   * attribute was absent, and setProperties then leaves that key unset on the bean.
   */
  ValueExpression m_mapId = null;
  ValueExpression m_showViewMenu = null;
  ValueExpression m_showSelectionTools = null;
  ValueExpression m_showZoomTools = null;
  ValueExpression m_showDistanceTools = null;
  ValueExpression m_showSelectThemeDialog = null;
  ValueExpression m_showSelectThemeMenuItem = null;
  ValueExpression m_styleClass = null;
  ValueExpression m_partialTriggers = null;

  public GeoMapToolbarTag()
  {
    super();
  }

  public void setMapId( ValueExpression mapId)
  {
    m_mapId = mapId;
  }

  public void setShowViewMenu( ValueExpression bShown)
  {
    m_showViewMenu = bShown;
  }

  public void setShowSelectionTools( ValueExpression bShown)
  {
    m_showSelectionTools = bShown;
  }

  public void setShowZoomTools( ValueExpression bShown)
  {
    m_showZoomTools = bShown;
  }

  public void setShowDistanceTools( ValueExpression bShown)
  {
    m_showDistanceTools = bShown;
  }

  public void setShowSelectThemeDialog( ValueExpression bShown)
  {
    m_showSelectThemeDialog = bShown;
  }

  public void setShowSelectThemeMenuItem( ValueExpression bShown)
  {
    m_showSelectThemeMenuItem = bShown;
  }

  public void setStyleClass( ValueExpression styleClass)
  {
    m_styleClass = styleClass;
  }

  public void setPartialTriggers( ValueExpression partial)
  {
    m_partialTriggers = partial;
  }

  public String getComponentType()
  {
    return GEOMAPTOOLBAR_COMPONENT_TYPE;
    
  }

  public String getRendererType()
  {
    return GEOMAPTOOLBAR_RENDERER_TYPE;
    
  }

  /**
   * Stores one attribute on the bean in one of two forms, depending on whether the expression is
   * literal text. A null expression is ignored, so the bean keeps whatever it already had for that
   * key.
   */
  protected void setProperty( FacesBean bean, 
                              PropertyKey key, 
                              ValueExpression expression)
  {
    if( expression == null)
      return;
    if( expression.isLiteralText())
    {
      // Needs a current FacesContext, so this only works while a Faces request is being processed.
      FacesContext facesContext = FacesContext.getCurrentInstance();
      ELContext elctx = facesContext.getELContext();
      // A literal attribute such as styleClass="x" is evaluated once here and stored as a fixed
      // value.
      Object value = expression.getValue( elctx);
      bean.setProperty( key, value);
    }
    else
    {
      // An expression such as #{bean.flag} is stored unevaluated, so the bean re-evaluates it each
      // time the property is read.
      bean.setValueExpression( key, expression);
    }    
  }

  protected void setProperties( FacesBean facesBean)
  {
    // Inherited attributes are applied first, and the toolbar-specific keys are layered on top of
    // them.
    super.setProperties( facesBean);
    if( m_mapId != null)
      setProperty( facesBean, UIGeoMapToolbar.MAPID_KEY, m_mapId);
    if( m_showViewMenu != null)
      setProperty( facesBean, UIGeoMapToolbar.SHOWVIEWMENU_KEY, m_showViewMenu);
    if( m_showSelectionTools != null)
      setProperty( facesBean, UIGeoMapToolbar.SHOWSELECTIONTOOLS_KEY, m_showSelectionTools);
    if( m_showZoomTools != null)
      setProperty( facesBean, UIGeoMapToolbar.SHOWZOOMTOOLS_KEY, m_showZoomTools);
    if( m_showDistanceTools != null)
      setProperty( facesBean, UIGeoMapToolbar.SHOWDISTANCETOOLS_KEY, m_showDistanceTools);
    if( m_showSelectThemeDialog != null)
      setProperty( facesBean, UIGeoMapToolbar.SHOWSELECTTHEMEDIALOG_KEY, m_showSelectThemeDialog);
    if( m_showSelectThemeMenuItem != null)
      setProperty( facesBean, UIGeoMapToolbar.SHOWSELECTTHEMEMENUITEM_KEY, m_showSelectThemeMenuItem);
    if( m_styleClass != null)
      setProperty( facesBean, UIGeoMapToolbar.STYLECLASS_KEY, m_styleClass);
    // partialTriggers goes through the inherited setStringArrayProperty rather than the local
    // setProperty, so it is stored in the string-array form that key uses instead of as a single
    // value.
    if( m_partialTriggers != null)
      setStringArrayProperty( facesBean, UIGeoMapToolbar.PARTIAL_TRIGGERS_KEY, m_partialTriggers);
    return;
  }

  /**
   * Calls the superclass cleanup first, then nulls the attribute fields listed below so a reused
   * handler does not apply an earlier tag's attributes.
   */
  public void release()
  {
    super.release();
    m_mapId = null;
    m_showViewMenu = null;
    m_showSelectionTools = null;
    m_showZoomTools = null;
    m_showDistanceTools = null;
	m_showSelectThemeDialog = null;
    m_showSelectThemeMenuItem = null;
	m_partialTriggers = null;
  }

}
