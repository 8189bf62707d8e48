/*
 * Builds an attribute definition from a tag file's attribute directive DOM element. The
 * constructor reads the name and required flag, and the type is always the string type with no
 * namespace. Equality uses qualified name, required flag and superclass state, and hashing uses
 * the qualified name alone.
 */
package oracle.jdevimpl.webapp.taglib.grammar;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;

import org.w3c.dom.Element;

public class TldTagFileAttribute extends TaglibGrammarComponent<TldGrammar> implements AttributeDef
{
  public TldTagFileAttribute(TldGrammar grammar, Element attributeNode)
  {
    super(grammar);
    collectData(attributeNode);
  }

  public String getTargetNamespace()
  {
    // A null namespace gives an unqualified name, which matches the element's single-argument
    // getAttributeDefByName.
    return null;
  }

  public String getName()
  {
    return _name;
  }

  public QualifiedName getQualifiedName()
  {
    return QualifiedName.getQualifiedName(getTargetNamespace(), getName());
  }

  public SimpleType getType()
  {
    return getStringType();
  }

  public String getDefaultValue()
  {
    return null;
  }

  public String getFixedValue()
  {
    return null;
  }

  public boolean isRequired()
  {
    return _required;
  }

  public boolean isReference()
  {
    return false;
  }

  public AttributeDef getReferencedAttributeDef()
  {
    return null;
  }

  public boolean equals(Object obj)
  {
    TldTagFileAttribute otherAttr;
    
    if(obj instanceof TldTagFileAttribute)
    {
      otherAttr = (TldTagFileAttribute)obj;

      return otherAttr.getQualifiedName().equals(getQualifiedName()) &&
        (otherAttr.isRequired() == isRequired()) && super.equals(obj);
    }
    
    return false;

  }

  public int hashCode()
  {
    return getQualifiedName().hashCode();
  }

  @Override
  protected String getMetadataElementName()
  {
    return "attributeMetadata";
  }

  private void collectData(Element attribute)
  {
    _name = attribute.getAttributeNS(null, "name");

    // Matching ignores case, so "TRUE" or "Yes" make the attribute required, while unrecognised
    // text leaves the default false.
    String required = attribute.getAttributeNS(null, "required");
    if(required != null)
    {
      if(required.equalsIgnoreCase("true") ||
         required.equalsIgnoreCase("yes"))
      {
        _required = true;
      }
      else if(required.equalsIgnoreCase("false") ||
              required.equalsIgnoreCase("no"))
      {
        _required = false;
      }
    }
  }

  private String _name;
  private boolean _required;
}
