// Stand-in for Oracle ADF share security (not served by any registry): the state of ADF security.
package oracle.adf.share.security;

/**
 * Whether ADF security guards the application. ADF security is configured in the application's ADF
 * configuration; this program configures none, so authorization is not enabled.
 */
public class SecurityContext
{
  public boolean isAuthorizationEnabled()
  {
    return false;
  }
}
