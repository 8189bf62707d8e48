// Stand-in for the ADF model layer (not served by any registry): the definition of a contextual event.
package oracle.adf.model.events;

/** A contextual event definition, with an optional custom payload expression and its value. */
public class EventDefinitionImpl implements EventDefinition {
  private final String m_name;
  private final String m_customPayLoad;
  private final Object m_customPayLoadValue;

  public EventDefinitionImpl(String name, String customPayLoad, Object customPayLoadValue) {
    m_name = name;
    m_customPayLoad = customPayLoad;
    m_customPayLoadValue = customPayLoadValue;
  }

  public String getEventName() {
    return m_name;
  }

  public String getCustomPayLoad() {
    return m_customPayLoad;
  }

  public Object getCustomPayLoadValue() {
    return m_customPayLoadValue;
  }
}
