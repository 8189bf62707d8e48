/*
 * Maps fourteen connection and SSH error keys to message text through the standard
 * ListResourceBundle lookup. ResourceBundle asks getContents for the table and searches it by key,
 * and the String constants name the same keys for code that refers to them.
 */
package oracle.jdevimpl.db.resource;

import java.util.ListResourceBundle;

/**
 *
 * DBAdapterBundle_pt - The ListBundle containing the
 * DB adapter messages localized in Portuguese.
 */
public class DBAdapterBundle_pt extends ListResourceBundle
{   
  /**
   * Each row is a {key, text} pair, and a key not found here makes getString try the parent bundle
   * and then throw MissingResourceException. The {0} in a text marks an argument slot in
   * java.text.MessageFormat style, so ERROR_INVALID_SUBTYPE with the argument X reads "O subtipo
   * de ligação X não é reconhecido.". Each \n starts a new line, so ERROR_INVALID_URL shows as two
   * lines.
   */
  static final Object[][] contents = {
    { "ERROR_INVALID_URL", "As informações de ligação especificadas são inválidas.\nVerifique o formato do URL do driver especificado."},
    { "ERROR_MISSING_PASS", "Não é possível que a senha seja nula ou esteja vazia."},
    { "ERROR_SID_SERVICE_NAME", "A ligação necessita do SID ou do Nome do Serviço"},
    { "ERROR_UNSUPPORTED_ORACLE_VERSION","A versão da base de dados Oracle não é suportada"},
    { "ERROR_DRIVER_CLASS_NOT_FOUND", "A classe do driver não foi encontrada. \nVerifique a localização do Driver"},
    { "ERROR_INVALID_SUBTYPE", "O subtipo de ligação {0} não é reconhecido."},
    { "ERROR_NO_ENCRYPTION", "A ignorar a credencial {0} - não existe codificação disponível."},
    { "SSH_HOST_MISSING", "Não foi encontrado nenhum host remoto no URL da ligação."},
    { "SSH_HOST_MULTIPLE", "O URL da ligação só poderá conter um nome de host para SSH."},
    { "SSH_PORT_MISSING", "Não foi encontrada nenhuma porta remota no URL da ligação."},
    { "SSH_PORT_MULTIPLE", "O URL da ligação só poderá conter uma porta para SSH."},       
    { "SSH_URL_PARSE_FAILED", "SSH não é suportado para o URL da ligação fornecido."},
    { "SSH_NOT_SUPPORTED", "SSH não é suportado para o tipo de ligação fornecido."},
    { "SSH_INVALID_PORT",  "{0} não é um número de porta válido."}
  };
  
  /**
   * Each constant's value equals its own name and the key of one row above, so a constant renamed
   * without its row no longer finds any text.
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
   * Returns the one static table shared by all instances, which ListResourceBundle reads when it
   * first builds its key map.
   */
  public Object[][] getContents(){
    return contents;
  }    
}
