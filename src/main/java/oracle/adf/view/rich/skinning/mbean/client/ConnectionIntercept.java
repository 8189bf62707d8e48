package oracle.adf.view.rich.skinning.mbean.client;

import java.io.Closeable;
import java.io.IOException;

import javax.management.MBeanServerConnection;

/**
 * Implementations here open the JMX connector when built and close it in close().
 */
public interface ConnectionIntercept extends Closeable {
    /**
     * Establishes the network connection to the source and returns an
     * MBeanServerConnection.
     * @return the connection
     * @throws IOException if there is a network or protocol level issue
     */
    MBeanServerConnection establishConnection() throws IOException;
}
