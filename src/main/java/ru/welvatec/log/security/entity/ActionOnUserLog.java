/*
 * Security-log entity for actions done on a user, saved in ACTIONS_ON_USERS with the target user's
 * id and category.
 */
package ru.welvatec.log.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Table;

import ru.welvatec.log.security.SecurityLogUserStatus;
import ru.welvatec.log.security.converter.SecurityLogUserStatusConverter;

@Entity
@Table(name = "ACTIONS_ON_USERS")
public class ActionOnUserLog extends AbstractSecurityLogRecord implements Serializable {

  /**
   * Declared without nullable=false, unlike the ids in the other log entities.
   */
  @Column
  private Long targetUserId;

  /**
   * Stored through SecurityLogUserStatusConverter, so a null status is saved as ANONYMOUS's code
   * and read back as ANONYMOUS.
   */
  @Column
  @Convert(converter = SecurityLogUserStatusConverter.class)
  private SecurityLogUserStatus targetUserStatus;

  public Long getTargetUserId() {
    return targetUserId;
  }

  public void setTargetUserId(Long targetUserId) {
    this.targetUserId = targetUserId;
  }

  public SecurityLogUserStatus getTargetUserStatus() {
    return targetUserStatus;
  }

  public void setTargetUserStatus(SecurityLogUserStatus targetUserStatus) {
    this.targetUserStatus = targetUserStatus;
  }
}
