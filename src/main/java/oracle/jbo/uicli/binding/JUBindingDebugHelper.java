/*
 * Builds trees of AdfDebugData nodes that describe a binding container for a debugger view: its
 * control bindings, its executables (iterator bindings, nested binding containers and other
 * executables) and the event currently being dispatched. Many nodes are deferred rather than
 * filled in. They carry an AdfDebugDetailContext or a row as evaluation context, plus a command
 * string such as "getHierNodeBindingDebugDetails()" or "getIteratorDebugData()" that is evaluated
 * later. Detail for rows, iterators and search bindings is therefore computed only when that
 * evaluation happens. Event information is read from binding context entries stored under "_dbg_"
 * keys. Every member is static, so the class keeps no state of its own apart from the logger and
 * the shared empty list.
 */
package oracle.jbo.uicli.binding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.adf.model.BindingContext;
import oracle.adf.model.OperationParameter;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.binding.DCDebugHelper;
import oracle.adf.model.binding.DCExecutableBinding;
import oracle.adf.model.binding.DCInvokeMethod;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.model.binding.DCUtil;
import oracle.adf.model.binding.events.ConsumerDef;
import oracle.adf.model.binding.events.EventDispatcherImpl;
import oracle.adf.model.binding.events.ParameterDef;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventDefinition;
import oracle.adf.model.events.EventDefinitionImpl;
import oracle.adf.model.events.EventProducer;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.model.debug.AdfDebugDetailContext;
import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.ViewObject;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.debug.Res;
import oracle.jbo.server.JboDebugHelper;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

/**
 * JUBindingDebugHelper is a utility class to get debug information for the
 * bindings of a page or page fragment.
 */
public class JUBindingDebugHelper
{
  /**
   * Receives per-binding failures at finest level in getBindingDebugData, entry traces, and severe
   * failures while building the category nodes in getBCDebugDetails.
   */
  private static final ADFLogger LOG = ADFLogger.createADFLogger(JUBindingDebugHelper.class);
  /**
   * Passed as the source class name to LOG.entering.
   */
  private static final String CLASSNAME = JUBindingDebugHelper.class.getName();
	
  public JUBindingDebugHelper()
  {
  }

  /**
   * Gets debug information about the bindings in the page or page fragment.
   * Bindings included: control hier bindings, control action bindings, event bindings,
   * list bindings and value bindings.
   */
  static public List<AdfDebugData> getBindingDebugData(DCBindingContainer bc)
  {
    // Returned even when the container has no control bindings, so callers always get a list,
    // possibly empty.
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    List ctrlBindingList = bc.getCtrlBindingList();
    if (ctrlBindingList != null && ctrlBindingList.size() > 0)
    {
      // Each binding is handled on its own, so an exception thrown for one binding is logged at
      // finest level and skipped, and the remaining bindings are still reported.
      for (Object b : ctrlBindingList)
      {
        try
        {
          AdfDebugData bindData = getBindingDebugDataNode(bc, b);
          // A null result means the binding type is not shown, for example hierarchy node
          // bindings, and is left out of the list.
          if (bindData != null)
            debugData.add(bindData);
        }
        catch (Exception ex)
        {
            LOG.finest(ex);
        }		
      }
    }
    return debugData;
  }
  private static AdfDebugData getBindingDebugDataNode(DCBindingContainer bc, Object b)
  {
    // The branch order matters. JUCtrlListBinding is tested before the general JUCtrlValueBinding
    // branch, and a JUCtrlBoolBinding is kept out of the list branch, so if it is also a value
    // binding it gets a value node.
    if (b instanceof JUCtrlHierBinding)
    {
      return getHierBindingDebugData(bc, (JUCtrlHierBinding)b);
    }
    else if (b instanceof JUCtrlHierNodeBinding)
    {
      // nothing to display
      return null;
    }
    else if (b instanceof JUCtrlActionBinding)
    {
      return getActionBindingDebugData((JUCtrlActionBinding)b);	
    }
    else if (b instanceof JUEventBinding)
    {
      return getEventBindingDebugData((JUEventBinding)b);	
    }
    else if (b instanceof JUCtrlListBinding &&
             !(b instanceof JUCtrlBoolBinding))
    {
      return getListBindingDebugData((JUCtrlListBinding)b);	  
    }
    else if (b instanceof JUCtrlValueBinding)
    {
      return getCtrlValueBindingDebugData((JUCtrlValueBinding)b);
    }
    // Any other binding type produces no node.
    return null;
  }
  
