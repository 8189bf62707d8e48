/*
 * Creates the per-node debug detail objects for binding containers, hierarchy node bindings and
 * application data. Each factory logs its entry with the arguments it received, then builds the
 * object. Any Exception is logged at severe level and null is returned, so callers must treat null
 * as "no details".
 */
package oracle.adfinternal.model.debug;

import oracle.adf.share.logging.ADFLogger;

class DebuggeeUtils {

     private static final ADFLogger LOG = 
          ADFLogger.createADFLogger(DebuggeeUtils.class);

    /**
     * Used as the class-name argument for every entry log.
     */
    private static final String METHOD = 
     DebuggeeUtils.class.getName();
  

    private static BindingContainerDebugDetails getBindingContainerDebugDetails(String name) {
    
      LOG.entering (METHOD, "getBindingContainerDebugDetails", name);
      try {                                        
        return new BindingContainerDebugDetails(name);
      }
      catch (Exception e) {
        LOG.severe(e);
      }
      return null;
    }
                                      

    private static HierNodeBindingDebugDetails getHierNodeBindingDebugDetails(String bcName, String bindingName){
      LOG.entering (METHOD, "getHierNodeBindingDebugDetails", new String[] {bcName, bindingName});
      try {                                        
        return new HierNodeBindingDebugDetails(bcName, bindingName);
      }
      catch (Exception e) {
        LOG.severe(e);
      }
      return null;
    }

    
    /**
     * Returns the debug details for 'Application Data'.
     */  
    private static ApplicationDataDebugDetails getApplicationDataDebugDetails(String dcFrameName) {
      LOG.entering (METHOD, "getApplicationDataDebugDetails", dcFrameName);
      try {       
        return new ApplicationDataDebugDetails(dcFrameName);
      }
      catch (Exception e) {
        LOG.severe(e);
      }
      return null; 
    }

}
