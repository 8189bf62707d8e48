// Stand-in for Oracle ADF Faces dynamic components (not served by any registry): the factories of input
// components.
package oracle.adfinternal.view.faces.dynamic.factories;

import javax.faces.application.Application;

import oracle.adfinternal.view.faces.dynamic.BaseDynamicComponentFactory;
import oracle.adfinternal.view.faces.dynamic.BindingUtil;
import oracle.jbo.AttributeDef;

import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.component.UIXValue;

/**
 * A factory of components that hold a value: a numeric attribute gets a number converter.
 */
public abstract class UIXEditableValueFactory extends BaseDynamicComponentFactory
{
  @Override
  protected void configureComponent(Application application, String bindingName, UIXComponent component)
  {
    super.configureComponent(application, bindingName, component);
    if (component instanceof UIXValue)
      addNumberConverter(application, bindingName, (UIXValue) component);
  }

  /** Adds a number converter when the attribute holds numbers. */
  protected void addNumberConverter(Application application, String bindingName, UIXValue component)
  {
    if (BindingUtil.isNumericAttribute(_localeContext, _attrDef))
      setNumberConverterProperties(application, component, _attrDef);
  }

  /** Gives the component the converter of the attribute's number type. */
  protected void setNumberConverterProperties(Application application, UIXValue component, AttributeDef attrDef)
  {
    component.setConverter(application.createConverter(attrDef.getJavaType()));
  }
}
