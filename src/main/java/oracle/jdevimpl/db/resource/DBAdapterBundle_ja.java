/*
 * Supplies the Japanese text for the database connection error messages and the SSH tunnel
 * messages through the standard ResourceBundle lookup. ResourceBundle.getBundle picks this class
 * for a Japanese locale. ListResourceBundle then calls getContents to build its key table and
 * answers each getString call from it. The public String constants let callers pass the same key
 * strings without typing literals.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

public class DBAdapterBundle_ja extends ListResourceBundle {

      /**
       * Each row is a key followed by its message. A key absent here is looked up in the parent
       * bundle of the same base name. {0} is a MessageFormat slot, so formatting the
       * SSH_INVALID_PORT text with abc yields abcは有効なポート番号ではありません。
       */
      static final Object[][] contents =
    {
        // LOCALIZE THIS
        {"ERROR_INVALID_URL", "無効な接続情報が指定されました。\n指定したドライバのURLの書式を確認してください。"},
        {"ERROR_MISSING_PASS", "パスワードは、nullまたは空にできません。"},
        {"ERROR_SID_SERVICE_NAME", "接続にはSIDまたはサービス名が必要です"},
        {"ERROR_UNSUPPORTED_ORACLE_VERSION", "サポートされていないOracleデータベース・バージョン"},
        {"ERROR_DRIVER_CLASS_NOT_FOUND", "ドライバ・クラスが見つかりません。\nドライバの場所を確認してください"},
        {"ERROR_INVALID_SUBTYPE", "接続サブタイプ{0}が認識されません。"},
	{"ERROR_NO_ENCRYPTION", "資格証明{0}を無視します - 暗号化を使用できません。"},

	// messages for connections via SSH tunnel ...
	{ "SSH_HOST_MISSING", "接続URLでリモート・ホストが見つかりませんでした。" },
	{ "SSH_HOST_MULTIPLE",
	  "接続URLではSSHに対し1つのホスト名のみが含まれる必要があります。" },
	{ "SSH_PORT_MISSING", "接続URLでリモート・ポートが見つかりませんでした。" },
	{ "SSH_PORT_MULTIPLE", "接続URLではSSHに対し1つのポートのみが含まれる必要があります。" },
	{ "SSH_URL_PARSE_FAILED", "指定した接続URLではSSHがサポートされていません。" },
	{ "SSH_NOT_SUPPORTED", "指定した接続タイプではSSHがサポートされていません。" },
	{ "SSH_INVALID_PORT", "{0}は有効なポート番号ではありません。" }
    };

    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each constant's value is spelled exactly like its row key, so renaming a key means changing
     * both the constant and the array row.
     */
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

    public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";

    public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";

    public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";

    public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";

    public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";

    public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";

    public static final String SSH_INVALID_PORT = "SSH_INVALID_PORT";

    // END OF MATERIAL TO LOCALIZE
}