  /**
   * get debug data for a single value binding that is NOT part
   * of a list binding. ie: all ctrl bindings of type value kind (value, bool)
   */
  private static AdfDebugData getCtrlValueBindingDebugData(JUCtrlValueBinding valueBinding)
  {	
    // Stays null when there is no attribute def, no current row, a row that is not a ViewRowImpl,
    // a kind other than 0, 1, 3 or 5, or a value array too short. In all those cases the fallback
    // at the end builds a value-less node.
    AdfDebugData data = null;
    AttributeDef attrDef = getAttributeDef(valueBinding);
    if (attrDef != null) 
    {	    
      DCIteratorBinding iterBinding = valueBinding.getDCIteratorBinding();
      // The row is the current row of the binding's iterator. Without an iterator binding there is
      // no row, and the fallback node is used.
      Row row = (iterBinding!= null) ? DCDebugHelper.getCurrentRowInternal(iterBinding) : null;
      if (row != null && row instanceof ViewRowImpl)
      {
        int kind = attrDef.getAttributeKind();
        Class javaClass = attrDef.getJavaType();

        // For kinds 5 and 3 the node gets no value now. The row becomes its evaluation context,
        // and the command names the attribute index, so index 4 gives "getAttribute(4)".
        if (kind == 5 ||
            kind == 3)
        {
          // the value is read from the row only when the node is evaluated
          data = new AdfDebugData(getDisplayName(valueBinding), null, javaClass, 
                       (valueBinding instanceof JUCtrlBoolBinding) 
                       ? AdfDebugData.getIconName(303) 
                       : AdfDebugData.getIconName(305));
          data.setDebugObject(valueBinding);
          data.setDelayEvaluation(true);
          data.setEvaluationContext(row);
          data.setEvaluationCommand("getAttribute("+attrDef.getIndex()+")");
        }
        else if (kind == 0 ||
                kind == 1)
        {
          // Only elements 0, 1 and 2 of the returned array are read: element 0 is the displayed
          // value, element 2 the updated flag, element 1 the original value. The length check
          // guards the read of element 2.
          Object[] value = JboDebugHelper.getAttributeValue((ViewRowImpl)row, attrDef);
          if (value != null && value.length > 2)
          {
            data = new AdfDebugData(getDisplayName(valueBinding), 
                            (value[0] != null) ? value[0].toString() : null, 
                            javaClass, 
                            (valueBinding instanceof JUCtrlBoolBinding) 
                            ? AdfDebugData.getIconName(303) 
                            : AdfDebugData.getIconName(305));
            // When the flag is Boolean.TRUE the node is marked updated and also shows the original
            // value, so a maintainer can compare old and new.
            if (value[2] == Boolean.TRUE)
            {
              data.setUpdated(true);
              data.setOrigValue((value[1] != null) ? value[1].toString() : null);
            }
            data.setDebugObject(valueBinding);
          }
        }
      }
    }
    // The fallback keeps the binding as its debug object but shows no value, so a binding that
    // could not be read still appears in the tree.
    if (data == null)
      data = new AdfDebugData(getDisplayName(valueBinding),
                              AdfDebugData.getIconName(303), 
                              valueBinding);      
    return data;    
  }

  /**
   * get debug data for a list binding that is NOT part
   * of a hier binding. ie: all ctrl list bindings.
   */
  private static AdfDebugData getListBindingDebugData(JUCtrlListBinding listBinding)
  {
    // A node is always returned. Only list bindings whose list iterator is a JUIteratorBinding get
    // the updated flag and the deferred iterator detail.
    String displayName = getDisplayName(listBinding);
    AdfDebugData data = new AdfDebugData(displayName, AdfDebugData.getIconName(305), listBinding);
    // The null test is already implied by the instanceof test that follows it.
    if (listBinding.mListIterBinding != null &&
        listBinding.mListIterBinding instanceof JUIteratorBinding)
    {
      JUIteratorBinding binding = (JUIteratorBinding)listBinding.mListIterBinding;
      // mark the node updated when the list iterator's view object is dirty
      ViewObject vo = DCDebugHelper.getViewObjectInternal(binding);
      if (vo != null && vo instanceof ViewObjectImpl &&
          JboDebugHelper.isVOImplDirty((ViewObjectImpl)vo))
        data.setUpdated(true);
      // The detail context wraps the list iterator, and the command
      // "getIteratorBindingDebugData()" is evaluated against it later.
      data.setEvaluationContext(new AdfDebugDetailContext(binding));
      data.setEvaluationCommand("getIteratorBindingDebugData()");
    }		
    return data;
  }

  /**
   * Prefers the first attribute def held by the binding. Only when the binding holds none does it
   * ask DCDebugHelper, which may also return null.
   */
  private static AttributeDef getAttributeDef(JUCtrlValueBinding valueBinding)
  {
    // use the first attribute def held by the binding
    if ((valueBinding.mAttrs != null) && (valueBinding.mAttrs.length > 0))
       return valueBinding.mAttrs[0];
    // else ask DCDebugHelper for the attr def
    return DCDebugHelper.getAttributeDef(valueBinding);
  }
  
