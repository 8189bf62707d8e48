/*
 * Builds a rich list-of-values input for one attribute on top of the editable-value factory. After
 * the base configuration it binds the component's model to the binding's listOfValuesModel
 * property and sets a popup title. The number converter follows the list's first display attribute
 * when the list shows display attributes instead of the bound value.
 */
package oracle.adfinternal.view.faces.dynamic.factories;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.el.ValueExpression;
import javax.faces.application.Application;

import oracle.adf.model.binding.DCControlBinding;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.view.rich.component.rich.input.RichInputListOfValues;
import oracle.adfinternal.view.faces.dynamic.BindingUtil;
import oracle.adfinternal.view.faces.dynamic.ComponentConfigurer;
import oracle.adfinternal.view.faces.dynamic.resource.DynamicComponentsBundle;
import oracle.jbo.AttributeDef;
import oracle.jbo.uicli.binding.JUCtrlListBinding;

import org.apache.myfaces.trinidad.component.UIXComponent;
import org.apache.myfaces.trinidad.component.UIXValue;

/**
 * Factory for creating a dynamic ListOfValues component.
 * 
 */
public class ListOfValuesFactory extends UIXEditableValueFactory
{
    private static String EMPTY_SPACE = " ";
  private static final String 
    _DISPLAY_ATTRIBUTE = "displayAttribute";
  
  private static final String
    _DISPLAY_MODE = "displayMode";

  /**
   * Passed by the base createDefinition to DynamicControlDefFactory as the kind of control
   * definition to build.
   */
  public String getType()
   {
      return "DCLOVList";
   }

  protected void configureComponent(
      Application application,
      String bindingName, 
      UIXComponent component)
  {
    // Must run first: the base configure sets the label value expression that
    // setPopupTitleExpression reads.
    super.configureComponent(application, bindingName, component);
      component.setValueExpression("model",
          simpleBinding(bindingName, "listOfValuesModel"));
      setPopupTitleExpression(component);
  }
  
  private ValueExpression simpleBinding(String bindingName, String property)
  {
    String bindingPrefix = null;
    // In hierarchical mode the expression is rooted at "row" instead of the default prefix.
    if (isHier())
      bindingPrefix = "row";

    String expr = ComponentConfigurer.bindingsExpression(bindingPrefix,bindingName, property);
    return ComponentConfigurer.createValueExpression(_context, expr, Object.class);
  }
  
  private void setPopupTitleExpression(UIXComponent component)
  {
    StringBuilder popupTitleEL = new StringBuilder();
    
    //get the label of ListOfValues component from the resource bundle
    ResourceBundle bundle =  ResourceBundle.getBundle(DynamicComponentsBundle.class.getName(),
        _context.getViewRoot().getLocale());
    
    String popupTitle = bundle.getString("0");
    popupTitleEL.append(popupTitle);
    popupTitleEL.append(EMPTY_SPACE);
    // The title joins the localized bundle text, a space and the label's raw EL string, so text T
    // and label "#{b.l}" give "T #{b.l}", evaluated as a String.
    popupTitleEL.append(component.getValueExpression("label").getExpressionString());
    ValueExpression popupTitleVE = 
      ComponentConfigurer.createValueExpression(_context, popupTitleEL.toString(), String.class);
    component.setValueExpression(RichInputListOfValues.POPUP_TITLE_KEY.getName(), popupTitleVE);
  }

  protected String getComponentType()
  {
      return "oracle.adf.RichInputListOfValues"; 
  }

  /**
   * Left empty, so this factory adds no parameters to the definition map.
   */
  @SuppressWarnings("unchecked")
  protected void initializeDefinitionMap(HashMap values) {
  }
  /**
   * Adds a number converter based on the first display attribute when the
   * list binding is in display attribute mode; otherwise defers to the
   * superclass.
   */
  @Override
  protected final void addNumberConverter(
      Application application,
      String  bindingName, 
      UIXValue component)
  {  
    // Returns the binding already in the iterator's value binding list when its name matches, so
    // no second binding is created.
    DCControlBinding bnd = createControlBinding(bindingName);
    // Taken only when this attribute's displayMode hint equals "displayAttribute"; any other
    // value, or a non-list binding, uses the superclass converter.
    if (bnd instanceof JUCtrlListBinding && 
        _DISPLAY_ATTRIBUTE.equals(
          ((JUCtrlListBinding)bnd).getHint(_attrDef.getName(), null, _DISPLAY_MODE)))
    {
      // Look up the display attribute since that's what's being shown...
      DCIteratorBinding listItrBnd = 
        ((JUCtrlListBinding)bnd).getListIterBinding();
      String[] displayAttrNames =
        ((JUCtrlListBinding)bnd).getListDisplayAttrNames();
      AttributeDef[] displayAttrDefs = 
        listItrBnd.getAttributeDefs(displayAttrNames);
      // Only the first display attribute decides whether a number converter is added.
      if (BindingUtil.isNumericAttribute(_localeContext, displayAttrDefs[0]))
      {
         setNumberConverterProperties(application, component, displayAttrDefs[0]);
      }
    }
    else
    {
      super.addNumberConverter(application, bindingName, component);
    }
  }


}
