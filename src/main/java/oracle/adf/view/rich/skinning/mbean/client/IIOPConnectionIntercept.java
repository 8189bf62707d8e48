/*
 * Opens a JMX connector over IIOP to a runtime MBean server, found through JNDI at the given host
 * and port, while the object is being constructed. establishConnection then returns that
 * connector's MBeanServerConnection, and close shuts the connector.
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

public class IIOPConnectionIntercept implements ConnectionIntercept {
    public IIOPConnectionIntercept(String serverLocation, String serverPort, 
                                   String username, String password) {
        // The connection is made here, so a bad address or bad credentials fail at construction as
        // IllegalStateException rather than on first use.
        try {
            JMXServiceURL url = 
                new JMXServiceURL(String.format("service:jmx:iiop:///jndi/iiop://%s:%s/weblogic.management.mbeanservers.runtime", 
                                                serverLocation, serverPort));
            Map<String, Object> env = new HashMap<String, Object>();
            String[] credentials = new String[] { username, password };
            // Credentials are passed as a two-element username/password array under the standard
            // JMX credentials key.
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