  /**
   * Without a root node binding the hierarchy binding becomes a leaf named after itself. Otherwise
   * it is named after the root's hierarchy binding and gets one deferred group of children from
   * getTreeNode.
   */
  private static AdfDebugData getHierBindingDebugData(DCBindingContainer bc, JUCtrlHierBinding binding)
  {
    AdfDebugData data = null;
    if (binding.mRootBinding == null)
    {
      data = new AdfDebugData(getDisplayName(binding),
                              AdfDebugData.getIconName(302), 
                              binding);
    }
    else
    {
      data = new AdfDebugData(getDisplayName(binding.mRootBinding.mHierBinding),
                              AdfDebugData.getIconName(302), 
                              binding);
      data.addChildren(getTreeNode(bc, binding.mRootBinding));
    }
    return data;																
  }

  /**
   * Returns an empty list or a list with exactly one deferred node that stands for all children of
   * rootBinding. Rows are not read here; they are read only when the command is evaluated.
   */
  private static List<AdfDebugData> getTreeNode(DCBindingContainer bc, JUCtrlHierNodeBinding rootBinding)
  {
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    ArrayList children = rootBinding.getChildren();    
    if (children != null && children.size() > 0)
    {
      // the type binding is taken from the first child
      JUCtrlHierNodeBinding firstChild = (JUCtrlHierNodeBinding)children.get(0);
      // Only the first child's type binding is read, so the group is labelled as if all children
      // shared that type.
      JUCtrlHierTypeBinding childType = firstChild.mTypeBinding;
      // name the node after the child VO def, else the node value or the binding name
      String name = childType.mVODefName;
      // A VO def name such as "model.EmpView" is cut to "EmpView". A name without a dot is kept
      // whole, because lastIndexOf returns -1 and +1 gives 0. With no def name, the node value or
      // the binding name is used.
      name = (name != null) 
             ? name.substring(name.lastIndexOf(".") + 1)
             : (rootBinding.mNodeValue != null) ?
               rootBinding.mNodeValue.toString() :
               rootBinding.getName();
      // The iterator binding name is appended in parentheses, for example "EmpView (EmpIter)".
      AdfDebugData data = new AdfDebugData(getDisplayName(name, childType.getIterBindingName()),
                                           AdfDebugData.getIconName(401),
                                           null);
      // The context keeps both the container and the root node binding, which is what the deferred
      // command needs to list the child rows.
      AdfDebugDetailContext debugContext = new AdfDebugDetailContext(bc, rootBinding);
      data.setEvaluationContext(debugContext);
      data.setEvaluationCommand("getHierNodeBindingDebugDetails()");						
      debugData.add(data);
    }
    return debugData;
  }

  /**
   * Returns the debug data for the child rows of a hier node binding.
   */
  public static List<AdfDebugData> getHierNodeBindingDebugData(DCBindingContainer bc, 
                                                               JUCtrlHierNodeBinding binding)
  {
    // Entry point for the deferred hierarchy command. It returns one row node per child node
    // binding of the given binding.
    return getTreeChildren(bc, binding);
  }

  private static List<AdfDebugData> getTreeChildren(DCBindingContainer bc, JUCtrlHierNodeBinding rootBinding)
  {
    // The shared NO_DEBUG_DATA instance is returned here, so adding to the returned list would
    // change it for every later caller.
    if (rootBinding.getChildren() == null)
      return NO_DEBUG_DATA;
    
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    // The current row of the parent's iterator is compared by identity with each child's row
    // below, to mark which child is current.
    Row currRow = DCDebugHelper.getCurrentRowInternal(rootBinding.getIteratorBinding());
    
    // Rows are numbered from 0 in child order, and the number appears in the label as "[0]", "[1]"
    // and so on.
    int i = 0;
    for (Object nodeObj : rootBinding.getChildren())
    {
      JUCtrlHierNodeBinding node = (JUCtrlHierNodeBinding)nodeObj;
      // The row can be null when the node has no row reference or the row cannot be found again.
      // The row node then shows null attribute values.
      Row row = getNodeBindingRow(node);
      AdfDebugData rowDebugData = getRowDebugData(i++, row, 
                                                  node.fetchAttrDefs(node.getIteratorBinding()),  
                                                  AdfDebugData.getIconName(404));
      if (row == currRow)
        rowDebugData.setCurrentRow(true);
      // Each row gets its own deferred group for its children, so the tree is expanded one level
      // at a time.
      rowDebugData.addChildren(getTreeNode(bc, node));
      debugData.add(rowDebugData);
    }
    return debugData;
  }

