/*
 * A JSP tag handler for the AttributeGroups component. The page's attribute values arrive through
 * the setters as EL ValueExpressions and are held in fields. setProperties then copies each one
 * that was supplied onto the component's FacesBean under the matching UIAttributeGroups key.
 * release clears every field so the same handler instance can serve another tag usage without
 * carrying old values over.
 */
package oracle.adfinternal.view.faces.bi.taglib.attributeGroups;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.attributeGroups.UIAttributeGroups;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * JSP tag for the AttributeGroups ADF Faces component.
 *
 */
public class AttributeGroupsTag extends UIXComponentELTag
{
  /**
   * The component type and the renderer type are the same string, so the component and its
   * renderer are looked up under one id.
   */
  public String getComponentType() 
  {
    return "oracle.dss.adf.attributeGroups.AttributeGroups";
  }

  public String getRendererType() 
  {
    return "oracle.dss.adf.attributeGroups.AttributeGroups";
  }

  public void setValue(ValueExpression value)
  {
    m_value = value;
  }

  public void setLabel(ValueExpression label)
  {
    m_label = label;
  }

  public void setSectionLabel(ValueExpression sectionLabel)
  {
    m_sectionLabel = sectionLabel;
  }

  public void setType(ValueExpression type)
  {
    m_type = type;
  }

  /**
   * Separate from setType: this value goes to ATTRIBUTE_TYPE_KEY, while setType goes to TYPE_KEY.
   */
  public void setAttributeType(ValueExpression type)
  {
    m_attributeType = type;
  }

  public void setMinValue(ValueExpression value)
  {
    m_minValue = value;
  }

  public void setMaxValue(ValueExpression value)
  {
    m_maxValue = value;
  }

  public void setMinLabel(ValueExpression label)
  {
    m_minLabel = label;
  }

  public void setMaxLabel(ValueExpression label)
  {
    m_maxLabel = label;
  }

  public void setDiscriminant(ValueExpression disc)
  {
    m_discriminant = disc;
  }

  public void setAttributeProvider(ValueExpression attributeProvider)
  {
    m_attributeProvider = attributeProvider;
  }

  /**
   * The inherited attributes are applied first through super. After that, each attribute is passed
   * to the inherited setProperty only if the page gave it, so any attribute left out keeps
   * whatever default the component has.
   */
  protected void setProperties(FacesBean facesBean) 
  {
    super.setProperties(facesBean);
      
    if (m_value != null) 
      setProperty(facesBean, UIAttributeGroups.VALUE_KEY, m_value);
   
    if (m_label != null)
      setProperty(facesBean, UIAttributeGroups.LABEL_KEY, m_label);

    if (m_sectionLabel != null)
      setProperty(facesBean, UIAttributeGroups.SECTION_LABEL_KEY, m_sectionLabel);

    if (m_type != null)
      setProperty(facesBean, UIAttributeGroups.TYPE_KEY, m_type);
   
    if (m_attributeType != null) 
      setProperty(facesBean, UIAttributeGroups.ATTRIBUTE_TYPE_KEY, m_attributeType);
    
    if (m_minValue != null)
      setProperty(facesBean, UIAttributeGroups.MIN_VALUE_KEY, m_minValue);
   
    if (m_maxValue != null) 
      setProperty(facesBean, UIAttributeGroups.MAX_VALUE_KEY, m_maxValue);
    
    if (m_minLabel != null)
      setProperty(facesBean, UIAttributeGroups.MIN_LABEL_KEY, m_minLabel);

    if (m_maxLabel != null)
      setProperty(facesBean, UIAttributeGroups.MAX_LABEL_KEY, m_maxLabel);

    if (m_discriminant != null)
      setProperty(facesBean, UIAttributeGroups.DISCRIMINANT_KEY, m_discriminant);

    if (m_attributeProvider != null) 
     setProperty(facesBean, UIAttributeGroups.ATTRIBUTE_PROVIDER_KEY, 
                           m_attributeProvider);
  }

  /**
   * Every field is nulled after super.release(). Without this, a reused handler would push
   * attributes from an earlier tag onto the next component.
   */
  public void release()
  {
    super.release();

    m_value = null;
    m_label = null;
    m_sectionLabel = null;
    m_type = null;
    m_attributeType = null;
    m_minValue = null;
    m_maxValue = null;
    m_minLabel = null;
    m_maxLabel = null;
    m_discriminant = null;
    m_attributeProvider = null;
  }


  /**
   * A null field means the page did not set that attribute, and setProperties skips it.
   */
  private ValueExpression m_value;
  private ValueExpression m_label;
  private ValueExpression m_sectionLabel;
  private ValueExpression m_type;
  private ValueExpression m_attributeType;
  private ValueExpression m_minValue; 
  private ValueExpression m_maxValue; 
  private ValueExpression m_minLabel; 
  private ValueExpression m_maxLabel; 
  private ValueExpression m_discriminant; 
  private ValueExpression m_attributeProvider;

}
