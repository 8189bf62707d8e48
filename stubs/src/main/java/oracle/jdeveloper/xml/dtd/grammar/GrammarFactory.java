// Stand-in for JDeveloper's DTD GrammarFactory (not served by any registry): built-in simple types and the empty and wildcard content types.
package oracle.jdeveloper.xml.dtd.grammar;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.ComplexType;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.Type;
import oracle.bali.xml.grammar.Wildcard;
import oracle.bali.xml.grammar.util.JavaTypeManager;

/**
 * Built-in types by the ids of GrammarTypeConstants (11 is string), XML Schema built-in types by name, and
 * per namespace an empty content type and a type that allows any content.
 */
public class GrammarFactory implements GrammarTypeConstants
{
  protected GrammarFactory()
  {
  }

  /** The built-in type of the id, or null for an unknown id. */
  public static SimpleType getBuiltInType(int builtInTypeId)
  {
    return builtInTypeId >= 0 && builtInTypeId < _BY_ID.length ? _BY_ID[builtInTypeId] : null;
  }

  /** The XML Schema built-in type of the local name ("boolean", "int", "string", ...), or null. */
  public static SimpleType getBuiltInTypeByName(String name)
  {
    return _BY_NAME.get(name);
  }

  /** A complex type with no content and no attributes. */
  public static synchronized ComplexType getEmptyType(String namespace)
  {
    ComplexType type = _EMPTY_TYPES.get(namespace);
    if (type == null)
    {
      type = new ContentType("EMPTY", namespace, Type.VARIETY_EMPTY, null, null);
      _EMPTY_TYPES.put(namespace, type);
    }
    return type;
  }

  /** A mixed complex type whose content is any text and any elements, with any attributes. */
  public static synchronized ComplexType getWildcardType(String namespace)
  {
    ComplexType type = _WILDCARD_TYPES.get(namespace);
    if (type == null)
    {
      AnyWildcard any = new AnyWildcard(namespace);
      ContentGroup content = new AnyContent(namespace, any);
      type = new ContentType("ANY", namespace, Type.VARIETY_MIXED, content, any);
      _WILDCARD_TYPES.put(namespace, type);
    }
    return type;
  }

  /**
   * A simple type that derives from baseType. Subclasses override validateValue; by default a value is
   * checked by the base type.
   */
  public static abstract class AbstractBuiltInSimpleType implements SimpleType
  {
    protected AbstractBuiltInSimpleType(String name, SimpleType baseType)
    {
      _name = name;
      _baseType = baseType;
    }

    public String getName()
    {
      return _name;
    }

    public String getTargetNamespace()
    {
      return JavaTypeManager.XSD_NAMESPACE;
    }

    public Annotation getAnnotation()
    {
      return null;
    }

    public int getVariety()
    {
      return VARIETY_ATOMIC;
    }

    public SimpleType getBuiltInBaseType()
    {
      return _baseType;
    }

    public SimpleType getPrimitiveType()
    {
      return _baseType == null ? this : _baseType.getPrimitiveType();
    }

    public List getUnionMemberTypes()
    {
      return Collections.EMPTY_LIST;
    }

    public SimpleType getListItemType()
    {
      return null;
    }

    public Collection getConstrainingFacets()
    {
      return Collections.EMPTY_LIST;
    }

    public void validateValue(String value) throws GrammarException
    {
      if (_baseType != null)
        _baseType.validateValue(value);
    }

    public Object convertToJavaType(String value) throws GrammarException
    {
      validateValue(value);
      return JavaTypeManager.getInstance().convertToJavaType(value, this);
    }

    @Override
    public String toString()
    {
      return getName();
    }

    private final String _name;
    private final SimpleType _baseType;
  }

  /** An XML Schema built-in type that checks its values with a pattern, a parse or a list of tokens. */
  private static final class BuiltInType extends AbstractBuiltInSimpleType
  {
    BuiltInType(String name, Pattern pattern, boolean list)
    {
      super(name, null);
      _pattern = pattern;
      _list = list;
    }

