package oracle.adf.view.rich.skinning.mbean;

import java.beans.Beans;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

/**
 * A servlet context listener registered by annotation which installs and uninstalls the
 * skinning MBean.
 */
@WebListener
public class SkinningMbeanContextListener implements ServletContextListener
{
  @Override
  public void contextInitialized(ServletContextEvent contextEvent)
  {
    // Nothing is registered when running inside a design-time tool.
    if (Beans.isDesignTime())
      return;

    ServletContext context = contextEvent.getServletContext();
    String mbeanName = _getSkinningMBeanToken(context);
    // A null or empty token means the MBean is disabled for this application.
    if ((mbeanName == null) || ("".equals(mbeanName)))
      return;

    _LOGGER.info("ADF Rich Client Skinning MBean is installed.");

    SkinningSupport skinningSupport = new SkinningSupport(context);

    // Don't let the skinning support be registered in an application where
    // the environment is not suitable for skinning
    if (skinningSupport.isEnvironmentSupported())
    {
      try
      {
        // Register the skinningSupport MBean with the MBeanServer -
        // use InitialContext.lookup to find the MBean container
        InitialContext ctx = new InitialContext();
        // The MBean server is found through JNDI, and a failed lookup only reaches the catch
        // below, so the application still starts.
        MBeanServer mbs = MBeanServer.class.cast(ctx.lookup("java:comp/env/jmx/runtime"));
        ObjectName name = new ObjectName(SkinningMbeanConstants.SKINNING_MBEAN_NAME_PFX + mbeanName);

        // Registering an already used name would throw, so another application with the same token
        // keeps its MBean.
        if (mbs.isRegistered(name))
        {
          _LOGGER.severe("ADF Rich Client Skinning MBean was already installed, skipping...");
        }
        else
        {
          mbs.registerMBean(skinningSupport, name);
          _registered = true;
        }
      }
      catch (Exception e)
      {
        // log and continue; a failed registration does not stop the application
        _LOGGER.log(Level.SEVERE, "ADF Rich Client Skinning MBean was not installed.", e);
      }
    }
    else
    {
      _LOGGER.severe("ADF Rich Client Skinning MBean was not installed due to bad environment.");
    }

  }

  @Override
  public void contextDestroyed(ServletContextEvent contextEvent)
  {
    if (Beans.isDesignTime())
      return;

    ServletContext context = contextEvent.getServletContext();
    String mbeanName = _getSkinningMBeanToken(context);
    // The token rules are the same as at startup, so only a name this application could have
    // registered is removed.
    if ((mbeanName == null) || ("".equals(mbeanName)))
      return;

    try
    {
      InitialContext ctx = new InitialContext();
      MBeanServer mbs = MBeanServer.class.cast(ctx.lookup("java:comp/env/jmx/runtime"));
      ObjectName name = new ObjectName(SkinningMbeanConstants.SKINNING_MBEAN_NAME_PFX + mbeanName);

      if (_registered && mbs.isRegistered(name))
      {
        mbs.unregisterMBean(name);
        _registered = false;
      }
    }
    catch (Exception e)
    {
      // The failure is logged and the exception dropped, so shutdown continues.
      _LOGGER.severe("ADF Rich Client Skinning MBean was not uninstalled correctly.");
    }
  }

  /**
   * Determines the name of the skinning MBean for the application. If the
   * skinning MBean is not installed for whatever reason, this method will
   * return null.
   * 
   * @param context the servlet context of the application
   * @return the MBean name token, or null
   */
  private String _getSkinningMBeanToken(ServletContext context)
  {
    // An explicit name wins over the enabled flag, even when the flag is false, and an empty value
    // disables the MBean.
    String name = context.getInitParameter(SkinningMbeanConstants.SKINNING_MBEAN_NAME_PARAM);
    if (name != null)
      return name;

    String isEnabled = context.getInitParameter(SkinningMbeanConstants.SKINNING_MBEAN_ENABLED_PARAM);
    // The check ignores case, so "TRUE" and "true" both enable it, while any other value or a
    // missing one returns null.
    if (Boolean.TRUE.toString().equalsIgnoreCase(isEnabled))
    {
      String contextRoot = context.getContextPath();
      if (contextRoot == null)
        return null;
      // the root context path case. See JAVADOC for getContextPath():
      if ("".equals(contextRoot))
        return _DEFAULT_APP;

      // The leading slash is dropped, so "/myapp" becomes "myapp", and a one-character path is
      // returned as it stands.
      if (contextRoot.length() > 1)
      {
        contextRoot = contextRoot.substring(1);
      }

      return contextRoot;
    }

    return null;
  }

  private boolean _registered;
  private static final String _DEFAULT_APP = "skinning-default-application";
  private static final Logger _LOGGER = Logger.getLogger(SkinningMbeanContextListener.class.getName());
}
