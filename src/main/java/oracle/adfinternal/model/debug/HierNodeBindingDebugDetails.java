/*
 * Looks up a binding container by name in the current binding context and yields null when no
 * context exists; its debug entries are kept in mDebugData.
 */
package oracle.adfinternal.model.debug;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.jbo.debug.AdfDebugData;

class HierNodeBindingDebugDetails {

  List<AdfDebugData> mDebugData = new ArrayList<AdfDebugData>();

  HierNodeBindingDebugDetails (String bcName, String bindingName) {
     
    BindingContext context = BindingContext.getCurrent();
    DCBindingContainer bc = context != null ? context.findBindingContainer(bcName) : null;
  }
}
