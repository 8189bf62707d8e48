// Stand-in for JDeveloper's bali XML Schema reader (not served by any registry): reads the global declarations of a schema.
package oracle.bali.xml.grammar.schema;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ComplexType;
import oracle.bali.xml.grammar.ConstrainingFacet;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.SubstitutionGroup;
import oracle.bali.xml.grammar.Type;
import oracle.bali.xml.grammar.Wildcard;
import oracle.bali.xml.grammar.common.AbstractElementDef;
import oracle.bali.xml.grammar.util.JavaTypeManager;
import oracle.jdeveloper.xml.dtd.grammar.GrammarFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an XML Schema document into an OracleSchema. It understands global and local elements (with
 * type, ref, abstract and substitutionGroup), named and inline complex types (sequence, choice, all, any,
 * attribute, anyAttribute, mixed) and simple types (restriction with enumerations, list); types of
 * the XML Schema namespace are the built-in ones. Includes, imports and identity constraints are not read.
 */
public class OracleSchemaFactory
{
  public OracleSchemaFactory()
  {
  }

  public OracleSchema[] buildSchemas(URL schemaLocation) throws GrammarException
  {
    if (schemaLocation == null)
      throw new GrammarException("No schema location");
    Document document;
    try (InputStream in = schemaLocation.openStream())
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      document = factory.newDocumentBuilder().parse(in);
    }
    catch (Exception e)
    {
      throw new GrammarException("Cannot read schema " + schemaLocation, e);
    }
    Element root = document.getDocumentElement();
    if (!_XSD.equals(root.getNamespaceURI()) || !"schema".equals(root.getLocalName()))
      throw new GrammarException(schemaLocation + " is not an XML Schema");
    return new OracleSchema[] { new Reader(root, schemaLocation).read() };
  }

  private static final class Reader
  {
    Reader(Element root, URL location)
    {
      _root = root;
      String ns = root.getAttribute("targetNamespace");
      _schema = new OracleSchema(ns.isEmpty() ? null : ns, location);
    }

    OracleSchema read() throws GrammarException
    {
      for (Element child : _children(_root))
      {
        String name = child.getAttribute("name");
        if ("complexType".equals(child.getLocalName()) || "simpleType".equals(child.getLocalName()))
          _typeNodes.put(name, child);
        else if ("element".equals(child.getLocalName()))
          _elementNodes.put(name, child);
      }
      for (String name : _typeNodes.keySet())
        _namedType(name);
      for (String name : _elementNodes.keySet())
        _globalElement(name);
      for (Element child : _children(_root))
      {
        if ("attribute".equals(child.getLocalName()))
          _schema._attributes.put(child.getAttribute("name"), _attribute(child));
      }
      for (Map.Entry<SchemaElementDef, String> member : _substitutions.entrySet())
      {
        ElementDef head = _elementRef(member.getKey()._node, member.getValue());
        if (head != null)
          member.getKey().addToSubstitutionGroup(head);
      }
      return _schema;
    }

    private Type _namedType(String name) throws GrammarException
    {
      Type type = _schema._types.get(name);
      if (type != null)
        return type;
      Element node = _typeNodes.get(name);
      if (node == null)
        return null;
      if ("complexType".equals(node.getLocalName()))
      {
        SchemaComplexType complex = new SchemaComplexType(name, _schema.getTargetNamespace());
        _schema._types.put(name, complex);
        _fillComplex(complex, node);
        return complex;
      }
      SimpleType simple = _simple(node, name);
      _schema._types.put(name, simple);
      return simple;
    }

    private ElementDef _globalElement(String name) throws GrammarException
    {
      ElementDef element = _schema._elements.get(name);
      if (element == null && _elementNodes.containsKey(name))
      {
        Element node = _elementNodes.get(name);
        SchemaElementDef def = new SchemaElementDef(node, name, _schema.getTargetNamespace());
        _schema._elements.put(name, def);
        def._type = _elementType(node);
        if (node.hasAttribute("substitutionGroup"))
          _substitutions.put(def, node.getAttribute("substitutionGroup"));
        element = def;
      }
      return element;
    }

    private ElementDef _elementRef(Element context, String qName) throws GrammarException
    {
      QualifiedName ref = _resolve(context, qName);
      // A ref into any namespace other than the target one gives null in this stub, and the
      // referring element is then left out of its group or substitution group, since imported
      // schemas are not read.
      if (!java.util.Objects.equals(ref.getNamespace(), _schema.getTargetNamespace()))
        return null;
      return _globalElement(ref.getName());
    }

    private Type _elementType(Element node) throws GrammarException
    {
      if (node.hasAttribute("type"))
        return _typeRef(node, node.getAttribute("type"));
      for (Element child : _children(node))
      {
        if ("complexType".equals(child.getLocalName()))
        {
          SchemaComplexType complex = new SchemaComplexType(null, _schema.getTargetNamespace());
          _fillComplex(complex, child);
          return complex;
        }
        if ("simpleType".equals(child.getLocalName()))
          return _simple(child, null);
      }
      // An element with neither a type attribute nor an inline type becomes a string in this stub,
      // unlike XML Schema, which gives it the head's type when it names a substitution group and
      // xs:anyType otherwise.
      return GrammarFactory.getBuiltInTypeByName("string");
    }

    private Type _typeRef(Element context, String qName) throws GrammarException
    {
      QualifiedName ref = _resolve(context, qName);
      if (_XSD.equals(ref.getNamespace()))
      {
        if ("anyType".equals(ref.getName()))
          return GrammarFactory.getWildcardType(_schema.getTargetNamespace());
        SimpleType builtIn = GrammarFactory.getBuiltInTypeByName(ref.getName());
        return builtIn != null ? builtIn : GrammarFactory.getBuiltInTypeByName("string");
      }
      Type type = _namedType(ref.getName());
      if (type == null)
        throw new GrammarException("Unknown type " + qName);
      return type;
    }

    private void _fillComplex(SchemaComplexType complex, Element node) throws GrammarException
    {
      boolean mixed = "true".equals(node.getAttribute("mixed"));
      // complexContent, simpleContent, group and attributeGroup children are skipped here, so a
      // type derived by extension or restriction gets none of its base's content or attributes,
      // and VARIETY_SIMPLE_CONTENT is never set.
      for (Element child : _children(node))
      {
        String kind = child.getLocalName();
        if ("sequence".equals(kind) || "choice".equals(kind) || "all".equals(kind))
          complex._content = _group(child);
        else if ("attribute".equals(kind))
          complex._attributes.add(_attribute(child));
        else if ("anyAttribute".equals(kind))
          complex._attributeWildcard = new SchemaWildcard(_schema.getTargetNamespace(), child);
      }
      complex._variety = mixed ? Type.VARIETY_MIXED
        : complex._content != null ? Type.VARIETY_ELEMENT_ONLY : Type.VARIETY_EMPTY;
    }

    private ContentGroup _group(Element node) throws GrammarException
    {
      String kind = node.getLocalName();
      SchemaGroup group = new SchemaGroup(_schema.getTargetNamespace(),
                                          "choice".equals(kind) ? ContentGroup.VARIETY_CHOICE
                                          : "all".equals(kind) ? ContentGroup.VARIETY_ALL
                                          : ContentGroup.VARIETY_SEQUENCE, node);
      for (Element child : _children(node))
      {
        String childKind = child.getLocalName();
        if ("element".equals(childKind))
        {
          if (child.hasAttribute("ref"))
          {
            ElementDef ref = _elementRef(child, child.getAttribute("ref"));
            if (ref != null)
              group._components.add(ref);
          }
          else
          {
            // Local elements always get the target namespace in this stub, whereas XML Schema
            // leaves them unqualified unless form or elementFormDefault says qualified.
            SchemaElementDef local = new SchemaElementDef(child, child.getAttribute("name"),
                                                          _schema.getTargetNamespace());
            local._type = _elementType(child);
            group._components.add(local);
          }
        }
        else if ("any".equals(childKind))
          group._components.add(new SchemaWildcard(_schema.getTargetNamespace(), child));
        else if ("sequence".equals(childKind) || "choice".equals(childKind) || "all".equals(childKind))
          group._components.add(_group(child));
      }
      return group;
    }

    private AttributeDef _attribute(Element node) throws GrammarException
    {
      SimpleType type = null;
      if (node.hasAttribute("type"))
      {
        Type t = _typeRef(node, node.getAttribute("type"));
        type = t instanceof SimpleType ? (SimpleType) t : null;
      }
      else
      {
        for (Element child : _children(node))
        {
          if ("simpleType".equals(child.getLocalName()))
            type = _simple(child, null);
        }
      }
      if (type == null)
        type = GrammarFactory.getBuiltInTypeByName("string");
      return new SchemaAttributeDef(node.getAttribute("name"), type, "required".equals(node.getAttribute("use")),
                                    node.hasAttribute("default") ? node.getAttribute("default") : null,
                                    node.hasAttribute("fixed") ? node.getAttribute("fixed") : null);
    }

    private SimpleType _simple(Element node, String name) throws GrammarException
    {
      // Only restriction and list are read; a union falls through to a plain string type, so
      // getUnionMemberTypes stays empty, unlike an XML Schema union with its member types.
      for (Element child : _children(node))
      {
        if ("restriction".equals(child.getLocalName()))
        {
          Type base = child.hasAttribute("base") ? _typeRef(child, child.getAttribute("base"))
                      : GrammarFactory.getBuiltInTypeByName("string");
          List<String> values = new ArrayList<String>();
          for (Element facet : _children(child))
          {
            // Only enumeration facets are kept; pattern, length, digit and range facets are
            // dropped, so validateValue accepts values that XML Schema would reject.
            if ("enumeration".equals(facet.getLocalName()))
              values.add(facet.getAttribute("value"));
          }
          return new SchemaSimpleType(name, _schema.getTargetNamespace(), (SimpleType) base, null, values);
        }
        if ("list".equals(child.getLocalName()))
        {
          Type item = child.hasAttribute("itemType") ? _typeRef(child, child.getAttribute("itemType"))
                      : GrammarFactory.getBuiltInTypeByName("string");
          return new SchemaSimpleType(name, _schema.getTargetNamespace(), null, (SimpleType) item,
                                      Collections.<String>emptyList());
        }
      }
      return new SchemaSimpleType(name, _schema.getTargetNamespace(), GrammarFactory.getBuiltInTypeByName("string"),
                                  null, Collections.<String>emptyList());
    }

    private static QualifiedName _resolve(Element context, String qName)
    {
      int colon = qName.indexOf(':');
      String prefix = colon == -1 ? null : qName.substring(0, colon);
      return QualifiedName.getQualifiedName(context.lookupNamespaceURI(prefix), qName.substring(colon + 1));
    }

    private final Element _root;
    private final OracleSchema _schema;
    private final Map<String, Element> _typeNodes = new HashMap<String, Element>();
    private final Map<String, Element> _elementNodes = new HashMap<String, Element>();
    private final Map<SchemaElementDef, String> _substitutions = new java.util.LinkedHashMap<SchemaElementDef, String>();
  }

  static List<Element> _children(Element parent)
  {
    List<Element> children = new ArrayList<Element>();
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() == Node.ELEMENT_NODE && _XSD.equals(child.getNamespaceURI()))
        children.add((Element) child);
    }
    return children;
  }

  static int _occurs(Element node, String attribute)
  {
    String value = node.getAttribute(attribute);
    if (value.isEmpty())
      return 1;
    return "unbounded".equals(value) ? -1 : Integer.parseInt(value.trim());
  }

  private static final class SchemaElementDef extends AbstractElementDef
  {
    SchemaElementDef(Element node, String name, String namespace)
    {
      _node = node;
      _name = name;
      _namespace = namespace;
    }

    public String getName()
    {
      return _name;
    }

    public String getTargetNamespace()
    {
      return _namespace;
    }

    public Annotation getAnnotation()
    {
      return null;
    }

    public String getDefaultValue()
    {
      return _node.hasAttribute("default") ? _node.getAttribute("default") : null;
    }

    public String getFixedValue()
    {
      return _node.hasAttribute("fixed") ? _node.getAttribute("fixed") : null;
    }

    public int getMaxOccurs()
    {
      return _occurs(_node, "maxOccurs");
    }

    public int getMinOccurs()
    {
      return _occurs(_node, "minOccurs");
    }

    public boolean isAbstract()
    {
      return "true".equals(_node.getAttribute("abstract"));
    }

    public boolean isReference()
    {
      return false;
    }

    public ElementDef getReferencedElementDef()
    {
      return null;
    }

    public Type getType()
    {
      return _type;
    }

    public Collection getParentElementDefs()
    {
      return Collections.EMPTY_LIST;
    }

    public SubstitutionGroup getSubstitutionGroup()
    {
      return _group;
    }

    private final Element _node;
    private final String _name;
    private final String _namespace;
    private final SubstitutionGroup _group = new SubstitutionGroup();
    private Type _type;
  }

  private static final class SchemaComplexType implements ComplexType
  {
    SchemaComplexType(String name, String namespace)
    {
      _name = name;
      _namespace = namespace;
    }

    public String getName()
    {
      return _name;
    }

    public String getTargetNamespace()
    {
      return _namespace;
    }

    public Annotation getAnnotation()
    {
      return null;
    }

    public int getVariety()
    {
      return _variety;
    }

    public Type getBaseType()
    {
      // Null for every type in this stub, although in XML Schema each complex type has a base
      // type, which is xs:anyType when none is named.
      return null;
    }

    public Collection getAttributeDefs()
    {
      return Collections.unmodifiableList(_attributes);
    }

    public Wildcard getAttributeWildcard()
    {
      return _attributeWildcard;
    }

    public ContentGroup getContent()
    {
      return _content;
    }

    private final String _name;
    private final String _namespace;
    private int _variety = VARIETY_EMPTY;
    private ContentGroup _content;
    private Wildcard _attributeWildcard;
    private final List<AttributeDef> _attributes = new ArrayList<AttributeDef>();
  }

  private static final class SchemaGroup implements ContentGroup
  {
    SchemaGroup(String namespace, int variety, Element node)
    {
      _namespace = namespace;
      _variety = variety;
      _node = node;
    }

    public String getName()
    {
      return null;
    }

    public String getTargetNamespace()
    {
      return _namespace;
    }

    public Annotation getAnnotation()
    {
      return null;
    }

    public int getMinOccurs()
    {
      return _occurs(_node, "minOccurs");
    }

    public int getMaxOccurs()
    {
      return _occurs(_node, "maxOccurs");
    }

    public int getVariety()
    {
      return _variety;
    }

    public boolean isReference()
    {
      return false;
    }

    public ContentGroup getReferencedContentGroup()
    {
      return null;
    }

    public Collection getComponents()
    {
      return Collections.unmodifiableList(_components);
    }

    private final String _namespace;
    private final int _variety;
    private final Element _node;
    private final List<Object> _components = new ArrayList<Object>();
  }

  private static final class SchemaWildcard implements Wildcard
  {
    SchemaWildcard(String namespace, Element node)
    {
      _namespace = namespace;
      _node = node;
    }

    public String getName()
    {
      return "ANY";
    }

    public String getTargetNamespace()
    {
      return _namespace;
    }

    public Annotation getAnnotation()
    {
      return null;
    }

    public int getMinOccurs()
    {
      return "anyAttribute".equals(_node.getLocalName()) ? 0 : _occurs(_node, "minOccurs");
    }

    public int getMaxOccurs()
    {
      return "anyAttribute".equals(_node.getLocalName()) ? -1 : _occurs(_node, "maxOccurs");
    }

    public int getVariety()
    {
      String ns = _node.getAttribute("namespace");
      return ns.isEmpty() || "##any".equals(ns) ? VARIETY_ANY : "##other".equals(ns) ? VARIETY_OTHER : VARIETY_LIST;
    }

    public List getNamespaceConstraintList()
    {
      String ns = _node.getAttribute("namespace");
      if (getVariety() == VARIETY_ANY)
        return Collections.EMPTY_LIST;
      if (getVariety() == VARIETY_OTHER)
        return Collections.singletonList(_namespace);
      List<String> namespaces = new ArrayList<String>();
      for (String n : ns.trim().split("\\s+"))
        namespaces.add("##targetNamespace".equals(n) ? _namespace : "##local".equals(n) ? null : n);
      return namespaces;
    }

    public Pattern getNamePattern()
    {
      return null;
    }

    public int getProcessingRule()
    {
      String rule = _node.getAttribute("processContents");
      return "lax".equals(rule) ? 1 : "skip".equals(rule) ? 2 : 0;
    }

    private final String _namespace;
    private final Element _node;
  }

  private static final class SchemaAttributeDef implements AttributeDef
  {
    SchemaAttributeDef(String name, SimpleType type, boolean required, String defaultValue, String fixedValue)
    {
      _name = name;
      _type = type;
      _required = required;
      _defaultValue = defaultValue;
      _fixedValue = fixedValue;
    }

    public String getName()
    {
      return _name;
    }

    public String getTargetNamespace()
    {
      // Null in this stub even for global attributes, which XML Schema places in the target
      // namespace.
      return null;
    }

    public Annotation getAnnotation()
    {
      return null;
    }

    public QualifiedName getQualifiedName()
    {
      return QualifiedName.getQualifiedName(null, _name);
    }

    public SimpleType getType()
    {
      return _type;
    }

    public String getDefaultValue()
    {
      return _defaultValue;
    }

    public String getFixedValue()
    {
      return _fixedValue;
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

    private final String _name;
    private final SimpleType _type;
    private final boolean _required;
    private final String _defaultValue;
    private final String _fixedValue;
  }

  private static final class SchemaSimpleType implements SimpleType
  {
    SchemaSimpleType(String name, String namespace, SimpleType base, SimpleType itemType, List<String> enumeration)
    {
      _name = name;
      _namespace = namespace;
      _base = base;
      _itemType = itemType;
      _enumeration = enumeration;
    }

    public String getName()
    {
      return _name;
    }

    public String getTargetNamespace()
    {
      return _namespace;
    }

    public Annotation getAnnotation()
    {
      return null;
    }

    public int getVariety()
    {
      return _itemType != null ? VARIETY_LIST : VARIETY_ATOMIC;
    }

    public SimpleType getBuiltInBaseType()
    {
      return _base;
    }

    public SimpleType getPrimitiveType()
    {
      return _base == null ? null : _base.getPrimitiveType();
    }

    public List getUnionMemberTypes()
    {
      return Collections.EMPTY_LIST;
    }

    public SimpleType getListItemType()
    {
      return _itemType;
    }

    public Collection getConstrainingFacets()
    {
      if (_enumeration.isEmpty())
        return Collections.EMPTY_LIST;
      return Collections.singletonList(new ConstrainingFacet()
      {
        public String getName()
        {
          return "enumeration";
        }

        public int getFacetID()
        {
          return FACET_ENUMERATION;
        }

        public String getConstraintValue()
        {
          return null;
        }

        public Collection getEnumerationValues()
        {
          return Collections.unmodifiableList(_enumeration);
        }
      });
    }

    public void validateValue(String value) throws GrammarException
    {
      if (_itemType != null)
      {
        for (String item : value.trim().split("\\s+"))
          _itemType.validateValue(item);
        return;
      }
      if (_base != null)
        _base.validateValue(value);
      // Enumeration values are compared as raw strings in this stub, while XML Schema compares
      // them in the base type's value space; an integer enumeration of 1 therefore rejects 01
      // here.
      if (!_enumeration.isEmpty() && !_enumeration.contains(value))
        throw new GrammarException("'" + value + "' is not one of " + _enumeration);
    }

    public Object convertToJavaType(String value) throws GrammarException
    {
      validateValue(value);
      return JavaTypeManager.getInstance().convertToJavaType(value, this);
    }

    private final String _name;
    private final String _namespace;
    private final SimpleType _base;
    private final SimpleType _itemType;
    private final List<String> _enumeration;
  }

  private static final String _XSD = JavaTypeManager.XSD_NAMESPACE;
}
