// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The elements that may stand in place of a head element. */
public class SubstitutionGroup
{
  public SubstitutionGroup()
  {
  }

  public synchronized void addElementDefs(Collection<ElementDef> elementDefs)
  {
    _members.addAll(elementDefs);
  }

  public synchronized void removeElementDef(ElementDef elementDef)
  {
    _members.remove(elementDef);
  }

  /** A snapshot of the members. */
  public synchronized Collection<ElementDef> getElementDefs()
  {
    return Collections.unmodifiableList(new ArrayList<ElementDef>(_members));
  }

  private final Set<ElementDef> _members = new LinkedHashSet<ElementDef>();
}
