/*
 * Builds an element definition for a JSP tag file by parsing the tag file itself rather than
 * reading TLD entries. _load calls preReadDocument, which resolves the file location through the
 * grammar factory and parses it into the transient doc field. _load then reads the jsp
 * directive.attribute and directive.tag elements from that document and clears the field through
 * postReadDocument in a finally block. Paths not ending in "tagx" make the constructor throw
 * GrammarException. Content type, attribute wildcard and metadata are then built much as for TLD
 * tag entries, with tag file location and icon metadata.
 */
package oracle.jdevimpl.webapp.taglib.grammar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.IdentityConstraint;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SubstitutionGroup;
import oracle.bali.xml.grammar.Type;
import oracle.bali.xml.grammar.Wildcard;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.webapp.taglib.model.Icon;
import oracle.jdeveloper.webapp.taglib.model.TagFile;
import oracle.jdevimpl.webapp.grammar.AttributeComplexType;
import oracle.jdevimpl.webapp.grammar.WildcardContent;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.DTD;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TldTagFileElement
  extends TaglibGrammarComponent<TldGrammar>
  implements ElementDef
{
  /**
   * The constructor passes on the GrammarException that preReadDocument raises when the tag file
   * cannot be read or is not a .tagx file.
   */
  protected TldTagFileElement(TldGrammar grammar,
                                  TagFile tagElement) throws GrammarException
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

  public Collection getAttributeDefs()
  {
    return _attributeMap.values();
  }

  public AttributeDef getAttributeDefByName(String attributeName)
  {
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

    // Only names in the grammar's own namespace resolve, by local name; other namespaces and empty
    // content give null.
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
    // There are no identity constraints.  This is not an XQuery grammar so there are no
    // XPath statements embedded in the tag definitions
    return Collections.emptyList();
  }
  
  @Override
  protected String getMetadataElementName()
  {
    return "elementMetadata";
  }

  protected boolean isEmpty()
  {
    return getGrammar().getFactory().isTagContentEmpty(this);
  }

  /**
   * If preReadDocument throws, the try block is never entered, so postReadDocument is skipped and
   * the exception leaves the constructor.
   */
  private synchronized void _load(TagFile oTagElement)
                                  throws GrammarException
  {
    _name = oTagElement.getName();

    // content is non-empty unless the body content says "empty"
    boolean empty = false;
    // The type name stays an empty string here, unlike the TLD case, which uses the body-content
    // value.
    String typeName = "";
    String dynamicAttributes = null;

    // obtain the attributes
    _attributeMap = new HashMap();

    preReadDocument(oTagElement);
    try
    {
      String attrElementName = "directive.attribute";
      String tagElementName = "directive.tag";

      Document doc = getTagFileDocument(oTagElement);
      if (doc != null)
      {
         String jspNamespace = getTagFileNamespace(doc);
         // Finds elements with local name directive.attribute in the JSP namespace, such as
         // jsp:directive.attribute in a .tagx document.
         NodeList attributes = doc.getElementsByTagNameNS(jspNamespace, attrElementName);
         int size = attributes.getLength();
         for (int i=0; i<size; i++)
         {
            // Each directive element goes to the factory, and null results or results without a
            // qualified name are skipped. A later duplicate name replaces the earlier entry.
            AttributeDef attr = getGrammar().getFactory().createAttribute(getGrammar(), _name, (Element) attributes.item(i));
            if (attr != null && attr.getQualifiedName() != null)
              _attributeMap.put(attr.getQualifiedName(), attr);
         }
         NodeList tagElements = doc.getElementsByTagNameNS(jspNamespace, tagElementName);
         int size1 = tagElements.getLength();
         // Each tag directive overwrites dynamicAttributes, and each recognised body-content value
         // resets empty. For example "empty" followed by "tagdependent" ends with non-empty
         // content, while unrecognised values keep the previous setting.
         for (int i=0; i<size1; i++)
         {
            Element tagEl = (Element) tagElements.item(i);
            dynamicAttributes = tagEl.getAttributeNS(null, "dynamic-attributes");
            String bodyContent = tagEl.getAttributeNS(null, "body-content");
            if (bodyContent != null)
            {
               if (bodyContent.equals("empty"))
               {
                  empty = true;
               }
               else if (bodyContent.equals("tagdependent"))
               {
                  empty = false;
               }
               else if (bodyContent.equals("scriptless"))
               {
                  // default type
                  empty = false;
               }
            }
         }
      }
    }
    finally
    {
      // Clears the parsed document even when reading the directives fails, so the DOM is not kept
      // on the element.
      postReadDocument(oTagElement);
    }

    Type universalType = empty? getEmptyType() : getWildcardType();

    // dynamic attributes are modeled with a wildcard member.
    Wildcard attrWildcard = null;

    // Any non-empty dynamic-attributes value adds the wildcard, and its text is not interpreted,
    // unlike the "true"/"yes" check for TLD tags.
    if (hasLength(dynamicAttributes))
    {
        // Should we make the wildcard "strict"?  i.e., should these be limited to a metadata based list of non-tag
        // attributes?
        attrWildcard =
            new WildcardContent(getTargetNamespace(), 0, Collections.EMPTY_LIST, 
                                1);
    }

    _type = new AttributeComplexType(typeName, universalType, attrWildcard, this);

    _populateAnnotation(oTagElement);
  }

  private void _populateAnnotation(TagFile oTagElement)
  {
    this.addDisplayableMetadata(MetadataItemNames.ELEMENT_SHORT_DISPLAY_NAME,
                                MetadataItemNames.ELEMENT_LONG_DESCRIPTION,
                                oTagElement);
    try
    {
        // An IllegalArgumentException here is printed and the location metadata is skipped, while
        // icon metadata is still added.
        URL tagFileLocation = getGrammar().getFactory().resolveTagFileLocation(getGrammar(), oTagElement);
        String tagFileURL = tagFileLocation.toExternalForm();
        this.addComponentMetadata(MetadataItemNames.TAG_FILE_LOCATION, tagFileURL);
    }
    catch(IllegalArgumentException exc)
    {
        exc.printStackTrace();
    }
    
    Icon icon = oTagElement.getIcon();
    // A tag file may declare no icon at all, so each URL is added only when both the icon and that
    // URL are present.
    if(icon != null && icon.getSmallIcon() != null)
    {
      this.addComponentMetadata(MetadataItemNames.SMALL_ICON_URL, 
                                icon.getSmallIcon());
    }
    if(icon != null && icon.getLargeIcon() != null)
    {
      this.addComponentMetadata(MetadataItemNames.LARGE_ICON_URL, 
                                icon.getLargeIcon());
    }
  }

  protected void preReadDocument(TagFile oTagElement) throws GrammarException
  {
      TldGrammar grammar = getGrammar();
      InputStream is = null;
      try
      {
          // Only the URL path is tested, so a query string does not affect the .tagx check.
          URL tagLocation = grammar.getFactory().resolveTagFileLocation(grammar, oTagElement);
          String path = tagLocation.getPath();
          if (path.endsWith("tagx"))
          {
              is = URLFileSystem.openInputStream(tagLocation);
              DOMParser parser = new DOMParser();
              // Supply an empty DTD.
              DTD dtd = new DTD();
              parser.setDoctype(dtd);
              parser.showWarnings(false);
              parser.setDebugMode(false);
              parser.setPreserveWhitespace(false);

              parser.parse(is);

              doc = parser.getDocument();
          }
          else
          {
              // This exception is caught just below and wrapped like any other failure, so callers
              // only ever see a GrammarException from this method.
              throw new Exception("Element definition for .tag file not yet implemented in read-only tld grammar.");
          }
      }
      catch(Exception exc)
      {
          // The message names the tag file path and the grammar location, and the original
          // exception is kept as the cause.
          throw new GrammarException("Problem loading model for tag file " + oTagElement.getPath() + " from " + grammar.getLocation(), exc);
      }
      finally
      {
        // The stream is opened only for .tagx paths, and a failure to close it is ignored so it
        // cannot replace the result or the wrapped exception.
        if (is != null)
        {
          try
          {
            is.close();
          }
          catch (IOException ignore)
          {
          }
        }
      }
  }

  /**
   * Returns the document stored by preReadDocument, which is null outside the window between
   * preReadDocument and postReadDocument.
   */
  protected Document getTagFileDocument(TagFile oTagElement)
  {
      return doc;
  }

  protected String getTagFileNamespace(Document doc)
  {
      // The namespace is a fixed constant whatever the document declares, and the directive
      // lookups in _load search only this namespace.
      return "http://java.sun.com/JSP/Page";
  }

  /**
   * Holds the parsed tag file only while _load runs, and is transient so it is never serialized
   * with the element.
   */
  private transient Document doc;

  protected void postReadDocument(TagFile oTagElement) throws GrammarException
  {
      doc = null;
  }

  public boolean equals(Object other)
  {
    TldTagFileElement otherEl;

    if(other instanceof TldTagFileElement)
    {
      otherEl = (TldTagFileElement)other;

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
  private Map _attributeMap = Collections.EMPTY_MAP;
  private AttributeComplexType _type;

  /**
   * True for a non-null sequence with at least one character, so null and "" both count as absent.
   */
  public final boolean hasLength( CharSequence cs )
  {
    return( cs != null && cs.length() > 0 );
  }
}
