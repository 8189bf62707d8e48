/*
 * Per-action-type logging switch stored in SECURITY_LOG_CONFIG, keyed by the action type's integer
 * code.
 */
package ru.welvatec.log.security.entity;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.CacheType;

import ru.welvatec.log.security.SecurityLogActionType;
import ru.welvatec.log.security.converter.SecurityLogActionTypeConverter;

@Entity
@Table(name = "SECURITY_LOG_CONFIG")
@Cache(type = CacheType.FULL)
public class SecurityLogConfig {

  /**
   * The enum itself is the primary key, converted to its code, so there is at most one row per
   * action type.
   */
  @Id
  @Convert(converter = SecurityLogActionTypeConverter.class)
  private SecurityLogActionType actionType;

  @Column
  private Boolean active;

  /**
   * No-argument constructor needed by JPA to build instances when reading rows.
   */
  public SecurityLogConfig() {
  }

  public SecurityLogConfig(SecurityLogActionType actionType, Boolean active) {
    this.actionType = actionType;
    this.active = active;
  }

  public SecurityLogActionType getActionType() {
    return actionType;
  }

  public void setActionType(SecurityLogActionType actionType) {
    this.actionType = actionType;
  }

  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

}
