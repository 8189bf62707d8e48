package oracle.adfdtinternal.view.rich.skin.editor.framework;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.adf.controller.ControllerContext;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.skin.repository.SkinRepository;
import oracle.adfdtinternal.view.rich.skin.editor.Constants.EditorEnableMode;
import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.config.SkinningSession;

import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.Service;

/**
 * T is the type of the context container. The default web implementation binds it to
 * ServletContext, whose attributes hold the context objects.
 */
public abstract class PlatformServices<T> implements Serializable
{
  /**
   * Create a plugin registry to lookup and cache plugins used by the skinning editor
   * @return
   */
  public abstract PluginRegistry createPluginRegistry();
  
  /**
   * Returns the classloader used to load resources specific to the running application. 
   * Clients don't have to load resources this way and also means that the resource
   * may not exist.
   * @return The ClassLoader used to load resources specific to this application
   */
  public ClassLoader getResourceClassLoader()
  {
    // Resources load through the classloader of the editor's own classes, not through the thread
    // context classloader.
    return SkinningSession.class.getClassLoader();
  }
  
  /**
   * The pageFlowScoped map used to store skinning session bean information 
   * and allow it to be cleared when needed.
   * @return the page flow scope map
   */
  public abstract Map<String,Object> getPageFlowScope();
  
  /**
   * Get the current skin repository at this point.
   * @return SkinRepository 
   * 
   */
  public abstract SkinRepository getCurrentSkinRepository();
  
  /**
   * Adds the given component to the partial-targets collection on the AdfFacesContext
   * (no-op if this doesn't make sense in the client environment).
   * @param component the component to add to the partial-targets.
   */
  public void addPartialTarget(UIComponent component) 
  {
  }  
  
  /**
   * Obtain a directory for storing temporary files associated with the skinning connection.
   * @param session the session with which to associate this directory
   * @return an existing directory that the session can use to store temporary files    
   */
  public abstract File getTempDirectory(SkinningSession session);  
  
  /**
   * Obtain a directory for storing temporary files associated with the skinning connection.
   * @return an existing directory that the session can use to store temporary files    
   */
  public abstract File getTempDirectory();
  
  /**
   * A helper method that returns the resolved context root parameter.
   * @return The resolved context root for the application.
   */
  public abstract String getContextRoot();
  
  /**
   * Adds a client script to the response.
   * @param scriptText
   */
  public abstract void addClientScript(String scriptText);

  /**
   * Checks if the preview ui should be rerendered everytime the selector definition changes.
   * @return true if preview ui should be rerendered, false otherwise.
   */
  public boolean rerenderPreviewOnValueChange()
  {
    return true;
  }
  
  /**
   * Returns the UI enable mode for the editor.
   * @return The UI enable mode for the editor.
   */
  public EditorEnableMode getEditorEnableMode()
  {
    return EditorEnableMode.ALWAYS;
  }
  
  /**
   * Obtains the context container object used to allow querying for context objects. This
   * value may be null.
   * 
   * @see #putToContextContainer 
   * @see #getFromContextContainer 
   * 
   * @return the context container or null, if one does not exist.
   */
  public abstract T getContextContainer();
 
  /**
   * Adds the context object to the context container.
   * 
   * @param container The context container. This should always be an instance of
   *                  {@link #getContextContainer} but that isn't strictly enforced.
   * @param contextKey An identifier for the context object.
   * @param contextData The context object 
   */
  public abstract void putToContextContainer(T container, String contextKey, Object contextData); 
  
  /**
   * Obtains the context object to the context container.
   * 
   * @param container The context container. This should always be an instance of
   *                  {@link #getContextContainer} but that isn't strictly enforced.
   * @param contextKey An identifier for the context object.
   * 
   * @return contextData The context object or null, if it cannot be found.
   */
  public abstract Object getFromContextContainer(T container, String contextKey); 

  /**
   * Marks the current view scope as dirty. Implementations must
   * decide if this is actually the concept of view-scope in the current
   * environment.
   */  
  public void dirtyCurrentScope()
  {
  }
  
  /**
   * Gets the reference to the platform service that is has been set externally. 
   * If the method {@link #setInstance(PlatformServices)} has not been called then
   * this will be the default implementation.
   * @return
   */
  public static final PlatformServices getInstance()
  {
    // return the 'current' instance if it is set. Otherwise give back the default
    // implementation.
    return _CURRENT != null? _CURRENT : _DEFAULT;
  }

  /**
   * Sets the current instance to the given PlatformServices instance.
   * @param cs
   */
  public static final void setInstance(PlatformServices cs)
  {
    // Passing null makes getInstance fall back to the default web implementation again.
    _CURRENT = cs;
  }

