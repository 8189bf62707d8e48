/*
 * Security-log entity for changes to an access state. It is stored in ACCESSSTATE_LOG and adds
 * entity, state, role and change-permission columns to the common fields of
 * AbstractSecurityLogRecord.
 */
package ru.welvatec.log.security.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ACCESSSTATE_LOG")
public class AccessStateLog extends AbstractSecurityLogRecord {

  /**
   * All four columns of this entity are declared non-nullable, so each should be set before
   * persisting.
   */
  @Column(nullable = false)
  private Long entityId;

  @Column(nullable = false)
  private Long stateId;

  /**
   * Role code is limited to 30 characters by the column definition.
   */
  @Column(nullable = false, length = 30)
  private String roleCode;

  @Column(nullable = false)
  private Boolean canChange;

  public Long getEntityId() {
    return entityId;
  }

  public void setEntityId(Long entityId) {
    this.entityId = entityId;
  }

  public Long getStateId() {
    return stateId;
  }

  public void setStateId(Long stateId) {
    this.stateId = stateId;
  }

  public String getRoleCode() {
    return roleCode;
  }

  public void setRoleCode(String roleCode) {
    this.roleCode = roleCode;
  }

  public Boolean getCanChange() {
    return canChange;
  }

  public void setCanChange(Boolean canChange) {
    this.canChange = canChange;
  }
}
