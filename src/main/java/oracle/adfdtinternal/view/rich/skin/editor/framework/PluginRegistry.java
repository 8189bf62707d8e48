package oracle.adfdtinternal.view.rich.skin.editor.framework;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ServiceLoader;

import oracle.adf.view.rich.skin.editor.framework.SkinningEditorPlugin;
import oracle.adf.view.rich.skin.editor.framework.SkinningSessionConfiguration;
import oracle.adf.view.rich.skin.editor.framework.SkinningViewContext;
import oracle.adf.view.rich.skin.editor.framework.plugin.SkinConfigurationFeature;
import oracle.adf.view.rich.skin.repository.SkinReference;

/**
 * Plugins are kept sorted from lowest to highest rank. Methods that need the highest-ranked answer
 * first walk the list backwards.
 */
public class PluginRegistry implements Serializable
{
  private static final class PluginComparator implements Comparator<SkinningEditorPlugin>
  {

    @Override
    public int compare(SkinningEditorPlugin s1, SkinningEditorPlugin s2)
    {
      // Equal ranks compare as 0. Because Collections.sort is stable, tied plugins keep their
      // ServiceLoader discovery order.
      float f1 = s1.getRank();
      float f2 = s2.getRank();
      
      if( f1 == f2 ) return 0;
      if( f2 < f1 ) return 1;
      
      return -1;
    }
    
  }

  private final List<SkinningEditorPlugin> _plugins;
  
  /**
   * Check with all registered SkinningEditorPlugins to determine if any of them would support viewing of the 
   * current skin id and family. If any of them REJECTS it we immediately return a a false value. If none reject
   * it but none return ACCEPT then we return a false value. Only when a plugin returns a definitive ACCEPT result
   * for viewing do we return true.   
   * @param currentSkinId      The current skin id.
   * @param skinFamily         The skinning family 
   * @param activeFullStylesheet
   * @return True if the skin is viewable in the editor, false otherwise. 
   */
  public boolean supportsViewing(
      String currentSkinId,
      String skinFamily,
      String activeFullStylesheet)
  {
    boolean supportsViewing = false;
    List<SkinningEditorPlugin> skinEdPlugins = getPlugins();
    // Any single REJECT wins, even after an earlier ACCEPT. With no plugins, or only neutral
    // answers, the result is false.
    for( SkinningEditorPlugin sec : skinEdPlugins )
    {
      SkinningEditorPlugin.SupportsResult result = sec.supportsViewing(currentSkinId, skinFamily, activeFullStylesheet);
      if( SkinningEditorPlugin.SupportsResult.REJECT.equals(result) )
        return false;
      
      supportsViewing |= SkinningEditorPlugin.SupportsResult.ACCEPT.equals(result);
    }
    
    return supportsViewing;
  }
  
  /**
   * Gets the viewing context using the registered plugins. We check plugins in the reverse order
   * of their ranking and use the first non-null value that is returned.
   * @param currentSkinId
   * @param skinFamily
   * @param activeFullStylesheet
   * @return
   */
  public SkinningViewContext getViewingContext(String currentSkinId, String skinFamily, 
                                               String activeFullStylesheet)
  {
    // we check the plugins in the reverse order to enforce the notion that higher ranked
    // plugins will be picked first in the chain of responsibility. 
    List<SkinningEditorPlugin> skinEdPlugins = getPlugins();
    // Walking backwards lets the highest-ranked plugin that returns a context win. With no plugins
    // the result is null.
    for( int i = skinEdPlugins.size() - 1; i > -1 ; i-- )
    {
      SkinningEditorPlugin plugin = skinEdPlugins.get(i);
      SkinningViewContext viewContext = 
        plugin.createViewingContext(currentSkinId, skinFamily, activeFullStylesheet);
      
      // take the first context that is not null.
      if( viewContext != null )
        return viewContext;
    }
    
    return null;
  }
   
