/*
 * Captures, at construction, the model objects for one node of the debugger's data tree, and
 * provides a private getter that turns them into AdfDebugData entries. Each constructor fills only
 * the fields its getter needs, and each getter checks exactly those fields, returning the shared
 * empty list when any is missing. Most getters delegate to JboDebugHelper, JUBindingDebugHelper or
 * DCDebugHelper. DCDebugHelper creates this context for application-module data controls and names
 * getDataControlDebugData as the evaluation command.
 */
package oracle.adfinternal.model.debug;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.binding.DCDebugHelper;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.pcoll.PCollection;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.JboDebugHelper;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.uicli.binding.JUBindingDebugHelper;
import oracle.jbo.uicli.binding.JUCtrlHierNodeBinding;
import oracle.jbo.uicli.binding.JUIteratorBinding;

public class AdfDebugDetailContext {

    /**
     * Set only by the constructors that take a binding container; the getters for bindings,
     * parameters, executables, events and search use it, as does the fallback branch of
     * getDataControlDebugData.
     */
    DCBindingContainer         mBindingContainer = null;
    JUCtrlHierNodeBinding      mHierNodeBinding = null;
    PCollection                mPCollection = null;
    byte             mDataType = 0;
    /**
     * mElemIndex and mIndex are passed through unchanged to the PCollection storage lookup; mIndex
     * is also used as the entity index.
     */
    int      mElemIndex = 0;
    int      mIndex = 0;
    ApplicationModuleImpl mAMImpl = null;
    EntityDefImpl mEODefImpl = null;
    EntityImpl mEOImpl = null;
    ViewRowImpl mViewRowImpl = null;
    JUIteratorBinding mIterBinding = null;
    List                       mExecBindingList = null;
    DCDataControl              mDataControl = null;
  
    public AdfDebugDetailContext(DCBindingContainer bc){
      mBindingContainer = bc;  
    }
    
    private BindingContainerDebugDetails getBindingContainerDebugDetails(){
      return new BindingContainerDebugDetails (mBindingContainer);  
    }

    private List<AdfDebugData> getSearchBindingDebugDetail(){
      if (mBindingContainer != null) {
        return JUBindingDebugHelper.getSearchBindingDebugDetail(mBindingContainer);
      }
      return NO_DEBUG_DATA;
    }

    public AdfDebugDetailContext(DCBindingContainer bc, JUCtrlHierNodeBinding hierNodeBinding){
      mBindingContainer = bc;
      mHierNodeBinding = hierNodeBinding;  
    }
    private List<AdfDebugData> getHierNodeBindingDebugDetails(){
      if (mBindingContainer != null && mHierNodeBinding != null) {
        return JUBindingDebugHelper.getHierNodeBindingDebugData(mBindingContainer, mHierNodeBinding);
      }
      return NO_DEBUG_DATA;
    }


    public AdfDebugDetailContext (PCollection pcoll, byte dataType, int elemIndex, int index) {
      mPCollection = pcoll;
      mElemIndex = elemIndex;
      mDataType = dataType;
      mIndex = index;
    }

    /**
     * Needs the PCollection, so it returns data only for a context built with the PCollection
     * constructor.
     */
    private List<AdfDebugData> getViewRowStorage(){
      if (mPCollection != null) {
        return JboDebugHelper.populateViewRowStorageDebugDataInPColl(mPCollection, mElemIndex, mIndex, mDataType);
      }
      return NO_DEBUG_DATA;
    }

    /**
     * Used for the instances of one entity definition within an application module; both objects
     * must be non-null for its getter to return data.
     */
    public AdfDebugDetailContext (ApplicationModuleImpl amImpl, EntityDefImpl eoDefImpl, int index) {
      mAMImpl = amImpl;
      mEODefImpl = eoDefImpl;
      mIndex = index;
    }

    private List<AdfDebugData> getEOImplsDebugData(){
      if (mAMImpl != null && mEODefImpl != null) {
        return JboDebugHelper.getEOImplsDebugData(mAMImpl, mEODefImpl, mIndex);
      }
      return NO_DEBUG_DATA;
    }
    
