package oracle.adfinternal.view.faces.dynamic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCControlBinding;
import oracle.adf.model.binding.DCControlBindingDef;
import oracle.adf.model.binding.DCDefBase;
import oracle.adf.model.binding.DCIteratorBinding;
import oracle.adf.model.binding.DCUtil;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.AttributeDef;
import oracle.jbo.common.DefLocaleContext;
import oracle.jbo.common.JboNameUtil;

import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;

/**
 * Abstract implementation of the {@link DynamicComponentFactory} interface
 * that provides methods for creating and configuring dynamic components and
 * their control bindings.
 * 
 *
 * @see ComponentConfigurer
 */
public abstract class BaseDynamicComponentFactory implements DynamicComponentFactory
{
  /**
   * Log records from every factory go under the DynamicForm class name, not this class's name.
   */
  static protected final Logger logger = Logger.getLogger(DynamicForm.class.getName());
  private static final String NAME_SPACE = "http://xmlns.oracle.com/adfm/uimodel";
  private static final String UNDERSCORE = "_";


  protected FacesContext _context;
  protected DynamicForm _form;
  protected DCIteratorBinding _iterator;
  protected AttributeDef _attrDef;
  protected DefLocaleContext _localeContext;
  protected String _bindingNameSuffix;
  protected Object _editableValue;
  protected ValueExpression _readOnlyExpr;
  private boolean mHier;
  
  public BaseDynamicComponentFactory()
  {
  }

  /**
   * {@inheritDoc}.  Returns the namespace string used by
   * the {@link oracle.adfinternal.view.faces.dynamic.DynamicControlDefFactory}
   * for creating binding definitions for dynamically generated components.
   * 
   *
   * @return The namespace string
   * 
   */
  @Concealed
  public String getNamespace()
  {
    return NAME_SPACE;
  }

  /**
   * {@inheritDoc}.  Default implementation of this method
   * return null, meaning that the factory does not provide a control/binding
   * used by the {@link DynamicComponentFactory}.  Subclasses which do provide a
   * control/binding implementation should override this method to return a
   * descriptive name for the control.
   * 
   *
   * @return <code>null</code>
   * 
   */
  @Concealed
  public String getControlDefType()
  {
    return null;
  }

 
  /**
   * {@inheritDoc}.  Subclasses should override this method calling
   * super.intialize() to ensure shared data is initialized.  Specific data
   * members can be initialized in the subclass method
   * 
   * <p/>All methods in this interface may be used by the initialize method
   * in this class or any subclass.
   * 
   */
  @Concealed
  public void initialize(FacesContext context,
                         DynamicForm form,
                         DCIteratorBinding iterator,
                         AttributeDef attrDef)
  {
    // The fields are assigned in this order on purpose. getReadOnlyExpr reads _editableValue and
    // _context, so both must be set before line 109 runs.
    _context = context;
    _form = form;
    _iterator = iterator;
    _attrDef = attrDef;
    // _form must not be null here, because it is dereferenced straight away.
    _editableValue = _form.getEditableValue();
    _readOnlyExpr = getReadOnlyExpr();    
    _localeContext = new DefLocaleContext(context.getApplication().getDefaultLocale());
  }

  /**
   * Set an optional binding name suffix.  This can be used to differentiate
   * different bindings for the same control.  The binding suffix, if set,
   * will be used when assigning a binding name during component construction.
   * 
   * @param suffix
   */
  @Concealed
  public void setBindingNameSuffix(String suffix)
  {
    _bindingNameSuffix = suffix;
  }                         
  
