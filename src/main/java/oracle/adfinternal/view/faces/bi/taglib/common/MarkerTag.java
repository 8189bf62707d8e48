/*
 * A JSP tag handler for the Marker component. The setters store attribute values as
 * ValueExpressions, except action and actionListener, which arrive as MethodExpressions.
 * setProperties copies each supplied value onto the component's FacesBean under a UIMarker key,
 * and most go through the inherited setProperty. Three are handled differently: fillColor may be
 * converted when the tag is processed, converter may be created from an id, and actionListener is
 * wrapped in a MethodExpressionMethodBinding. release resets every field so a reused handler
 * starts empty.
 */
package oracle.adfinternal.view.faces.bi.taglib.common;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import oracle.adf.view.faces.bi.component.common.UIMarker;
import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adfinternal.view.faces.bi.util.MethodExpressionMethodBinding;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class MarkerTag extends UIXComponentELTag
{

  public String getComponentType()
  {
    return "oracle.dss.adf.common.Marker";
  }

  public String getRendererType()
  {
    return "oracle.dss.adf.common.Marker";
  }

  public void setValue(final ValueExpression value)
  {
    m_value = value;
  }

  public void setShape(final ValueExpression shape)
  {
    m_shape = shape;
  }

  public void setShapePath(final ValueExpression shapePath)
  {
    m_shapePath = shapePath;
  }

  public void setScaleX(final ValueExpression scaleX)
  {
    m_scaleX = scaleX;
  }

  public void setScaleY(final ValueExpression scaleY)
  {
    m_scaleY = scaleY;
  }

  public void setShortDesc(final ValueExpression shortDesc)
  {
    m_shortDesc = shortDesc;
  }

  public void setFillColor(final ValueExpression fillColor)
  {
    m_fillColor = fillColor;
  }

  public void setFillPattern(final ValueExpression pattern)
  {
    m_fillPattern = pattern;
  }

  public void setOpacity(final ValueExpression opacity)
  {
    m_opacity = opacity;
  }

  public void setGradientEffect(final ValueExpression gradientEffect)
  {
    m_gradientEffect = gradientEffect;
  }

  public void setLabelDisplay(final ValueExpression labelDisplay)
  {
    m_labelDisplay = labelDisplay;
  }

  public void setLabelPosition(final ValueExpression labelPosition)
  {
    m_labelPosition = labelPosition;
  }

  public void setLabelStyle(final ValueExpression labelStyle)
  {
    m_labelStyle = labelStyle;
  }

  /**
   * The action stays a MethodExpression and is later stored on the bean unchanged.
   */
  public void setAction(final MethodExpression actionExpression)
  {
    m_actionExpression = actionExpression;
  }

  /**
   * Unlike the action, this listener is wrapped before it is stored on the bean; see
   * setProperties.
   */
  public void setActionListener(final MethodExpression actionListener)
  {
    m_actionListener = actionListener;
  }

  public void setDestination(final ValueExpression destination)
  {
    m_destination = destination;
  }

  /**
   * This may be an EL expression that yields a converter, or literal text naming a converter id.
   */
  public void setConverter(final ValueExpression converter)
  {
    m_converter = converter;
  }

  public void setBorderStyle(final ValueExpression borderStyle)
  {
    m_borderStyle = borderStyle;
  }

  public void setBorderWidth(final ValueExpression borderWidth)
  {
    m_borderWidth = borderWidth;
  }

  public void setBorderColor(final ValueExpression borderColor)
  {
    m_borderColor = borderColor;
  }


  public void setBorderRadius(final ValueExpression borderRadius)
  {
    m_borderRadius = borderRadius;
  }

  public void setWidth(final ValueExpression width)
  {
    m_width = width;
  }

  public void setHeight(final ValueExpression height)
  {
    m_height = height;
  }

  public void setSource(final ValueExpression source)
  {
    m_source = source;
  }

  public void setSourceHover(final ValueExpression sourceHover)
  {
    m_sourceHover = sourceHover;
  }

  public void setSourceSelected(final ValueExpression sourceSelected)
  {
    m_sourceSelected = sourceSelected;
  }

  public void setSourceHoverSelected(final ValueExpression sourceHoverSelected)
  {
    m_sourceHoverSelected = sourceHoverSelected;
  }

  public void setRotation(final ValueExpression rotation)
  {
    m_rotation = rotation;
  }


  /**
   * Each block runs only when its attribute was supplied, so attributes that were left out are
   * never written to the bean. The order between keys does not matter, because each value goes to
   * its own key.
   */
  protected void setProperties(final FacesBean facesBean)
  {
    super.setProperties(facesBean);

    if(m_value != null)
      setProperty(facesBean, UIMarker.VALUE_KEY, m_value);

    if(m_shape != null)
      setProperty(facesBean, UIMarker.SHAPE_KEY, m_shape);

    if(m_shapePath != null)
      setProperty(facesBean, UIMarker.SHAPE_PATH_KEY, m_shapePath);

    if(m_scaleX != null)
      setProperty(facesBean, UIMarker.SCALE_X_KEY, m_scaleX);

    if(m_scaleY != null)
      setProperty(facesBean, UIMarker.SCALE_Y_KEY, m_scaleY);

    if(m_shortDesc != null)
      setProperty(facesBean, UIMarker.SHORT_DESC_KEY, m_shortDesc);

    if(m_fillColor != null)
    {
      // An expression is kept as a ValueExpression, so the component evaluates it later. Literal
      // text is read now with the current EL context and converted by MapUtil.convertToColor, so
      // the bean holds the converted result rather than the raw string. For example,
      // fillColor="#FF0000" stores convertToColor("#FF0000").
      if(!m_fillColor.isLiteralText())
      {
        facesBean.setValueExpression(UIMarker.FILL_COLOR_KEY, m_fillColor);
      }
      else
      {
        facesBean.setProperty(UIMarker.FILL_COLOR_KEY, MapUtil.convertToColor(m_fillColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
      }
    }

    if(m_fillPattern != null)
      setProperty(facesBean, UIMarker.FILL_PATTERN_KEY, m_fillPattern);

    if(m_opacity != null)
      setProperty(facesBean, UIMarker.OPACITY_KEY, m_opacity);

    if(m_gradientEffect != null)
      setProperty(facesBean, UIMarker.GRADIENT_EFFECT_KEY, m_gradientEffect);

    if(m_labelDisplay != null)
      setProperty(facesBean, UIMarker.LABEL_DISPLAY_KEY, m_labelDisplay);

    if(m_labelPosition != null)
      setProperty(facesBean, UIMarker.LABEL_POSITION_KEY, m_labelPosition);

    if(m_labelStyle != null)
      setProperty(facesBean, UIMarker.LABEL_STYLE_KEY, m_labelStyle);

    // This call writes the MethodExpression straight to the bean, bypassing the inherited
    // setProperty.
    if(m_actionExpression != null)
      facesBean.setProperty(UIMarker.ACTION_EXPRESSION_KEY, m_actionExpression);

    // The listener goes into the bean wrapped in a MethodExpressionMethodBinding, not as the bare
    // MethodExpression.
    if(m_actionListener != null)
      facesBean.setProperty(UIMarker.ACTION_LISTENER_KEY,
                            new MethodExpressionMethodBinding(m_actionListener));

    if(m_destination != null)
      setProperty(facesBean, UIMarker.DESTINATION_KEY, m_destination);

    if(m_converter != null)
    {
      // An expression is stored for later evaluation. For literal text, the expression string is
      // the text itself, and it is used as a converter id.
      if(!m_converter.isLiteralText())
      {
        facesBean.setValueExpression(UIMarker.CONVERTER_KEY, m_converter);
      }
      else
      {
        // For example, converter="javax.faces.Number" gives s = "javax.faces.Number", and that
        // string is passed to createConverter. If s is null, no converter is set.
        String s = m_converter.getExpressionString();
        if(s != null)
        {
          // The converter comes from the JSF Application of this tag's FacesContext, so whatever
          // the application has registered for that id is stored under CONVERTER_KEY.
          Converter converter = getFacesContext().
              getApplication().
              createConverter(s);
          facesBean.setProperty(UIMarker.CONVERTER_KEY, converter);
        }
      }
    }

    if(m_borderStyle != null)
      setProperty(facesBean, UIMarker.BORDER_STYLE_KEY, m_borderStyle);

    if(m_borderWidth != null)
      setProperty(facesBean, UIMarker.BORDER_WIDTH_KEY, m_borderWidth);

    if(m_borderColor != null)
      setProperty(facesBean, UIMarker.BORDER_COLOR_KEY, m_borderColor);

    if(m_borderRadius != null)
      setProperty(facesBean, UIMarker.BORDER_RADIUS_KEY, m_borderRadius);

    if(m_width != null)
      setProperty(facesBean, UIMarker.WIDTH_KEY, m_width);

    if(m_height != null)
      setProperty(facesBean, UIMarker.HEIGHT_KEY, m_height);

    // The four source attributes go to separate keys. Each is copied only when it is set, and this
    // tag never fills one from another.
    if(m_source != null)
      setProperty(facesBean, UIMarker.SOURCE_KEY, m_source);

    if(m_sourceHover != null)
      setProperty(facesBean, UIMarker.SOURCE_HOVER_KEY, m_sourceHover);

    if(m_sourceSelected != null)
      setProperty(facesBean, UIMarker.SOURCE_SELECTED_KEY, m_sourceSelected);

    if(m_sourceHoverSelected != null)
      setProperty(facesBean, UIMarker.SOURCE_HOVER_SELECTED_KEY,
                  m_sourceHoverSelected);

    if(m_rotation != null)
      setProperty(facesBean, UIMarker.ROTATION_KEY, m_rotation);
  }


  /**
   * super.release() runs first, then every field, including both MethodExpressions, is set back to
   * null. Leaving any field set would let a value from an earlier marker tag reach the next one
   * through setProperties.
   */
  public void release()
  {
    super.release();

    m_value = null;
    m_shape = null;
    m_shapePath = null;
    m_scaleX = null;
    m_scaleY = null;
    m_shortDesc = null;
    m_opacity = null;
    m_fillColor = null;
    m_fillPattern = null;
    m_gradientEffect = null;
    m_labelDisplay = null;
    m_labelPosition = null;
    m_labelStyle = null;
    m_actionExpression = null;
    m_actionListener = null;
    m_destination = null;
    m_converter = null;
    m_borderStyle = null;
    m_borderWidth = null;
    m_borderColor = null;
    m_borderRadius = null;
    m_width = null;
    m_height = null;
    m_source = null;
    m_sourceHover = null;
    m_sourceSelected = null;
    m_sourceHoverSelected = null;
    m_rotation = null;
  }

  /**
   * A null field means the page did not set that attribute, and setProperties skips it.
   */
  private ValueExpression m_value;
  private ValueExpression m_shape;
  private ValueExpression m_shapePath;
  private ValueExpression m_scaleX;
  private ValueExpression m_scaleY;
  private ValueExpression m_shortDesc;
  private ValueExpression m_fillColor;
  private ValueExpression m_fillPattern;
  private ValueExpression m_opacity;
  private ValueExpression m_gradientEffect;
  private ValueExpression m_labelDisplay;
  private ValueExpression m_labelPosition;
  private ValueExpression m_labelStyle;
  /**
   * These two hold method bindings rather than values. setProperties treats them differently: the
   * action is stored as is, and the listener is wrapped first.
   */
  private MethodExpression m_actionExpression;
  private MethodExpression m_actionListener;
  private ValueExpression m_destination;
  private ValueExpression m_converter;
  private ValueExpression m_borderStyle;
  private ValueExpression m_borderWidth;
  private ValueExpression m_borderColor;
  private ValueExpression m_borderRadius;
  private ValueExpression m_width;
  private ValueExpression m_height;
  private ValueExpression m_source;
  private ValueExpression m_sourceHover;
  private ValueExpression m_sourceSelected;
  private ValueExpression m_sourceHoverSelected;
  private ValueExpression m_rotation;
}
