// Stand-in for Oracle ADF Faces dynamic components (not served by any registry): binds the properties of a
// generated component to its control binding.
package oracle.adfinternal.view.faces.dynamic;

import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Sets value expressions on a component that read its control binding: "#{bindings.name.property}". For a
 * hierarchical attribute the hints ("hints.Attr.label") are read from the tree binding.
 */
public class ComponentConfigurer
{
  public ComponentConfigurer(UIComponent component, Application application, FacesContext context,
                             String bindingName, String treeBindingName)
  {
    _component = component;
    _application = application;
    _context = context;
    _bindingName = bindingName;
    _treeBindingName = treeBindingName;
  }

  /** What goes before "bindings" in the expressions set next; null for nothing. */
  public void setBindingPrefix(String prefix)
  {
    _prefix = prefix;
  }

  /** Binds the component's property to a property of the binding. */
  public void configure(String property, String bindProperty)
  {
    _set(property, _expression(bindProperty), Object.class);
  }

  public void configureString(String property, String bindProperty)
  {
    _set(property, _expression(bindProperty), String.class);
  }

  /** Binds a boolean property; the default applies where the binding gives no value. */
  public void configureBoolean(String property, String bindProperty, boolean defaultValue)
  {
    _set(property, _withDefault(_expression(bindProperty), String.valueOf(defaultValue)), Boolean.class);
  }

  /** Binds a number property; the default applies where the binding gives no value. */
  public void configureNumber(String property, String bindProperty, int defaultValue)
  {
    _set(property, _withDefault(_expression(bindProperty), String.valueOf(defaultValue)), Integer.class);
  }

  public static String bindingsExpression(String prefix, String bindingName, String property)
  {
    return bindingsExpression(prefix, bindingName, property, false, null);
  }

  /** "#{prefix.bindings.name.property}", negated ("#{!(...)}") when asked. */
  public static String bindingsExpression(String prefix, String bindingName, String property, boolean negate,
                                          String treeBindingName)
  {
    String name = (treeBindingName != null && property.startsWith("hints.")) ? treeBindingName : bindingName;
    String path = ((prefix != null) ? prefix + "." : "") + "bindings." + name + "." + property;
    return negate ? "#{!(" + path + ")}" : "#{" + path + "}";
  }

  public static ValueExpression createValueExpression(FacesContext context, String expression, Class type)
  {
    return context.getApplication().getExpressionFactory()
      .createValueExpression(context.getELContext(), expression, type);
  }

  private String _expression(String bindProperty)
  {
    return bindingsExpression(_prefix, _bindingName, bindProperty, false, _treeBindingName);
  }

  private static String _withDefault(String expression, String defaultValue)
  {
    String path = expression.substring(2, expression.length() - 1);
    return "#{empty " + path + " ? " + defaultValue + " : " + path + "}";
  }

  private void _set(String property, String expression, Class type)
  {
    _component.setValueExpression(property,
      _application.getExpressionFactory().createValueExpression(_context.getELContext(), expression, type));
  }

  private final UIComponent _component;
  private final Application _application;
  private final FacesContext _context;
  private final String _bindingName;
  private final String _treeBindingName;
  private String _prefix;
}