  /**
   * {@inheritDoc}
   * 
   */
  @Concealed
  public final DCControlBinding createControlBinding(String bindingName)
  {   
    /*
     * ControlBinding for a named Hint may already exist if there are 
     * multiple controls using the same NestedAttr (e.g., stateId of NestedState) 
     * Check for pre-existing binding before creating.
     */
    DCControlBinding controlBnd = null;
    // An earlier control may already have bound the same name, for example several controls
    // sharing one nested attribute. Such a binding is reused rather than registered twice.
    ArrayList bindingList =  _iterator.getValueBindingList();  
    // A null binding list skips the loop, and a new binding is always created.
    for (int j=0; bindingList != null && j < bindingList.size() ; j++)
    {
      controlBnd = (DCControlBinding)bindingList.get(j);
      // A match on either the short name or the full name counts. The first match wins.
      if (controlBnd.getName().equals(bindingName) || controlBnd.getFullName().equals(bindingName))
      {
          return controlBnd;
      }
    }
    DCControlBindingDef controlDef = createDefinition();
    DCBindingContainer bindingContainer = _iterator.getBindingContainer();
    bindingContainer.getDef();
    controlDef.setName(bindingName);
    controlBnd = controlDef.createControlBinding(bindingContainer);
    // The binding is registered under the definition's name, which is bindingName. Later calls to
    // createControlBinding with the same name therefore find and return it.
    bindingContainer.addControlBinding(controlDef.getName(), controlBnd);
    return controlBnd;

  }
  public void setHierFlag(boolean flag)
  {
    mHier = flag;
  }

  @Concealed
  public Class<? extends DCDefBase> getDefClass()
  {
    return null;
  }
  
  protected abstract String getComponentType();
    
  /**
   * Create a dynamic component based on an existing binding id.
   * @param bindingName Id of the control binding
   * @return The dynamic component
   */
  @Concealed
  public UIXComponent createControl(String bindingName)
  {
     return createComponent(bindingName);
  }
  /**
   * {@inheritDoc}
   * <p/>Method is implemented in a generic manner to insure that all
   * implementation must provide a component implementation and a set of
   * binding definitions.
   * <p/>During control binding a check is made to determine if an existing
   * binding already exists.  If so, then this is used.
   * 
   */
  @Concealed
  public UIXComponent create()
  {
    // create the control binding
    String bindingName = getBindingName();
    // The binding is created before the component so that the expressions written during
    // configuration refer to a binding that exists.
    createControlBinding(bindingName);
    return createComponent(bindingName);

   }
  private UIXComponent createComponent(String bindingName)
  {  
    // do the rest
    Application application = _context.getApplication();
    UIXComponent component = 
      (UIXComponent)application.createComponent(getComponentType());
    
    // The id is set before configuration, from the attribute and form ids only.
    setId(component, _attrDef);

    // The form decides whether expressions refer to the binding name or to the bare attribute
    // name.
    if (_form.configureUsingBindingName())
    {
       configureComponent(application, bindingName, component);
    }
    else
    {
       configureComponent(application, _attrDef.getName(), component);
    }
    
    return component;
  }

  /**
   * Returns the binding definition for the control.  Default implementation
   * of this method will delegate to the {@link DynamicControlDefFactory}.
   * Subclasses can override this method to customize or provide their own
   * binding definitions.
   * @return The binding definition for the control
   */
  protected DCControlBindingDef createDefinition()
  {
    return DynamicControlDefFactory.getInstance().createControlDef(
      this,_iterator,_attrDef,getType());
  }

  /*
   * Fills the given map with parameters for the dynamic control definition.
   * Not all controls have parameters; subclasses add any values that must be
   * pulled from the subclass or the attribute def.
   */
  protected abstract void initializeDefinitionMap(HashMap values);
  
  /**
   * Returns the <code>name</code> of the associated binding.
   * Used to resolve properties from the binding.
   * 
   * @return The control binding instance id
   */
  protected String getBindingName()
  {
    // In hierarchical mode all attributes share one tree binding, and the suffix is ignored. For
    // iterator "EmpIter", attribute "Sal" and suffix "2", the name is "EmpIterSal2"; in
    // hierarchical mode it is "EmpIterTree".
    if (mHier)
      return _iterator.getName() + "Tree";
    
    String retValue = _iterator.getName() + _attrDef.getName(); 
    if (_bindingNameSuffix != null)
      retValue += _bindingNameSuffix;

    return retValue;    
  }

