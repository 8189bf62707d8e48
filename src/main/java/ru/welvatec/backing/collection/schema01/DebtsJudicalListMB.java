/*
 * Debts list for judicial-entity mode that never allows adding and whose active flag defaults to
 * true.
 */
package ru.welvatec.backing.collection.schema01;

import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;

public class DebtsJudicalListMB extends DebtsListMB {
  
  public DebtsJudicalListMB() {
    super();
    // Replaces the filter set up by the parent with one built mostly from nulls. The mode and
    // active values come from overridable getters, so this class's true judicial mode and true
    // active default are passed, while the general mode and default state ids come from the
    // parent.
    setFilterParams(new DebtSearchParameters01(null, null, 
                                                 null, null, null,
                                                 null, null, null, 
                                                 obtanDefaultActive(), ejbGloss, 
                                                 null, obtainDefaulFilterStateIds(), null, 
                                                 getJudicalEntityMode(), getGeneralMode(), null, null, 
                                                 null, null, null, ejbDocType, null));
  }
  
  @Override
  public Boolean getJudicalEntityMode() {
    return true;
  }

  @Override
  public Boolean getCanAdd() {
    return false;
  }

  @Override
  protected Boolean obtanDefaultActive() {
    return true;
  }
  
}
