// Stand-in for the ADF model layer (not served by any registry): a parameter of an event consumer.
package oracle.adf.model.binding.events;

/** A named consumer parameter and the EL expression giving its value. */
public class ParameterDef {
  private final String m_name;
  private final String m_expression;

  public ParameterDef(String name, String expression) {
    m_name = name;
    m_expression = expression;
  }

  public String getName() {
    return m_name;
  }

  public String getExpression() {
    return m_expression;
  }
}