  /**
   * Matches the same kinds (0, 1, 3, 5) that getCtrlValueBindingDebugData handles. Attributes of
   * other kinds are left out of row nodes.
   */
  private static boolean isDisplayableKind(int kind)
  {
    return kind == 0 ||
           kind == 1 ||
           kind == 3 ||
           kind == 5;
  }

  private static String getDisplayName(JUControlBinding binding)
  {
    DCIteratorBinding iterBinding = binding.getIteratorBinding();
    // Yields "binding (iterator)", or just the binding name when the binding has no iterator.
    return getDisplayName(binding.getName(), (iterBinding != null) ? iterBinding.getName() : null);
  }
  
  private static String getDisplayName(String first, String second)
  {
    // Example: ("EmpIter", "EmpView") gives "EmpIter (EmpView)", while a null second part returns
    // first unchanged.
    return (second != null) ?
      new StringBuffer(first).append(" (").append(second).append(")").toString() :
      first;
  }

  private static AdfDebugData getActionBindingDebugData(JUCtrlActionBinding binding)
  {
    AdfDebugData data = new AdfDebugData(getDisplayName(binding),
                                AdfDebugData.getIconName(301),
                                binding);
    // The parameters node is added only when getActionBindingParams finds both parameters and
    // values.
    AdfDebugData paramsData = getActionBindingParams(binding);
    if (paramsData != null)
      data.addChild(paramsData);
    return data;
  }

  /**
   * get the invoke operation parameters from the invoke method.
   * create a parent debug node for the parameters with a debug object 
   * representing the OperationParameters.
   */
  private static AdfDebugData getActionBindingParams(JUCtrlActionBinding binding)
  {
    // A binding with no invoke method gets no parameters node.
    DCInvokeMethod dcmethod = binding.getInvokeMethod();
    if (dcmethod == null)
      return null;
    
    OperationParameter[] params = dcmethod.getParameters();
    // Transient values take priority. Only when there are none does each parameter's own getValue
    // supply the value, index by index.
    Object[] paramValues = dcmethod.getTransientValues(); // current value may not be set, handle defaults
    if (paramValues == null || paramValues.length == 0)
    {
      // no transient values, so use the values of the parameters
      if (params != null && params.length > 0)
      {
        paramValues = new Object[params.length];
        for (int i = 0; i < params.length; i++)    
        {
          OperationParameter param = params[i];
          paramValues[i] = param.getValue();  
        }
      }
    }
    
    // No node is built unless there is at least one parameter and at least one value.
    if (params == null || params.length == 0 ||
        paramValues == null || paramValues.length == 0)
      return null;
    
    AdfDebugData paramsNode = new AdfDebugData(Res.getString(1),
                                              AdfDebugData.getIconName(201), params);
    // Parameters and values are paired by index up to the shorter length, so 3 parameters with 2
    // values list only the first 2 parameters.
    int size = (params.length < paramValues.length) ? params.length : paramValues.length;
    for (int i = 0; i < size; i++)
    {
      Object value = paramValues[i];
      // A parameter with a value shows its string form, the value and its class. A parameter with
      // a null value gets a name-only node, and a null parameter slot is skipped.
      if (params[i] != null && value != null)
        paramsNode.addChild(new AdfDebugData(params[i].getName(), value.toString(), 
                                             value, value.getClass(), 
                                             AdfDebugData.getIconName(201), 
                                             null));
      else if (params[i] != null)
        paramsNode.addChild(new AdfDebugData(params[i].getName(), 
                            AdfDebugData.getIconName(201), null));
    }
    return paramsNode;
  }

  private static AdfDebugData getEventBindingDebugData(JUEventBinding binding)
  {
    // Event bindings become leaf nodes with no children.
    AdfDebugData data = new AdfDebugData(getDisplayName(binding),
                                AdfDebugData.getIconName(301),
                                binding);
    return data;
  }
  
  /**
   * get the data for the data control and iterator bindings in the binding container
   */
  static public List<AdfDebugData> getExecutableDebugData(DCBindingContainer bc)
  {
    // A null name lets each top-level iterator node use its own binding name.
    return getExecutableDebugData(bc, null);
  }
  
