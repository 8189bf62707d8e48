package oracle.jdevimpl.j2ee.facelets.grammar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;

/**
 * <p>CompositeFaceletsAttributeDef contains two or more 
 * attribute grammar components sharing the same QualifiedName.  Additional
 * components can be added to the composite.</p>
 * 
 * <p>Some methods of the interface are implemented by delegating to the zeroth
 * component added to the composite; others take the first non-null value
 * found among the components.</p>
 */
public class
CompositeFaceletsAttributeDef 
  extends AbstractAttributeGrammarComponent {
/**
 * <p>Constructor that needs two  attribute components to build the 
 * composite.  Methods that need something like a default value or type
 * take the first non-null value from the components, in the order added.
 * Metadata is compiled from each of the components.</p>
 */
  public CompositeFaceletsAttributeDef(
    AbstractAttributeGrammarComponent comp1, 
    AbstractAttributeGrammarComponent comp2) {
    super();
    
    // The name is taken from comp1 before anything is added, so both components are checked
    // against it. A comp2 with a different QualifiedName throws.
    _qualifiedName = comp1.getQualifiedName();
    addComponent (comp1);
    addComponent (comp2);
  }
  
  
  public QualifiedName getQualifiedName() {
    return _qualifiedName;
  }
  
  public String getName() {
    return _qualifiedName.getName();
  }

  public String getTargetNamespace() {
    return _qualifiedName.getNamespace();
  }


  public void addComponent (AbstractAttributeGrammarComponent attrComponent) {
    // A null name skips the check, and then any component is accepted.
    if (_qualifiedName != null &&
        !_qualifiedName.equals (attrComponent.getQualifiedName())) {
      throw new IllegalArgumentException ("Components should have the same " +
        "Qname: " + _qualifiedName + ". " + 
        attrComponent.getQualifiedName() + "does not match.");
    }
    
    // Order of addition sets precedence, both for ValueFinder lookups and for metadata merging.
    _attrComponentList.add (attrComponent);
  }
  
  public AbstractAttributeGrammarComponent getComponent (int index) {
    // Index 0 is the first component passed to the constructor.
    return _attrComponentList.get (index);
  }
  
  public int getComponentCount() {
    return _attrComponentList.size();
  }
  
  /**
   * <p>Uses ValueFinder to get the default value from the aggregated value.</p>
   */
  public String getDefaultValue() {
  
    // First non-null default in order of addition; null if no component has one.
    return new ValueFinder<String>() {
      protected String 
      getComponentValue (AbstractAttributeGrammarComponent attrComp) {
        return attrComp.getDefaultValue();
      }
    }.getValue();
  }

  /**
   * <p>Uses ValueFinder to get the fixed value from the aggregated value.</p>
   */
  public String getFixedValue() {
  
    return new ValueFinder<String>() {
      protected String 
      getComponentValue (AbstractAttributeGrammarComponent attrComp) {
        return attrComp.getFixedValue();
      }
    }.getValue();
  }

  /**
   * <p>Uses ValueFinder to get the type from the aggregated value.</p>
   */
  public SimpleType getType() {
  
    return new ValueFinder<SimpleType>() {
      protected SimpleType
      getComponentValue (AbstractAttributeGrammarComponent attrComp) {
        return attrComp.getType();
      }
    }.getValue();
  }

  /**
   * <p>Returns the required flag of the zeroth component.</p>
   */
  public boolean isRequired() {
    // Only the zeroth component counts; required flags of later components are ignored.
    return getComponent (0).isRequired();
  } 

  /**
   * <p>Returns the reference flag of the zeroth component.</p>
   */
  public boolean isReference() {
    return getComponent (0).isReference();
  }
    
  /**
   * <p>Uses ValueFinder to get the referenced attribute def from the
   * aggregated value.</p>
   */
  public AttributeDef getReferencedAttributeDef() {
    return new ValueFinder<AttributeDef> () {
      protected AttributeDef 
      getComponentValue (AbstractAttributeGrammarComponent attrComp) {
        return attrComp.getReferencedAttributeDef();
      }
    }.getValue();
  }
  
  /**
   * Aggregates metadata value (a map) from all of the grammar components.
   * If any of the map entries clashes, then entries from the no. 0 component
   * win.
   */
  protected Map<QualifiedName, String> getComponentMetadataMap() {
    // Used when the annotation is built and by the inherited getComponentMetadata.
    Map<QualifiedName, String> compositeMap = 
          new HashMap<QualifiedName, String>();
    // Walks from last to first, so earlier components overwrite later ones. If components 0 and 1
    // both map key k, component 0's value stays.
    for (int i = _attrComponentList.size() - 1; i > -1; i--) {
      AbstractAttributeGrammarComponent attrComp = _attrComponentList.get (i);
      compositeMap.putAll (attrComp.getComponentMetadataMap());
    }
    return compositeMap;
  }
  
  /**
   * Does nothing, the metadata of the components is kept.
   */
  protected void clearComponentMetadata() {
  }

  /**
   * <p>Helper class that defines a template method that can be used to search 
   * for values in the grammar components.  The 
   * implementation takes the first non-null value discovered in the set of 
   * grammar components hence the order of component addition is significant.</p>
   */
  private abstract class ValueFinder<T> {
  
    /**
     * Stops at the first non-null value; returns null when every component yields null.
     */
    T getValue() {
      T value = null;
      for (AbstractAttributeGrammarComponent attrComp: _attrComponentList) {
        value = getComponentValue (attrComp);
        if (value != null)
          break;
      }
      return value;
    }

    protected abstract T getComponentValue (
                                AbstractAttributeGrammarComponent attrComp);
  }  

  
  /**
   * Vector sized for the two constructor components; it grows when more are added.
   */
  private List<AbstractAttributeGrammarComponent> _attrComponentList = 
    new Vector<AbstractAttributeGrammarComponent>(2);
  
  /**
   * Set only in the constructor, from the first component.
   */
  private QualifiedName _qualifiedName;
}
