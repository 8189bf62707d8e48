// Stand-in for the ADF model layer (not served by any registry): a data control over a Java bean.
package oracle.adf.model.bean;

import oracle.adf.model.binding.DCDataControl;

/** A data control whose data provider is a Java bean. */
public class DCBeanDataControl extends DCDataControl {
  public DCBeanDataControl(String name, Object bean) {
    super(name, bean);
  }
}
