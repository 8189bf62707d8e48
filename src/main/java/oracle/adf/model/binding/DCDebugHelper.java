/*
 * Builds lists of AdfDebugData entries that describe the parts of an ADF binding container for a
 * debugger: its parameters, the rows behind an iterator binding, and the data controls its
 * iterator bindings use. The data-control path first walks the container's executables, recursing
 * into nested binding containers, to collect data controls that are unique by name. It then turns
 * each one into a single top-level entry. Entries backed by an ApplicationModuleImpl get an
 * AdfDebugDetailContext and an evaluation command, so their details are produced later by that
 * context rather than here. The remaining helpers read rows, view objects, row iterators and
 * attribute definitions through internal accessors that do not execute the model.
 */
package oracle.adf.model.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.adf.model.bean.DCBeanDataControl;
import oracle.adf.share.ADFContext;
import oracle.adfinternal.model.debug.AdfDebugDetailContext;
import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.ViewObject;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.JboDebugHelper;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.uicli.binding.JUCtrlValueBinding;
import oracle.jbo.uicli.binding.JUIteratorBinding;

/**
 * Holds only static helpers; the public constructor keeps no state, so creating an instance adds
 * nothing.
 */
public class DCDebugHelper {
    public DCDebugHelper() {
    }

    /**
     * Returns debug data for DCBindingContainer parameters.
     */
    public static List<AdfDebugData> getParameterDebugData(DCBindingContainer bc){

        // A fresh list is returned on every call, so callers may add to it; it stays empty when
        // the container has no parameters.
        List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
        List paramList = bc.getParametersList();
        Object paramObj;

        if (paramList != null && paramList.size() > 0){
            for (Iterator paramIter = paramList.iterator(); paramIter.hasNext(); ){
                paramObj = paramIter.next();
                // Entries that are not DCParameter are skipped silently, and a parameter whose
                // value is null is shown with a null display string instead of "null".
                if (paramObj instanceof DCParameter){
                    DCParameter param = (DCParameter)paramObj;
                    Object value = param.getValue();
                    AdfDebugData data = new AdfDebugData(param.getName(), 
                            (value != null ?  value.toString() : null), param, 
                            param.getClass(), 
                            AdfDebugData.getIconName(201), 
                            null);
                    debugData.add(data);
                }
            }
        }

        return debugData;
    }

    /**
     * Returns debug data for view rows, iterator range, etc.
     */
    public static List<AdfDebugData> getIteratorDebugData(DCIteratorBinding iterBinding){

        // Find the source of the VO or RowIterator         
        Object source =
            iterBinding.internalGetRowIteratorNoCheck();
        // Uses the view object only when the binding has no row iterator yet, so an existing row
        // set takes precedence over its view object.
        if (source == null) {
            source =
                    getViewObjectInternal(iterBinding);
        }

        if (source instanceof ViewObjectImpl)
            return JboDebugHelper.getRowsDebugData((ViewObjectImpl)source, 
                                                           AdfDebugData.ADFM);

        // A source that is itself an iterator binding is resolved by recursing on it, so chained
        // bindings are followed until a view object or row set is reached.
        if (source instanceof DCIteratorBinding)
            return getIteratorDebugData((DCIteratorBinding)source);

        if (source instanceof ViewRowSetImpl)
            return JboDebugHelper.getRowsDebugData((ViewRowSetImpl)source, 
                                                           AdfDebugData.ADFM);

        // Null when neither a row iterator nor a view object exists, or when the source is of any
        // other type.
        return null;
    }

    /**
     * Returns DataControl debug data for the data controls used by a binding container.
     */
    public static List<AdfDebugData> getDataControlDebugData(DCBindingContainer bc, byte dataType){
        // Collects the data controls first so that each distinct name produces one entry, however
        // many iterator bindings share it.
        List<DCDataControl> dcs = new ArrayList<DCDataControl>();
        getDataControls (dcs, bc);
        // A null frame id means the root-data-control skip in the overload below never applies on
        // this path.
        return getDataControlDebugData (dcs, null, dataType);
    }