  /**
   * Calls all the plugins and collects the non-null results of createEditingConfiguration.
   * If all plugins return null an IllegalStateException is thrown, otherwise the order of the 
   * returned configurations mimics the order in which the plugins are matched.
   * 
   * @param sr         The skin reference to create a proxied configuration for 
   * @return           A combined 'proxied' configuration.
   */
  public SkinningSessionConfiguration getProxiedConfiguration(SkinReference sr)
  {
    List<SkinningEditorPlugin> skinEdPlugins = getPlugins();
    // Configurations are collected in ascending rank order. The proxy then calls lower-ranked
    // configurations before higher-ranked ones.
    ArrayList<SkinningSessionConfiguration> sessionConfigs = new ArrayList<SkinningSessionConfiguration>(skinEdPlugins.size());
    
    for( SkinningEditorPlugin sec : skinEdPlugins )
    {
      SkinningSessionConfiguration ssConfig = sec.createEditingConfiguration(sr);
      if( ssConfig != null )
        sessionConfigs.add(ssConfig);
    }
    
    // This also throws when the registry holds no plugins, so callers are expected to check
    // supportsEditing first.
    if( sessionConfigs.isEmpty() )
      throw new IllegalStateException("The skinning session configurators did not create a " + 
                                      "configuration after claiming they could.");

    return new ProxyingSkinningSessionConfiguration(sessionConfigs); 
  }  
  
  /**
   * Run through all plugins to see if any of them handle editing the given skin reference. If any
   * plugin returns an explicit REJECT then we immediately abort the search and return a false value.
   * If no plugins deny the SkinReference and there is at least one ACCEPT we return true. Otherwise
   * we return a false value and the is truly unsupported.
   * 
   * @param sr The skin reference to edit
   * @return true if at least one ACCEPT was found and no REJECT.
   */
  public boolean supportsEditing(SkinReference sr)
  {
    boolean supportsEditing = false;
    List<SkinningEditorPlugin> skinEdPlugins = getPlugins();
    
    for( SkinningEditorPlugin sec : skinEdPlugins )
    {
      SkinningEditorPlugin.SupportsResult result = sec.supportsEditing(sr);
      
      // The rule matches supportsViewing: REJECT stops the search at once, and at least one ACCEPT
      // is needed for true.
      if( SkinningEditorPlugin.SupportsResult.REJECT.equals(result) )
        return false;
      
      supportsEditing |= SkinningEditorPlugin.SupportsResult.ACCEPT.equals(result);
    }
    
    return supportsEditing;
  }    

  /**
   * Searches all the registered plugins from highest rank to lowest rank to find the first feature of the requested
   * type. If a feature does not exist of this type null will be returned.
   * @return The added feature or null if one could not be found.
   */
  public <F extends SkinConfigurationFeature> F getFeature(Class<F> requestedFeature)
  {
    List<SkinningEditorPlugin> plugins = getPlugins();
    // Highest rank first, so a higher-ranked plugin's feature hides a lower-ranked plugin's
    // feature of the same type.
    for(int i = plugins.size() - 1; i > -1 ; i--)
    {
      SkinningEditorPlugin plugin = plugins.get(i);
      F feature = plugin.getFeature(requestedFeature);
      if( feature != null )
        return feature;
    }

    return null;
  }
  
  /**
   * Gets the plugins.
   * @return A non-null list. Invocations are cached and generally 
   * fast. This may or may not be immutable.
   */
  protected List<SkinningEditorPlugin> getPlugins()
  {
    // This is the same list instance on every call. It is unmodifiable in both constructor
    // branches.
    return _plugins;
  }

  /**
   * Sort the plugins from lowest to highest rank, so that walking the list backwards
   * visits the highest ranked plugins first.
   * @param plugins
   */
  protected final void sortPlugins(List<SkinningEditorPlugin> plugins)
  {
    // sort the plugins by lower to higher rank.
    Collections.sort(plugins, new PluginComparator());
  }
  
  
  
  /**
   * Hidden constructor so that clients can create their own plugin context, but cannot create the 
   * context with class-path loaded plugins.
   * @param loadClassPathLoaders
   */
  protected PluginRegistry(boolean loadClassPathLoaders)
  {
    List<SkinningEditorPlugin> plugins = null;
    if( loadClassPathLoaders )
    {
      plugins = new ArrayList<SkinningEditorPlugin>();
      // load only the skinning plugins at this point.
      ServiceLoader<SkinningEditorPlugin> loader = 
        ServiceLoader.load(SkinningEditorPlugin.class);
      
      // add all discovered plugins into the list of retained plugins.
      for( SkinningEditorPlugin sec : loader )
      {
        plugins.add(sec);
      }
      
      // Sorting must happen before wrapping, because the unmodifiable view rejects
      // Collections.sort.
      sortPlugins(plugins);
      
      plugins = Collections.unmodifiableList(plugins);
    }
    else
    {
      // With no plugins, every support check answers false and every lookup answers null.
      plugins = Collections.emptyList();
    }
    
    _plugins = plugins;
  }
  
  
}