  /**
   * get the data for the data control and iterator bindings in the binding container.
   * @param name If supplied, this value is used as the display name of the top level
   *             iterator bindings.
   */
  static public List<AdfDebugData> getExecutableDebugData(DCBindingContainer bc, String name)
  {  
    LOG.entering(CLASSNAME, "getExecutableDebugData");
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    List execBindingList = bc.getExecutableBindings();

    // A container with no executable list yields an empty list.
    if (execBindingList == null)
      return debugData;

    for (Object exeObj : execBindingList)
    {
      if (exeObj instanceof JUIteratorBinding)
      {
        JUIteratorBinding binding = (JUIteratorBinding)exeObj;
        Object exeDef = binding.getExecutableDef();
        // Accessor iterators that name a master binding are left out at the top level.
        // getExecutableChildren lists them under the iterator whose name matches that master name.
        if (exeDef instanceof JUAccessorIteratorDef)
        {
          if (((JUAccessorIteratorDef)exeDef).getMasterBindingName() != null)
            continue;
        }
        // A supplied name is used for every top-level iterator node, so several iterators would
        // share one display name.
        debugData.add(getIteratorDebugData(binding, name, execBindingList));
      }
      else if (exeObj instanceof DCBindingContainer)
      {
        // A nested binding container can add zero or more nodes, as built by
        // getChildPageDebugData.
        debugData.addAll(getChildPageDebugData((DCBindingContainer)exeObj));
      }
      else if (exeObj instanceof DCExecutableBinding)
      {
        DCExecutableBinding binding = (DCExecutableBinding)exeObj;
        LOG.info("process DCExecutableBinding : " + binding.getName());
        AdfDebugData data = new AdfDebugData(binding.getName(),
                                    AdfDebugData.getIconName(402), 
                                    binding);
        debugData.add(data);
      }
    }
    return debugData;
  }

  private static List<AdfDebugData> getChildPageDebugData(DCBindingContainer dcBinding)
  {
    ArrayList<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    // Search bindings are recognized by exact class name, so a subclass of that class takes the
    // general path below.
    if ("oracle.adfinternal.view.faces.model.binding.FacesCtrlSearchBinding".equals(dcBinding.getClass().getName()))
    {
      // handle search binding
      AdfDebugData data = getSearchBindingDebugData(dcBinding);
      if (data != null)
        debugData.add(data);
      return debugData;
    }

    // then use DCDebugHelper
    List datalist = DCDebugHelper.getDebugData(dcBinding);
    if (datalist != null)
    {
      for (Object obj : datalist)
      {
          if (obj instanceof AdfDebugData)
            debugData.add((AdfDebugData)obj);
      }
    }

    // When DCDebugHelper gives nothing usable, one node for the container is built, holding the
    // five deferred category nodes from getBCDebugDetails.
    if (debugData.isEmpty())
    {
      // use basic AdfDebugData without debug help data
      AdfDebugData data = new AdfDebugData(dcBinding.getName(),
                              AdfDebugData.getIconName(403), 
                              dcBinding);
      data.addChildren(getBCDebugDetails(dcBinding));
      debugData.add(data);
    }
    
    return debugData;
  }
  
  /**
   * gets the data of the current event of this binding container
   */
  static public List<AdfDebugData> getEventsDebugData(DCBindingContainer bc)
  {
    // The name argument is passed as null; the two-argument form ignores it anyway.
    return getEventsDebugData(bc, null);
  }

  /**
   * gets the data of the current event of this binding container
   * @param name - not used
   */
  static public List<AdfDebugData> getEventsDebugData(DCBindingContainer bc, String name)
  {
    LOG.entering(CLASSNAME, "getEventsDebugData");
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    // Events are reported only when the dispatcher is an EventDispatcherImpl. Otherwise, or for a
    // null container, the list is empty.
    if (bc != null && 
        bc.getEventDispatcher() instanceof EventDispatcherImpl)
    {
      BindingContext bctx =  bc.bindingContext();
      // The event definition, event object, producer name and consumer entries are all read from
      // the binding context under "_dbg_" keys. Without a stored definition there is no current
      // event to show.
      EventDefinition eventDef = (EventDefinition)bctx.get("_dbg_eventDefinition");
      if (eventDef == null)
        return debugData;
      String eName = eventDef.getEventName();
      Object eventObject = bctx.get("_dbg_eventObject");
      // The event node holds the event object. Its two children are added next: the producer,
      // which carries the consumer under it, and the payload.
      AdfDebugData edata = new AdfDebugData(Res.getString(4), eName, 
                                            eventObject, eventObject.getClass(),
                                            AdfDebugData.getIconName(406), 
                                            null);
      debugData.add(edata);
      edata.addChild(getEventProducerDebugData(bc));
      edata.addChild(getEventPayloadDebugData(bc));
    }
    return debugData;
  }

  private static AdfDebugData getEventProducerDebugData(DCBindingContainer bc)
  {
    BindingContext bctx =  bc.bindingContext();
    Object eventObject = bctx.get("_dbg_eventObject");
    String pName = (String)bctx.get("_dbg_producerName");
    // The stored event object is cast to Event to reach its producer, whose class is shown next to
    // the stored producer name.
    EventProducer producer = ((Event)eventObject).getEventProducer();
    AdfDebugData pdata = new AdfDebugData(Res.getString(5), pName, 
                                          producer, producer.getClass(),
                                          AdfDebugData.getIconName(101), 
                                          null);
    // The consumer is nested under the producer, and is left out when no consumer def is stored.
    AdfDebugData cdata = getEventConsumerDebugData(bc);
    if (cdata != null)
      pdata.addChild(cdata);
    return pdata;
  }

