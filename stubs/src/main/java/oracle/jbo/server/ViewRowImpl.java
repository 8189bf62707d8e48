// Stand-in for ADF Business Components (not served by any registry): a row of a view object.
package oracle.jbo.server;

import oracle.jbo.AttributeDef;
import oracle.jbo.Row;

/** Attribute values by index; the first change of an attribute keeps its original value. */
public class ViewRowImpl implements Row {
  private final AttributeDef[] m_defs;
  private final Object[] m_values;
  private final Object[] m_origValues;
  private final boolean[] m_changed;

  public ViewRowImpl(AttributeDef[] defs, Object[] values) {
    m_defs = defs;
    m_values = values.clone();
    m_origValues = new Object[values.length];
    m_changed = new boolean[values.length];
  }

  public Object getAttribute(int index) {
    return m_values[index];
  }

  public Object getAttribute(String name) {
    return m_values[indexOf(name)];
  }

  public void setAttribute(String name, Object value) {
    int index = indexOf(name);
    if (!m_changed[index]) {
      m_origValues[index] = m_values[index];
      m_changed[index] = true;
    }
    m_values[index] = value;
  }

  /** The value before the first change, or the current value when unchanged. */
  Object getOriginalAttribute(int index) {
    return m_changed[index] ? m_origValues[index] : m_values[index];
  }

  boolean isAttributeChanged(int index) {
    return m_changed[index];
  }

  boolean isDirty() {
    for (boolean changed : m_changed)
      if (changed)
        return true;
    return false;
  }

  AttributeDef[] getAttributeDefs() {
    return m_defs;
  }

  private int indexOf(String name) {
    for (AttributeDef def : m_defs)
      if (def.getName().equals(name))
        return def.getIndex();
    throw new IllegalArgumentException("No attribute " + name);
  }
}
