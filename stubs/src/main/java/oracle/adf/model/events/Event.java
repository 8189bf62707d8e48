// Stand-in for the ADF model layer (not served by any registry): a raised contextual event.
package oracle.adf.model.events;

/** A raised event: its producer and payload. */
public class Event {
  private final EventProducer m_producer;
  private final Object m_payload;

  public Event(EventProducer producer, Object payload) {
    m_producer = producer;
    m_payload = payload;
  }

  public EventProducer getEventProducer() {
    return m_producer;
  }

  public Object getPayload() {
    return m_payload;
  }
}
