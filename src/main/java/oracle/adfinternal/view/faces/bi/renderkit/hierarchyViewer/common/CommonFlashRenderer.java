/*
 * Shared base for the data-visualization renderers in this package. It holds element-id suffixes,
 * popup and stage parameter names, and short attribute names for control tooltips. Subclasses pass
 * their bean type to the constructor. findTypeConstants, given that type and its client metadata,
 * creates the div property keys and looks up the value key. getComponentContentDivId derives an
 * element id from a component's client id. renderPanZoomComponentResources writes translated
 * tooltip strings as attributes on the element the response writer has open, choosing the
 * control-panel keys by skin and adding maximize and restore tooltips only for mobile agents.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer.common;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.render.ClientMetadata;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.util.JsfUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.Agent;
import org.apache.myfaces.trinidad.context.RenderingContext;

/**
 *
 * Provides functionality common to the Flash renderers
 * 
 */
public abstract class CommonFlashRenderer extends RichDVTRenderer
{
  /**
   * Used as the suffix appended by getComponentContentDivId and as the name of the content
   * property key.
   */
  protected static final String  COMPONENT_CONTENT_DIV_ID      = "content";

  /**
   * Returned by getStatusDivId, which subclasses can override to use another id.
   */
  protected static final String  STATUS_DIV_ID                 = "status";

  protected static final String  SHOW_POPUP_BEHAVIOR_EVENT     = "flash_spbe";

  protected static final String  POPUP_ID                      = "popupId";
  protected static final String  ALIGN_ID                      = "alignId";
  protected static final String  ALIGN                         = "align";

  protected static final String  MOUSE_STAGEX                  = "mouseStageX";
  protected static final String  MOUSE_STAGEY                  = "mouseStageY";
  protected static final String  COMP_STAGEX                   = "compStageX";
  protected static final String  COMP_STAGEY                   = "compStageY";
  protected static final String  COMP_STAGE_WIDTH              = "compStageWidth";
  protected static final String  COMP_STAGE_HEIGHT             = "compStageHeight";

  protected static final String  B_ALIGN_COMP_IN_FLASH         = "bAlignCompInFlash";

  /**
   * These are instance fields, not static ones, so they stay null until findTypeConstants has run
   * on this renderer.
   */
  protected PropertyKey          _COMPONENT_DIV_ID_KEY;
  protected PropertyKey          _GET_FLASH_PLAYER_MESSAGE_DIV_ID;
  protected PropertyKey          _COMPONENT_CONTAINER_DIV_ID;
  protected PropertyKey          _FLASH_PLAYER_DIV_ID;
  protected PropertyKey          _COMPONENT_CONTENT_DIV_ID;
  protected PropertyKey          _VALUE_KEY;

  /**
   * Short attribute names paired with translated tooltip strings in
   * renderPanZoomComponentResources. They are static but not final, so reassigning one changes the
   * attribute name for every renderer.
   */
  protected static String        RS_CONTROLPANELEXPAND_TOOLTIP = "cpe";
  protected static String        RS_CONTROLPANELCOLLAPSE_TOOLTIP = "cpc";
  protected static String        RS_PANCONTROLCENTER_TOOLTIP   = "pcc";
  protected static String        RS_PANCONTROL_TOOLTIP         = "pc";
  protected static String        RS_ZOOMTOFIT_TOOLTIP          = "ztf";
  protected static String        RS_ZOOMIN_TOOLTIP             = "zi";
  protected static String        RS_ZOOMOUT_TOOLTIP            = "zo";
  protected static String        RS_MAXIMIZESIZE_TOOLTIP       = "ms";
  protected static String        RS_RESTORESIZE_TOOLTIP        = "rs";

  public CommonFlashRenderer(
    FacesBean.Type type)
  {
    super(type);
  }

  protected void findTypeConstants(
    FacesBean.Type type,
    ClientMetadata metadata)
  {
    // The superclass constants are found first. The keys below are then created directly, while
    // _VALUE_KEY is looked up in the bean type.
    super.findTypeConstants(type, metadata);
    _COMPONENT_DIV_ID_KEY = PropertyKey.createPropertyKey("component");
    _GET_FLASH_PLAYER_MESSAGE_DIV_ID = 
      PropertyKey.createPropertyKey("getflashplayer");
    _COMPONENT_CONTAINER_DIV_ID = 
      PropertyKey.createPropertyKey("container");
    _FLASH_PLAYER_DIV_ID = PropertyKey.createPropertyKey("flashplayer");
    _COMPONENT_CONTENT_DIV_ID = 
      PropertyKey.createPropertyKey(COMPONENT_CONTENT_DIV_ID);

      // FacesBean.Type.findKey returns null when the type defines no value property, so this key
      // can be null.
      _VALUE_KEY = type.findKey("value");

  }

