/*
 * Plugs into the GlassFish server lifecycle as a listener that receives server events without
 * acting on them.
 */
package oracle.adf.share.glassfish.listener;

import com.sun.appserv.server.LifecycleEvent;
import com.sun.appserv.server.LifecycleListener;
import com.sun.appserv.server.ServerLifecycleException;

import oracle.adf.share.logging.ADFLogger;

public class ADFGlassfishLifeCycleListener implements LifecycleListener {

  private static final ADFLogger mLogger = 
             ADFLogger.createADFLogger(ADFGlassfishLifeCycleListener.class);

  /**
   * Returns normally for every event, so it never throws the declared exception.
   */
  public void handleEvent(LifecycleEvent event) 
      throws ServerLifecycleException {
  }
}
