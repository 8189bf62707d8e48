/*
 * Builds the debug entries for one binding container, preferring the instance that is currently
 * active. The container comes either from a passed instance or from a name, and in both cases the
 * current binding container from "${bindings}" is the fallback. When no container can be found,
 * mDebugData stays empty.
 */
package oracle.adfinternal.model.debug;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.binding.DCDebugHelper;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.uicli.binding.JUBindingDebugHelper;

class BindingContainerDebugDetails {

  List<AdfDebugData> mDebugData = new ArrayList<AdfDebugData>();

  BindingContainerDebugDetails (DCBindingContainer bc) {

    DCBindingContainer currBC = DCDebugHelper.getCurrentBindingContainer();
            
    // A null container falls back to the current one, which may itself be null.
    if (bc == null) {
        bc = currBC;
    } else {
        // Use the current binding container instance when its definition has the same full name.
        Object exeDef = bc.getExecutableDef();
        if (exeDef instanceof DCBindingContainerDef) {
          String bcName = ((DCBindingContainerDef)exeDef).getFullName();
          Object currExeDef = currBC != null ? currBC.getExecutableDef() : null;
          if (currExeDef instanceof DCBindingContainerDef) {
              String currBCName = ((DCBindingContainerDef)currExeDef).getFullName();
              // Names must match exactly; for example, a container whose definition has the full
              // name "p.PageDef" is replaced by the current instance when that instance's
              // definition has the same full name.
              if (bcName != null && bcName.equals(currBCName)) {
                  bc = currBC;
              }
          }
        }
    }

    if (bc != null) {
      mDebugData.addAll(JUBindingDebugHelper.getBCDebugDetails(bc));
    }

  }

  // Utility for requesting binding container
  BindingContainerDebugDetails (String bcName) {

    BindingContext context = BindingContext.getCurrent();
            
    DCBindingContainer bc = null;
    // A null name, a missing binding context or a name that is not found all fall back to the
    // current binding container.
    if (bcName != null) {    
      bc = context != null ? context.findBindingContainer(bcName) : null;
    }
    if (bc == null) {
        bc = DCDebugHelper.getCurrentBindingContainer();
    }
            
    if (bc != null) {
      mDebugData.addAll(JUBindingDebugHelper.getBCDebugDetails(bc));
    }
  }

  
}
