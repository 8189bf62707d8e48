package oracle.adf.view.rich.skin.editor.framework;

import java.io.Serializable;
import java.net.URL;
import java.util.List;

import oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext;
import oracle.adf.view.rich.skin.editor.framework.plugin.EditorTab;
import oracle.adf.view.rich.skin.editor.framework.plugin.PreviewPage;
import oracle.adf.view.rich.skin.editor.framework.plugin.SkinningSessionCallback;

/**
 * class SkinningSessionConfiguration:
 * This class defines the support for customizing and configuring the Skin Preview Session
 *  to add metadata/plugins.
 *
 */
public abstract class SkinningSessionConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Every configure hook defaults to a no-op, so subclasses override only the ones they need.
     * The list arguments are filled in place, so a hook should add entries and never replace the
     * list or remove what other configurations put there.
     */
    public SkinningSessionConfiguration() {
        super();
    }
    
    /**
     * only used if this configuration is tied to for editing, lists the metadata URLs that are needed for this skin family.
     * @param urls if the plugin supports the editing of the skin, it should add to this list a list of metadata urls 
     * , where each url is a classloader resource on the classpath that points to a metadata file.
     */
    public void configureMetadataUrls(List<URL> urls) {
  
    }
    
    /**
     * a configuration may be checked to see its tabs based on a particular feature, in which case this is invoked
     * to allow editor tabs to be defined.
     * @param mutableList
     */
    public void configureTabs(List<EditorTab> mutableList) {
        
    }
    
    /**
     * a configuration may be able to list out additional preview pages based on a particular feature, 
     * in which case this is invoked to allow preview pages to be defined.
     * @param previewPages the list of preview pages to add to
     */
    public void configurePreviewPages(List<PreviewPage> previewPages) {

    }
    
    /**
     * Invoked when a skin is being created.
     * @param skinCreationContext
     */
    public void configureSkinCreation(SkinCreationContext skinCreationContext) {
 
    }

    /**
     * Allows a plugin to attach itself to features which communicate skin specific information
     * to the skin editor.  This can be by attaching to JSF Managed Beans, and so forth.
     * 
     * @param ssCallback the callback providing editor specific services to the plugin.
     */
    public void configure(SkinningSessionCallback ssCallback) {
        
    }
}
