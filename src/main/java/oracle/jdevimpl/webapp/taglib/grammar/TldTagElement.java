/*
 * Turns one tag model object from a TLD into an element definition for the XML grammar layer. The
 * constructor calls _load. _load takes the tag name, builds an attribute map through the grammar
 * factory, and picks empty or wildcard content from the body content. It adds an attribute
 * wildcard for dynamic attributes, wraps the result in an AttributeComplexType, and then records
 * tag metadata. Child element lookups go to the owning grammar unless the factory reports the
 * tag's content as empty. Equality compares qualified name, attribute map, base type and
 * superclass state, while the hash uses only the qualified name.
 */
package oracle.jdevimpl.webapp.taglib.grammar;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.IdentityConstraint;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SubstitutionGroup;
import oracle.bali.xml.grammar.Type;
import oracle.bali.xml.grammar.Wildcard;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.webapp.taglib.model.Attribute;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Icon;
import oracle.jdeveloper.webapp.taglib.model.Tag;
import oracle.jdevimpl.webapp.grammar.AttributeComplexType;
import oracle.jdevimpl.webapp.grammar.WildcardContent;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

public class TldTagElement
  extends TaglibGrammarComponent<TldGrammar>
  implements ElementDef
{
  /**
   * _load must follow super(grammar) because it reaches the factory and target namespace through
   * getGrammar().
   */
  TldTagElement(TldGrammar grammar,
                                  Tag tagElement)
  {
    super(grammar);

    _load(tagElement);
  }

  public String getTargetNamespace()
  {
    return getGrammar().getTargetNamespace();
  }

  public String getName()
  {
    return _name;
  }

  public QualifiedName getQualifiedName()
  {
    return QualifiedName.getQualifiedName(getTargetNamespace(), getName());
  }

  public Type getType()
  {
    return _type;
  }

  /**
   * Returns the values view of the map filled in _load, so it holds only attributes whose
   * definitions had a non-null qualified name.
   */
  public Collection getAttributeDefs()
  {
    return _attributeMap.values();
  }

  public AttributeDef getAttributeDefByName(String attributeName)
  {
    // Uses a null namespace, so this finds only attributes whose qualified name was built without
    // a namespace.
    return getAttributeDefByName(null, attributeName);
  }

  public AttributeDef getAttributeDefByName(String nameSpace,
                                            String attributeName)
  {
    return getAttributeDefByName(QualifiedName.getQualifiedName(nameSpace, 
                                               attributeName));
  }

  public AttributeDef getAttributeDefByName(QualifiedName qName)
  {
    return (AttributeDef)_attributeMap.get(qName);
  }

  public Collection getParentElementDefs()
  {
    // we do not model ancestry of tags in JSP Tag libraries
    return null;
  }

  public boolean isReference()
  {
    return false;
  }

  public ElementDef getReferencedElementDef()
  {
    return null;
  }

  public Collection getElementDefs()
  {
    // Non-empty content allows every element of the owning grammar as a child, and empty content
    // allows none.
    if(!isEmpty())
    {
      return getGrammar().getElementDefs();
    }

    return Collections.EMPTY_LIST;
  }

  public ElementDef getElementDefByName(String elementName)
  {
    // Unlike the attribute lookup, a bare element name is resolved in the grammar's target
    // namespace rather than in a null namespace.
    return getElementDefByName(getTargetNamespace(), elementName);
  }

  public ElementDef getElementDefByName(String nameSpace,
                                        String elementName)
  {
    return getElementDefByName(QualifiedName.getQualifiedName(nameSpace,
                                                              elementName));
  }

  public ElementDef getElementDefByName(QualifiedName qName)
  {
    if(isEmpty())
      return null;

    // Only names in the grammar's own namespace resolve, by local name; names in any other
    // namespace give null, as empty content does.
    if(getTargetNamespace().equals(qName.getNamespace()))
    {
      return getGrammar().getElementDefByName(qName.getName());
    }
    
    return null;
  }

  public SubstitutionGroup getSubstitutionGroup()
  {
    return _EMPTY_GROUP;
  }

  public void addToSubstitutionGroup(ElementDef elementDef)
  {
    // we don't model substitution groups
    // in a JSP tag library
  }

  public void removeFromSubstitutionGroup(ElementDef elementDef)
  {
    // we don't model substitution groups
    // in a JSP tag library
  }

  public boolean isAbstract()
  {
    return false;
  }

  public int getMinOccurs()
  {
    return 0;
  }

  public int getMaxOccurs()
  {
    return -1;
  }

  public String getDefaultValue()
  {
    return null;
  }

  public String getFixedValue()
  {
    return null;
  }
  
  public boolean hasIdentityConstraints()
  {
    return false;
  }

  public Collection<IdentityConstraint> getIdentityConstraints()
  {
    //There are no identity constraints.  This is not an XQuery grammar so there are no
    //XPath statements embedded in the tag definitions
    return Collections.emptyList();
  }
  
  @Override
  protected String getMetadataElementName()
  {
    return "elementMetadata";
  }

  /**
   * Asks the factory each time instead of reusing the empty flag computed in _load, so the factory
   * decides what counts as empty.
   */
  protected boolean isEmpty()
  {
    return getGrammar().getFactory().isTagContentEmpty(this);
  }

  /**
   * Fills name, attribute map and type before _populateAnnotation runs, because the metadata step
   * only reads the tag and adds metadata on top of the loaded state.
   */
  private synchronized void _load(Tag oTagElement)
  {
    _name = oTagElement.getName();

    // obtain the attributes
    _attributeMap = new HashMap();

    ElementList attributes = oTagElement.getAttributes();
    int size = attributes.size();
    for(int i = 0; i < size; i++)
    {
      AttributeDef attr = getGrammar().getFactory()
                                      .createAttribute(getGrammar(), _name, (Attribute)attributes.get(i));

      // Definitions without a qualified name are dropped, and a later attribute with the same
      // qualified name replaces an earlier one in the map.
      if(attr.getQualifiedName() != null)
      {
        _attributeMap.put(attr.getQualifiedName(), attr);
      }
    }

    // content is non-empty unless the body content says "empty"
    boolean empty = false;
    String typeName = null;

    // A null body content, or any value other than the three checked, leaves empty false. For
    // example "empty" gives the empty type, while "tagdependent", "JSP" or null give the wildcard
    // type.
    String bodyContent = oTagElement.getBodyContent();
    if(bodyContent != null)
    {
      if(bodyContent.equals("empty"))
      {
        empty = true;
      }
      else if(bodyContent.equals("tagdependent"))
      {
        empty = false;
      }
      else if(bodyContent.equals("JSP"))
      {
        // default type
        empty = false;
      }
    }

    // The type name is the raw body content string, so it is null when the tag declares none.
    typeName = bodyContent;

    Type universalType = empty? getEmptyType() : getWildcardType();

    // dynamic attributes are modeled with a wildcard member.
    Wildcard attrWildcard = null;

    String dynamicAttributes = oTagElement.getDynamicAttributes();
    if(dynamicAttributes != null)
    {
      // The match is case-sensitive, so only exactly "true" or "yes" add the wildcard, and "TRUE"
      // adds nothing.
      if("true".equals(dynamicAttributes) || "yes".equals(dynamicAttributes))
      {
        // Should we make the wildcard "strict"?  i.e., should these be limited to a metadata based list of non-tag
        // attributes?
        attrWildcard =
            new WildcardContent(getTargetNamespace(), 0, Collections.EMPTY_LIST, 
                                1);
      }
    }

    // The complex type combines the body-content name, the content type chosen above, the optional
    // attribute wildcard and this element.
    _type = new AttributeComplexType(typeName, universalType, attrWildcard, this);

    _populateAnnotation(oTagElement);
  }

  private void _populateAnnotation(Tag oTagElement)
  {
    if(oTagElement.getTagClass() != null)
    {
      this.addComponentMetadata(MetadataItemNames.TAG_CLASS,
                                oTagElement.getTagClass());
    }

    if(oTagElement.getTeiClass() != null)
    {
      this.addComponentMetadata(MetadataItemNames.TAG_EXTRA_INFO_CLASS,
                                oTagElement.getTeiClass());
    }

    String bodyContent = oTagElement.getBodyContent();
    // The tag-dependent flag is always recorded, as "true" only for tagdependent body content and
    // "false" otherwise, including when it is null.
    if(bodyContent != null && "tagdependent".equals(bodyContent))
    {
      this.addComponentMetadata(MetadataItemNames.TAG_DEPENDENT_BODY,
                                "true");
    }
    else
    {
      this.addComponentMetadata(MetadataItemNames.TAG_DEPENDENT_BODY,
                                "false");
    }

    String smallIcon = null;
    String largeIcon = null;

    ElementList icons = oTagElement.getIcons();

    // When the icons list is empty, the tag's own small and large icon values are read instead;
    // otherwise only the first entry is used and the rest are ignored.
    if(icons.isEmpty())
    {
      // old-style JSP tag library
      smallIcon = oTagElement.getSmallIcon();
      largeIcon = oTagElement.getLargeIcon();
    }
    else
    {
      // use only the first icon
      Icon icon = (Icon)icons.get(0);
      smallIcon = icon.getSmallIcon();
      largeIcon = icon.getLargeIcon();
    }

    if(smallIcon != null)
    {
      this.addComponentMetadata(MetadataItemNames.SMALL_ICON_URL, 
                                smallIcon);
    }

    if(largeIcon != null)
    {
      this.addComponentMetadata(MetadataItemNames.LARGE_ICON_URL, 
                                largeIcon);
    }

    // The dynamic-attributes value is stored as written, even when it did not enable the wildcard
    // in _load.
    if(oTagElement.getDynamicAttributes() != null)
    {
      this.addComponentMetadata(MetadataItemNames.DYNAMIC_ATTRIBUTES, 
                                oTagElement.getDynamicAttributes());
    }

    this.addDisplayableMetadata(MetadataItemNames.ELEMENT_SHORT_DISPLAY_NAME,
                                MetadataItemNames.ELEMENT_LONG_DESCRIPTION,
                                oTagElement);
  }

  public boolean equals(Object other)
  {
    TldTagElement otherEl;

    if(other instanceof TldTagElement)
    {
      otherEl = (TldTagElement)other;

      // Objects that are equal here also share a qualified name, which keeps them consistent with
      // hashCode.
      return otherEl.getQualifiedName().equals(getQualifiedName()) &&
        ModelUtil.areEqual(otherEl._attributeMap, _attributeMap) &&
        ModelUtil.areEqual(otherEl._type.getBaseType(), _type.getBaseType()) &&
        super.equals(other);
    }

    return false;
  }

  public int hashCode()
  {
    return getQualifiedName().hashCode();
  }

  private static final SubstitutionGroup _EMPTY_GROUP =
  new SubstitutionGroup();

  private String _name;
  /**
   * Starts as the shared empty map and is replaced by a fresh HashMap in _load, before any
   * attribute is added.
   */
  private Map _attributeMap = Collections.EMPTY_MAP;
  private AttributeComplexType _type;
}
