/*
 * Fixed grammar definition for a "binding" attribute with a null namespace. It is never required
 * and never a reference, and it has no default, fixed value or referenced definition. The
 * constructor builds its qualified name and simple type once, and the getters return them
 * unchanged.
 */
package oracle.jdevimpl.j2ee.facelets.grammar;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.jdeveloper.xml.dtd.grammar.GrammarFactory;

/**
 * <p>Optional, non-reference "binding" attribute without a namespace.</p>
 */
public class FaceletsBindingAttributeDef 
              extends AbstractAttributeGrammarComponent {
  public FaceletsBindingAttributeDef() {
    super();
    
    
    m_QualifiedName = QualifiedName.getQualifiedName (null, "binding");
    // Built once per instance; getType hands back this same object on every call.
    m_AttrSimpleType = GrammarFactory.getBuiltInType(11);
  }
  

  public QualifiedName getQualifiedName() {
    return m_QualifiedName;
  }
  

  public String getDefaultValue() {
    return null;
  }


  public String getFixedValue() {
    return null;
  }

  public SimpleType getType() {
    return m_AttrSimpleType;
  }

  public boolean isRequired() {
    return false;
  } 

  public boolean isReference() {
    return false;
  }
    
  public AttributeDef getReferencedAttributeDef() {
    return null;
  }
  
  public String getName() {
    return m_QualifiedName.getName();
  }

  public String getTargetNamespace() {
    // Returns the null namespace given at construction.
    return m_QualifiedName.getNamespace();
  }
  
  private SimpleType m_AttrSimpleType;
  private QualifiedName m_QualifiedName;
}
