/*
 * Kinds of security-log events, each tied to a fixed integer code. The code is what
 * SecurityLogActionTypeConverter stores, and it is the key of the per-type logging switch in
 * SecurityLogConfig.
 */
package ru.welvatec.log.security;

public enum SecurityLogActionType {

  LOGIN_SUCCESS(1),
  LOGOUT_SUCCESS(2),
  LOGIN_FAILED(3),
  PASSWORD_CHANGE_SUCCESS(4),
  LOGIN_FAILED_WITH_TEMPORARY_PASSWORD(5),
  RESET_PASSWORD(6),
  ADD_USER_ROLE(7),
  REMOVE_USER_ROLE(8),
  CREATE_USER(9),
  /**
   * Codes do not follow declaration order: 101 and 102 sit between 9 and 10, and later groups use
   * the 2xx to 8xx ranges. Codes must stay unique, because fromCode returns the first constant
   * whose code matches.
   */
  REMOVE_USER(101),
  EDIT_USER(102),
  LOCK_USER(10),
  UNLOCK_USER(11),
  DICT_WAS_CREATED(12),
  DICT_WAS_CHANGED(13),
  DICT_WAS_REMOVED(14),
  GLOSSARY_WAS_CREATED(15),
  GLOSSARY_WAS_CHANGED(16),
  GLOSSARY_WAS_REMOVED(17),
  GLOSSARY_FIELD_WAS_CREATED(18),
  GLOSSARY_FIELD_WAS_CHANGED(19),
  GLOSSARY_FIELD_WAS_REMOVED(20),
  GLOSSARY_FIELD_VALUE_WAS_CREATED(211),
  GLOSSARY_FIELD_VALUE_WAS_CHANGED(212),
  GLOSSARY_FIELD_VALUE_WAS_REMOVED(213),
  ADD_ACCESS_ROLE(24),
  REMOVE_ACCESS_ROLE(25),
  START_APPLICATION(26),
  STOP_APPLICATION(27),
  DATA_IMPORT_FROM_ABS(28),
  ACCESSTATE_CREATED(291),
  ACCESSTATE_CHANGED(292),
  ACCESSTATE_REMOVED(293),
  ACCESSTEP_CREATED(301),
  ACCESSTEP_CHANGED(302),
  ACCESSTEP_REMOVED(303),
  IMPORT_DICTIONARIES(401),
  IMPORT_DOCUMENT_TYPES(402),
  IMPORT_DATA_FROM_ABS(403),
  IMPORT_ED807(404),
  IMPORT_PSK(405),
  IMPORT_EXPIRED_PASSPORTS(406),
  IMPORT_550P(407),
  IMPORT_COUNTRIES(408),
  IMPORT_TERRORISTS(409),
  IMPORT_SWIFT(410),
  IMPORT_UNFAIR_EXPORTERS(411),
  IMPORT_AML_CONFIG(412),
  IMPORT_EXCEL_BBR(413),
  IMPORT_MULTIMEDIA_UPLOAD(414),
  EXPORT_DICTIONARIES(501),
  EXPORT_DOCUMENT_TYPES(502),
  EXPORT_BROWSE_TO_EXCEL(503),
  EXPORT_AML_CONFIG(504),
  EXPORT_REPORT_SHOW(505),
  EXPORT_MULTIMEDIA_SHOW(506),
  EXPORT_MULTIMEDIA_DOWNLOAD(507),
  APPSERVER_CONFIG_ACTION(600),
  UNHANDLED_EXCEPTION(700),
  UPDATE_COMPLETE(800);

  /**
   * Boxed Integer; fromCode compares it with equals, so boxed identity plays no part.
   */
  private final Integer code;

  SecurityLogActionType(Integer code) {
    this.code = code;
  }

  /**
   * Linear scan over values(). A null code, or a code with no constant such as 21, ends in an
   * IllegalArgumentException with no message instead of a null result.
   */
  public static SecurityLogActionType fromCode(Integer code) {
    for (SecurityLogActionType action : values()) {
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
