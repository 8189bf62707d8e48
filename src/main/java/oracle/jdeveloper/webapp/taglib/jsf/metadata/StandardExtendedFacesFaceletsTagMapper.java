package oracle.jdeveloper.webapp.taglib.jsf.metadata;

import java.util.Iterator;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.metadata.ImmutableXmlKey;
import oracle.bali.xml.metadata.MetadataProvider;
import oracle.bali.xml.metadata.XmlKey;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

/**
 * Derived class created specially for facelets.  It is good to have a
 * separate class for facelets to avoid confusions
 * @see oracle.jdevimpl.webapp.taglib.jsf.metadata.BaseExtendedFacesJspTagMapper
 * @see oracle.jdeveloper.webapp.taglib.jsf.metadata.StandardExtendedFacesJspTagMapper
 */
public class StandardExtendedFacesFaceletsTagMapper extends StandardExtendedFacesJspTagMapper
{
  /**
   * This passes a null class loader, so tag libraries resolve through the inherited
   * getTagLibClassLoader.
   */
  public static ExtendedFacesJspTagMapper createExtendedFacesTagMapper(FacesConfig             facesConfig,
                                                                       MetadataProvider        baseFacesMetadataProvider,
                                                                       GrammarProvider         baseFacesGrammarProvider)
  {
    StandardExtendedFacesFaceletsTagMapper mapper = new StandardExtendedFacesFaceletsTagMapper(facesConfig,
                                                                                                 baseFacesMetadataProvider,
                                                                                                 baseFacesGrammarProvider,
                                                                                                 null);
    return mapper;
  }



  /**
   * Creates a facelets tag mapper that holds on to the faces config, the base
   * metadata provider, the base grammar provider and the class loader.
   *
   * @param facesConfig the faces configuration
   * @param baseFacesMetadataProvider plain metadata provider. Must know the schemas of the various versions of faces
   * @param baseFacesGrammarProvider may be null if the grammar information should not be used
   * @param classLoader class loader for tag libraries, or null to use the default
   */
  public static ExtendedFacesJspTagMapper createExtendedFacesTagMapper(FacesConfig             facesConfig,
                                                                       MetadataProvider        baseFacesMetadataProvider,
                                                                       GrammarProvider         baseFacesGrammarProvider,
                                                                       ClassLoader             classLoader)
  {
    StandardExtendedFacesFaceletsTagMapper mapper = new StandardExtendedFacesFaceletsTagMapper(facesConfig,
                                                                                                 baseFacesMetadataProvider,
                                                                                                 baseFacesGrammarProvider, classLoader);
    return mapper;
  }
    
  
  /**
   * The constructor is private, so instances come only from the factories and this class cannot be
   * subclassed.
   */
  private StandardExtendedFacesFaceletsTagMapper(FacesConfig             facesConfig,
                                                   MetadataProvider        baseFacesMetadataProvider,
                                                   GrammarProvider         baseFacesGrammarProvider,
                                                   ClassLoader             classLoader)
  {
    super(facesConfig, baseFacesMetadataProvider, baseFacesGrammarProvider, classLoader);    
  }

  /**
   * A facelets library counts as faces only if metadata flags its namespace as
   * FACELETS_LIBRARY_NAMESPACE. If a grammar provider exists, at least one of its elements must
   * also be marked FACES_UI_COMPONENT.
   */
  protected Boolean getDefaultIsFacesTagLib(XmlKey tagLibKey)
  {
    Boolean isTagLibNS = 
      (Boolean)(getMetadataEvaluator().getMetadataItem(tagLibKey,
                                                       MetadataItemNames.FACELETS_LIBRARY_NAMESPACE,
                                                       null));
    // A missing metadata item counts as false; the null check keeps unboxing from throwing.
    if (isTagLibNS != null && isTagLibNS)
    {
      // Without a grammar there are no elements to inspect, so the namespace flag alone decides.
      if (this.getGrammarProvider() == null)
        return Boolean.TRUE;

      GrammarProvider gp = this.getGrammarProvider();

      String uri = tagLibKey.getTargetNamespace();
      Grammar grammar = gp.getGrammarForNamespace(uri);
      // A flagged namespace with no grammar in the provider yields FALSE.
      if (grammar != null)
      {
        Iterator elements = grammar.getElementDefs().iterator();
        while (elements.hasNext())
        {
          ElementDef element = (ElementDef)elements.next();
          // Metadata is looked up per element, by a key built from the element's qualified name.
          XmlKey elementKey = ImmutableXmlKey.createElementKey(element.getQualifiedName());
      
          Boolean isFacesUIComponent = 
            (Boolean)getMetadataEvaluator().getMetadataItem(elementKey,
                                                            MetadataItemNames.FACES_UI_COMPONENT,
                                                            null);
          // The loop stops at the first UI component; the order of the remaining elements does not
          // matter.
          if (isFacesUIComponent != null && isFacesUIComponent.booleanValue())
            return Boolean.TRUE;
        }
      }

      return Boolean.FALSE;
    }
    else return Boolean.FALSE;
  }

  protected Class getTagClassImpl(ClassLoader cl, XmlKey tagKey)
  {
    // There can be no class name specified for facelets targets in .taglib.xml files.
    return null;
  }
}
