/*
 * Supplies the Alta settings that a skinning editor session requests through the overridden hooks
 * of SkinningSessionConfiguration: one metadata URL, an ordered list of editor tabs, two preview
 * pages, and a CSS block that is added only when a preview skin is created. Tab labels and preview
 * titles come from the OverviewResources bundle in the locale of the current JSF view root, so
 * configureTabs and configurePreviewPages need a current FacesContext that has a view root. The
 * CSS is read once from a resource next to this class, on the first preview creation, and is kept
 * in an instance field for later calls on the same object. The nested BuiltInEditorTab derives
 * each tab's label and page path from its name.
 */
package oracle.adfdtinternal.view.rich.skin.editor.config.alta;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.context.FacesContext;

import oracle.adf.view.rich.skin.editor.framework.SkinningSessionConfiguration;
import oracle.adf.view.rich.skin.editor.framework.generation.SkinCreationContext;
import oracle.adf.view.rich.skin.editor.framework.plugin.EditorTab;
import oracle.adf.view.rich.skin.editor.framework.plugin.PreviewPage;
import oracle.adf.view.rich.skin.editor.framework.plugin.SkinningSessionCallback;
import oracle.adf.view.rich.skin.repository.utils.ResourceUtils;
import oracle.adfdtinternal.view.rich.skin.editor.resource.OverviewResources;

/**
 * Alta session configuration
 */
