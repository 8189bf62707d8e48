/*
 * Copies the attributes written on a sunburst node tag onto the node component's FacesBean. The
 * page container first calls the setters, which store each attribute as an EL value expression. It
 * then calls setProperties, which writes each supplied expression under the matching
 * UISunburstNode key. Finally release clears the fields so the handler can be reused. Most
 * attributes go through the inherited helpers. Value and radius use the number helper, and a
 * literal fill color is converted to a color object here, once, instead of being stored as text.
 */
package oracle.adfinternal.view.faces.bi.taglib.sunburst;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adf.view.faces.bi.component.sunburst.UISunburstNode;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * SunburstNodeTag is the Sunburst Node tag implementation
 *
 */
  

public class SunburstNodeTag extends UIXComponentELTag
{
    /**
     * Component type and renderer type use the same identifier, so the component and its renderer
     * are both found through one registered name.
     */
    @Override
    public String getComponentType()
    {
        return "oracle.dss.adf.sunburst.SunburstNode";
    }

    @Override
    public String getRendererType()
    {
        return "oracle.dss.adf.sunburst.SunburstNode";
    }

    // for properties
    public void setValue(ValueExpression value)
    {
        _value = value;
    }
    public void setShortDesc(ValueExpression shortDesc)
    {
        _shortDesc = shortDesc;
    }
    public void setFillColor(ValueExpression fillColor)
    {
        _fillColor = fillColor;
    }
    public void setFillPattern(ValueExpression pattern)
    {
        _fillPattern = pattern;
    }
    public void setLabel(ValueExpression label)
    {
        _label = label;
    }
    public void setLabelDisplay(ValueExpression labelDisplay)
    {
        _labelDisplay = labelDisplay;
    }
    public void setLabelHalign(ValueExpression labelHalign)
    {
        _labelHalign = labelHalign;
    }
    public void setLabelStyle(ValueExpression labelStyle)
    {
        _labelStyle = labelStyle;
    }
    public void setDrilling(ValueExpression drilling)
    {
        _drilling = drilling;
    }
    public void setRadius(ValueExpression radius)
    {
        _radius = radius;
    }
    public void setSelectable(ValueExpression selectable)
    {
        _selectable = selectable;
    }
  
   /*
    * Overrides setProperties to set the sunburst node attributes.
    * A literal fill color is converted to a color right away.
    * @param facesBean the FacesBean of the sunburst node component
    */
    @Override
    protected void setProperties(FacesBean facesBean)
    {
        super.setProperties(facesBean);
        // Unlike the attributes below, this call has no null guard and depends on the inherited
        // number helper's handling of an absent value; a literal such as "12" reaches the bean as
        // a number rather than as text.
        setNumberProperty(facesBean, UISunburstNode.VALUE_KEY,  _value);
  
        if (_shortDesc != null)
        {
            setProperty(facesBean, UISunburstNode.SHORT_DESC_KEY, _shortDesc);
        }
        if (_fillColor != null)
        { 
            // A binding is stored as an expression so that it is evaluated later on the component;
            // only literal text is resolved now.
            if (!_fillColor.isLiteralText())
                facesBean.setValueExpression(UISunburstNode.FILL_COLOR_KEY, _fillColor);
            else {
                // The literal is evaluated against the current request's EL context and turned
                // into a string before MapUtil.convertToColor, so a FacesContext must be active
                // and the literal must not evaluate to null; the bean then holds the converted
                // color, not the original text.
                facesBean.setProperty(UISunburstNode.FILL_COLOR_KEY, MapUtil.convertToColor(_fillColor.getValue(FacesContext.getCurrentInstance().getELContext()).toString()));   
            }
        }
        if (_fillPattern != null)
        {
            setProperty(facesBean, UISunburstNode.FILL_PATTERN_KEY, _fillPattern);
        }
        if (_label != null)
        {
            setProperty(facesBean, UISunburstNode.LABEL_KEY, _label);
        }
        if (_labelDisplay != null)
        {
            setProperty(facesBean, UISunburstNode.LABEL_DISPLAY_KEY, _labelDisplay);
        }
        if (_labelHalign != null)
        {
            setProperty(facesBean, UISunburstNode.LABEL_H_ALIGN_KEY, _labelHalign);
        }
        if (_labelStyle != null)
        {
            setProperty(facesBean, UISunburstNode.LABEL_STYLE_KEY, _labelStyle);
        }
        if (_drilling != null)
        {
            setProperty(facesBean, UISunburstNode.DRILLING_KEY, _drilling);
        }
        if (_radius != null)
        {
            // Radius uses the number helper like value, so a literal radius is stored as a numeric
            // property.
            setNumberProperty(facesBean, UISunburstNode.RADIUS_KEY, _radius);
        }
        if (_selectable != null)
        {
            setProperty(facesBean, UISunburstNode.SELECTABLE_KEY, _selectable);
        }
    }
  
  
   /*
    * Releases the tag's state
    */
    @Override
    public void release()
    {
        // The superclass is released first, and then every field is nulled so that a reused
        // handler carries no attribute from one tag over to the next.
        super.release();
        _value = null;
        _shortDesc = null;
        _fillColor = null;
        _fillPattern = null;
        _label = null;
        _labelDisplay = null;
        _labelHalign = null;
        _labelStyle = null;
        _drilling = null;
        _radius = null;
        _selectable = null;
        
    }
  
    //private variables
    private ValueExpression    _value;
    /**
     * Each field holds the expression given for one tag attribute, or null when the page leaves
     * that attribute out.
     */
    private ValueExpression    _shortDesc;
    private ValueExpression    _fillColor;
    private ValueExpression    _fillPattern;
    private ValueExpression    _label;
    private ValueExpression    _labelDisplay;
    private ValueExpression    _labelHalign;
    private ValueExpression    _labelStyle;
    private ValueExpression    _drilling;
    private ValueExpression    _radius;
    private ValueExpression    _selectable;

}
