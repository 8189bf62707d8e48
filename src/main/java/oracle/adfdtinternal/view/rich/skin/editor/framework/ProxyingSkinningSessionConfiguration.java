package oracle.adfdtinternal.view.rich.skin.editor.framework;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import oracle.adf.view.rich.skin.editor.framework.SkinningSessionConfiguration;
import oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext;
import oracle.adf.view.rich.skin.editor.framework.plugin.EditorTab;
import oracle.adf.view.rich.skin.editor.framework.plugin.PreviewPage;
import oracle.adf.view.rich.skin.editor.framework.plugin.SkinningSessionCallback;

/**
 * Defines a class that can proxy (in order) a list of 
 * {@link SkinningSessionConfiguration} calls to 
 * {@link #configure(oracle.adf.view.rich.skin.editor.framework.plugin.SkinningSessionCallback)}
 * and 
 * {@link #configureTabs(java.util.List)} 
 * 
 * Null delegate list means the class is ready to permanently ignore all method invocations as they
 * will not reach any delegates.
 */
public class ProxyingSkinningSessionConfiguration extends SkinningSessionConfiguration
{
  private final List<SkinningSessionConfiguration> _delegates;
  private static final long serialVersionUID = 1L;
  
  /**
   * Proxy the metadata url gathering calls to the internal delegates.
   * @param metadataUrls List of metadata urls to add to.
   */
  @Override
  public void configureMetadataUrls(List<URL> metadataUrls)
  {
    if( _delegates == null )
      return;
    
    for( SkinningSessionConfiguration config : _delegates )
    {
      // Every delegate receives the same list in order, so later delegates see and can change what
      // earlier ones added.
      config.configureMetadataUrls(metadataUrls);
    }
  }  
  
  /**
   * Provides the ability to configure the view context of the skinning session.
   */  
  @Override
  public void configureTabs(List<EditorTab> tabs)
  {
    if( _delegates == null )
      return;
    
    for( SkinningSessionConfiguration config : _delegates )
    {
      config.configureTabs(tabs);
    }
  }  
  
  /**
   * Proxy the skin creation configuration
   * @param skinCreationContext
   */
  @Override
  public void configureSkinCreation(SkinCreationContext skinCreationContext)
  {
    if( _delegates == null )
      return;
    
    for( SkinningSessionConfiguration config : _delegates )
    {
      config.configureSkinCreation(skinCreationContext);
    }    
  }  
  
  /**
   * Proxy the calls to the preview page 
   * @param previewPages
   */
  @Override
  public void configurePreviewPages(List<PreviewPage> previewPages)
  {
    if( _delegates == null )
      return;
    
    for( SkinningSessionConfiguration config : _delegates )
    {
      config.configurePreviewPages(previewPages);
    }    
  }  

  /**
   * Proxy the configure calls for the given callback.
   * @param callback
   */
  @Override
  public void configure(SkinningSessionCallback callback)
  {
    if( _delegates == null )
      return;
    
    for( SkinningSessionConfiguration config : _delegates )
    {
      // Delegates run in the order given, which from PluginRegistry is ascending plugin rank.
      config.configure(callback);
    }
  }
  
  /** 
   * Creates a proxied skinning session configuration object from multiple internal 
   * delegates.
   * @param delegates Array of non-null delegates to proxy the configuration calls to.
   */
  ProxyingSkinningSessionConfiguration(List<SkinningSessionConfiguration> delegates)
  {
    // Null becomes an empty list, so every configure call returns without reaching any delegate.
    // The list is wrapped, so the proxy cannot add or remove delegates.
    _delegates = (delegates != null ? Collections.unmodifiableList(delegates) :
                                      Collections.<SkinningSessionConfiguration>emptyList());
  }
}
