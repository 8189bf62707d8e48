/*
 * Categories of user written to the log, each with a fixed integer code. fromCode throws
 * IllegalArgumentException for null or for an unknown code such as 4.
 */
package ru.welvatec.log.security;

public enum SecurityLogUserStatus {

  USER(0),
  ADMIN(1),
  ANONYMOUS(2),
  SYSTEM(3);

  private final Integer code;

  SecurityLogUserStatus(Integer code) {
    this.code = code;
  }

  public static SecurityLogUserStatus fromCode(Integer code) {
    for (SecurityLogUserStatus action : values()) {
      if (action.code.equals(code)) {
        return action;
      }
    }
    throw new IllegalArgumentException();
  }

  public Integer getCode() {
    return code;
  }

}
