// Stand-in for JDeveloper's SSH tunnelling support (not served by any registry).
package oracle.jdeveloper.db.ssh;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdevimpl.db.resource.DBAdapterBundle;

/**
 * The remote host and port that an SSH tunnel for a connection URL must reach.
 */
public class SSHTunnelConfiguration {

  private static final Pattern HOST = Pattern.compile("(?i)\\(\\s*HOST\\s*=\\s*([^)\\s]+)\\s*\\)");
  private static final Pattern PORT = Pattern.compile("(?i)\\(\\s*PORT\\s*=\\s*([^)\\s]+)\\s*\\)");

  private final String url;
  private final String host;
  private final int port;

  private SSHTunnelConfiguration(String url, String host, int port) {
    this.url = url;
    this.host = host;
    this.port = port;
  }

  /** The host and the port are the given groups of a matcher that matched the URL. */
  public static SSHTunnelConfiguration createFromMatcher(String url, Matcher m, int hostGroup, int portGroup)
    throws SSHTunnelException {
    String host = m.group(hostGroup);
    if (host == null || host.isEmpty())
      throw new SSHTunnelException(DBAdapterBundle.get(DBAdapterBundle.SSH_HOST_MISSING));
    return new SSHTunnelConfiguration(url, host, parsePort(m.group(portGroup)));
  }

  /** The host and the port come from the URL's (HOST=...) and (PORT=...) parts; there must be one of each. */
  public static SSHTunnelConfiguration parseAddressSyntax(String url) throws SSHTunnelException {
    String host = single(url, HOST, DBAdapterBundle.SSH_HOST_MISSING, DBAdapterBundle.SSH_HOST_MULTIPLE);
    String port = single(url, PORT, DBAdapterBundle.SSH_PORT_MISSING, DBAdapterBundle.SSH_PORT_MULTIPLE);
    return new SSHTunnelConfiguration(url, host, parsePort(port));
  }

  private static String single(String url, Pattern p, String missing, String multiple) throws SSHTunnelException {
    Matcher m = p.matcher(url);
    if (!m.find())
      throw new SSHTunnelException(DBAdapterBundle.get(missing));
    String value = m.group(1);
    if (m.find())
      throw new SSHTunnelException(DBAdapterBundle.get(multiple));
    return value;
  }

  private static int parsePort(String port) throws SSHTunnelException {
    if (port == null || port.isEmpty())
      throw new SSHTunnelException(DBAdapterBundle.get(DBAdapterBundle.SSH_PORT_MISSING));
    try {
      int p = Integer.parseInt(port);
      if (p > 0 && p < 65536)
        return p;
    } catch (NumberFormatException e) {
      // reported below
    }
    throw new SSHTunnelException(DBAdapterBundle.format(DBAdapterBundle.SSH_INVALID_PORT, port));
  }

  public String getURL() {
    return url;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }
}
