package oracle.adf.view.faces.bi.component.gauge;

import java.awt.Rectangle;

import javax.faces.context.FacesContext;

import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adfinternal.view.faces.bi.renderkit.gauge.GaugeSVGWriterProviderImpl;
import oracle.adfinternal.view.faces.bi.renderkit.imageView.RichImageViewRendererUtils;
import oracle.adfinternal.view.faces.bi.util.ImageViewAttrConverterUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * Implements the Gauge object as a JSF component.
 */
@Deprecated
public class UIGauge extends CoreGauge
{
  /**
   * Gauge component kept for compatibility; the family string doubles as the component type.
   */
  public UIGauge()
  {
    super(COMPONENT_TYPE);
    // Runs after the superclass constructor, so the inherited m_commonGauge exists before the SVG
    // writer provider is attached.
    init();
  }

  private void init()
  {
    m_commonGauge.setSVGWriterProvider(new GaugeSVGWriterProviderImpl(this));
  }
  
  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  public int getImageFormat()
  {
    // The property may hold an Integer or a String name. Any other type, or null, falls back to
    // DEFAULT_IMAGE_FORMAT.
    Object obj = getProperty(IMAGE_FORMAT_KEY);
    int value = DEFAULT_IMAGE_FORMAT;
    
    if (obj != null)
    {
      if (obj instanceof Integer)
      {
        value = ComponentUtils.resolveInteger(obj, 3);
      }
      else if (obj instanceof String)
      {
        // String values are mapped to their integer code by the image view converter.
        value = ImageViewAttrConverterUtils.convertImageTypeToInt((String) obj);
      }
    }
    
    return value;
  }
    
  /**
   * Return the current contentDelivery property value
   *
   * @return   a String value
   */
  public String getContentDelivery()
  {
    // An unset contentDelivery reads as "whenAvailable".
    return ComponentUtils.resolveString(getProperty(CONTENT_DELIVERY_KEY),
                                        "whenAvailable");
  }  
  
  /**
   * Return the current clientListeners property value
   *
   * @return   a oracle.adf.view.rich.event.ClientListenerSet value
   */
  public final ClientListenerSet getClientListeners()
  {
    return (ClientListenerSet) getProperty( CLIENT_LISTENERS_KEY );    
  }
  
  /**
   * Set a new clientListeners property value
   *
   * @param clientListeners a new value for the property
   */
  public final void setClientListeners(ClientListenerSet clientListeners)
  {
    setProperty( CLIENT_LISTENERS_KEY, clientListeners );    
  }

  /**
   * Render the script which shows a popup with the specified identifier anchored 
   * at the data area's current associated "popup helper" point.
   *
   * @param popupId the popup's identifier
   */
  @SuppressWarnings("nls")
  @Deprecated
  public void renderShowPopupScript(String popupId)
  {
    // Needs a current FacesContext, so call it only during a request.
    FacesContext facesContext = FacesContext.getCurrentInstance();
    String componentId = getClientId(facesContext);

    // determine the popup helper point's location; place the popup there
    Rectangle popupHelperBounds = getPopupHelperBounds();
    
    // render the script that invokes ShowPopupBehavior
    RichImageViewRendererUtils.
          renderShowPopupScript(popupId, componentId, popupHelperBounds);
  }
    
  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  /**
   * Chained from CoreGauge.TYPE, so every inherited property key stays valid for this bean.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(CoreGauge.TYPE);

  /**
   * CAP_NOT_BOUND means the listener set cannot be given through a value expression, only set
   * directly.
   */
  public static final PropertyKey CLIENT_LISTENERS_KEY = TYPE.registerKey("clientListeners",
                                             ClientListenerSet.class, PropertyKey.CAP_NOT_BOUND);

  public static final String COMPONENT_FAMILY = "oracle.dss.adf.gauge.Gauge";
  public static final String COMPONENT_TYPE = COMPONENT_FAMILY;

  private final static int DEFAULT_IMAGE_FORMAT = 3;  
}