  private static AdfDebugData getEventConsumerDebugData(DCBindingContainer bc)
  {
    BindingContext bctx =  bc.bindingContext();
    ConsumerDef consumerDef = (ConsumerDef)bctx.get("_dbg_consumerDef");
    // With no stored consumer def there is no consumer node.
    if (consumerDef == null)
      return null;
      
    String cName = consumerDef.getHandler();
    String cRef = consumerDef.getRefName();
    // A non-empty ref name qualifies the handler, so ref "myBean" and handler "onEvent" give
    // "myBean.onEvent". A null or empty ref keeps the handler alone.
    if (cRef != null && !cRef.isEmpty())
      cName = cRef + "." + cName;
    Object consumer = bctx.get("_dbg_consumerObject");
    AdfDebugData consumerdata = new AdfDebugData(Res.getString(6), cName, 
                                                 consumer, consumer.getClass(),
                                                 AdfDebugData.getIconName(101), 
                                                 null);
    ParameterDef[] paramDefs = consumerDef.getParameterDefs();
    // The parameters group is built only for a non-empty definition array. That check also lets
    // getConsumerParamsDebugData iterate without its own null test.
    if (paramDefs != null && paramDefs.length > 0)
    {
      AdfDebugData paramsData = new AdfDebugData(Res.getString(1), 
                                                 AdfDebugData.getIconName(201), paramDefs);
      consumerdata.addChild(paramsData);
      paramsData.addChildren(getConsumerParamsDebugData(bc, consumerDef));
    }
    return consumerdata;
  }

  private static AdfDebugData getEventPayloadDebugData(DCBindingContainer bc)
  {
    BindingContext bctx =  bc.bindingContext();
    Object eventObject = bctx.get("_dbg_eventObject");
    EventDefinition eventDef = (EventDefinition)bctx.get("_dbg_eventDefinition");
    // The payload is resolved in this order: the "payLoad" context entry, then the custom payload
    // value, then the event's own payload.
    Object payload = bctx.get("payLoad");
    
    // initial displayValue is the custom expression and placeholder for current payload
    String payLoadString = null;
    if (eventDef instanceof EventDefinitionImpl)
    {
      payLoadString = ((EventDefinitionImpl)eventDef).getCustomPayLoad();
      // A custom payload is shown as the expression and its value, for example "#{x}" with value
      // 42 gives "\"#{x}\" -> \"42\"". An unresolved value shows an empty pair of quotes.
      if (payLoadString != null)
      {
        // no payload stored yet, so resolve the custom payload now
        if (payload == null)
          payload = ((EventDefinitionImpl)eventDef).getCustomPayLoadValue();
          
        if (payload != null)
          payLoadString = "\""+payLoadString+"\" -> \""+payload+"\"";
        else
          payLoadString = "\""+payLoadString+"\" -> \"\"";
      }
    }
    // Without a custom payload expression the event's own payload replaces anything read from
    // "payLoad", and is shown in quotes. If that payload is null as well, the node has no display
    // value.
    if (payLoadString == null)
    {
      // use the default payload associated with the event
      payload = ((Event)eventObject).getPayload();
      if (payload != null)
        payLoadString = "\""+payload+"\"";
    }
    // The class is null when there is no payload, so a missing payload still produces a node.
    AdfDebugData pLoaddata = new AdfDebugData("payLoad", payLoadString, 
                                               payload, (payload != null) ? payload.getClass() : null,
                                               AdfDebugData.getIconName(104), 
                                               null);
    return pLoaddata;
  }

  /**
   * Each parameter expression is evaluated with DCUtil.elEvaluate against the container at the
   * moment this runs, so the values reflect the current state, not the state at dispatch time.
   */
  private static List<AdfDebugData> getConsumerParamsDebugData(DCBindingContainer bc, 
                                                               ConsumerDef consumerDef)
  {
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();  
    ParameterDef[] paramDefs = consumerDef.getParameterDefs(); 
    for (ParameterDef paramDef : paramDefs)
    {
      Object paramValue = DCUtil.elEvaluate(bc.bindingContext(), bc, paramDef.getExpression());
      // The display is "\"expression\" -> \"value\"", with an empty string for a null value.
      AdfDebugData paramData = new AdfDebugData(paramDef.getName(), 
                     "\""+paramDef.getExpression()+"\" -> \""+((paramValue != null) ? paramValue.toString() : "")+"\"", 
                     paramValue, (paramValue != null) ? paramValue.getClass() : null,
                     AdfDebugData.getIconName(201), null);
      debugData.add(paramData);
    }
    return debugData;
  }