    public AdfDebugDetailContext (EntityImpl eoImpl) {
      mEOImpl = eoImpl;
    }

    private List<AdfDebugData> getEOImplDebugData(){
      if (mEOImpl != null) {
        return JboDebugHelper.getEOImplDebugData(mEOImpl);
      }
      return NO_DEBUG_DATA;
    }
    
    public AdfDebugDetailContext (ViewRowImpl vrImpl, byte dataType) {
      mViewRowImpl = vrImpl;
      mDataType = dataType;
    }
    
    private List<AdfDebugData> getViewRowDebugData(){
      if (mViewRowImpl != null) {
        return JboDebugHelper.getViewRowDebugData(mViewRowImpl, mDataType);
      }
      return NO_DEBUG_DATA;
    }

    public AdfDebugDetailContext (JUIteratorBinding iterBinding) {
      mIterBinding = iterBinding;
    }

    private List<AdfDebugData> getIteratorBindingDebugData (){
      if (mIterBinding != null) {
        return JUBindingDebugHelper.getExecutableDebugDetail(mIterBinding);        
      }
      return NO_DEBUG_DATA;
    }
    
    public AdfDebugDetailContext (JUIteratorBinding iterBinding, List execBindingList) {
      mIterBinding = iterBinding;
      mExecBindingList = execBindingList;
    }

    /**
     * Lists the iterator's own details first, then its child executables from the given list; if
     * either field is missing, the empty fallback list is returned.
     */
    private List<AdfDebugData> getIteratorDebugData (){
      if (mIterBinding != null && mExecBindingList != null) {
        List<AdfDebugData> debugData = JUBindingDebugHelper.getExecutableDebugDetail(mIterBinding);
        debugData.addAll(JUBindingDebugHelper.getExecutableChildren(mIterBinding, mExecBindingList));
        return debugData;        
      }
      return NO_DEBUG_DATA;
    }


    public AdfDebugDetailContext (DCDataControl dataControl, byte dataType) {
      mDataControl = dataControl;
      mDataType = dataType;
    }

    /**
     * An application module provider takes priority over the binding container. A context built
     * with (DCBindingContainer, byte) has no data control, so it falls through to the
     * container-wide data control list for mDataType.
     */
    private List<AdfDebugData> getDataControlDebugData(){
      if (mDataControl != null && mDataControl.getDataProvider() instanceof ApplicationModuleImpl) {
        return JboDebugHelper.getAMDebugDetail((ApplicationModuleImpl)mDataControl.getDataProvider(),
        mDataControl, mDataType);
      }
      if (mBindingContainer != null) {
        return DCDebugHelper.getDataControlDebugData(mBindingContainer, mDataType);
      }
      return NO_DEBUG_DATA;
    }

    public AdfDebugDetailContext (DCBindingContainer bc, byte dataType) {
      mBindingContainer = bc;
      mDataType = dataType;
    }

    /**
     * Returns the parameter entries of the held container; DCDebugHelper gives an empty list when
     * the container has no parameters.
     */
    private List<AdfDebugData> getParameterDebugData() {
      if (mBindingContainer != null) {
        return DCDebugHelper.getParameterDebugData(mBindingContainer);        
      }
      return NO_DEBUG_DATA;
    }

    private List<AdfDebugData> getExecutableDebugData (){
      if (mBindingContainer != null) {
        return JUBindingDebugHelper.getExecutableDebugData(mBindingContainer);
      }
      return NO_DEBUG_DATA;
    }
    
    private List<AdfDebugData> getEventsDebugData (){
      if (mBindingContainer != null) {
        return JUBindingDebugHelper.getEventsDebugData(mBindingContainer);
      }
      return NO_DEBUG_DATA;
    }

    private List<AdfDebugData> getBindingDebugData (){
      if (mBindingContainer != null) {
        return JUBindingDebugHelper.getBindingDebugData(mBindingContainer);
      }
      return NO_DEBUG_DATA;
    }


   /**
    * Returned by every getter whose fields are missing, so the same instance is shared and must
    * not be modified.
    */
   private static final List<AdfDebugData> NO_DEBUG_DATA = 
     new ArrayList<AdfDebugData>();    

}
