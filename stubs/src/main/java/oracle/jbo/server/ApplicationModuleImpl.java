// Stand-in for ADF Business Components (not served by any registry): an application module.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

/** An application module: its definition name, its view object instances and the entity definitions it uses. */
public class ApplicationModuleImpl {
  private final String m_defFullName;
  final List<ViewObjectImpl> m_viewObjects = new ArrayList<ViewObjectImpl>();
  final List<EntityDefImpl> m_entityDefs = new ArrayList<EntityDefImpl>();

  public ApplicationModuleImpl(String defFullName) {
    m_defFullName = defFullName;
  }

  public String getDefFullName() {
    return m_defFullName;
  }

  public void addViewObject(ViewObjectImpl vo) {
    m_viewObjects.add(vo);
  }

  public void addEntityDef(EntityDefImpl def) {
    m_entityDefs.add(def);
  }
}
