// Stand-in for the ADF model layer (not served by any registry): a binding container.
package oracle.adf.model.binding;

import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.events.EventDispatcherImpl;

/**
 * The bindings of a page: executables (iterator bindings, nested containers, others), control
 * bindings and parameters, in the order they were added.
 */
public class DCBindingContainer extends DCExecutableBinding {
  private final BindingContext m_bindingContext;
  private final List<Object> m_executables = new ArrayList<Object>();
  private final List<Object> m_controls = new ArrayList<Object>();
  private final List<Object> m_parameters = new ArrayList<Object>();
  private final List<Object> m_debugData = new ArrayList<Object>();
  private DCBindingContainer m_regionContainer;
  private EventDispatcherImpl m_eventDispatcher;

  public DCBindingContainer(String name, DCBindingContainerDef def, BindingContext bindingContext) {
    super(name, def);
    m_bindingContext = bindingContext;
  }

  public DCBindingContainerDef getDef() {
    return (DCBindingContainerDef)getExecutableDef();
  }

  public BindingContext bindingContext() {
    return m_bindingContext;
  }

  public void addExecutable(Object executable) {
    m_executables.add(executable);
    if (executable instanceof DCBindingContainer)
      ((DCBindingContainer)executable).m_regionContainer = this;
    if (executable instanceof DCIteratorBinding)
      ((DCIteratorBinding)executable).m_bindingContainer = this;
  }

  public List getExecutableBindings() {
    return m_executables;
  }

  /** The iterator bindings among the executables. */
  public ArrayList getIterBindingList() {
    ArrayList<Object> iterators = new ArrayList<Object>();
    for (Object executable : m_executables)
      if (executable instanceof DCIteratorBinding)
        iterators.add(executable);
    return iterators;
  }

  public void addControlBinding(DCControlBinding binding) {
    m_controls.add(binding);
  }

  /** Adds the binding under its name (the name given is the binding's). */
  public void addControlBinding(String name, DCControlBinding binding) {
    addControlBinding(binding);
  }

  public List getCtrlBindingList() {
    return m_controls;
  }

  public void addParameter(DCParameter parameter) {
    m_parameters.add(parameter);
  }

  public List getParametersList() {
    return m_parameters;
  }

  /** The container that holds this one as an executable; null for a page's own container. */
  public DCBindingContainer getRegionContainer() {
    return m_regionContainer;
  }

  public void setEventDispatcher(EventDispatcherImpl dispatcher) {
    m_eventDispatcher = dispatcher;
  }

  public EventDispatcherImpl getEventDispatcher() {
    return m_eventDispatcher;
  }

  /** Debugger nodes this container supplies for itself; empty unless some were added. */
  public List _internal_dbg_debug_data() {
    return m_debugData;
  }
}
