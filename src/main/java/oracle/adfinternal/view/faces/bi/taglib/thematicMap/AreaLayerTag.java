/*
 * JSP tag handler for an area layer. Its setters hold the layer, label and style attributes as
 * expressions, and setProperties copies the non-null ones onto the component's FacesBean under
 * UIAreaLayer keys after the superclass has set its own properties. Release nulls them so a reused
 * handler carries nothing over. Every attribute here is a ValueExpression and goes through the
 * inherited setProperty helper.
 */
package oracle.adfinternal.view.faces.bi.taglib.thematicMap;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.thematicMap.UIAreaLayer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class AreaLayerTag extends UIXComponentELTag
{
  public String getComponentType()
  {
    return "oracle.dss.adf.thematicMap.AreaLayer";
  }
  
  public String getRendererType()
  {    
    return "oracle.dss.adf.thematicMap.AreaLayer";
  }
    
  public void setLayer(ValueExpression layer)
  {
    m_layer = layer;
  }
   
  public void setLabelDisplay(ValueExpression labelDisplay)
  {
    m_labelDisplay = labelDisplay;
  }
  
  public void setLabelType(ValueExpression labelType)
  {
    m_labelType = labelType;
  }
  
  public void setLabelStyle(ValueExpression labelStyle)
  {
    m_labelStyle = labelStyle;
  }
  
  public void setStyleClass(ValueExpression styleClass)
  {
    m_styleClass = styleClass;
  }
  
  public void setAreaStyle(ValueExpression areaStyle)
  {
    m_areaStyle = areaStyle;
  }
  
  @Override
  protected void setProperties(FacesBean facesBean)
  {
    super.setProperties(facesBean);
    
    // Absent attributes are skipped, so the component's own default stays in force for them; the
    // order of these calls does not matter because each one writes a separate key.
    if(m_layer != null)
      setProperty(facesBean, UIAreaLayer.LAYER_KEY, m_layer);
    if(m_labelDisplay != null)
      setProperty(facesBean, UIAreaLayer.LABEL_DISPLAY_KEY, m_labelDisplay);
    if(m_labelType != null)
      setProperty(facesBean, UIAreaLayer.LABEL_TYPE_KEY, m_labelType);
    if(m_labelStyle != null)
      setProperty(facesBean, UIAreaLayer.LABEL_STYLE_KEY, m_labelStyle);

    if(m_styleClass != null)
      setProperty(facesBean, UIAreaLayer.STYLE_CLASS_KEY, m_styleClass);
    if(m_areaStyle != null)
      setProperty(facesBean, UIAreaLayer.AREA_STYLE_KEY, m_areaStyle);
  }
  
  @Override
  public void release()
  {
    super.release();
    m_layer = null;
    m_labelDisplay = null;
    m_labelType = null;
    m_labelStyle = null;
    m_styleClass = null;
    m_areaStyle = null;
  }

  /**
   * Holds the expression for the layer attribute; it stays null until setLayer is called.
   */
  private ValueExpression m_layer;
  
  private ValueExpression m_labelDisplay;
  
  private ValueExpression m_labelType;
  
  private ValueExpression m_labelStyle;  

  private ValueExpression m_styleClass;  
  
  private ValueExpression m_areaStyle;
}
