/*
 * Security-log entity in USER_ACTIONS that adds no columns beyond the common record fields.
 */
package ru.welvatec.log.security.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "USER_ACTIONS")
public class UserActionLog extends AbstractSecurityLogRecord implements Serializable {
}
