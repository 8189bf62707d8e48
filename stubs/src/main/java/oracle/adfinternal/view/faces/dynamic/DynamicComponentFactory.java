// Stand-in for Oracle ADF Faces dynamic components (not served by any registry): makes the component and the
// binding that show one attribute of an iterator.
package oracle.adfinternal.view.faces.dynamic;

import javax.faces.context.FacesContext;

import oracle.adf.model.binding.DCControlBinding;
import oracle.adf.model.binding.DCDefBase;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.AttributeDef;

import org.apache.myfaces.trinidad.component.UIXComponent;

/**
 * A factory of the components of a dynamic form, one kind of control each; the dynamic form hands in the
 * attribute to show.
 */
public interface DynamicComponentFactory
{
  /** The kind of control binding the factory makes, such as "DCLOVList". */
  String getType();

  String getNamespace();

  String getControlDefType();

  void initialize(FacesContext context, DynamicForm form, DCIteratorBinding iterator, AttributeDef attrDef);

  DCControlBinding createControlBinding(String bindingName);

  Class<? extends DCDefBase> getDefClass();

  /** The component for an existing binding. */
  UIXComponent createControl(String bindingName);

  /** The binding and the component. */
  UIXComponent create();
}
