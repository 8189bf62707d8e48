package oracle.jdeveloper.webapp.runtime;

import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.metadata.MetadataProvider;
import oracle.jdeveloper.faces.metadata.FacesTagMapper;
import oracle.jdevimpl.webapp.faces.metadata.FacesJspTagMapper;

/**
 * A {@link WebAppDesignContext} is an abstraction used to access
 * metadata for design-time JSP and Faces Facelet elements contributed
 * by JSP libraries and Faces facelet libraries.
 *
 * @see oracle.jdeveloper.faces.metadata.FacesTagMapper 
 */
public abstract class WebAppDesignContext 
{
  /**
   * Describes the type of {@link WebAppDesignContext} being used.
   */
  public static enum DesignContextType
  {
    /**
     * getGrammarProvider() exposes JSP grammars when getDesignContextType() returns this value.
     */
    JSP_DESIGN_CONTEXT,       // A JSP WebAppDesignContext
    /**
     * getGrammarProvider() exposes Facelets grammars when getDesignContextType() returns this
     * value. Code that switches on this enum must handle both constants.
     */
    FACELETS_DESIGN_CONTEXT;  // A Facelets WebAppDesignContext
  }

  /**
   * Get a {@link GrammarProvider} suitable for a set of JSP or Facelet
   * files.  The grammars exposed by this {@link GrammarProvider} depend
   * on the type of {@link WebAppDesignContext} being used.
   * The type of this context can be determined using 
   * {@link #getDesignContextType()}.
   *  
   * @return a valid grammar provider
   */
  public abstract GrammarProvider getGrammarProvider();
  
  /**
   * Returns a valid {@link MetadataProvider} for the {@link WebAppDesignContext}.
   * @return a valid MetadataProvider
   */
  public abstract MetadataProvider getMetadataProvider();

  /**
   * Returns the {@link FacesJspTagMapper} of this design context.
   * @return the tag mapper
   * 
   * @deprecated Use {@link #getFacesTagMapper()} instead.
   */
  @Deprecated
  public abstract FacesJspTagMapper getTagMapper();

  /**
   * Returns a {@link FacesTagMapper} object for mapping Facelet tag definitions to Faces 
   * components metadata.
   * @return a valid TagMapper object.
   */
  public abstract FacesTagMapper getFacesTagMapper();
  
  /**
   * The type of design context.
   * @return The type of design context.
   */
  public abstract DesignContextType getDesignContextType();
  
  /**
   * The constructor is protected, so only subclasses can create a context.
   */
  protected WebAppDesignContext() {}
}
