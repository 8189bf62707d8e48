/*
 * Holds the Brazilian Portuguese texts for the same fourteen error keys as the other locale
 * bundles, answered through ListResourceBundle's key lookup. Because ResourceBundle.getBundle
 * searches a pt_BR locale before pt, these rows take precedence over DBAdapterBundle_pt for
 * Brazilian users.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 *
 * DBAdapterBundle_pt_BR - The ListBundle containing the
 * DB adapter messages localized in Brazilian Portuguese.
 */
public class DBAdapterBundle_pt_BR extends ListResourceBundle
{
  /**
   * Keys must match the other locale tables exactly, or lookup falls through to a parent bundle
   * instead. {0} is a MessageFormat argument slot, so SSH_INVALID_PORT with 70000 gives "70000 não
   * é um número de porta válido.". Each embedded \n breaks the message, as in
   * ERROR_DRIVER_CLASS_NOT_FOUND.
   */
  static final Object[][] contents = {
    { "ERROR_INVALID_URL", "Informações inválidas especificadas para a conexão.\nVerifique o formato de URL para o driver especificado."},
    { "ERROR_MISSING_PASS", "Senha não pode ser nula nem pode ficar vazia."},
    { "ERROR_SID_SERVICE_NAME", "A conexão requer um SID ou Nome do Serviço"},
    { "ERROR_UNSUPPORTED_ORACLE_VERSION", "Versão não suportada do banco de dados Oracle"},
    { "ERROR_DRIVER_CLASS_NOT_FOUND", "Classe de driver não encontrada. \nVerifique o local do Driver"},
    { "ERROR_INVALID_SUBTYPE", "O subtipo {0} de conexão não foi reconhecido."},
    { "ERROR_NO_ENCRYPTION", "Ignorando a credencial {0} - nenhuma criptografia disponível."},
    { "SSH_HOST_MISSING", "Nenhum host remoto foi encontrado no url de conexão."},
    { "SSH_HOST_MULTIPLE", "Um url de conexão só deve conter um nome de host para SSH."},
    { "SSH_PORT_MISSING", "Nenhuma porta remota foi encontrada no url de conexão."},
    { "SSH_PORT_MULTIPLE", "Um url de conexão só deve conter uma porta para SSH."},
    { "SSH_URL_PARSE_FAILED", "O SSH não é suportado para o url de conexão fornecido."},
    { "SSH_NOT_SUPPORTED", "O SSH não é suportado para o tipo de conexão fornecido."},
    { "SSH_INVALID_PORT",  "{0} não é um número de porta válido."}
  };

  /**
   * Every constant carries its own name as its value, matching one row key, so the constants and
   * the table must change together.
   */
  public static final String ERROR_INVALID_URL = "ERROR_INVALID_URL";
  public static final String ERROR_MISSING_PASS = "ERROR_MISSING_PASS";
  public static final String ERROR_SID_SERVICE_NAME = "ERROR_SID_SERVICE_NAME";
  public static final String ERROR_UNSUPPORTED_ORACLE_VERSION = "ERROR_UNSUPPORTED_ORACLE_VERSION";
  public static final String ERROR_DRIVER_CLASS_NOT_FOUND = "ERROR_DRIVER_CLASS_NOT_FOUND";
  public static final String ERROR_INVALID_SUBTYPE = "ERROR_INVALID_SUBTYPE";
  public static final String ERROR_NO_ENCRYPTION = "ERROR_NO_ENCRYPTION";
  public static final String SSH_HOST_MISSING = "SSH_HOST_MISSING";
  public static final String SSH_HOST_MULTIPLE = "SSH_HOST_MULTIPLE";
  public static final String SSH_PORT_MISSING = "SSH_PORT_MISSING";
  public static final String SSH_PORT_MULTIPLE = "SSH_PORT_MULTIPLE";
  public static final String SSH_URL_PARSE_FAILED = "SSH_URL_PARSE_FAILED";
  public static final String SSH_NOT_SUPPORTED = "SSH_NOT_SUPPORTED";
  public static final String SSH_INVALID_PORT =  "SSH_INVALID_PORT";

  /**
   * Hands the shared static table to ListResourceBundle, which reads it when it first builds its
   * lookup map and answers later getString calls from that map.
   */
  public Object[][] getContents(){
     return contents;
  }
}
