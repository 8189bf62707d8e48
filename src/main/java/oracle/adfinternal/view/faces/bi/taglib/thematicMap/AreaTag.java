/*
 * JSP tag handler for a single area: setters store the tag's attributes, setProperties moves the
 * non-null ones onto the component's FacesBean under UIArea keys, and release resets them for
 * reuse. Most attributes go through the inherited setProperty helper. Fill color, converter and
 * the two method expressions are handled by hand instead: a literal fill color is turned into a
 * color object, a literal converter is resolved to a Converter instance, and method expressions
 * are stored without evaluation.
 */
package oracle.adfinternal.view.faces.bi.taglib.thematicMap;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adf.view.faces.bi.component.thematicMap.UIArea;
import oracle.adfinternal.view.faces.bi.util.MethodExpressionMethodBinding;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class AreaTag extends UIXComponentELTag
{
  public String getComponentType()
  {
    return "oracle.dss.adf.thematicMap.Area";
  }
  
  public String getRendererType()
  {    
    return "oracle.dss.adf.thematicMap.Area";
  }
  
  public void setValue(ValueExpression value)
  {
    m_value = value;
  }
    
  public void setShortDesc(ValueExpression shortDesc)
  {
    m_shortDesc = shortDesc;
  }
  
  public void setFillColor(ValueExpression fillColor)
  {
    m_fillColor = fillColor;
  }
  
  public void setFillPattern(ValueExpression pattern)
  {
    m_fillPattern = pattern;
  }
  
  public void setOpacity(ValueExpression opacity)
  {
    m_opacity = opacity;
  }
  
  public void setLabelDisplay(ValueExpression labelDisplay)
  {
    m_labelDisplay = labelDisplay;
  }

  public void setLabelStyle(ValueExpression labelStyle)
  {
    m_labelStyle = labelStyle;
  }
  
  public void setAction(MethodExpression actionExpression)
  {
    m_actionExpression = actionExpression;
  }  
  
  public void setActionListener(MethodExpression actionListener)
  {
    m_actionListener = actionListener;
  }
  
  public void setDestination(ValueExpression destination)
  {
    m_destination = destination;
  }
  
  public void setConverter(ValueExpression converter)
  {
    m_converter = converter;
  }  

  @Override
  protected void setProperties(FacesBean facesBean)
  {
    super.setProperties(facesBean);
    if(m_value != null)
      setProperty(facesBean, UIArea.VALUE_KEY, m_value);
    if(m_shortDesc != null)
      setProperty(facesBean, UIArea.SHORT_DESC_KEY, m_shortDesc);
    if(m_fillColor != null)
    {
      // A non-literal fill color, such as an EL expression bound to a bean, is stored as an
      // expression and evaluated when the property is read, so it is not passed through MapUtil
      // here.
      if (!m_fillColor.isLiteralText())
      {
        facesBean.setValueExpression(UIArea.FILL_COLOR_KEY, m_fillColor);
      }
      else
      {
        // a literal color string is converted to a color object up front
        facesBean.setProperty(UIArea.FILL_COLOR_KEY, 
          MapUtil.convertToColor(m_fillColor.getValue(
            FacesContext.getCurrentInstance().getELContext()).toString()));
      }
    }
    if(m_fillPattern != null)
      setProperty(facesBean, UIArea.FILL_PATTERN_KEY, m_fillPattern);
    if(m_opacity != null)
      setProperty(facesBean, UIArea.OPACITY_KEY, m_opacity);
    if(m_labelDisplay != null)
      setProperty(facesBean, UIArea.LABEL_DISPLAY_KEY, m_labelDisplay);
    if(m_labelStyle!= null)
      setProperty(facesBean, UIArea.LABEL_STYLE_KEY, m_labelStyle);
    // The action expression is stored as is, while the action listener below is wrapped in a
    // MethodExpressionMethodBinding first, so these two keys hold objects of different types.
    if(m_actionExpression != null)
      facesBean.setProperty(UIArea.ACTION_EXPRESSION_KEY, m_actionExpression);      
    if(m_actionListener != null)
      facesBean.setProperty(UIArea.ACTION_LISTENER_KEY, 
        new MethodExpressionMethodBinding(m_actionListener));  
    if(m_destination != null)
      setProperty(facesBean, UIArea.DESTINATION_KEY, m_destination);

    if(m_converter != null)
    {
      // An EL converter expression is kept as an expression, so the Converter is resolved when the
      // property is read rather than here.
      if (!m_converter.isLiteralText()) 
      {
        facesBean.setValueExpression(UIArea.CONVERTER_KEY, m_converter);
      }
      else
      {
        // a literal is taken as a converter id
        String value = m_converter.getExpressionString(); 
        // For a literal such as converter="javax.faces.Number", the string javax.faces.Number is
        // passed to createConverter, and the Converter the application builds for that id is
        // stored on the bean.
        if(value != null) 
        {
          Converter conv = getFacesContext().getApplication().createConverter(value);
          facesBean.setProperty(UIArea.CONVERTER_KEY, conv);
        }
      }                
    }    
  }
  
  @Override
  public void release()
  {
    // Resetting every field keeps a reused handler from applying this tag's attributes to the next
    // area it builds.
    super.release();
    m_value = null;
    m_shortDesc = null;
    m_fillColor = null;
    m_fillPattern = null;
    m_opacity = null;
    m_labelDisplay = null;
    m_labelStyle = null;
    m_actionExpression = null;
    m_actionListener = null;
    m_destination = null;
    m_converter = null;
  }

  private ValueExpression m_value;
  
  private ValueExpression m_shortDesc;
  
  private ValueExpression m_fillColor;
  
  private ValueExpression m_fillPattern;

  private ValueExpression m_opacity;
  
  private ValueExpression m_labelDisplay;
  
  private ValueExpression m_labelStyle;
  
  private MethodExpression m_actionExpression;  
  
  private MethodExpression m_actionListener;
  
  private ValueExpression m_destination;
  
  private ValueExpression m_converter;
}