  private static AdfDebugData getIteratorDebugData(JUIteratorBinding binding, 
                                                   String name, 
                                                   List execBindingList)
  {
    // The display name is the supplied name or the binding name, followed by the view object name
    // when there is one, for example "DeptIter (DeptView)".
    String displayName = (name != null) ? name : binding.getName();
    ViewObject vo = DCDebugHelper.getViewObjectInternal(binding);
    displayName = getDisplayName(displayName, (vo != null) ? vo.getName() : null);
    AdfDebugData data = new AdfDebugData(displayName, 
                                  AdfDebugData.getIconName(202), 
                                  binding);
    // mark the node updated when the iterator's view object is dirty
    if (vo != null && vo instanceof ViewObjectImpl &&
        JboDebugHelper.isVOImplDirty((ViewObjectImpl)vo))
      data.setUpdated(true);
    // The context also carries the full executable list, the same list that getExecutableChildren
    // scans for accessor iterators of this binding.
    data.setEvaluationContext(new AdfDebugDetailContext(binding, execBindingList));
    data.setEvaluationCommand("getIteratorDebugData()");
    
    return data;
  }

  private static AdfDebugData getSearchBindingDebugData(DCBindingContainer binding)
  {
    // The search binding becomes a deferred node whose detail comes from the
    // "getSearchBindingDebugDetail()" command.
    AdfDebugData data = new AdfDebugData(binding.getName(), 
                                         AdfDebugData.getIconName(405), 
                                         binding);
    data.setEvaluationContext(new AdfDebugDetailContext(binding));
    data.setEvaluationCommand("getSearchBindingDebugDetail()");
    return data;
  }

  /**
   * Returns a criteria node plus the iterator details, or an empty list when any step fails: no
   * customizer iterator name, no region container, or no iterator with that name.
   */
  static public List<AdfDebugData> getSearchBindingDebugDetail(DCBindingContainer binding)
  {
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
      
    String iterName = null;
    JUIteratorBinding iterBinding = null;

    DCBindingContainerDef def = binding.getDef();
    Object customizer = def.getCustomizerInternal();
    if (customizer instanceof JUSearchBindingCustomizer)
      iterName = ((JUSearchBindingCustomizer)customizer).getBindIteratorName();

    if (iterName != null)
    {    
      // get the iter from the the region parent
      DCBindingContainer parent = binding.getRegionContainer();
      // The iterator is looked up by name in the region container's iterator list, and the first
      // JUIteratorBinding with a matching name is used.
      ArrayList iterList = (parent != null) ? parent.getIterBindingList(): null;
      if (iterList != null && iterList.size() > 0)
      {
        for (Object obj : iterList)
        {
          if (obj instanceof JUIteratorBinding)
          {
            if (iterName.equals(((JUIteratorBinding)obj).getName()))
            {
              iterBinding = (JUIteratorBinding)obj;
              break;
            }
          }
        }

        if (iterBinding != null)
        {      
          // The view object is cast to ViewObjectImpl so that JboDebugHelper can read its
          // criteria.
          ViewObjectImpl vo = (ViewObjectImpl)DCDebugHelper.getViewObjectInternal(iterBinding);
          AdfDebugData criteria = JboDebugHelper.getCriteriaDebugData(vo);
          debugData.add(criteria);
          debugData.addAll(getExecutableDebugDetail(iterBinding));
        }
      }
    }
    return debugData;
  }

  /**
   * Builds the five deferred category nodes (data control, parameters, executables, events,
   * bindings), all sharing one detail context created with AdfDebugData.ADFM.
   */
  static public List<AdfDebugData> getBCDebugDetails(DCBindingContainer bc)
  {
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    AdfDebugData data = null;
    AdfDebugDetailContext debugContext = new AdfDebugDetailContext(bc, AdfDebugData.ADFM);
    
    // Each category is built in its own try block, so a failure in one is logged as severe and the
    // remaining categories are still added.
    try
    {
      data = new AdfDebugData(Res.getString(0), 
                                        AdfDebugData.getIconName(101), 
                                        null);
      data.setEvaluationContext(debugContext);
      data.setEvaluationCommand("getDataControlDebugData()");
      debugData.add(data);  
    } catch (Exception e) { LOG.severe(e); }
    
    try
    {
      data = new AdfDebugData(Res.getString(1), 
                                      AdfDebugData.getIconName(201), 
                                      null);
      data.setEvaluationContext(debugContext);
      data.setEvaluationCommand("getParameterDebugData()");
      debugData.add(data);  
    } catch (Exception e) { LOG.severe(e); }
      
    try
    {
      data = new AdfDebugData(Res.getString(2), 
                                      AdfDebugData.getIconName(202), 
                                      null);
      data.setEvaluationContext(debugContext);
      data.setEvaluationCommand("getExecutableDebugData()");
      debugData.add(data);  
    } catch (Exception e) { LOG.severe(e); }
 
    try
    {
      data = new AdfDebugData(Res.getString(3), 
                            AdfDebugData.getIconName(402), 
                            null);
      data.setEvaluationContext(debugContext);
      data.setEvaluationCommand("getEventsDebugData()");
      debugData.add(data);  
    } catch (Exception e) { LOG.severe(e); }
 
    try
    {
      data = new AdfDebugData(Res.getString(7), 
                                  AdfDebugData.getIconName(203), 
                                  null);
      data.setEvaluationContext(debugContext);
      data.setEvaluationCommand("getBindingDebugData()");
      debugData.add(data);  
    } catch (Exception e) { LOG.severe(e); }
    return debugData;
  }
  
