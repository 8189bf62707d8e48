/*
 * Defines a Trinidad UI component that holds the settings of one attribute group. These settings
 * are a type, value, labels, min and max bounds, a discriminant and an AttributeProvider. Each
 * setting is a bean property under a key registered on this class's TYPE in the static block at
 * the end. The getters read the values back through getProperty, and only the String-typed ones
 * pass through ComponentUtils. clear is the only method that reaches outside the bean: it asks the
 * AttributeGroupHandler for the current FacesContext to drop the group model built for this
 * component.
 */
package oracle.adf.view.faces.bi.component.attributeGroups;

import javax.faces.context.FacesContext;

import oracle.adfinternal.view.faces.bi.renderkit.attributeGroups.AttributeGroupHandler;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIAttributeGroups
  extends UIXComponentBase
{
  /**
   * A child of the base bean type, so the inherited base keys stay available next to the keys
   * added below.
   */
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey ATTRIBUTE_TYPE_KEY;
  public static final PropertyKey LABEL_KEY;
  public static final PropertyKey SECTION_LABEL_KEY;
  public static final PropertyKey MIN_LABEL_KEY;
  public static final PropertyKey MAX_LABEL_KEY;
  public static final PropertyKey MIN_VALUE_KEY;
  public static final PropertyKey MAX_VALUE_KEY;
  public static final PropertyKey VALUE_KEY;
  public static final PropertyKey TYPE_KEY;
  public static final PropertyKey DISCRIMINANT_KEY;
  public static final PropertyKey ATTRIBUTE_PROVIDER_KEY;
  public static final String COMPONENT_FAMILY = "oracle.dss.adf.attributeGroups.AttributeGroups";
  public static final String COMPONENT_TYPE = "oracle.dss.adf.attributeGroups.AttributeGroups";
  /**
   * These constants name the kinds of attribute a group can assign. None of the code here reads
   * them.
   */
  public static final String ATTRIBUTE_GROUP_TYPE_SHAPE = "shape";
  public static final String ATTRIBUTE_GROUP_TYPE_SHAPE_PATH = "shapePath";
  public static final String ATTRIBUTE_GROUP_TYPE_COLOR = "color";
  public static final String ATTRIBUTE_GROUP_TYPE_SCALEX = "scaleX";
  public static final String ATTRIBUTE_GROUP_TYPE_SCALEY = "scaleY";
  public static final String ATTRIBUTE_GROUP_TYPE_OPACITY = "opacity";
  public static final String ATTRIBUTE_GROUP_TYPE_PATTERN = "pattern";
  
  public UIAttributeGroups()
  {
    super("oracle.dss.adf.attributeGroups.AttributeGroups");
  }
  
  public String getFamily()
  {
    return "oracle.dss.adf.attributeGroups.AttributeGroups";
  }
  
  public String getRendererType()
  {
    return "oracle.dss.adf.attributeGroups.AttributeGroups";
  }
  
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
  
  public final String getValue()
  {
    return ComponentUtils.resolveString(getProperty(VALUE_KEY));
  }
  
  public final void setValue(String value)
  {
    setProperty(VALUE_KEY, value);
  }
  
  public final String getLabel()
  {
    return ComponentUtils.resolveString(getProperty(LABEL_KEY));
  }
  
  public final void setLabel(String label)
  {
    setProperty(LABEL_KEY, label);
  }
  
  public final String getSectionLabel()
  {
    return ComponentUtils.resolveString(getProperty(SECTION_LABEL_KEY));
  }
  
  public final void setSectionLabel(String sectionLabel)
  {
    setProperty(SECTION_LABEL_KEY, sectionLabel);
  }
  
  public final String getType()
  {
    return ComponentUtils.resolveString(getProperty(TYPE_KEY));
  }
  
  public final void setType(String type)
  {
    setProperty(TYPE_KEY, type);
  }
  
  public final String getAttributeType()
  {
    // An unset attributeType falls back to "discrete", so callers get that string instead of null.
    return ComponentUtils.resolveString(getProperty(ATTRIBUTE_TYPE_KEY), "discrete");
  }
  
  public final void setAttributeType(String attributeType)
  {
    setProperty(ATTRIBUTE_TYPE_KEY, attributeType);
  }
  
  /**
   * The min and max labels and values are read raw, without a resolve call, so callers get
   * whatever object was stored. That object may be null when the property was never set.
   */
  public final Object getMinLabel()
  {
    return getProperty(MIN_LABEL_KEY);
  }
  
  public final void setMinLabel(Object value)
  {
    setProperty(MIN_LABEL_KEY, value);
  }
  
  public final Object getMaxLabel()
  {
    return getProperty(MAX_LABEL_KEY);
  }
  
  public final void setMaxLabel(Object value)
  {
    setProperty(MAX_LABEL_KEY, value);
  }
  
  public final Object getMinValue()
  {
    return getProperty(MIN_VALUE_KEY);
  }
  
  public final void setMinValue(Object value)
  {
    setProperty(MIN_VALUE_KEY, value);
  }
  
  public final Object getMaxValue()
  {
    return getProperty(MAX_VALUE_KEY);
  }
  
  public final void setMaxValue(Object value)
  {
    setProperty(MAX_VALUE_KEY, value);
  }
  
  /**
   * Unlike the other getters this one is not final, so a subclass can override how the
   * discriminant is read.
   */
  public String getDiscriminant()
  {
    return ComponentUtils.resolveString(getProperty(DISCRIMINANT_KEY));
  }
  
  public final void setDiscriminant(Object value)
  {
    setProperty(DISCRIMINANT_KEY, value);
  }
  
  public final AttributeProvider getAttributeProvider()
  {
    // The cast throws ClassCastException if the stored value is not an AttributeProvider. A
    // missing value comes back as null.
    return (AttributeProvider)getProperty(ATTRIBUTE_PROVIDER_KEY);
  }
  
  public final void setAttributeProvider(AttributeProvider attributeProvider)
  {
    setProperty(ATTRIBUTE_PROVIDER_KEY, attributeProvider);
  }
  
  public final void clear()
  {
    // This needs an active Faces request. The handler is looked up from the current FacesContext,
    // so calling this outside a request depends on that lookup coping with no context.
    FacesContext ctx = FacesContext.getCurrentInstance();
    AttributeGroupHandler agh = RichDVTRendererUtils.getAttributeGroupHandler(ctx);
    // The handler receives this component itself, so it can find and clear the model tied to this
    // group instance.
    agh.clearAttributeGroupModel(this);
  }
  
  /**
   * Keys registered without a class, such as minLabel and maxLabel, carry no declared type, which
   * matches their Object accessors.
   */
  static
  {
    ATTRIBUTE_TYPE_KEY = TYPE.registerKey("attributeType", String.class);
    LABEL_KEY = TYPE.registerKey("label", String.class);
    SECTION_LABEL_KEY = TYPE.registerKey("sectionLabel", String.class);
    MIN_LABEL_KEY = TYPE.registerKey("minLabel");
    MAX_LABEL_KEY = TYPE.registerKey("maxLabel");
    MIN_VALUE_KEY = TYPE.registerKey("minValue");
    MAX_VALUE_KEY = TYPE.registerKey("maxValue");
    VALUE_KEY = TYPE.registerKey("value", String.class);
    TYPE_KEY = TYPE.registerKey("type", String.class);
    DISCRIMINANT_KEY = TYPE.registerKey("discriminant", String.class);
    ATTRIBUTE_PROVIDER_KEY = TYPE.registerKey("attributeProvider", AttributeProvider.class);
  }
}