    public static List<AdfDebugData> getDataControlDebugData (Collection<DCDataControl> dcs, String dcFramdId, byte dataType) {
        List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();

        for (DCDataControl dc : dcs) {
            // Skips only when all four conditions hold; for example, with dataType ADFBC and frame
            // id "f1", a root data control named "f1" is left out, but with ADFM it is kept.
            if (dataType != AdfDebugData.ADFM && dcFramdId != null && dc.isRoot() &&
                    dcFramdId.equals(dc.getName())) {
                // skip the root data control named like the data control frame
                continue;
            }
            List<AdfDebugData> firstLevelDatas = getDataControlDebugData(dcs, dc, dataType, 101);
            // A null result means the data control was deliberately left out, so nothing is added
            // for it.
            if (firstLevelDatas != null) {
                debugData.addAll(firstLevelDatas);
            }
        }
        return debugData;
    }

    /**
     * Matches on equals() of the debug objects, not on names; a new child without a debug object
     * never counts as present.
     */
    private static boolean existsInParent (AdfDebugData parent, AdfDebugData newChild) {
        Object newChildObject = newChild.getDebugObject();
        if (newChildObject == null) return false;
        for (AdfDebugData children : parent.getChildren()) {
            if (newChildObject.equals(children.getDebugObject())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns DataControl debug data.
     */
    private static List<AdfDebugData> getDataControlDebugData(Collection<DCDataControl> dcs, DCDataControl dc, byte dataType, int amIconName){

        // Debug data that the data control supplies itself takes precedence, and none of the
        // entries below is built in that case.
        List<AdfDebugData> dcDebugData = dc._internal_dbg_debug_data();
        if (dcDebugData != null) {
            return dcDebugData;
        }

        AdfDebugData data = null;

        if (dc instanceof DCBeanDataControl){
            if (dc.mDataProvider != null) {
                // When a bean data control's provider is itself one of the collected data
                // controls, null is returned so that the provider is not listed twice, once under
                // its own name and once under this one.
                if (dcs.contains(dc.mDataProvider)) {
                    return null;
                }
                data = new AdfDebugData(dc.getName(), "", dc.mDataProvider.getClass(), 
                          AdfDebugData.getIconName(amIconName));
                data.setDebugObject(dc.mDataProvider);
            } else {
                data = new AdfDebugData(dc.getName(), AdfDebugData.getIconName(amIconName), dc);
            } 
        } else {
            // For non-bean data controls, the icon depends on both the data type and the icon
            // argument.
            data = new AdfDebugData(dc.getName(), AdfDebugData.getIconName(dataType, amIconName), dc);
            // Only the ADFBC view with an application module provider records the module's
            // definition name under the "JBO" key.
            if (dataType == AdfDebugData.ADFBC && dc.mDataProvider instanceof ApplicationModuleImpl){
                data.setDefObject("JBO", 
                                 ((ApplicationModuleImpl)dc.mDataProvider).getDefFullName());
            }
        }

        // Application module providers get an evaluation context instead of children, and the
        // command names the getDataControlDebugData method of AdfDebugDetailContext, which builds
        // the details on demand; other providers show their debug object directly as children.
        if (dc.mDataProvider instanceof ApplicationModuleImpl) {
            data.setEvaluationContext(new AdfDebugDetailContext(dc, dataType));
            data.setEvaluationCommand("getDataControlDebugData()"); // named call in context
        } else {
            data.setDisplayDebugObjectAsChildren(true);
        }
 
        // The single-element list cannot be modified; the public overload copies it with addAll
        // rather than appending to it.
        return Collections.singletonList(data);
    }

    /**
     * Returns the DataControl references for a BindingContainer, including DataControls from child BindingContainers.
     *
     * @param dcs
     * @param bc
     */
    private static void getDataControls(List<DCDataControl> dcs, DCBindingContainer bc){

        // Walks the executables depth-first, so data controls are added in the order they first
        // appear, including those from nested containers.
        List execBindingList = bc.getExecutableBindings();
        if (execBindingList != null) {

            JUIteratorBinding binding;
            Object exeObj;
            boolean found = false;
        
            for (Iterator iter = execBindingList.iterator();iter.hasNext(); ){
    
                exeObj = iter.next();
                
                if (exeObj instanceof JUIteratorBinding){
                    binding = (JUIteratorBinding)exeObj;
                    
                    if (binding.mDC != null){
                        // Reset for each iterator binding, because the duplicate check compares
                        // names, not instances; a second data control with an existing name is
                        // ignored even if it is a different object.
                        found = false;
                        for (DCDataControl dc : dcs){
                            if (dc.getName().equals(binding.mDC.getName())){
                                found = true;
                                break;
                            }    
                        }
                        if (!found){
                            dcs.add(binding.mDC);
                        }
                    }
                }else if (exeObj instanceof DCBindingContainer){
                    // Nested binding containers add to the same list, so deduplication applies
                    // across the whole tree.
                    getDataControls(dcs, (DCBindingContainer)exeObj);
                }                
    
            }
        }

    }
    /**
    * Return a current Row for Iterators supported by runtime ViewObjectImpl ADF Model.  
    * The method doesn't alter any binding state.
    *
    * @see ViewObject#getCurrentRow
    */
    public static Row getCurrentRowInternal(DCIteratorBinding dcBinding) {

        Row row = dcBinding.getCurrentRowInternal();
        ViewObject vo;

        // Falls back to the view object only for a live, bound binding with no current row of its
        // own; otherwise the binding's own value, possibly null, is returned.
        if (row == null && dcBinding.isAlive() && dcBinding.isBound()){
            vo = dcBinding.internalGetViewObject();
            if (vo instanceof ViewObjectImpl){
                row = JboDebugHelper.getCurrentRow((ViewObjectImpl)vo);
            }
        }

        return row;
    }

    /**
    * Returns a ViewObject instance if it is present in the DCIteratorBinding. 
    * Will not execute ADF Model components.
    *
    * @see DCIteratorBinding#getViewObject
    */
    public static ViewObject getViewObjectInternal(DCIteratorBinding dcBinding) {

        return dcBinding.internalGetViewObject();
    }

    /**
    * Returns the navigatable RowIterator for a control binding, if its iterator has a row set iterator
    * or is in find mode.
    *
    * @see DCControlBinding#getDCIteratorBinding
    * @see RowIterator
    */
    public static RowIterator getRowIterator(DCControlBinding binding) {

        DCIteratorBinding iter = binding.getDCIteratorBinding();
        // Returns null when there is no iterator binding, or when it has neither a row set
        // iterator nor find mode.
        if (iter != null && (iter.hasRSI() || iter.isFindMode())){
            return iter.getNavigatableRowIterator();
        }

        return null;
    }

    /** 
     * Returns AttributeDef for the shown first attribute from JUCtrlValueBinding.getAttributeNames() list; null if it does not exists.
     *
     * @see JUCtrlValueBinding#getAttributeNames
     */
    public static AttributeDef getAttributeDef (JUCtrlValueBinding valueBinding) {
      
      String attrNames[] = valueBinding.getAttributeNames();
      ViewObject vo;
      String attrName;
      // Only the first attribute name is looked up; a null or empty name array returns null.
      if (attrNames != null && attrNames.length > 0) {
        attrName = attrNames[0];
        DCIteratorBinding iterBinding = valueBinding.getDCIteratorBinding();
        vo = iterBinding.internalGetViewObject(); 
        // When the binding has no view object, its row iterator is used, but only if that iterator
        // is itself a ViewObject.
        if (vo == null && iterBinding.internalGetRowIteratorNoCheck() instanceof ViewObject) {
          vo = (ViewObject)iterBinding.internalGetRowIteratorNoCheck();
        }
        if (vo != null) {
          AttributeDef[] defs = vo.getAttributeDefs();
          // Linear search with a case-sensitive name match; null when the view object defines no
          // such attribute.
          for (AttributeDef def : defs) {
            if (attrName.equals(def.getName())) {
              return def;
            }
          }
        }
      }
      
      return null;
    }

    /**
     * Masks calls to DCBindingContainer._internal_dbg_debug_data() in public code.
     */
    public static List getDebugData (DCBindingContainer dcBinding) {
        return dcBinding._internal_dbg_debug_data();
    }
  

    /**
     * Returns DCBindingContainer from the current ADFContext.
     */
    public static DCBindingContainer getCurrentBindingContainer() {
        ADFContext adfCtx = ADFContext.getCurrent();
        // Resolves the "${bindings}" EL expression in the current context; any result that is not
        // a DCBindingContainer, including null, yields null.
        Object binding = adfCtx.getExpressionEvaluator().evaluate("${bindings}");
        return (binding instanceof DCBindingContainer) ?
            (DCBindingContainer)binding : (DCBindingContainer)null;        

    }

    
    /**
     * A single shared list; anything added to it would appear to every caller that uses it.
     */
    public static final List<AdfDebugData> NO_DEBUG_DATA = 
      new ArrayList<AdfDebugData>();      
  
}
