// Stand-in for the ADF model layer (not served by any registry): a bound method call.
package oracle.adf.model.binding;

import oracle.adf.model.OperationParameter;

/** The parameters of a bound method and the values set for the next call, if any. */
public class DCInvokeMethod {
  private final OperationParameter[] m_parameters;
  private Object[] m_transientValues;

  public DCInvokeMethod(OperationParameter[] parameters) {
    m_parameters = parameters;
  }

  public OperationParameter[] getParameters() {
    return m_parameters;
  }

  public void setTransientValues(Object[] values) {
    m_transientValues = values;
  }

  public Object[] getTransientValues() {
    return m_transientValues;
  }
}
