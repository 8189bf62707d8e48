// Stand-in for Oracle ADF Faces dynamic components (not served by any registry): makes the definitions of the
// control bindings of generated components.
package oracle.adfinternal.view.faces.dynamic;

import java.util.HashMap;

import oracle.adf.model.binding.DCControlBindingDef;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.AttributeDef;

public class DynamicControlDefFactory
{
  public static DynamicControlDefFactory getInstance()
  {
    return _INSTANCE;
  }

  protected DynamicControlDefFactory()
  {
  }

  /**
   * A definition of the given kind over the iterator and the attribute, with the parameters the factory
   * adds.
   */
  public DCControlBindingDef createControlDef(BaseDynamicComponentFactory factory, DCIteratorBinding iterator,
                                              AttributeDef attrDef, String type)
  {
    HashMap<String, Object> values = new HashMap<String, Object>();
    values.put("IterBinding", iterator.getName());
    values.put("AttrNames", new String[] { attrDef.getName() });
    factory.initializeDefinitionMap(values);
    return new DCControlBindingDef(type, values);
  }

  private static final DynamicControlDefFactory _INSTANCE = new DynamicControlDefFactory();
}
