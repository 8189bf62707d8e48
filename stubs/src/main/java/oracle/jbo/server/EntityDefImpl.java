// Stand-in for ADF Business Components (not served by any registry): an entity definition with its cache of entities.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.AttributeDef;

/** A named entity definition, its attributes and the entities in its cache. */
public class EntityDefImpl {
  private final String m_name;
  private final AttributeDef[] m_defs;
  final List<EntityImpl> m_entities = new ArrayList<EntityImpl>();

  public EntityDefImpl(String name, AttributeDef[] defs) {
    m_name = name;
    m_defs = defs;
  }

  public String getName() {
    return m_name;
  }

  public AttributeDef[] getAttributeDefs() {
    return m_defs;
  }

  /** Adds an entity with the given values to the cache. */
  public EntityImpl createEntity(Object... values) {
    EntityImpl entity = new EntityImpl(this, values);
    m_entities.add(entity);
    return entity;
  }
}
