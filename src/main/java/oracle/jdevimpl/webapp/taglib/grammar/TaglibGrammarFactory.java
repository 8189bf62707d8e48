package oracle.jdevimpl.webapp.taglib.grammar;

import java.net.URL;

import oracle.bali.xml.grammar.ComplexType;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.SimpleType;
import oracle.jdeveloper.webapp.taglib.model.AbstractTaglib;
import oracle.jdeveloper.webapp.taglib.model.TaglibHandle;
import oracle.jdevimpl.webapp.grammar.GrammarFactory;

/** 
 * Base class for tag library grammar factories.
 * <p>
 * A factory creates grammars from a tag library. If a shared factory has been
 * set with {@link #setSharedFactory(TaglibGrammarFactory)} and
 * {@link #useSharedGrammarInstance} answers <code>true</code>, grammar
 * creation is delegated to the shared factory; otherwise
 * {@link #doCreateGrammar} is called.
 */
public abstract class TaglibGrammarFactory<T extends AbstractTaglib>
{
  protected void setSharedFactory(TaglibGrammarFactory<T> sharedFactory)
  {
    // The assert only checks when assertions are enabled. Otherwise null is stored, and
    // useSharedGrammarInstance then answers false, which turns delegation off.
    assert sharedFactory != null;
    
    m_SharedFactory = sharedFactory;
  }
  
  /**
   * Creates a {@link Grammar} instance from a tag library.
   * 
   * @param grammarComponentLocation location of the grammar component within
   *   the grammar that is to be created. <code>null</code> means the first
   *   grammar component declared in the grammar.
   * @param fallbackNamespace fallback namespace of the grammar
   * @param tagLib tag library 
   * @return Grammar
   */   
  public final Grammar createGrammar(URL grammarComponentLocation, 
                                     String fallbackNamespace,
                                     final T tagLib)
  {
    // Wraps the library in a handle that always returns it, so every overload goes through the
    // same path.
    TaglibHandle<T> handle = new TaglibHandle<T>()
    {
      public T getTaglib()
      { 
        return tagLib;
      }
    };
    
    return createGrammar(grammarComponentLocation, fallbackNamespace, handle);
  }
  
  /**
   * Creates a {@link Grammar} instance from a {@link TaglibHandle}.
   * 
   * @param tagLibHandle tag library handle
   * @param grammarComponentLocation location of the grammar component within
   *   the grammar that is to be created. <code>null</code> means the first
   *   grammar component declared in the grammar.
   * @return Grammar
   */   
  public final Grammar createGrammar(URL grammarComponentLocation,
                                     TaglibHandle<T> tagLibHandle)
  {
    // No fallback namespace is passed.
    return createGrammar(grammarComponentLocation, null, tagLibHandle);
  }
  
  /**
   * Creates a {@link Grammar} instance from a {@link TaglibHandle}.
   * 
   * @param tagLibHandle handle to the tag library to use to create the grammar
   * @param grammarComponentLocation location of the grammar component within
   *   the grammar that is to be created. <code>null</code> means the first
   *   grammar component declared in the grammar.
   * @param fallbackNamespace fallback namespace of the grammar
   * @return Grammar, or <code>null</code> if the handle has no tag library
   */   
  public Grammar createGrammar(URL grammarComponentLocation, 
                               String fallbackNamespace,
                               TaglibHandle<T> tagLibHandle)
  {   
    // Delegation is decided before the handle is read, so a shared factory receives the handle
    // untouched. The shared factory may delegate in turn, so a chain of shared factories must end
    // in one that has none set.
    if (useSharedGrammarInstance(grammarComponentLocation, tagLibHandle))
    {
      return m_SharedFactory.createGrammar(grammarComponentLocation, 
                                           fallbackNamespace,
                                           tagLibHandle);
    }
    
    T tagLib = tagLibHandle.getTaglib();
    
    // A handle without a library yields null, so doCreateGrammar never receives a null library.
    if (tagLib == null)
    {
      return null;
    }
    
    return doCreateGrammar(grammarComponentLocation, fallbackNamespace, tagLib);
  }
  
  /**
   * Create a new grammar instance from a tag library.
   * 
   * @param grammarComponentLocation location of grammar component associated 
   * with the grammar
   * @param fallbackNamespace fallback namespace
   * @param tagLib tag library
   * @return new grammar instance
   */
  protected abstract Grammar doCreateGrammar(URL grammarComponentLocation, 
                                             String fallbackNamespace,
                                             T tagLib);
      
  /**
   * Called from {@link #createGrammar} to decide whether the shared factory
   * should create the grammar.
   * 
   * @param tagLibHandle handle to the tag library to use to create the grammar
   * @param grammarComponentLocation location of the grammar component within
   *   the grammar that is to be created. <code>null</code> means the first
   *   grammar component declared in the grammar.
   * @return true if a shared factory has been set, false otherwise
   */
  protected boolean useSharedGrammarInstance(URL grammarComponentLocation, 
                                             TaglibHandle<T> tagLibHandle)
  {
    // Subclasses may override this to delegate only for certain locations or libraries.
    return m_SharedFactory != null;
  }
  
  /**
   * Returns true if the tag with the given model element has no content.
   * 
   * @param tagElementDef tag grammar instance
   * @return true if tag has no content, false otherwise.
   */
  protected boolean isTagContentEmpty(ElementDef tagElementDef)
  {
    // The element's type must be a ComplexType; any other type throws ClassCastException.
    return 
     ((ComplexType)tagElementDef.getType()).getBaseType().getVariety() == 
      6;
  }
  
  protected SimpleType getJavaType(String javaClassName, String targetNamespace)
  {
    return GrammarFactory.getJavaType(javaClassName, targetNamespace);
  }
  
  protected SimpleType getJsfElUnion(SimpleType type, String namespace)
  {
    return GrammarFactory.getJsfElUnion(type, namespace);
  }
  
  protected ComplexType getEmptyType(String namespace)
  {
    // Fully qualified because the imported GrammarFactory is the oracle.jdevimpl.webapp.grammar
    // class, not this one.
    return oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getEmptyType(namespace);
  }
  
  
  protected ComplexType getWildcardType(String namespace)
  {
    return oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getWildcardType(namespace);
  }
  
  private TaglibGrammarFactory<T> m_SharedFactory; 
}