  /**
   * This method calls the {@link #configure(ComponentConfigurer)} method
   * to configure the component.
   * @param application The application object
   * @param component The component instance
   * @param bindingName The binding instance id
   */
  protected void configureComponent(
    Application application, String bindingName, UIXComponent component)
  {
    // The tree binding name is passed only in hierarchical mode, and null otherwise.
    ComponentConfigurer configurer =
      new ComponentConfigurer(component,application,_context,bindingName, mHier ? getBindingName() : null);

    configure(configurer);

    // When the editable value is an EL expression, readOnly is bound to its negation. If that
    // negation could not be built (_readOnlyExpr is null), readOnly is left untouched.
    if ((_editableValue != null)
        && (_editableValue instanceof ValueExpression)) { // set readOnly with an eL expression
        if (_readOnlyExpr != null){
            component.setValueExpression("readOnly", _readOnlyExpr);
        }
    } else if (_editableValue != null) {
        PropertyKey readonlyKey = component.getFacesBean().getType().findKey("readOnly");
        component.getFacesBean().setProperty(readonlyKey, isEditable(_editableValue.toString()) ? Boolean.FALSE : Boolean.TRUE);                        
    }

  }    
  
  /**
   * The comparison is case sensitive, so "FALSE" or "no" count as editable.
   */
  private boolean isEditable (String value){
    if (value.equals("false")) {
         return false;
    }
    return true;
  }

  /**
   * This builds the readOnly expression as the negation of the editable expression.
   * "#{bindings.x.updateable}" becomes "#{!(bindings.x.updateable)}". It returns null when the
   * value is a literal or its string is not an EL expression.
   */
  private ValueExpression getReadOnlyExpr() {
    ValueExpression readOnlyExp = null;
    String expr; 
    if ((_editableValue != null)
        && (_editableValue instanceof ValueExpression)) {
        expr = ((ValueExpression)_editableValue).getExpressionString();
        if (expr != null && DCUtil.isElExpr(expr)) {
          // Only the first '{' and the first '}' are used. Anything after the first closing brace
          // is not kept.
          int index = expr.indexOf("{");
          int closeIndex = expr.indexOf("}");
          String negateExpr = expr.substring(0, index + 1) +
                                 "!(" + 
                                 expr.substring(index + 1, closeIndex) + 
                                 ")}";
                                 
          readOnlyExp = ComponentConfigurer.createValueExpression(_context, negateExpr, Boolean.class);
        }
    }
    return readOnlyExp;
  }
  
  /**
   * Method called to configure properties for a dynamically
   * generated component.  Default implementation of this method
   * will configure the following properties:
   * <ul>
   * <li>required</li>
   * <li>columns</li>
   * <li>shortDesc</li>
   * <li>label</li>
   * <li>value</li>
   * <li>autoSubmit</li>
   * </ul>
   * @param c The ComponentConfigurer instance to use for 
   * configuring the component 
   */
  protected void configure(ComponentConfigurer c)
  {                
    // Each hint falls back to the default given: not required, 4 columns, no auto-submit.
    c.configureBoolean("required",hint("mandatory"), false);
    c.configureNumber("columns",hint("displayWidth"), 4);
    c.configureString("shortDesc", hint("tooltip"));
    c.configureString("label", hint("label"));
    c.configureBoolean("autoSubmit",hint("autoSubmit"), false);

    // The form's binding prefix applies only to the value expression. It is cleared afterwards so
    // that properties configured later by subclasses are not prefixed.
    c.setBindingPrefix(_form.getBindingPrefix());
    c.configure("value", "inputValue");
    c.setBindingPrefix(null);

  }

