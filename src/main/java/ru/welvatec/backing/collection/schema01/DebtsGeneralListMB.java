/*
 * Debts list fixed to general mode: it returns null for the judicial-entity mode and never allows
 * adding.
 */
package ru.welvatec.backing.collection.schema01;

/**
 * Общий перечень договоров
*/
public class DebtsGeneralListMB extends DebtsListMB {
  
  @Override
  public Boolean getGeneralMode() {
    return true;
  }

  @Override
  public Boolean getJudicalEntityMode() {
    return null;
  }
    
  @Override
  public Boolean getCanAdd() {
    return false;
  }

}
