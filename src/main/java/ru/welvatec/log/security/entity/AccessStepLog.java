/*
 * Security-log entity for access steps between states. It is stored in ACCESSSTEP_LOG with the
 * entity id, the from and to state ids and a role code.
 */
package ru.welvatec.log.security.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ACCESSSTEP_LOG")
public class AccessStepLog extends AbstractSecurityLogRecord {

  @Column(nullable = false)
  private Long entityId;

  /**
   * Both state ids and the entity id are declared non-nullable.
   */
  @Column(nullable = false)
  private Long stateToId;

  @Column(nullable = false)
  private Long stateFromId;

  /**
   * Same 30-character role code limit as in AccessStateLog.
   */
  @Column(nullable = false, length = 30)
  private String roleCode;

  public Long getEntityId() {
    return entityId;
  }

  public void setEntityId(Long entityId) {
    this.entityId = entityId;
  }

  public Long getStateToId() {
    return stateToId;
  }

  public void setStateToId(Long stateToId) {
    this.stateToId = stateToId;
  }

  public Long getStateFromId() {
    return stateFromId;
  }

  public void setStateFromId(Long stateFromId) {
    this.stateFromId = stateFromId;
  }

  public String getRoleCode() {
    return roleCode;
  }

  public void setRoleCode(String roleCode) {
    this.roleCode = roleCode;
  }
}