public class AltaSkinningSessionConfiguration 
  extends SkinningSessionConfiguration
{
  public AltaSkinningSessionConfiguration()
  {
    super();
  }

  @Override
  public void configureMetadataUrls(List<URL> urls)
  {
    // The name is resolved relative to this class's package, so the XML must sit in the same
    // package directory on the classpath.
    URL altaMdUrl = AltaSkinningSessionConfiguration.class.
                                getResource("alta-overview-metadata.xml");
    urls.add(altaMdUrl);
  }

  @Override
  public void configureTabs(List<EditorTab> mutableList)
  {
    // Needs an active JSF request: getCurrentInstance and getViewRoot are dereferenced without
    // checks.
    FacesContext fc = FacesContext.getCurrentInstance();

    // Tricky: the locale used here should match the locale
    // of the jsf view root.  Here, we're just using the
    // view root as a convenient means to get that.
    Locale locale = fc.getViewRoot().getLocale();
    
    // getBundle falls back through the locale's candidates to the base bundle, and throws
    // MissingResourceException if none is found.
    ResourceBundle rb = ResourceBundle.getBundle(
                          OverviewResources.class.getName(),
                          locale);

    // Tabs are appended in the order they appear here. Quickstart is the only tab given an icon,
    // so it is also the only one whose getShortDesc returns text.
    mutableList.add(
      new BuiltInEditorTab(
        rb,
        "quickstart",
        "/skinning-editor-resources/images/v2/qual_quickstart_16x.png",
        null));

    mutableList.add(
      new BuiltInEditorTab(
        rb,
        "general",
        null,
        null));

    mutableList.add(
      new BuiltInEditorTab(
        rb,
        "branding",
        null,
        null));

    mutableList.add(
      new BuiltInEditorTab(
        rb,
        "buttons",
        null,
        null));
 
     // The fourth argument is returned by getVariant. Only links, tabs and headers are given one
     // here; the other tabs get null.
     mutableList.add(
       new BuiltInEditorTab(
         rb,
         "links",
         null,
         "links"));
 
     mutableList.add(
       new BuiltInEditorTab(
         rb,
         "tabs",
         null,
         "tabs"));
     
     mutableList.add(
       new BuiltInEditorTab(
         rb,
         "headers",
         null,
        "headers"));
     
     mutableList.add(
       new BuiltInEditorTab(
         rb,
         "menus",
         null,
         null));

    mutableList.add(
      new BuiltInEditorTab(
        rb,
        "boxes",
        null,
        null));

    mutableList.add(
      new BuiltInEditorTab(
        rb,
        "accordions",
        null,
        null));

    mutableList.add(
      new BuiltInEditorTab(
        rb,
        "formControls",
        null,
        null));
  }
  
  @Override
  public void configureSkinCreation(SkinCreationContext skinCreationContext)
  {
     // A skin created for anything other than a preview gets nothing appended.
     if (!skinCreationContext.isPreview())
     {
       return;
     }
     
     // A null value means no read has been tried yet. After the first attempt the field holds
     // either the file's text or an empty string, so the file is read at most once per instance.
     if (_altaPreviewShiv == null)
     {
       try
       {
         URL altaShiv = AltaSkinningSessionConfiguration.class.
                                     getResource("alta-preview-shiv.css");
         // Use ResourceUtils to copy the alta-preview-shiv.css file
         // to a satisfactory buffer
         ByteArrayOutputStream altaPreviewShiv = new ByteArrayOutputStream();
         // The whole stylesheet is buffered in memory before it is converted to text.
         ResourceUtils.copy(altaShiv.openStream(), altaPreviewShiv);
         // The no-argument toString decodes the bytes with the platform's default charset.
         _altaPreviewShiv = altaPreviewShiv.toString();
       }
       catch (IOException ioe)
       {
           // Failed to read the alta-preview-shiv.css file
           _LOGGER.log(Level.SEVERE, ioe.getMessage(), ioe);
           // Storing an empty string keeps later preview creations from retrying the read, and
           // makes them append nothing.
           _altaPreviewShiv = "";
       }
     }
     // Add the alta-preview-shiv.css shiv
     StringBuilder sb = skinCreationContext.getPreStringBuilder();
     // The cached text is appended on every preview creation, including when it is empty after a
     // failed read.
     sb.append(_altaPreviewShiv);
  }

  @Override
  public void configurePreviewPages(List<PreviewPage> previewPages)
  {
    // Same precondition as configureTabs: a current FacesContext with a view root.
    FacesContext fc = FacesContext.getCurrentInstance();
    
    // Tricky: the locale used here should match the locale
    // of the jsf view root.  Here, we're just using the
    // view root as a convenient means to get that.
    Locale locale = fc.getViewRoot().getLocale();

    // Grab the resourcebundle from the locale
    ResourceBundle rb = ResourceBundle.getBundle(
                          OverviewResources.class.getName(),
                          locale);

    // Create the PreviewPage objects and add them to previewPages
    previewPages.add(
      new PreviewPage(
        _PREVIEW_KEY_1,
        rb.getString("preview_page_alta_1"),
        _PREVIEW_PAGE_1));

    // Each page pairs a fixed key, a localized title and a fixed faces path. The keys preview1 and
    // preview2 are the same in the Skyros configuration.
    previewPages.add(
      new PreviewPage(
        _PREVIEW_KEY_2,
        rb.getString("preview_page_alta_2"),
        _PREVIEW_PAGE_2));
  }

  @Override
  public void configure(SkinningSessionCallback ssCallback)
  {
    // No customization required for alta
  }
  
  /**
   * Immutable tab whose values are all fixed in the constructor, so the getters do no lookups.
   */
  private static final class BuiltInEditorTab 
    extends EditorTab
  {
    private BuiltInEditorTab(
      ResourceBundle bundle,
      String name,
      String iconPath,
      String variant)
    {
      super();

      _name = name;
      _iconPath = iconPath;
      // Example: the name "links" gives the path
      // "/oracle/adfdt/view/rich/skined/sections/links.jsff".
      _page = "/oracle/adfdt/view/rich/skined/sections/" + name + ".jsff";
      _variant = variant;
      
      // The key is built from the name, for example "tabs.links.text". A missing key throws
      // MissingResourceException during construction, so configureTabs fails part-way.
      _text = bundle.getString("tabs." + name + ".text");
    }
    
    public String getName()
    {
      return _name;
    }

    public String getTabText()
    {
      return _text;
    }
 
    public String getShortDesc()
    {
        // The label doubles as the short description only for tabs that have an icon; tabs without
        // an icon return null.
        return (_iconPath != null) ? _text : null;
    }
      
    public String getIcon()
    {
        return _iconPath;
    }

    public String getVariant()
    {
      return _variant;
    }
      
    public String getPageLocation()
    {
        return _page;
    }
      
    private final String _name;
    private final String _text;
    private final String _iconPath;
    private final String _page;
    private final String _variant;
      
    private static final long serialVersionUID = 1L;
  }
    
  /**
   * Stays null until the first preview creation; it is per instance, so each new configuration
   * reads the file again.
   */
  private String _altaPreviewShiv = null;
  /**
   * These faces paths have no leading slash, unlike the path in AltaSkinningViewContext.
   */
  private static final String _PREVIEW_PAGE_1 = 
      "faces/oracle/adfdt/view/rich/skined/samplePages/alta/SamplePreviewPage1.jspx";
  private static final String _PREVIEW_PAGE_2 = 
      "faces/oracle/adfdt/view/rich/skined/samplePages/alta/SamplePreviewPage2.jspx";
  private static final String _PREVIEW_KEY_1 = "preview1";
  private static final String _PREVIEW_KEY_2 = "preview2";
  private static final Logger _LOGGER = Logger.getLogger(
                AltaSkinningSessionConfiguration.class.getName());
  private static final long serialVersionUID = 1L;        
}