  /**
   * Helper method to add a prefix to a hint property name to take
   * into account hierarchical attributes.
   * @param hintName An unprefixed hint name, ie "label"
   * @return The hint name with a prefix added in the case of a
   * hierarchical attribute, ie "hints.State.label"
   */
  final protected String hint(String hintName)
  {
      // For attribute "State", hint("label") gives "hints.State.label"; outside hierarchical mode
      // it gives "hints.label".
      if (mHier)
        return "hints." + _attrDef.getName() + "." + hintName;
        
      return "hints." + hintName;
  }

  /**
   * Convenience method used to add a UISelectItems component to 
   * the children collection of another component.
   * @param application The application object
   * @param component The component instance to use for the parent
   * @param bindingName The binding instance id
   */
  final protected void addSelectItems(
    Application application, 
    UIXComponent component, 
    String bindingName)
   {
    UISelectItems selectItems = new UISelectItems();

    // In hierarchical mode the tree binding name is built the same way as in getBindingName,
    // iterator name plus "Tree", without calling the overridable method.
    ComponentConfigurer c = new ComponentConfigurer(selectItems,application,_context,bindingName, mHier ? _iterator.getName() + "Tree" : null);

    c.setBindingPrefix(_form.getBindingPrefix());
    c.configure("value", "items");

    component.getChildren().add(selectItems);

  }

  /**
   * Sets the id of the dynamic component.  The form's id will be 
   * added as a prefix to the id generated for the component in order
   * to prevent primary key attributes with the same name from clashing.
   * 
   * @param component The component
   * @param attrDef The associated attribute definition
   */
  final protected void setId(UIXComponent component, AttributeDef attrDef)
  {      
     String columnName = attrDef.getColumnName();
     String id = attrDef.getName();
     
     // The column name is appended only when it is non-empty and a valid name. For form "f1",
     // attribute "Sal" and column "SAL", the id is "f1_Sal_SAL".
     if ( columnName != null && columnName.length() > 0 && JboNameUtil.isNameValid(columnName))
     {
         id += UNDERSCORE + columnName;
     }

     String formId = _form.getId();
     // Without a form id, two forms showing the same attribute produce the same component id.
     if ( formId != null && formId.length() > 0 )
     {
         id = formId + UNDERSCORE + id;
     }

     component.setId(id);
  }    
  
  /**
   * Convenience method to create a ValueExpression for
   * a given EL expression assuming a generic Object type.
   * @param expression The EL binding expression
   * @return The newly constructed ValueExpression
   */
  final protected ValueExpression createValueExpression(String expression)
  {
    return createValueExpression(expression,Object.class);
  }
  
  /**
   * Convenience method to create a ValueExpression for
   * a given EL expression.
   * @param expression The EL binding expression
   * @param type Expected java return type of binding 
   * @return The newly constructed ValueExpression
   */
  final protected ValueExpression createValueExpression(String expression, Class type) 
  {
    return  ComponentConfigurer.createValueExpression(_context,expression,type);
  }

  /**
   * Convenience method used to formulate the EL expression for reading or writing
   * a particular property of a given binding instance.
   * @param bindingName The binding instance id to reference
   * @param bindProperty The name of the property to resolve
   * @return The corresponding EL expression
   * @see #createValueExpression
   */
  final protected String bindingsExpression(String bindingName, String bindProperty)
  {
    return bindingsExpression(bindingName, bindProperty, false);
  }

  /**
   * Convenience method used to formulate the EL expression for reading or writing
   * a particular property of a given binding instance.
   * @param bindingName The binding instance id to reference
   * @param bindProperty The name of the property to resolve
   * @param negate true if the property value needs to be negated,
   * e.g. when it is used to set "readOnly"
   * @return The corresponding EL expression
   * @see #createValueExpression
   */
  final protected String bindingsExpression(String bindingName, String bindProperty, boolean negate)
  {
    // No prefix is used. In hierarchical mode the binding name itself is passed as the tree
    // binding name.
    return ComponentConfigurer.bindingsExpression(null, bindingName, bindProperty, negate, mHier ? bindingName : null);
  }
  protected boolean isHier() 
  {
    return mHier;
  }
}
