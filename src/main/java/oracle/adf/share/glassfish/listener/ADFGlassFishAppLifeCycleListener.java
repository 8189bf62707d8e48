package oracle.adf.share.glassfish.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.adf.share.ADFContext;
import oracle.adf.share.config.ADFConfigFactory;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.logging.internal.perf.SensorTable;
import oracle.adf.share.platform.glassfish.GlassFishAdfServerPlatformSupport;
import oracle.adf.share.prefs.ADFPreferencesFactory;

import org.glassfish.api.event.EventListener;
import org.glassfish.api.event.Events;
import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.internal.api.Globals;
import org.glassfish.internal.data.ApplicationInfo;
import org.glassfish.internal.deployment.Deployment;

/**
 * Acts as both a servlet context listener and a GlassFish event listener: it registers itself with
 * the Events service on context start and unregisters on context stop.
 */
public class ADFGlassFishAppLifeCycleListener 
    implements EventListener, ServletContextListener {
    
  private static final ADFLogger mLogger = 
      ADFLogger.createADFLogger(ADFGlassFishAppLifeCycleListener.class);
    
  /**
   * Method to catch application deployment/undeployment events
   * @param event GlassFish event
   */
  public void event(Event event) {
    
    // Any of these three events runs the same cleanup; all other events skip it.
    if (event.is(Deployment.UNDEPLOYMENT_START) ||
        event.is(Deployment.APPLICATION_UNLOADED) ||
        event.is(Deployment.APPLICATION_STOPPED)) {
      // For these events the hook is cast to ApplicationInfo; any other hook type throws
      // ClassCastException before cleanup starts.
      ApplicationInfo appInfo = (ApplicationInfo)event.hook();
      String appName = appInfo.getName();
        
      if (mLogger.isFinest()) {
        mLogger.finest("*************  Application " + appName + " Undeployed Event - begins");
      }
       
      try {
        // mark the application being cleaned up
        GlassFishAdfServerPlatformSupport.setApplicationNameOverride(appName);
          
        // The loader of the application named in the event is the key used to clear the
        // per-application state below.
        ClassLoader clsLoader = appInfo.getAppClassLoader();
        if (mLogger.isFinest()) {
          mLogger.finest("************* Cleaning up EAR class loader state:"
                         + clsLoader.getClass().getName());
        }  
          
        // If one cleanup throws, the later ones are skipped, but the finally block still runs.
        ADFConfigFactory.cleanUpApplicationState(clsLoader);
        SensorTable.cleanupSensors(clsLoader);
        ADFPreferencesFactory.cleanUpApplicationState(clsLoader);
      } finally {
        // Runs even when cleanup fails, so the thread never keeps the ADFContext or the name
        // override for later work.
        if (ADFContext.hasCurrent()) {
          ADFContext.getCurrent().removeAsCurrent();
        }
        //set the app name override to null
        GlassFishAdfServerPlatformSupport.setApplicationNameOverride(null);

        if (mLogger.isFinest()) {
          mLogger.finest("*************  Application " + appName + " Undeployed Event - ends");
        }
      }
    }
    // Logged for every event, not only the cleanup ones.
    if (mLogger.isFinest()) {
      mLogger.finest("*************Event name: " + event.name() + "   event type: " + event.type().type());
    }
  }

  /**
   *  Notification that the web application is ready to process requests.
   * 
   * @param event application context init event  
   */
  public void contextInitialized(ServletContextEvent event) {
    if (mLogger.isFine()) {
      String msg = event.getServletContext().getServletContextName();
      // A null or empty context name is not logged.
      if (msg != null && msg.length() > 0) {
        mLogger.fine(msg);
      }
    }
    // register this listener with the Events service so that we can listen to glassfish events
    ServiceLocator habitat = Globals.getDefaultHabitat();
    // With no habitat or Events service, registration is silently skipped and no cleanup events
    // arrive.
    if (habitat != null) {
      Events events = habitat.getService(Events.class);
      if (events != null) {
        events.register(this);
      }
    }
  }

  /**
   * Notification that the web application is being shut down.
   * 
   * @param event application context destroyed event
   */
  public void contextDestroyed(ServletContextEvent event) {
    if (mLogger.isFine()) {
      String msg = event.getServletContext().getServletContextName();
      if (msg != null && msg.length() > 0) {
        mLogger.fine(msg);
      }
    }
    // unregister this listener from the Events service
    ServiceLocator habitat = Globals.getDefaultHabitat();
    if (habitat != null) {
      Events events = habitat.getService(Events.class);
      if (events != null) {
        events.unregister(this);
        if (mLogger.isFinest()) {
          mLogger.finest("****************** " + this.getClass().getName() + " is unregistered. ********************");
        }
      }
    }
    if (mLogger.isFinest()) {
      mLogger.finest("*************  Application contextDestroyed() called. **********************");
    }
  }
}
