// Stand-in for the ADF model layer (not served by any registry): a consumer of a contextual event.
package oracle.adf.model.binding.events;

/** The handler that consumes an event, an optional reference it is called on, and its parameters. */
public class ConsumerDef {
  private final String m_handler;
  private final String m_refName;
  private final ParameterDef[] m_params;

  public ConsumerDef(String handler, String refName, ParameterDef[] params) {
    m_handler = handler;
    m_refName = refName;
    m_params = params;
  }

  public String getHandler() {
    return m_handler;
  }

  public String getRefName() {
    return m_refName;
  }

  public ParameterDef[] getParameterDefs() {
    return m_params;
  }
}
