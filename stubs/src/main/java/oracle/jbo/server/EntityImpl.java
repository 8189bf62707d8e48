// Stand-in for ADF Business Components (not served by any registry): an entity object.
package oracle.jbo.server;

/** An entity: attribute values by index of its definition's attributes. */
public class EntityImpl {
  private final EntityDefImpl m_def;
  private final Object[] m_values;

  public EntityImpl(EntityDefImpl def, Object... values) {
    m_def = def;
    m_values = values.clone();
  }

  public EntityDefImpl getEntityDef() {
    return m_def;
  }

  public Object getAttribute(int index) {
    return m_values[index];
  }
}