    @Override
    public void validateValue(String value) throws GrammarException
    {
      if (value == null)
        return;
      String trimmed = value.trim();
      if (_list)
      {
        if (trimmed.isEmpty())
          throw new GrammarException(getName() + " needs at least one token");
        for (String token : trimmed.split("\\s+"))
          _check(token, value);
      }
      else if (_pattern != null)
      {
        _check(trimmed, value);
      }
      else if ("anyURI".equals(getName()))
      {
        try
        {
          new URI(trimmed);
        }
        catch (URISyntaxException e)
        {
          throw new GrammarException("'" + value + "' is not a URI", e);
        }
      }
      else if (!"string".equals(getName()) && !"CDATA".equals(getName()))
      {
        JavaTypeManager.getInstance().convertToJavaType(value, this);
      }
    }

    private void _check(String token, String value) throws GrammarException
    {
      if (!_pattern.matcher(token).matches())
        throw new GrammarException("'" + value + "' is not a value of " + getName());
    }

    private final Pattern _pattern;
    private final boolean _list;
  }

  private static final class ContentType implements ComplexType
  {
    ContentType(String name, String namespace, int variety, ContentGroup content, Wildcard attributeWildcard)
    {
      _name = name;
      _namespace = namespace;
      _variety = variety;
      _content = content;
      _attributeWildcard = attributeWildcard;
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
      return null;
    }

    public Collection getAttributeDefs()
    {
      return Collections.EMPTY_LIST;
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
    private final int _variety;
    private final ContentGroup _content;
    private final Wildcard _attributeWildcard;
  }

  private static final class AnyContent implements ContentGroup
  {
    AnyContent(String namespace, Wildcard any)
    {
      _namespace = namespace;
      _components = Collections.singletonList(any);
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
      return 0;
    }

    public int getMaxOccurs()
    {
      return -1;
    }

    public int getVariety()
    {
      return VARIETY_SEQUENCE;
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
      return _components;
    }

    private final String _namespace;
    private final List<Wildcard> _components;
  }

  private static final class AnyWildcard implements Wildcard
  {
    AnyWildcard(String namespace)
    {
      _namespace = namespace;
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
      return 0;
    }

    public int getMaxOccurs()
    {
      return -1;
    }

    public int getVariety()
    {
      return VARIETY_ANY;
    }

    public List getNamespaceConstraintList()
    {
      return Collections.EMPTY_LIST;
    }

    public Pattern getNamePattern()
    {
      return null;
    }

    public int getProcessingRule()
    {
      return 0;
    }

    private final String _namespace;
  }

  private static final Pattern _NCNAME = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}._\\-]*");
  private static final Pattern _NMTOKEN = Pattern.compile("[\\p{L}\\p{N}._:\\-]+");
  private static final Pattern _TOKEN = Pattern.compile("(\\S+( \\S+)*)?");
  private static final Pattern _QNAME = Pattern.compile("([\\p{L}_][\\p{L}\\p{N}._\\-]*:)?[\\p{L}_][\\p{L}\\p{N}._\\-]*");

  private static final SimpleType[] _BY_ID = {
    new BuiltInType("__SGML_ID", _NMTOKEN, false),
    new BuiltInType("CDATA", null, false),
    new BuiltInType("IDREF", _NCNAME, false),
    new BuiltInType("IDREFS", _NCNAME, true),
    new BuiltInType("ENTITY", _NCNAME, false),
    new BuiltInType("ENTITIES", _NCNAME, true),
    new BuiltInType("NMTOKEN", _NMTOKEN, false),
    new BuiltInType("NMTOKENS", _NMTOKEN, true),
    new BuiltInType("NOTATION", _QNAME, false),
    new BuiltInType("anyURI", null, false),
    new BuiltInType("boolean", null, false),
    new BuiltInType("string", null, false),
    new BuiltInType("token", _TOKEN, false),
    new BuiltInType("NCName", _NCNAME, false),
    new BuiltInType("ID", _NCNAME, false)
  };

  private static final Map<String, SimpleType> _BY_NAME = new HashMap<String, SimpleType>();
  private static final Map<String, ComplexType> _EMPTY_TYPES = new HashMap<String, ComplexType>();
  private static final Map<String, ComplexType> _WILDCARD_TYPES = new HashMap<String, ComplexType>();

  static
  {
    for (SimpleType type : _BY_ID)
      _BY_NAME.put(type.getName(), type);
    for (String name : new String[] { "int", "integer", "long", "short", "byte", "float", "double", "decimal" })
      _BY_NAME.put(name, new BuiltInType(name, null, false));
    _BY_NAME.put("QName", new BuiltInType("QName", _QNAME, false));
    _BY_NAME.put("Name", new BuiltInType("Name", _QNAME, false));
  }
}
