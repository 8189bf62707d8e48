/*
 * Opens a JMX connector over the t3 protocol to a runtime MBean server while the object is being
 * constructed. establishConnection returns that connector's MBeanServerConnection, and close shuts
 * the connector.
 */
package oracle.adf.view.rich.skinning.mbean.client;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class T3ConnectionIntercept implements ConnectionIntercept {
    public T3ConnectionIntercept(String serverLocation, String serverPort, 
                                   String username, String password) {
        try {
            // Integer.parseInt throws NumberFormatException for a non-numeric port; it is not
            // caught here, and SkinningSupportAccess wraps it as a RuntimeException.
            JMXServiceURL url = new JMXServiceURL("t3", serverLocation, Integer.parseInt(serverPort), "/jndi/weblogic.management.mbeanservers.runtime");
            Map<String, Object> env = new HashMap<String, Object>();
            // t3 is not a built-in JMX protocol, so the factory is told which package holds its
            // protocol provider.
            env.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
            String[] credentials = new String[] { username, password };
            env.put("jmx.remote.credentials", credentials);
            _jmxc = JMXConnectorFactory.connect(url, env);
        } catch (MalformedURLException murlf) {
            throw new IllegalStateException("ERROR: host name and port is invalid", 
                                            murlf);
        } catch (IOException ioe) {
            throw new IllegalStateException("ERROR: Cannot connect to host.", 
                                            ioe);
        }
    }

    @Override
    public MBeanServerConnection establishConnection() throws IOException {
        return _jmxc.getMBeanServerConnection();
    }

    @Override
    public void close() throws IOException {
        _jmxc.close();
    }

    private final JMXConnector _jmxc; 
}
