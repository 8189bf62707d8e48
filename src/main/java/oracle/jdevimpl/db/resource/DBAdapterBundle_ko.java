/*
 * Holds the Korean messages for database connection errors and SSH tunnel problems as a
 * ListResourceBundle. ResourceBundle.getBundle selects this class for a Korean locale and reads
 * the key/message rows from getContents. getString then maps a key, usually one of the matching
 * public constants, to its text.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_ko extends ListResourceBundle {

      /**
       * Keys must be unique, and no key or value may be null, because ListResourceBundle copies
       * these rows into its lookup table and throws NullPointerException on a null entry. The \n
       * breaks a message onto a second line where it is displayed.
       */
      static final Object[][] contents =
    {
        // LOCALIZE THIS
        {"ERROR_INVALID_URL", "부적합한 접속 정보가 지정되었습니다.\n지정된 드라이버에 대한 URL 형식을 확인하십시오."},
        {"ERROR_MISSING_PASS", "비밀번호는 널이거나 비어 있을 수 없습니다."},
        {"ERROR_SID_SERVICE_NAME", "접속에는 SID 또는 서비스 이름이 필요합니다."},
        {"ERROR_UNSUPPORTED_ORACLE_VERSION", "지원되지 않는 Oracle 데이터베이스 버전"},
        {"ERROR_DRIVER_CLASS_NOT_FOUND", "드라이버 클래스를 찾을 수 없습니다. \n드라이버 위치를 확인하십시오."},
        {"ERROR_INVALID_SUBTYPE", "접속 하위 유형 {0}을(를) 인식할 수 없습니다."},
	{"ERROR_NO_ENCRYPTION", "{0} 인증서 무시 중 - 사용 가능한 암호화가 없습니다."},

	// messages for connections via SSH tunnel ...
	{ "SSH_HOST_MISSING", "접속 URL에서 원격 호스트를 찾을 수 없습니다." },
	{ "SSH_HOST_MULTIPLE",
	  "접속 URL은 SSH에 대해 호스트 이름을 하나만 포함해야 합니다." },
	{ "SSH_PORT_MISSING", "접속 URL에서 원격 포트를 찾을 수 없습니다." },
	{ "SSH_PORT_MULTIPLE", "접속 URL은 SSH에 대해 포트를 하나만 포함해야 합니다." },
	{ "SSH_URL_PARSE_FAILED", "SSH는 지정된 접속 URL에 대해 지원되지 않습니다." },
	{ "SSH_NOT_SUPPORTED", "SSH는 지정된 접속 유형에 대해 지원되지 않습니다." },
	{ "SSH_INVALID_PORT", "{0}은(는) 적합한 포트 번호가 아닙니다." }
    };

    /**
     * Returns the shared array itself, not a copy; ListResourceBundle reads it when the bundle
     * first answers a lookup.
     */
    public Object[][] getContents() {
        return contents;
    }

    public static final String ERROR_INVALID_URL =
        "ERROR_INVALID_URL";

    public static final String ERROR_MISSING_PASS =
        "ERROR_MISSING_PASS";

    public static final String ERROR_SID_SERVICE_NAME =
        "ERROR_SID_SERVICE_NAME";

    public static final String ERROR_UNSUPPORTED_ORACLE_VERSION =
        "ERROR_UNSUPPORTED_ORACLE_VERSION";

    public static final String ERROR_DRIVER_CLASS_NOT_FOUND =
        "ERROR_DRIVER_CLASS_NOT_FOUND";

    public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";

    public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";

    /**
     * These SSH constants mirror the rows under the SSH tunnel comment, each value spelled the
     * same as its key.
     */
    public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";

    public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";

    public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";

    public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";

    public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";

    public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";

    public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

    // END OF MATERIAL TO LOCALIZE
}