  /**
   * The first entry always shows whether the iterator is refreshed. DCDebugHelper's standard
   * iterator data follows it, when there is any.
   */
  static public List<AdfDebugData> getExecutableDebugDetail(JUIteratorBinding binding)
  {
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    
    // is refreshed state
    String refreshExpr = binding.isRefreshed() ? 
      Res.getString(9) :     
      Res.getString(10);     
    debugData.add(new AdfDebugData(Res.getString(8), refreshExpr));

    // then use DCDebugHelper to get standard iterator debug data
    List<AdfDebugData> exeDebugDetails = DCDebugHelper.getIteratorDebugData(binding);
    if (exeDebugDetails != null)
      debugData.addAll(exeDebugDetails);
    
    return debugData;
  }

  static public List<AdfDebugData> getExecutableChildren(JUIteratorBinding parentBinding, 
                                                         List execBindingList)
  {
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    String parentName = parentBinding.getName();

    // Picks the accessor iterators whose master binding name equals the parent's name. For
    // example, a parent named "DeptIter" collects accessors whose master is "DeptIter", each under
    // its own binding name.
    for (Object exeObj : execBindingList)
    {
      if (exeObj instanceof JUIteratorBinding)
      {
        Object exeDef = ((JUIteratorBinding)exeObj).getExecutableDef();
        if (exeDef instanceof JUAccessorIteratorDef)
        {
          // if the master binding name of this child iter matches the name of the parent, add it
          if (parentName.equals(((JUAccessorIteratorDef)exeDef).getMasterBindingName()))
            debugData.add(getIteratorDebugData((JUIteratorBinding)exeObj, null, execBindingList));
        }
      }
    }
    return debugData;  
  }

  /**
   * Builds one row node labelled "[rownum] key" and gives it one child per displayable attribute.
   */
  private static AdfDebugData getRowDebugData(int rownum, Row row, 
                                              AttributeDef[] attrdefs, 
                                              String attrIconName)
  {
    List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
    StringBuffer key = new StringBuffer();
    for (AttributeDef attrdef : attrdefs)
    {      
      if (isDisplayableKind(attrdef.getAttributeKind()))
      {
        String attrname = attrdef.getName();
        // A null row gives null values while keeping one child per displayable attribute.
        Object value = (row != null) ? row.getAttribute(attrname) : null;
        debugData.add(new AdfDebugData(attrname, 
                                     (value != null) ? value.toString() : null, 
                                     attrdef.getJavaType(), attrIconName));
        // Primary key values are joined with commas, so row 2 with keys 10 and "A" gets the label
        // "[2] 10,A". A row with no key values gets "[2] ".
        if (attrdef.isPrimaryKey() && value != null)
          key.append(value.toString()).append(",");
      }
    }
    if (key.length() > 0)
      key = key.deleteCharAt(key.length()-1);
    AdfDebugData data = new AdfDebugData(new StringBuffer("[").append(rownum)
                                         .append("] ").append(key).toString(), 
                          null, row);
    data.addChildren(debugData);
    return data;
  }

  private static Row getNodeBindingRow(JUCtrlHierNodeBinding nodeBinding)
  {
    Row row = null;
    // A node with no row reference has no row. Otherwise the cached row is used, and when the
    // reference is empty the row is looked up again by key and the first match is taken.
    if (nodeBinding.mRowRef != null)
    {
      // try row cache
      row = (Row)nodeBinding.mRowRef.get();
      if (row == null)
      {
        RowIterator iter = DCDebugHelper.getRowIterator(nodeBinding);
        Row[] rows = iter.findByKey(nodeBinding.mRowKey, 1);
        if (rows.length > 0)
        {
          row = rows[0];
        }
      }
    }
    return row;
  }

  /**
   * A shared empty result returned by getTreeChildren. Callers should not add to it, because every
   * caller receives the same instance.
   */
  public static final List<AdfDebugData> NO_DEBUG_DATA = new ArrayList<AdfDebugData>();
}