  /* ------------------- Inner Classes -----------------------*/
  
  /**
   * The default implementation of the platform services for the web platform.
   */
  public static final class DefaultPlatformServices extends PlatformServices<ServletContext>
  {
    @Override
    public PluginRegistry createPluginRegistry()
    {
      // Only this default registry discovers plugins from the classpath. A registry built with
      // false has no plugins at all.
      return new PluginRegistry(true);
    }

    @Override
    public Map<String, Object> getPageFlowScope()
    {
      AdfFacesContext afc = AdfFacesContext.getCurrentInstance();
      // Without an AdfFacesContext this returns null instead of failing. Callers must handle a
      // null map.
      if( afc == null )
        return null;
      
      Map<String, Object> pageFlowScope = afc.getPageFlowScope();
      if( pageFlowScope == null )
        return null;
      
      return pageFlowScope;
    }

    @Override
    public SkinRepository getCurrentSkinRepository()
    {
      return SkinRepository.getCurrentInstance();
    }
    
    @Override
    public File getTempDirectory(SkinningSession ss)
    {
      FacesContext fc = FacesContext.getCurrentInstance();
      // This requires a current FacesContext whose external context is a ServletContext. Otherwise
      // the cast fails.
      ServletContext sc = (ServletContext) fc.getExternalContext().getContext();
      
      // The directory is resolved per skinning session through the session id, so different
      // sessions get separate directories.
      return SkinningEditorInternalUtils.getTempDirectory(sc, ss.getId());
    }

    @Override
    public File getTempDirectory()
    {
      FacesContext fc = FacesContext.getCurrentInstance();
      ServletContext sc = (ServletContext) fc.getExternalContext().getContext();
      
      return SkinningEditorInternalUtils.getTempDirectory(sc);
    }

    @Override
    public void addPartialTarget(UIComponent component)
    {
      AdfFacesContext.getCurrentInstance().addPartialTarget(component);
    }

    @Override
    public String getContextRoot()
    {
      ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
      // The cast assumes a servlet request, so this works only inside a servlet container.
      HttpServletRequest request = (HttpServletRequest) ec.getRequest();
      return request.getContextPath();
    }

    @Override
    public void dirtyCurrentScope()
    {
      AdfFacesContext afc = AdfFacesContext.getCurrentInstance();
      // Unlike getPageFlowScope, this assumes a current AdfFacesContext and does not check for
      // null.
      Map<String, Object> pageFlowScope = afc.getPageFlowScope();
      ControllerContext cc = ControllerContext.getInstance();
      cc.markScopeDirty(pageFlowScope);
    }


    @Override
    public EditorEnableMode getEditorEnableMode()
    {
      ServletContext sc = (ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext();
      String enableMode = sc.getInitParameter(
          "oracle.adf.view.rich.SKIN_EDITOR_ENABLE_MODE");

      // The match ignores case against the constants' toString. For example, "never" or "NEVER"
      // selects NEVER.
      if (EditorEnableMode.NEVER.toString().equalsIgnoreCase(enableMode))
      {
        return EditorEnableMode.NEVER;
      }
      else if (EditorEnableMode.ALWAYS.toString().equalsIgnoreCase(enableMode))
      {
        return EditorEnableMode.ALWAYS;
      }
      
      // A missing init parameter or any other value falls back to SECURE_ONLY, not to the ALWAYS
      // used by the base class.
      return EditorEnableMode.SECURE_ONLY;
    }

    @Override
    public ServletContext getContextContainer()
    {
      // The servlet context is application-wide, so context objects put into it are shared across
      // all sessions.
      return SkinningEditorInternalUtils.getServletContext(null);
    }

    @Override
    public void putToContextContainer(ServletContext container, String key, Object value)
    {
      container.setAttribute(key, value);
    }
    
    @Override
    public Object getFromContextContainer(ServletContext container, String key)
    {
      return container.getAttribute(key);
    }

    @Override
    public void addClientScript(String scriptText)
    {
      FacesContext fc = FacesContext.getCurrentInstance();
      ExtendedRenderKitService service  = Service.getRenderKitService( 
                  fc, 
                  ExtendedRenderKitService.class); 
      
      // The script is queued through the Trinidad render kit service for the current response, so
      // a FacesContext must be active.
      service.addScript(fc, scriptText); 
    }    
  }
  
  /**
   * This is the fallback returned by getInstance while no instance has been set.
   */
  private static final PlatformServices _DEFAULT = new DefaultPlatformServices();
  
  private static PlatformServices _CURRENT = null;
}