  protected String getStatusDivId()
  {
    return STATUS_DIV_ID;
  }



  protected static Object getSkinningKeyValue(
    String        key,
    RenderingContext arc)
  {
    // Returns the raw skin property, which may be any object or null.
    return arc.getSkin().getProperty(key);
  }

  /**
   * Gets the Boolean value of the skinning key by using their string value. The contract is that if
   * the skinning key is not found or if it has a null boolean value then it has the "false" value.
   */
  public static boolean getSkinningKeyValueAsBoolean(
    String        key,
    RenderingContext arc)
  {
    // Only String values reach Boolean.valueOf, which ignores case. For example, "TRUE" or "true"
    // yields true, while "yes", a Boolean object or a missing key all yield false.
    Object valueObj = getSkinningKeyValue(key, arc);

    if ((valueObj != null) && (valueObj instanceof String))
    {
      String valueStr = (String) valueObj;
      Boolean boolObj = Boolean.valueOf(valueStr);
      return boolObj.booleanValue();
    }
    else
    {
      // default value is false
      return false;
    }
  }

  protected String getClientId(
    FacesContext facesContext,
    UIComponent   uiComponent)
  {
    // Subclasses can override this to change which id the content div id is built from.
    return uiComponent.getClientId(facesContext);
  }

  protected String getComponentContentDivId(
    FacesContext facesContext,
    UIComponent   uiComponent)
  {
    String strClientId = getClientId(facesContext, uiComponent);
    // Both separators are used as regular expressions by replaceAll. For example, with a colon
    // separator, form:graph1 becomes form_graph1 and the method returns form_graph1content.
    strClientId = strClientId.replaceAll(JsfUtils.NAMING_SEPARATOR, "_");
    strClientId = strClientId.replaceAll(JsfUtils.SUBID_SEPARATOR, "_");
    return strClientId + COMPONENT_CONTENT_DIV_ID;
  } 
  
  protected static boolean isMobile(Agent agent) 
  {
      // Only the exact lowercase names iphone and android count. Any other platform name,
      // including null, gives false.
      String platformName = agent.getPlatformName();
      return 
        ("iphone".equals(platformName) ||
         "android".equals(platformName));
    }
  
    public static void renderPanZoomComponentResources(FacesContext facesContext,
                                                       RenderingContext renderingContext) 
                                                       throws IOException 
    {
       
      // writeAttribute applies to the element currently open on the writer, so the caller must
      // have started an element whose start tag is still open.
      ResponseWriter rw = facesContext.getResponseWriter();
      
      // When isSkinAlta is true, expand and collapse share one translated string. Otherwise each
      // gets its own tooltip.
      if (RichDVTRendererUtils.isSkinAlta()) 
      {
        rw.writeAttribute(RS_CONTROLPANELEXPAND_TOOLTIP, renderingContext.getTranslatedString("af_dvt_controlPanelCONTROL_PANEL"), null);
        rw.writeAttribute(RS_CONTROLPANELCOLLAPSE_TOOLTIP, renderingContext.getTranslatedString("af_dvt_controlPanelCONTROL_PANEL"), null);
      } 
      else 
      {
        rw.writeAttribute(RS_CONTROLPANELEXPAND_TOOLTIP, renderingContext.getTranslatedString("af_dvt_hv.controlPanelExpandTooltip"), null);
        rw.writeAttribute(RS_CONTROLPANELCOLLAPSE_TOOLTIP, renderingContext.getTranslatedString("af_dvt_hv.controlPanelCollapseTooltip"), null);
      }
      rw.writeAttribute(RS_PANCONTROLCENTER_TOOLTIP, renderingContext.getTranslatedString("af_dvt_hv.panControlCenterTooltip"), null);
      rw.writeAttribute(RS_PANCONTROL_TOOLTIP, renderingContext.getTranslatedString("af_dvt_hv.panControlTooltip"), null);
      rw.writeAttribute(RS_ZOOMTOFIT_TOOLTIP, renderingContext.getTranslatedString("af_dvt_hv.zoomToFitTooltip"), null);
      rw.writeAttribute(RS_ZOOMIN_TOOLTIP, renderingContext.getTranslatedString("af_dvt_hv.zoomInTooltip"), null);
      rw.writeAttribute(RS_ZOOMOUT_TOOLTIP, renderingContext.getTranslatedString("af_dvt_hv.zoomOutTooltip"), null);
      // On non-mobile agents the ms and rs attributes are not written at all.
      if (isMobile(renderingContext.getAgent()))
      {
        rw.writeAttribute(RS_MAXIMIZESIZE_TOOLTIP, renderingContext.getTranslatedString("DVT_MAXIMIZE"), null);
        rw.writeAttribute(RS_RESTORESIZE_TOOLTIP, renderingContext.getTranslatedString("DVT_RESTORE"), null);
      }      
  }
}
