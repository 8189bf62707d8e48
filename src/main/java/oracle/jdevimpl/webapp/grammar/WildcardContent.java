/*
 * Immutable wildcard particle for grammar content models holding a target namespace, a variety, a
 * namespace-constraint list, a processing rule, an optional name pattern and a minimum occurrence
 * count, with the maximum fixed. Every shorter constructor chains to the six-argument one,
 * defaulting variety 0, an empty constraint list, minOccurs 0, processing rule 0 and no pattern.
 * getName and toString build a short display label from the variety and the occurrence counts.
 */
package oracle.jdevimpl.webapp.grammar;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.Wildcard;

/**
 * All fields are set once in the constructor; the constraint list is stored as passed, not copied.
 */
public class WildcardContent
implements Wildcard  
{
  public WildcardContent( String targetNamespace )
  {
    this(targetNamespace, 0);
  }
  
  public WildcardContent( String targetNamespace, int variety )
  {
    // The fourth argument here is the processing rule, not minOccurs.
    this(targetNamespace, variety, Collections.EMPTY_LIST, 0);
  }
  
  /**
   * Argument order is minOccurs before variety, unlike the other constructors where variety comes
   * second.
   */
  public WildcardContent( String targetNamespace, int minOccurs, int variety )
  {
    this(targetNamespace, variety, Collections.EMPTY_LIST, minOccurs, 0, null);
  }  
  
  public WildcardContent( String targetNamespace,
                          int variety,
                          List namespaceConstraintList,
                          int processingRule )
  {
    this(targetNamespace, variety, namespaceConstraintList, processingRule, null);
  }  

  public WildcardContent( String targetNamespace,
                          int variety,
                          List namespaceConstraintList,
                          int processingRule,
                          Pattern namePattern )
  {
    // minOccurs defaults to 0 on this path.
    this(targetNamespace, variety, namespaceConstraintList, 0, processingRule, namePattern);
  }  

  public WildcardContent( String targetNamespace,
                          int variety,
                          List namespaceConstraintList,
                          int minOccurs,
                          int processingRule,
                          Pattern namePattern )
  {
    super();
    _targetNamesapce = targetNamespace;
    _variety = variety; 
    _nsConstraintList = namespaceConstraintList;
    _minOccurs = minOccurs;
    _processingRule = processingRule;
    _namePattern =namePattern;  
  }
  
  public Annotation getAnnotation()
  {
    return null;
  }
  
  public String getTargetNamespace()
  {
    return _targetNamesapce;
  }
  
  public String getName()
  {
    // Variety 0 gives "ANY", 1 "OTHER", 2 "(...)", and any other value "*".
    switch ( getVariety() )
    {
      case 0: return "ANY";
      case 1: return "OTHER";
      case 2: return "(...)";
      default: return "*";
    }
  }
  
  public int getMinOccurs()
  {
    return _minOccurs; 
  }
  
  public int getMaxOccurs()
  {
    // Fixed at -1, which toString treats as the repeating case.
    return -1;
  }
  
  public int getVariety()
  {
    return _variety;
  }
  
  public List getNamespaceConstraintList()
  {
    return _nsConstraintList;
  }
  
  public java.util.regex.Pattern getNamePattern()
  {
    return _namePattern;
  }
  
  public int getProcessingRule()
  {
    return _processingRule;
  }
        
  public String toString()
  {
    StringBuffer buf = new StringBuffer( getName() );
    // With the maximum always -1, minOccurs 0 appends "*" (e.g. "ANY*"), minOccurs 1 appends "+",
    // and any other minimum adds no suffix.
    if ( getMinOccurs() == 0 )
    {
      if ( getMaxOccurs() == 1 )
      {
        buf.append("?");
      }
      else
      {
        buf.append("*");
      }
    }
    else if ( getMinOccurs() == 1 && getMaxOccurs() == -1 )
    {
      buf.append("+");
    }
    return buf.toString();    
  }      
  
  private final String _targetNamesapce;
  private final int _variety;
  private final int _processingRule;
  private final List _nsConstraintList;
  private final Pattern _namePattern;
  private final int _minOccurs;
    
}
